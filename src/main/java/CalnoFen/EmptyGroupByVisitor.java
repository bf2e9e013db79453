package CalnoFen;

import java.util.List;

/**
 * Drops an empty GROUP BY: one entry that names no column (a constant) puts every row in the same group, as an
 * aggregate query without GROUP BY does.
 */
final class EmptyGroupByVisitor extends BaseVisitor
{
	public EmptyGroupByVisitor(BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context)
	{
		SelectStatement select = (SelectStatement) statement;
		if (select.getGroupBy().get(0) instanceof Identifier)
			select.setGroupBy(new ColumnList<Expression>(), false);
	}
}
