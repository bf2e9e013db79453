package CalnoFen;

import java.util.List;

/**
 * Flattens the CONCAT calls of a query's select list whose arguments are CONCAT calls themselves into one
 * CONCAT of all their arguments.
 */
final class ConcatFlattenVisitor extends BaseVisitor implements PairCombiner
{
	public ConcatFlattenVisitor(BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception
	{
		ColumnList<BaseNode> columns = statement.getColumns();
		for (int i = 0; columns != null && i < columns.size(); i++)
			columns.set(i, (BaseNode) ExpressionReplacer.replace(columns.get(i), null, this));
	}

	private static boolean isConcat(Expression e)
	{
		return e instanceof ItemList && "CONCAT".equalsIgnoreCase(((ItemList) e).getFunctionName()) && ((ItemList) e).getWindowSpec() == null;
	}

	@Override
	public boolean canCombine(Expression e, Expression parent)
	{
		if (!isConcat(e))
			return false;
		for (Expression arg : ((ItemList) e).getArguments())
			if (isConcat(arg))
				return true;
		return false;
	}

	@Override
	public Expression combine(Expression e, Expression parent)
	{
		ColumnList<Expression> args = new ColumnList<Expression>();
		flatten(((ItemList) e).getArguments(), args);
		return new ItemList(((ItemList) e).getFunctionName(), ((ItemList) e).getAlias(), args);
	}

	private static void flatten(ColumnList<Expression> args, ColumnList<Expression> into)
	{
		for (Expression arg : args)
		{
			if (isConcat(arg))
				flatten(((ItemList) arg).getArguments(), into);
			else
				into.add(arg);
		}
	}
}
