/*
 * Receives row output column by column as text, name-value pairs, ranges and binary blocks. Each
 * row index has its own flushRow and closeRow calls, and the interface also extends
 * ProgressListener2.
 */
package CalnoFen;

public interface XmlRecordWriter extends ProgressListener2 {
   void closeRow(int row);

   void writeText(int column, String value);

   void writePair(int column, String name, String value);

   void writeRange(int column, long start, long end, int count);

   void flushRow(int row);

   void writeBlob(int column, long offset, int length, byte[] data);
}
