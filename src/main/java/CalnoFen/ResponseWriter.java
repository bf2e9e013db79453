/*
 * Declares write callbacks that receive typed values, from ints, longs and text to byte arrays and
 * boolean flags, one call per field, index or block.
 */
package CalnoFen;

public interface ResponseWriter {
   void writeIntField(String entry, int value, String text);

   void writeLongField(String message, String date, boolean entry, long attr, String value);

   void writeIndex(int value);

   void writeIndexedText(int expr, String coord);

   void writeBinary(String message, byte[] bytes);

   void writeNamedIndex(int record, String entry);

   void writeByteFields(byte[] group, String page1, String interval, String left, boolean[] flags);

   void writeText(String value);

   void writeCount(int date);

   void writeLongBlock(int operator, long word, int entry, byte[] value);
}
