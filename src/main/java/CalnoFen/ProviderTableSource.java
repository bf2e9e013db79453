package CalnoFen;

/**
 * Reads the rows of the tables of a local query from the provider: each table is asked for with
 * SELECT * FROM table, with the query's WHERE when the query reads only that table (the provider
 * uses the filters it can; the local engine applies the whole WHERE again).
 */
public class ProviderTableSource implements LocalQueryExecutor.TableSource
{
	private final CoreConnection connection;
	private final QueryParameters parameters;
	private final JoinRef filter;

	/**
	 * @param filter the WHERE to pass to the provider with each table, null for none
	 */
	public ProviderTableSource(CoreConnection connection, QueryParameters parameters, JoinRef filter)
	{
		this.connection = connection;
		this.parameters = parameters == null ? new QueryParameters() : parameters;
		this.filter = filter;
	}

	/** The source for a query: its WHERE is passed on when it reads a single table without joins. */
	public static ProviderTableSource forQuery(CoreConnection connection, QueryParameters parameters, SelectStatement query)
	{
		ColumnList<TableRef> sources = query.getSources();
		boolean single = sources != null && sources.size() == 1 && !sources.get(0).hasJoin()
			&& sources.get(0).getQuery() == null && sources.get(0).getPivot() == null;
		return new ProviderTableSource(connection, parameters, single ? query.getWhere() : null);
	}

	@Override
	public LocalTable getTable(TableRef table) throws Exception
	{
		SelectStatement q = new SelectStatement(QbXmlVisitor.DEFAULT);
		ColumnList<BaseNode> columns = new ColumnList<BaseNode>();
		columns.add(new Wildcard());
		q.setColumns(columns);
		ColumnList<TableRef> sources = new ColumnList<TableRef>();
		sources.add(TableRef.builder(table.getCatalog(), table.getSchema(), table.getName()).arguments(table.getArguments()).build());
		q.setSources(sources);
		if (filter != null)
			q.setWhere((JoinRef) filter.clone());
		ProviderRequest request = new ProviderRequest(connection);
		try
		{
			ResultCursor cursor = request.execute(new StatementRequest(new QueryService(q), parameters, null, null), 0);
			ResultColumn[] info = cursor.getColumns();
			String[] names = new String[info.length];
			for (int i = 0; i < names.length; i++)
				names[i] = info[i].getColumnName();
			LocalTable rows = new LocalTable(names).setColumnInfo(info);
			while (cursor.next())
			{
				Object[] values = new Object[names.length];
				for (int i = 0; i < values.length; i++)
					values[i] = cursor.getValue(i);
				rows.addRow(values);
			}
			cursor.close();
			return rows;
		}
		finally
		{
			request.close();
		}
	}
}
