/*
 * Declares output callbacks for streaming a result. They cover fields and values by index, named
 * fields, labels, a row count, text, flag arrays, five-string records, binary data and block
 * ranges, plus an end marker that carries a code.
 */
package CalnoFen;

public abstract interface ResultSink
{
  public abstract void writeField(int index, String value);

  public abstract void writeNamedField(String name, int index, String value);

  public abstract void writeLabel(int index, String label);

  public abstract void writeCount(int count);

  public abstract void writeValue(int index, String value);

  public abstract void writeText(String name, String text);

  public abstract void writeTriple(int index, String first, String second);

  public abstract void writeFlags(String name, boolean[] flags);

  public abstract void writeRecord(String first, String second, String third, String fourth, String fifth, boolean flag);

  public abstract void writeBinary(byte[] data, String first, String second, String third, boolean[] flags);

  public abstract void writeEntry(String entry);

  public abstract void writeEnd(int code);

  public abstract void writeNamedValue(String name, int index, String value);

  /**
   * Takes a byte block for the given index together with its offset and length.
   */
  public abstract void writeBlock(int index, long offset, int length, byte[] data);
}
