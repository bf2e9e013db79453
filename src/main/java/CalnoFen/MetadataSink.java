/*
 * Declares callbacks through which metadata arrives piece by piece: table boundaries, columns with
 * type and nullability, keys, coded values, value lists, indexes, views, procedures, table
 * references, unique columns and column comments.
 */
package CalnoFen;

/**
 * Receives metadata information.
 */
public interface MetadataSink {

  void beginTable(String tableName);
  void endTable(String tableName);
  void addColumn(String tableName, String columnName, String typename, boolean isNullable);
  void addKey(String keyName);
  void setCode(int code, String key);
  void addValues(String columnName, String[] values);
  void addIndex(String tableName);
  void addView(String viewName);
  void addProcedure(String procedureName);
  void addReference(String tableName, String referenceTableName);
  void addUnique(String tableName, String columnName, String dataType, boolean required);
  void addComment(String columnName, String comment);
}
