package CalnoFen;

import java.util.List;

/**
 * Replaces the ordinals of a GROUP BY ({@code GROUP BY 1, 2}) by the select items they number (without their
 * aliases); a number beyond the select list is left as it is.
 */
final class OrdinalVisitor extends BaseVisitor
{
	public OrdinalVisitor(BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception
	{
		if (!(statement instanceof SelectStatement))
			return;
		SelectStatement select = (SelectStatement) statement;
		ColumnList<Expression> groupBy = select.getGroupBy();
		ColumnList<BaseNode> columns = select.getColumns();
		for (int i = 0; groupBy != null && i < groupBy.size(); i++)
		{
			if (!(groupBy.get(i) instanceof Identifier) || ((Identifier) groupBy.get(i)).getResult().getType() != TokenType.NUMBER)
				continue;
			int n = ((Identifier) groupBy.get(i)).getIntValue();
			if (n >= 1 && n <= columns.size())
			{
				BaseNode column = (BaseNode) columns.get(n - 1).clone();
				column.setAlias(null);
				groupBy.set(i, column.getSource());
			}
		}
		if (parent != null)
			parent.rewrite(select, schema, context);
	}
}
