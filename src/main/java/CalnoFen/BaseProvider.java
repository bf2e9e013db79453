package CalnoFen;

import java.util.Hashtable;

/**
 * A provider of system tables. This base serves SCHEMATA, TABLES and COLUMNS: the schemas of the catalog and the
 * data source's database, whose tables and columns come from the driver's sys_tables and sys_tablecolumns.
 */
class BaseProvider
{
  protected final SchemaCatalog catalog;
  protected final Hashtable<String, Object> options;

  public BaseProvider(SchemaCatalog catalog, Hashtable<String, Object> options)
  {
    this.catalog = catalog;
    this.options = options;
  }

  public String[] getTableNames()
  {
    return new String[] { "SCHEMATA", "TABLES", "COLUMNS" };
  }

  public LocalTable getTable(String name, MySqlClientSession session) throws Exception
  {
    String database = session.getDatabaseName();
    if ("SCHEMATA".equalsIgnoreCase(name)) {
      LocalTable t = new LocalTable("CATALOG_NAME", "SCHEMA_NAME", "DEFAULT_CHARACTER_SET_NAME", "DEFAULT_COLLATION_NAME");
      t.addRow("def", database, "utf8", "utf8_general_ci");
      for (SchemaInfo schema : catalog.getSchemas()) {
        t.addRow("def", schema.getName(), "utf8", "utf8_general_ci");
      }
      return t;
    }
    if ("TABLES".equalsIgnoreCase(name)) {
      LocalTable t = new LocalTable("TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "TABLE_TYPE", "ENGINE", "TABLE_COMMENT");
      ResultCursor rows = session.executeOnSource("SELECT TableName, TableType, Description FROM sys_tables");
      try {
        while (rows.next()) {
          t.addRow("def", database, rows.getValue(0), "VIEW".equals(rows.getValue(1)) ? "VIEW" : "BASE TABLE", null, rows.getValue(2));
        }
      } finally {
        rows.close();
      }
      for (SchemaInfo schema : catalog.getSchemas()) {
        for (String table : schema.getTables()) {
          t.addRow("def", schema.getName(), table, "SYSTEM VIEW", "MEMORY", "");
        }
      }
      return t;
    }
    LocalTable t = new LocalTable("TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME", "ORDINAL_POSITION", "IS_NULLABLE",
      "DATA_TYPE", "COLUMN_KEY", "COLUMN_COMMENT");
    ResultCursor rows = session.executeOnSource("SELECT TableName, ColumnName, Ordinal, IsNullable, DataTypeName, IsKey, Description FROM sys_tablecolumns");
    try {
      while (rows.next()) {
        t.addRow("def", database, rows.getValue(0), rows.getValue(1), rows.getValue(2),
          Boolean.FALSE.equals(rows.getValue(3)) ? "NO" : "YES", rows.getValue(4), Boolean.TRUE.equals(rows.getValue(5)) ? "PRI" : "", rows.getValue(6));
      }
    } finally {
      rows.close();
    }
    return t;
  }
}
