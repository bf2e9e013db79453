package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * The schema the system tables show for a connection: the tables of its scripts (.rsd) with the
 * columns of their api:info. Found by {@link SystemTables#schemaOf}.
 */
class ScriptSchemaSource implements SystemTables.SchemaSource
{
	private final ReportExecutionContext context;

	public ScriptSchemaSource(CoreConnection connection)
	{
		this.context = new ReportExecutionContext(connection, null);
	}

	@Override
	public String getCatalogName()
	{
		return "CData";
	}

	@Override
	public String getSchemaName()
	{
		return "QuickBooks";
	}

	@Override
	public List<String> getTableNames() throws Exception
	{
		return context.getTableNames();
	}

	@Override
	public String getTableType(String table) throws Exception
	{
		// the built-in definitions tell tables from views (the reports); a script of Location is a table
		java.util.Hashtable<String, String> props = QbxmlTableDefinitions.getTableProperties(table);
		return props != null && "VIEW".equalsIgnoreCase(props.get("type")) ? "VIEW" : "TABLE";
	}

	@Override
	public String getTableDescription(String table) throws Exception
	{
		InfoScriptNode info = context.getInfo(table);
		return info == null ? null : info.getDescription();
	}

	@Override
	public ResultColumn[] getColumns(String table) throws Exception
	{
		InfoScriptNode info = context.getInfo(table);
		return info == null ? new ResultColumn[0] : ReportExecutionContext.TableProvider.columnsOf(table, info);
	}

	@Override
	public List<String> getProcedureNames() throws Exception
	{
		return context.getProcedureNames();
	}

	@Override
	public String getProcedureDescription(String procedure) throws Exception
	{
		InfoScriptNode info = context.getProcedureInfo(procedure);
		return info == null ? null : info.getDescription();
	}

	/** The &lt;input&gt; elements of the procedure's script: text parameters, required ones not nullable. */
	@Override
	public ResultColumn[] getProcedureParameters(String procedure) throws Exception
	{
		InfoScriptNode info = context.getProcedureInfo(procedure);
		if (info == null)
			return new ResultColumn[0];
		List<ResultColumn> params = new ArrayList<ResultColumn>();
		for (Object o : info.getInputs())
		{
			Element input = (Element) o;
			String name = input.getAttribute("name");
			int nullable = "true".equalsIgnoreCase(input.getAttribute("required")) ? java.sql.ResultSetMetaData.columnNoNulls
				: java.sql.ResultSetMetaData.columnNullable;
			params.add(new ResultColumnInfo(null, null, procedure, procedure, name, name, name, java.sql.Types.VARCHAR, null, 2000, 0,
				2000, nullable, false, false, false, false, false, true, false, input.getAttribute("desc"), null));
		}
		return params.toArray(new ResultColumn[0]);
	}
}
