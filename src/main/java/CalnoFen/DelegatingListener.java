package CalnoFen;

public class DelegatingListener
  implements ComponentEvents
{
  private ComponentCore component = null;
  private ReportOutputSink handler = null;
  
  public DelegatingListener()
  {
    this(null);
  }
  
  public DelegatingListener(ReportOutputSink handler)
  {
    this(handler, null);
  }
  
  public DelegatingListener(ReportOutputSink handler, Object owner)
  {
    this.handler = handler;
    try
    {
      this.component = new ComponentCore(this, owner == null ? this : owner);
      this.component.initializing = true;
      this.component.setEnabled(false);
      this.component.setName("");
      this.component.setMode(0);
      this.component.setPath("");
      this.component.setActive(false);
      this.component.setIndex(0);
      this.component.setTimeout(60);
    }
    catch (ExceptionUtils e) {}
    this.component.initializing = false;
  }
  
  public void setText(String text)
  {
    try
    {
      this.component.submit(new ComponentEntry(text));
    }
    catch (ExceptionUtils e)
    {
      throw new EngineRuntimeException(e);
    }
  }
  
  public void addEntry(int kind, String first, String second, String third)
  {
    try
    {
      this.component.submit(new ComponentEntry(kind, first, second, third));
    }
    catch (ExceptionUtils e)
    {
      throw new EngineRuntimeException(e);
    }
  }
  
  public String getText(String name)
  {
    try
    {
      return this.component.query(name);
    }
    catch (ExceptionUtils e)
    {
      throw new EngineRuntimeException(e);
    }
  }
  
  public void onWriteInt(int value)
  {
    if (this.handler != null) {
      this.handler.writeInt(value);
    }
  }
  
  public void onWriteIntAndString(int value, String text)
  {
    if (this.handler != null) {
      this.handler.writeIntAndString(value, text);
    }
  }
  
  public void onWriteIntsAndFlags(int first, int second, boolean[] flags)
  {
    if (this.handler != null) {
      this.handler.writeIntsAndFlags(first, second, flags);
    }
  }
  
  public void onWriteStrings(String first, String second)
  {
    if (this.handler != null) {
      this.handler.writeStrings(first, second);
    }
  }
  
  public void onWriteIntAndStrings(int value, String first, String second)
  {
    if (this.handler != null) {
      this.handler.writeIntAndStrings(value, first, second);
    }
  }
  
  public void onWriteRange(int value, long start, long end, int count)
  {
    if (this.handler != null) {
      this.handler.writeRange(value, start, end, count);
    }
  }
  
  public void onWriteBytesAndStrings(byte[] data, String first, String second, String third, boolean[] flags)
  {
    if (this.handler != null) {
      this.handler.writeBytesAndStrings(data, first, second, third, flags);
    }
  }
  
  public void onWriteString(String text)
  {
    if (this.handler != null) {
      this.handler.writeString(text);
    }
  }
  
  public void onWriteFlag(int value)
  {
    if (this.handler != null) {
      this.handler.writeFlag(value);
    }
  }
  
  public void onWriteBytes(int value, long position, int count, byte[] data)
  {
    if (this.handler != null) {
      this.handler.writeBytes(value, position, count, data);
    }
  }
}
