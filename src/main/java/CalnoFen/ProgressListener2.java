/*
 * Callback interface that receives status text and data chunks, each chunk with three strings and
 * a flags array.
 */
package CalnoFen;

public abstract interface ProgressListener2
{
  public abstract void onStatus(String status);

  public abstract void onData(byte[] data, String first, String second, String third, boolean[] flags);
}
