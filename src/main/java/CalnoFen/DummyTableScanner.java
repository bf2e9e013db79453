package CalnoFen;

import java.util.List;

/**
 * The dummy table rewrite ({@link DummyTableSource}): takes the one-row dummy table DUAL out of the FROM of a
 * SELECT and of every SELECT nested in it (derived tables, unions, subqueries), which then are selects without a
 * table, computed on one row.
 */
final class DummyTableScanner implements SqlVisitor
{
	private final List<Exception> errors;

	DummyTableScanner(SchemaContext schema, List<Exception> errors)
	{
		this.errors = errors;
	}

	/** Rewrites the statement and its nested selects in place; errors go to the rule's list. */
	void traverse(BaseStatement node, BaseStatement parent, TraversalContext context)
	{
		try
		{
			node.accept(this);
		}
		catch (Exception e)
		{
			errors.add(e);
		}
	}

	@Override
	public void visit(BaseStatement statement) throws ProcessingException
	{
		if (!(statement instanceof SelectStatement) || statement instanceof UnionStatement)
			return;
		SelectStatement select = (SelectStatement) statement;
		ColumnList<TableRef> sources = select.getSources();
		if (sources != null && sources.size() == 1 && QueryCommand.isDual(sources.get(0)))
		{
			select.setSources(new ColumnList<TableRef>());
		}
	}

	@Override
	public void visit(BaseNode node) throws ProcessingException
	{
		scan(node.getSource());
	}

	@Override
	public void visit(JoinRef condition) throws ProcessingException
	{
		scan(condition.getLeft());
		scan(condition.getRight());
	}

	@Override
	public void visit(OtherRef ref) throws ProcessingException
	{
	}

	@Override
	public void visitTable(TableRef table) throws ProcessingException
	{
	}

	/** Rewrites the subqueries of an expression. */
	private void scan(Expression e) throws ProcessingException
	{
		try
		{
			if (e instanceof Subquery)
				((Subquery) e).getInner().accept(this);
			else if (e instanceof JoinRef)
				visit((JoinRef) e);
			else if (e instanceof BinaryExpression)
			{
				scan(((BinaryExpression) e).getLeft());
				scan(((BinaryExpression) e).getRight());
			}
			else if (e instanceof RowValue)
			{
				for (Expression v : ((RowValue) e).getValues())
					scan(v);
			}
		}
		catch (ProcessingException x)
		{
			throw x;
		}
		catch (Exception x)
		{
			throw new ProcessingException("sql:normalize", StringUtils.describe(x));
		}
	}
}
