package CalnoFen;

/**
 * Walks a statement and the queries nested in it (subqueries of the select list and of the FROM clause and its
 * joins). Subclasses replace select items in {@link #transform} and act on each statement in {@link #handle}.
 */
abstract class BaseRewriter
{
	/** The select item to use in place of the column; the default walks into a subquery item. */
	protected BaseNode transform(BaseNode column) throws Exception
	{
		if (column.getSource() instanceof Subquery)
			handleQuery(((Subquery) column.getSource()).getInner());
		return column;
	}

	/** Walks the statement; returns whether it was replaced as a whole (never, here). */
	protected boolean handle(BaseStatement statement) throws Exception
	{
		ColumnList<BaseNode> columns = statement.getColumns();
		for (int i = 0; columns != null && i < columns.size(); i++)
			columns.set(i, transform(columns.get(i)));
		if (statement instanceof SelectStatement && ((SelectStatement) statement).getSources() != null)
		{
			for (TableRef table : ((SelectStatement) statement).getSources())
				handleTable(table);
		}
		return false;
	}

	private void handleTable(TableRef table) throws Exception
	{
		if (table == null)
			return;
		handleQuery(table.getSubquery());
		if (table.getJoins() != null)
		{
			for (UnionItem join : table.getJoins())
				handleTable(join.getTable());
		}
	}

	/** Walks a nested query; returns whether it changed as a whole. */
	protected boolean handleQuery(SelectStatement query) throws Exception
	{
		return query != null && handle(query);
	}
}
