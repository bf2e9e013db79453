package CalnoFen;

import java.util.List;

/**
 * The system tables of the engine (sys_tables, sys_tablecolumns, sys_primarykeys, sys_foreignkeys,
 * sys_procedures, sys_procedureparameters), built from the schema of the data source. Other tables
 * are read from the next source, so a query can use both.
 */
public class SystemTables implements LocalQueryExecutor.TableSource
{
	/** What the data source knows about its tables and procedures. */
	public interface SchemaSource
	{
		String getCatalogName();

		String getSchemaName();

		/** The names of the tables and views. */
		List<String> getTableNames() throws Exception;

		/** TABLE or VIEW. */
		String getTableType(String table) throws Exception;

		String getTableDescription(String table) throws Exception;

		ResultColumn[] getColumns(String table) throws Exception;

		List<String> getProcedureNames() throws Exception;

		String getProcedureDescription(String procedure) throws Exception;

		/** The input parameters of a procedure. */
		ResultColumn[] getProcedureParameters(String procedure) throws Exception;
	}

	private final SchemaSource schema;
	private final LocalQueryExecutor.TableSource next;

	public SystemTables(SchemaSource schema, LocalQueryExecutor.TableSource next)
	{
		this.schema = schema;
		this.next = next;
	}

	/**
	 * The schema of a connection's data source: that of its table scripts (ScriptSchemaSource, looked up
	 * by name so that the engine does not depend on the script engine); null if it is not available.
	 */
	public static SchemaSource schemaOf(CoreConnection connection)
	{
		try
		{
			return (SchemaSource) Class.forName("CalnoFen.ScriptSchemaSource").getDeclaredConstructor(CoreConnection.class).newInstance(connection);
		}
		catch (ReflectiveOperationException | LinkageError e)
		{
			return null;
		}
	}

	public static boolean isSystemTable(String name)
	{
		return name != null && name.toLowerCase().startsWith("sys_");
	}

	@Override
	public LocalTable getTable(TableRef table) throws Exception
	{
		String name = table.getName() == null ? "" : table.getName().toLowerCase();
		switch (name)
		{
			case "sys_tables":
				return tables();
			case "sys_tablecolumns":
				return tableColumns();
			case "sys_primarykeys":
				return primaryKeys();
			case "sys_foreignkeys":
				return new LocalTable("CatalogName", "SchemaName", "TableName", "ColumnName", "PrimaryKeyName", "ForeignKeyName",
					"ReferencedCatalogName", "ReferencedSchemaName", "ReferencedTableName", "ReferencedColumnName", "ForeignKeyType");
			case "sys_procedures":
				return procedures();
			case "sys_procedureparameters":
				return procedureParameters();
			default:
				return next == null ? null : next.getTable(table);
		}
	}

	private LocalTable tables() throws Exception
	{
		LocalTable t = new LocalTable("CatalogName", "SchemaName", "TableName", "TableType", "Description", "IsUpdateable");
		for (String name : schema.getTableNames())
		{
			String type = schema.getTableType(name);
			t.addRow(schema.getCatalogName(), schema.getSchemaName(), name, type, schema.getTableDescription(name),
				!"VIEW".equalsIgnoreCase(type));
		}
		return t;
	}

	private LocalTable tableColumns() throws Exception
	{
		LocalTable t = new LocalTable("CatalogName", "SchemaName", "TableName", "ColumnName", "DataTypeName", "DataType",
			"Length", "DisplaySize", "NumericPrecision", "NumericScale", "IsNullable", "Description", "Ordinal",
			"IsAutoIncrement", "IsGeneratedColumn", "IsKey", "IsReadOnly");
		for (String name : schema.getTableNames())
		{
			ResultColumn[] columns = schema.getColumns(name);
			for (int i = 0; i < columns.length; i++)
			{
				ResultColumn c = columns[i];
				t.addRow(schema.getCatalogName(), schema.getSchemaName(), name, c.getColumnName(), c.getTypeName(), c.getDataType(),
					c.getColumnSize(), c.getDisplaySize(), c.getPrecision(), c.getScale(), c.isNullable(), c.getDescription(), i + 1,
					c.isAutoIncrement(), false, c.isPrimaryKey() || c.isKey(), c.isReadOnly());
			}
		}
		return t;
	}

	private LocalTable primaryKeys() throws Exception
	{
		LocalTable t = new LocalTable("CatalogName", "SchemaName", "TableName", "ColumnName", "KeySeq", "KeyName");
		for (String name : schema.getTableNames())
		{
			int seq = 0;
			for (ResultColumn c : schema.getColumns(name))
			{
				if (c.isPrimaryKey() || c.isKey())
					t.addRow(schema.getCatalogName(), schema.getSchemaName(), name, c.getColumnName(), ++seq, "PK_" + name);
			}
		}
		return t;
	}

	private LocalTable procedures() throws Exception
	{
		LocalTable t = new LocalTable("CatalogName", "SchemaName", "ProcedureName", "Description", "ProcedureType");
		for (String name : schema.getProcedureNames())
			t.addRow(schema.getCatalogName(), schema.getSchemaName(), name, schema.getProcedureDescription(name), "PROCEDURE");
		return t;
	}

	private LocalTable procedureParameters() throws Exception
	{
		LocalTable t = new LocalTable("CatalogName", "SchemaName", "ProcedureName", "ColumnName", "Direction", "DataTypeName",
			"DataType", "Length", "NumericPrecision", "NumericScale", "IsNullable", "IsRequired", "Description", "Ordinal");
		for (String name : schema.getProcedureNames())
		{
			ResultColumn[] params = schema.getProcedureParameters(name);
			for (int i = 0; i < params.length; i++)
			{
				ResultColumn p = params[i];
				t.addRow(schema.getCatalogName(), schema.getSchemaName(), name, p.getColumnName(), 1, p.getTypeName(), p.getDataType(),
					p.getColumnSize(), p.getPrecision(), p.getScale(), p.isNullable(), !p.isNullable(), p.getDescription(), i + 1);
			}
		}
		return t;
	}
}
