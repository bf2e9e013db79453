/*
 * Answers a query on the COLUMNS metadata table. It asks the schema driver for the columns of the
 * inherited tableName, turns each column into an attribute row, keeps the rows that pass the
 * filter on the inherited columnName, and converts them to items. Item conversion is sized by the
 * session's maximum name length and by a type size taken from the connection settings.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Produce the data for a query on the COLUMNS metadata table.
 */
final class ColumnsMetadataQuery extends MetadataQuery
{

	private ServerSession session;

	public ColumnsMetadataQuery(ServerSession session)
	{
		this.session = session;
	}

	public ItemCollection getColumns() throws Exception
	{
		Vector cols = buildColumnRows(columnName, tableName, driver);

		// The rows are copied into an array because the filter works on an array and writes the
		// rows it keeps into filteredRows.
		Bridge resultRows[] = new Bridge[cols.size()];
		for (int r = 0; r < cols.size(); r++)
		{
			resultRows[r] = (Bridge) cols.get(r);
		}

		int maxNameLength = session.getMaxNameLength();
		int textSize = getDataTypeSize();

		Vector filteredRows = new Vector();

		QueryFilters.filterRows(resultRows, "ColumnName", columnName, filteredRows);

		Item items[] = new Item[filteredRows.size()];
		for (int i = 0; i < filteredRows.size(); i++)
		{
			items[i] = ItemFactory.create((Bridge) filteredRows.get(i), maxNameLength, textSize);
		}

		return new ArrayItemCollection(items);
	}

	/**
	 * Each row carries two sets of keys for the same column: descriptive keys such as ColumnName
	 * and IsNullable, and upper-case keys such as FIELD, NULL and KEY. KEY is "PRI" for key
	 * columns and "NO" otherwise. DEFAULT is always "NULL".
	 */
	public static Vector buildColumnRows(String columnName, String tableName, SchemaDriver schemaDriver) throws Exception
	{
		// The catalog and schema are passed as null, so only the table name narrows the lookup.
		ResultColumn columns[] = schemaDriver.getColumns(null, null, tableName);

		Vector res = new Vector();
		for (ResultColumn col : columns)
		{
			Bridge row = new AttributeRow();
			row.setAttribute("TableName", col.getTableName());
			row.setAttribute("ColumnName", col.getColumnName());
			row.setAttribute("IsNullable", col.isNullable() + "");
			row.setAttribute("DataType", col.getDataType() + "");
			row.setAttribute("ColumnSize", col.getColumnSize() + "");
			row.setAttribute("IsKey", col.isKey() + "");
			row.setAttribute("MySqlDataType", MySqlTypeNames.format(col.getDataType(), col.getColumnSize(), col.getPrecision(), col.getScale(), Boolean.valueOf(true)));

			row.setAttribute("FIELD", col.getColumnName());
			row.setAttribute("TYPE", MySqlTypeNames.format(col.getDataType(), col.getColumnSize(), col.getPrecision(), col.getScale(), Boolean.valueOf(true)));
			row.setAttribute("NULL", col.isNullable() ? "YES" : "NO");
			row.setAttribute("KEY", col.isKey() ? "PRI" : "NO");
			row.setAttribute("DEFAULT", "NULL");
			row.setAttribute("EXTRA", col.isAutoIncrement() || col.isIdentity() ? "auto_increment" : "");
			row.setAttribute("PRIVILEGES", "select,insert,update,references");
			row.setAttribute("COMMENT", "");

			row.setAttribute("COLUMNSIZE", col.getColumnSize() + "");

			res.add(row);
		}
		return res;
	}

	/**
	 * Reads TYPE_MODE first and falls back to ALTERNATE_TYPE_MODE when it is empty. If neither
	 * value parses to a DataTypeMode, the size defaults to 8.
	 */
	private int getDataTypeSize()
	{
		String selectedMode = session.getConnection().settings.get(SettingKeys.TYPE_MODE);
		if (StringUtils.isEmpty(selectedMode))
		{
			selectedMode = session.getConnection().settings.get(SettingKeys.ALTERNATE_TYPE_MODE);
		}
		DataTypeMode type = DataTypeMode.parse(selectedMode);
		if (type != null)
			return type.getSize();
		return 8;
	}
}
