/*
 * Wraps an EdiWriterCore and an optional ReportOutputSink behind one ReportOutputSink. The core is
 * built and given default settings in the constructor, with this object as its sink and the owner,
 * or this object when the owner is null. setText and addEntry each wrap their arguments in an
 * EdiRecord and write it through the core, and getText asks the core to escape a name. Every
 * write* callback is passed straight on to the handler, or dropped when there is none.
 */
package CalnoFen;

public class DelegatingListener
  implements ReportOutputSink
{
  private EdiWriterCore component = null;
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
      // The core gets this instance as its sink, so its output comes back through the write*
      // methods below.
      this.component = new EdiWriterCore(this, owner == null ? this : owner);
      // The initializing flag is set around the default setter calls and cleared after the try
      // block, even when a setter throws EdiParseException.
      this.component.initializing = true;
      this.component.setStrict(false);
      this.component.setInputData("");
      this.component.setMode(0);
      this.component.setSeparators("");
      this.component.setSuppressEmpty(false);
      this.component.setLevel(0);
      this.component.setTimeout(60);
    }
    catch (EdiParseException e) {}
    this.component.initializing = false;
  }
  
  public void setText(String text)
  {
    try
    {
      this.component.write(new EdiRecord(text));
    }
    catch (EdiParseException e)
    {
      // The checked EdiParseException is rethrown as EngineRuntimeException, so callers of this
      // method need not declare it; the same applies to addEntry and getText.
      throw new EngineRuntimeException(e);
    }
  }
  
  public void addEntry(int kind, String first, String second, String third)
  {
    try
    {
      this.component.write(new EdiRecord(kind, first, second, third));
    }
    catch (EdiParseException e)
    {
      throw new EngineRuntimeException(e);
    }
  }
  
  public String getText(String name)
  {
    try
    {
      return this.component.escape(name);
    }
    catch (EdiParseException e)
    {
      throw new EngineRuntimeException(e);
    }
  }
  
  public void writeInt(int value)
  {
    // With no handler set, the event is dropped without error; every forwarding method below
    // follows this rule.
    if (this.handler != null) {
      this.handler.writeInt(value);
    }
  }
  
  public void writeIntAndString(int value, String text)
  {
    if (this.handler != null) {
      this.handler.writeIntAndString(value, text);
    }
  }
  
  public void writeIntsAndFlags(int first, int second, boolean[] flags)
  {
    if (this.handler != null) {
      this.handler.writeIntsAndFlags(first, second, flags);
    }
  }
  
  public void writeStrings(String first, String second)
  {
    if (this.handler != null) {
      this.handler.writeStrings(first, second);
    }
  }
  
  public void writeIntAndStrings(int value, String first, String second)
  {
    if (this.handler != null) {
      this.handler.writeIntAndStrings(value, first, second);
    }
  }
  
  public void writeRange(int value, long start, long end, int count)
  {
    if (this.handler != null) {
      this.handler.writeRange(value, start, end, count);
    }
  }
  
  public void writeBytesAndStrings(byte[] data, String first, String second, String third, boolean[] flags)
  {
    if (this.handler != null) {
      this.handler.writeBytesAndStrings(data, first, second, third, flags);
    }
  }
  
  public void writeString(String text)
  {
    if (this.handler != null) {
      this.handler.writeString(text);
    }
  }
  
  public void writeFlag(int value)
  {
    if (this.handler != null) {
      this.handler.writeFlag(value);
    }
  }
  
  public void writeBytes(int value, long position, int count, byte[] data)
  {
    if (this.handler != null) {
      this.handler.writeBytes(value, position, count, data);
    }
  }
}
