/*
 * Receiver for results delivered piece by piece: line markers, column names and types, tables and
 * their columns, keys, indexes, plain rows and binary data. The interface sets no order of calls.
 */
package CalnoFen;

public interface QueryRowSink {

	void startLine(int intValue, String lineStr);

	void addColumnType(String string, int type, String columnType);

	void endLine(int intValue, String lineStr);

	void addTable(int index, String table, String catalog, String schema);

	void addForeignKey(int index, String primaryCol, String foreginCol, String fkName, String pkName);

	void addPrimaryKey(int base, String tableName, String colName);

	void addRow(String[] line);

	void addIndex(String indexName, String tableName, String catalogName, String[] columns, boolean unique);

	void addData(byte[] data, String string, String comments, String string2, String string3, String string4, boolean[] flags);

	void addColumnName(String collumnName);

	void addTableColumns(int index, String table, String catalog, String schema, String[] columns);

	void addColumn(int index, String table, String catalog, String schema,
			long size, int position, byte[] data);

	}
