/*
 * Callback interface for writing output as indexed fields and attributes, named entries with type,
 * default and description, flag arrays, binary blocks and plain lines. No behavior is defined
 * here.
 */
package CalnoFen;

public interface EntryWriter {
   void writeField(int index, String value);

   void writeNamedField(int index, String name);

   void writeAttribute(int index, String value);

   void writeFlags(String name, boolean[] flags);

   void writeEntry(String name, String value, String type, String defaultValue, String description, boolean flag);

   void writeBinaryEntry(byte[] data, String name, String type, String description, boolean[] flags);

   void writeLine(String line);

   void writeBinary(int index, long offset, int length, byte[] data);
}
