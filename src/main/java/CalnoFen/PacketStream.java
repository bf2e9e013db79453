/*
 * Contract for a byte stream that reads into and writes from arrays, reporting failures as
 * AsnException, with hooks to record an error, flush, flag a pending flush and reset.
 */
package CalnoFen;

interface PacketStream
{
  public abstract int read(byte[] buffer, int offset, int length)
    throws AsnException;
  
  public abstract void write(byte[] buffer, int offset, int length, int mode, int flags)
    throws AsnException;
  
  public abstract void writeBytes(byte[] data);
  
  public abstract void setError(AsnException error);
  
  public abstract void flushBuffer();
  
  public abstract void setNeedsFlush(boolean needsFlush);
  
  public abstract void resetStream();
}
