/*
 * Callback interface for building or changing table data, addressed by table, column, key and
 * value. It covers adding and updating columns, rows and indexes, setting parameters and values,
 * removing keys, and clearing. No behavior or call order is defined here.
 */
package CalnoFen;

public interface RowEditor {
   void addColumn(String table, String column, int type, String value);

   void addIndex(String table, String index, String column);

   void clear();

   void updateColumn(String table, String column, int type, String value);

   void setParam(int index, String value);

   void setValue(String name, String value);

   void addRow(String table, String key, String column, String value);

   void updateRow(String table, String key, String value);

   void deleteRow(String table, String key, String value);

   void removeKey(String key);

   void updateRowWith(String table, String key, String column, String value);

   void addPart(int index, String name, int type, String table, String column, String key, String value, int size);
}
