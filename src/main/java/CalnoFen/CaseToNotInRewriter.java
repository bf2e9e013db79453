package CalnoFen;

/**
 * Replaces the WHERE and HAVING tests of a CASE that only tells whether a value is outside a list of literals,
 * CASE WHEN x IN (a, b) THEN 1 ELSE 0 END = 0, by the NOT IN comparison it stands for: (x NOT IN (a, b) OR x IS NULL)
 * (a NULL x makes the IN unknown, so the CASE gives its ELSE value).
 */
final class CaseToNotInRewriter
{
	public void execute(QueryService query)
	{
		SelectStatement select = query.getSelect();
		if (select == null)
			return;
		select.setWhere(rewrite(select.getWhere()));
		select.setPostFilter(rewrite(select.getPostFilter()));
	}

	private static JoinRef rewrite(JoinRef condition)
	{
		if (condition instanceof LogicalCondition)
		{
			LogicalCondition c = (LogicalCondition) condition;
			c.setLeft(rewrite(c.getLeft()));
			c.setRight(rewrite(c.getRight()));
			return c;
		}
		if (condition instanceof NotCondition)
		{
			JoinRef inner = ((NotCondition) condition).getInner();
			JoinRef changed = rewrite(inner);
			return changed == inner ? condition : new NotCondition(changed);
		}
		if (condition instanceof JoinPair && ((JoinPair) condition).getOperator() == CompareOp.EQUAL)
		{
			JoinPair p = (JoinPair) condition;
			JoinPair in = outsideListTest(p.getLeft(), p.getRight());
			if (in == null)
				in = outsideListTest(p.getRight(), p.getLeft());
			if (in != null)
				return new LogicalCondition(new JoinPair(in.getLeft(), CompareOp.NOT_IN, in.getRight()), LogicalOperator.Or,
					new JoinPair((Expression) in.getLeft().clone(), CompareOp.IS, Identifier.getNullValue()));
		}
		return condition;
	}

	/** The IN comparison of CASE WHEN x IN (...) THEN a ELSE b END when value is b and not a; else null. */
	private static JoinPair outsideListTest(Expression caseExpression, Expression value)
	{
		if (!(caseExpression instanceof ItemList) || !"CASE".equals(((ItemList) caseExpression).getFunctionName()))
			return null;
		ColumnList<Expression> args = ((ItemList) caseExpression).getArguments();
		if (args.size() != 3 || !(args.get(0) instanceof JoinPair))
			return null;
		JoinPair in = (JoinPair) args.get(0);
		if (in.getOperator() != CompareOp.IN || !(in.getRight() instanceof RowValue))
			return null;
		for (Expression e : ((RowValue) in.getRight()).getValues())
		{
			if (literal(e) == null)
				return null;
		}
		Object thenValue = literal(args.get(1)), elseValue = literal(args.get(2)), v = literal(value);
		if (thenValue == null || elseValue == null || v == null)
			return null;
		return Value.equal(v, elseValue, true) && !Value.equal(v, thenValue, true) ? in : null;
	}

	/** The value of a non-NULL literal; null for anything else. */
	private static Object literal(Expression e)
	{
		return e instanceof Identifier ? ((Identifier) e).getValue() : null;
	}
}
