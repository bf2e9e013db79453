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

	public ScriptSchemaSource(Connection2 connection)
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
		return "TABLE";
	}

	@Override
	public String getTableDescription(String table) throws Exception
	{
		InfoScriptNode info = context.getInfo(table);
		return info == null ? null : info.getDescription();
	}

	@Override
	public ColumnInfo3[] getColumns(String table) throws Exception
	{
		InfoScriptNode info = context.getInfo(table);
		return info == null ? new ColumnInfo3[0] : ReportExecutionContext.TableProvider.columnsOf(table, info);
	}

	@Override
	public List<String> getProcedureNames() throws Exception
	{
		return new ArrayList<String>();
	}

	@Override
	public String getProcedureDescription(String procedure) throws Exception
	{
		return null;
	}

	@Override
	public ColumnInfo3[] getProcedureParameters(String procedure) throws Exception
	{
		return new ColumnInfo3[0];
	}
}
