/*
 * Wraps a StreamConverter set up with fixed defaults and exposes its convert call. The wrapper
 * registers itself as the converter's listener and passes each event on to an optional
 * StreamListener.
 */
package CalnoFen;

public class StreamConverterWrapper implements StreamListener{
  private StreamConverter jarStream = null;
  private StreamListener listener = null;

  public StreamConverterWrapper(){
    this(null);
  }

  public StreamConverterWrapper(StreamListener listener){
    this(listener, null);
  }

  public StreamConverterWrapper(StreamListener listener, Object parent){
    this.listener = listener;
    try{
      // The converter's parent defaults to this wrapper when none is given.
      jarStream = new StreamConverter(this, parent == null ? (Object)this : parent);
      // initializing stays true while the defaults are applied and is cleared after setup.
      jarStream.initializing = true;
      jarStream.setValidating(false);
      jarStream.setName("");
      jarStream.setFormat(4);
      jarStream.setOffset(0);
      jarStream.setLimit(0);
      jarStream.setPrefix("");
      ((StreamBase)jarStream).setPath("");
      jarStream.setIndent(true);
      jarStream.setEncoding("");
      ((StreamBase)jarStream).setOverwrite(true);
      jarStream.setComment("");
    }
    catch(EdiParseException tm){
      /** Do nothing */
    }
    jarStream.initializing = false;
  }

  public String convert(String dataString){
    try{
      return jarStream.convert(dataString);
    }
    catch(EdiParseException tm){
      // A parse failure leaves convert as an EngineRuntimeException wrapping the
      // EdiParseException.
      throw new EngineRuntimeException(tm);
    }
  }

  @Override
  public void onStatus(int i, boolean[] j) {
    // Each callback is dropped when no listener was given.
    if(listener != null)
      listener.onStatus(i, j);
  }

  @Override
  public void onProgress(int i) {
    if(listener != null)
      listener.onProgress(i);
  }

  @Override
  public void onError(String s, int i, int j, String str, boolean[] s1) {
    if(listener != null)
      listener.onError(s, i, j, str, s1);
  }

  @Override
  public void onHeaders(String[] s, boolean[] s1) {
    if(listener != null)
      listener.onHeaders(s, s1);
  }

  @Override
  public void onValues(int i, String[] s) {
    if(listener != null)
      listener.onValues(i, s);
  }

  @Override
  public void onData(byte[] b, String s, long j, int k) {
    if(listener != null)
      listener.onData(b, s, j, k);
  }

}
