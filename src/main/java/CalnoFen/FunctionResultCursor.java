package CalnoFen;

/**
 * The rows of a select computed over the rows of a source cursor: the expressions and functions of the select
 * list, WHERE, GROUP BY, ORDER BY and LIMIT are evaluated by the {@link LocalQueryExecutor}, every table of the
 * select being read as the source's rows (DualQuery computes SELECT ... FROM DUAL on the one row of DUAL).
 * {@link #open()} computes the rows.
 */
public class FunctionResultCursor extends ResultSetWrapper
{
	private final CoreConnection connection;
	private final BaseStatement select;
	private final ResultCursor source;
	private ColumnLookup columnLookup;
	private ConnectionSettings properties;
	private boolean sortable = true;
	private BaseResolver resolver;
	private ResultColumn[] resolvedColumns;

	public FunctionResultCursor(CoreConnection connection, BaseStatement select, ResultCursor source)
	{
		super(source);
		this.connection = connection;
		this.select = select;
		this.source = source;
	}

	/** The names under which the select reads the source's columns (their column names by default). */
	public void setColumnLookup(ColumnLookup columnLookup)
	{
		this.columnLookup = columnLookup;
	}

	/** The settings the select is computed with (the connection's by default). */
	public void setProperties(ConnectionSettings properties)
	{
		this.properties = properties;
	}

	/** False keeps the rows in the order of the source (the ORDER BY is not applied). */
	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
	}

	/** Gives the result columns of the select items it resolves (the computed columns stay for the others). */
	public void setResolver(BaseResolver resolver)
	{
		this.resolver = resolver;
	}

	/** The statement the cursor computes. */
	protected BaseStatement getSelect()
	{
		return this.select;
	}

	@Override
	public ResultColumn[] getColumns() throws Exception
	{
		return this.resolvedColumns != null ? this.resolvedColumns : super.getColumns();
	}

	/** Reads the source and computes the rows of the select. */
	public void open() throws Exception
	{
		String[] names = (this.columnLookup != null ? this.columnLookup : new ColumnLookup(this.source.getColumns())).getNames();
		final LocalTable rows = new LocalTable(names);
		while (this.source.next())
		{
			Object[] values = new Object[names.length];
			for (int i = 0; i < values.length; i++)
				values[i] = this.source.getValue(i);
			rows.addRow(values);
		}
		this.source.close();
		BaseStatement query = getSelect();
		if (!this.sortable && query instanceof SelectStatement && ((SelectStatement) query).getOrderBy() != null)
		{
			query = (SelectStatement) query.clone();
			((SelectStatement) query).setOrderBy(null);
		}
		String mode = this.properties != null ? this.properties.getProperty("QueryEngineMode")
			: this.connection == null ? null : this.connection.getProperty("QueryEngineMode");
		LocalQueryExecutor.TableSource tables = new LocalQueryExecutor.TableSource()
		{
			public LocalTable getTable(TableRef table)
			{
				return rows;
			}
		};
		ColumnList<TableRef> sources = query instanceof SelectStatement ? ((SelectStatement) query).getSources() : null;
		TableRef first = sources == null || sources.isEmpty() ? null : sources.get(0);
		this.inner = new LocalQueryExecutor(tables, new ScanSettings(StringUtils.equalsIgnoreCase("CaseSensitive", mode)))
			.execute(query).toCursor(first == null ? null : first.getName());
		if (this.resolver != null && query instanceof SelectStatement)
		{
			ResultColumn[] columns = this.inner.getColumns().clone();
			ColumnList<BaseNode> items = ((SelectStatement) query).getColumns();
			for (int i = 0; items.size() == columns.length && i < columns.length; i++)
			{
				ResultColumn resolved = this.resolver.resolveColumn(first, items.get(i));
				if (resolved != null)
					columns[i] = resolved;
			}
			this.resolvedColumns = columns;
		}
	}
}
