package CalnoFen;

/**
 * Walks an expression tree top-down and puts in place of each part that a {@link PairCombiner} takes (with the
 * part's enclosing expression as second argument) what it combines the part into.
 */
final class ExpressionReplacer
{
	private ExpressionReplacer()
	{
	}

	/** The expression with its parts replaced; the expression itself if nothing changed. */
	static Expression replace(Expression expression, Expression parent, PairCombiner combiner)
	{
		if (expression == null)
			return null;
		if (combiner.canCombine(expression, parent))
			return combiner.combine(expression, parent);
		if (expression instanceof ItemList)
		{
			ColumnList<Expression> args = ((ItemList) expression).getArguments();
			for (int i = 0; i < args.size(); i++)
				args.set(i, replace(args.get(i), expression, combiner));
		}
		else if (expression instanceof ExprColumn)
		{
			ExprColumn c = (ExprColumn) expression;
			Expression e = replace(c.getExpression(), c, combiner);
			if (e != c.getExpression())
				return new ExprColumn(c.getAlias(), e);
		}
		else if (expression instanceof BinaryExpression)
		{
			BinaryExpression b = (BinaryExpression) expression;
			Expression left = replace(b.getLeft(), b, combiner), right = replace(b.getRight(), b, combiner);
			if (left != b.getLeft() || right != b.getRight())
				return new BinaryExpression(b.getOperator(), left, right);
		}
		else if (expression instanceof JoinPair)
		{
			JoinPair p = (JoinPair) expression;
			p.setLeft(replace(p.getLeft(), p, combiner));
			p.setRight(replace(p.getRight(), p, combiner));
		}
		else if (expression instanceof LogicalCondition)
		{
			LogicalCondition c = (LogicalCondition) expression;
			c.setLeft((JoinRef) replace(c.getLeft(), c, combiner));
			c.setRight((JoinRef) replace(c.getRight(), c, combiner));
		}
		else if (expression instanceof NotCondition)
		{
			NotCondition n = (NotCondition) expression;
			Expression inner = replace(n.getInner(), n, combiner);
			if (inner != n.getInner())
				return new NotCondition((JoinRef) inner);
		}
		return expression;
	}
}
