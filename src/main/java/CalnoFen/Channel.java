/*
 * Interface for a byte sink with a ready flag, plus reset and flush operations.
 */
package CalnoFen;

interface Channel {
  public abstract boolean isReady();
  public abstract void setReady(boolean flag);
  public abstract void write(byte data[]);
  public abstract void reset();
  public abstract void flush();
}
