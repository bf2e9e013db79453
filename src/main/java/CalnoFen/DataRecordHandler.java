/*
 * Declares callbacks that take record data by slot index or by name: flag arrays, text spans, name
 * lists and raw byte ranges, plus clearing a slot.
 */
package CalnoFen;

public abstract interface DataRecordHandler
{
  public abstract void writeFlagsAt(int index, boolean[] flags);

  public abstract void clearSlot(int index);

  public abstract void writeSpan(String name, int start, int end, String value, boolean[] flags);

  public abstract void writeNames(String[] names, boolean[] flags);

  public abstract void writeBytes(byte[] data, String name, long offset, int length);
}
