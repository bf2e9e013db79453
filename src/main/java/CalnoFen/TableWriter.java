/*
 * Output interface, extending ProgressListener2, that receives metadata and data one call at a
 * time. It takes records with catalog, schema, size, default and description; codes with messages;
 * column details with flags; value lists and counts; binary blocks and references; and table
 * layouts given as arrays of nullability, names, keys, sizes and types.
 */
package CalnoFen;

public interface TableWriter extends ProgressListener2 {
   void writeRecord(String catalog, String schema, String table, String column, String type, int size, String defaultValue, String[] values, String description, int flags);

   void writeCode(int code, String message);

   void writeDetail(int index, String name, String type, String table, String column, String label, int size, String format, long length, String description, boolean[] flags);

   void writeList(int index, String[] values, String name, String type, String table, String description);

   void writeCount(String name, int count);

   void writeBlock(int index, String name, String type, String table, String column, String format, long length, byte[] data);

   void writeTable(String catalog, String schema, String table, String type, boolean[] nullable, String[] columns, boolean[] keys, int[] sizes, String[] types);

   void writeBytes(int index, byte[] data, int length, String type);

   void writeRef(int index, String name, String target);
}
