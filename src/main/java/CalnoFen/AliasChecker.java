package CalnoFen;

/**
 * Checks the table aliases of a query: that one alias does not name two tables ({@link #checkAliases}), and, as a
 * visitor over a join condition, that its columns are qualified by tables of the join.
 */
final class AliasChecker implements SqlVisitor
{
	private final ColumnList<TableRef> tables;
	private final ColumnList<TableRef> joinedTables;

	/**
	 * @param tables the tables before the join
	 * @param joinedTables the tables the join adds
	 */
	public AliasChecker(ColumnList<TableRef> tables, ColumnList<TableRef> joinedTables)
	{
		this.tables = tables;
		this.joinedTables = joinedTables;
	}

	/** Fails if another table of the list is known by the label (alias, else name) of the table. */
	public static void checkAliases(TableRef table, ColumnList<TableRef> tables) throws ProcessingException
	{
		String label = table.getLabel();
		for (TableRef other : tables)
		{
			if (other != table && StringUtils.equalsIgnoreCase(label, other.getLabel()) && !isSameTable(table, other))
				throw SqlException.create("The table alias '{0}' is specified more than once.", label);
		}
	}

	/** Whether two references name the same table under the same alias (one may be a copy of the other). */
	private static boolean isSameTable(TableRef a, TableRef b)
	{
		return StringUtils.equalsIgnoreCase(a.getQualifiedName(), b.getQualifiedName())
			&& StringUtils.equalsIgnoreCase(a.getAlias(), b.getAlias());
	}

	@Override
	public void visit(BaseNode node) throws ProcessingException
	{
		AliasResolver.validateQualifier(node, tables, joinedTables);
	}

	@Override
	public void visit(BaseStatement statement)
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
