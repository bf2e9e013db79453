package CalnoFen;

/**
 * Drops the DISTINCT of each query of a statement whose rows are unique already: a grouped query that selects
 * every column it groups by gives one row per group.
 */
final class DistinctRemover implements SqlVisitor
{
	public DistinctRemover(RewriteType type)
	{
	}

	@Override
	public void visit(BaseStatement statement)
	{
		if (!(statement instanceof SelectStatement) || statement instanceof UnionStatement || !((SelectStatement) statement).isDistinct())
			return;
		SelectStatement select = (SelectStatement) statement;
		if (select.getGroupBy() == null || select.getGroupBy().isEmpty())
			return;
		for (Expression key : select.getGroupBy())
		{
			if (!(key instanceof ElementSpec) || !isSelected((ElementSpec) key, select))
				return;
		}
		select.setDistinct(false);
	}

	private static boolean isSelected(ElementSpec key, SelectStatement select)
	{
		for (BaseNode column : select.getColumns())
		{
			if (column instanceof ElementSpec && column.getName().equalsIgnoreCase(key.getName())
				&& (key.getQualifier() == null || key.getQualifier().equalsIgnoreCase(column.getQualifier())))
				return true;
		}
		return false;
	}

	@Override
	public void visit(BaseNode node)
	{
	}

	@Override
	public void visit(JoinRef condition)
	{
	}

	@Override
	public void visit(OtherRef ref)
	{
	}

	@Override
	public void visitTable(TableRef table)
	{
	}
}
