package CalnoFen;

/**
 * Walks a statement and the queries nested in it (subqueries of the select list, of the conditions and of the FROM
 * clause and its joins). Subclasses replace select items in {@link #transform(BaseNode)}, conditions (WHERE, HAVING,
 * ON) in {@link #transform(JoinRef)}, operands in {@link #rewriteExpression}, and act on each statement in
 * {@link #handle}.
 */
abstract class BaseRewriter
{
	/** The query whose parts are being walked. */
	protected SelectStatement catalog;

	/** The select item to use in place of the column; the default walks into a subquery item. */
	protected BaseNode transform(BaseNode column) throws Exception
	{
		if (column.getSource() instanceof Subquery)
			handleQuery(((Subquery) column.getSource()).getInner());
		return column;
	}

	/** The condition to use in place of {@code condition}; the default walks into its parts and operands. */
	protected JoinRef transform(JoinRef condition) throws Exception
	{
		if (condition instanceof LogicalCondition)
		{
			LogicalCondition c = (LogicalCondition) condition;
			c.setLeft(transform(c.getLeft()));
			c.setRight(transform(c.getRight()));
		}
		else if (condition instanceof NotCondition)
		{
			JoinRef inner = transform(((NotCondition) condition).getInner());
			if (inner != ((NotCondition) condition).getInner())
				return new NotCondition(inner);
		}
		else if (condition != null)
		{
			rewriteExpression(condition.getLeft());
			rewriteExpression(condition.getRight());
		}
		return condition;
	}

	/** The operand to use in place of {@code expression}: conditions and select items go to their hooks, subqueries are walked. */
	protected Expression rewriteExpression(Expression expression) throws Exception
	{
		if (expression instanceof JoinRef)
			return transform((JoinRef) expression);
		if (expression instanceof BaseNode)
			return transform((BaseNode) expression);
		if (expression instanceof Subquery)
			handleQuery(((Subquery) expression).getInner());
		return expression;
	}

	/** Walks the statement; returns whether it was replaced as a whole (never, here). */
	protected boolean handle(BaseStatement statement) throws Exception
	{
		if (statement instanceof SelectStatement)
			catalog = (SelectStatement) statement;
		ColumnList<BaseNode> columns = statement.getColumns();
		for (int i = 0; columns != null && i < columns.size(); i++)
			columns.set(i, transform(columns.get(i)));
		if (statement.getWhere() != null)
			statement.setWhere(transform(statement.getWhere()));
		if (statement instanceof SelectStatement)
		{
			SelectStatement select = (SelectStatement) statement;
			if (select.getPostFilter() != null)
				select.setPostFilter(transform(select.getPostFilter()));
			ColumnList<TableRef> sources = select.getSources();
			boolean changed = false;
			for (int i = 0; sources != null && i < sources.size(); i++)
			{
				TableRef table = rewriteTable(sources.get(i));
				if (table != sources.get(i))
				{
					sources.set(i, table);
					changed = true;
				}
			}
			if (changed)
				select.setSources(sources);
		}
		return false;
	}

	/** Walks a source and its joins; returns the source to use (a new one if an ON condition was replaced). */
	protected TableRef rewriteTable(TableRef table) throws Exception
	{
		if (table == null)
			return null;
		handleQuery(table.getSubquery());
		UnionItem join = table.getJoin();
		if (join == null)
			return table;
		TableRef next = rewriteTable(join.getTable());
		JoinRef on = join.getCondition() == null ? null : transform(join.getCondition());
		if (next == join.getTable() && on == join.getCondition())
			return table;
		return new TableRef.Builder(table).join(new UnionItem(join.getKind(), next, on, join.getColumns(), join.getOptions())).build();
	}

	/** Walks a nested query; returns whether it changed as a whole. */
	protected boolean handleQuery(SelectStatement query) throws Exception
	{
		SelectStatement outer = catalog;
		try
		{
			return query != null && handle(query);
		}
		finally
		{
			catalog = outer;
		}
	}
}
