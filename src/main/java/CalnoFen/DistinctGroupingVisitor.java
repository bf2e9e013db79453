package CalnoFen;

import java.util.List;

/**
 * Gives the rows of a SELECT DISTINCT once by grouping: {@code SELECT DISTINCT a, t.b FROM ...} becomes
 * {@code SELECT a, t.b FROM ... GROUP BY 1, 2} (the next step turns the ordinals into the columns). Done for a query
 * of columns only, without grouping, whose ORDER BY names selected columns: there both give the same rows.
 */
final class DistinctGroupingVisitor extends BaseVisitor
{
	public DistinctGroupingVisitor(BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception
	{
		if (!(statement instanceof SelectStatement) || statement instanceof UnionStatement || !statement.isDistinct())
			return;
		SelectStatement select = (SelectStatement) statement;
		if (select.isSelectStar() || (select.getGroupBy() != null && !select.getGroupBy().isEmpty()) || select.getPostFilter() != null)
			return;
		ColumnList<BaseNode> columns = select.getColumns();
		for (BaseNode column : columns)
		{
			if (!(column instanceof ElementSpec) || column instanceof Wildcard)
				return;
		}
		for (int i = 0; select.getOrderBy() != null && i < select.getOrderBy().size(); i++)
		{
			Expression key = select.getOrderBy().get(i).getSource();
			if (!(key instanceof Identifier) && !(key instanceof ElementSpec && isSelected((ElementSpec) key, columns)))
				return;
		}
		ColumnList<Expression> groupBy = new ColumnList<Expression>();
		for (int i = 1; i <= columns.size(); i++)
			groupBy.add(new Identifier(TokenType.NUMBER, String.valueOf(i)));
		select.setGroupBy(groupBy, false);
		select.setDistinct(false);
		parent.rewrite(select, schema, context);
	}

	private static boolean isSelected(ElementSpec key, ColumnList<BaseNode> columns)
	{
		for (BaseNode column : columns)
		{
			if (key.getQualifier() == null && key.getName().equalsIgnoreCase(column.getAlias()))
				return true;
			if (key.getName().equalsIgnoreCase(column.getName())
				&& (key.getQualifier() == null || key.getQualifier().equalsIgnoreCase(column.getQualifier())))
				return true;
		}
		return false;
	}
}
