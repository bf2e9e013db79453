package CalnoFen;

/**
 * Turns the LIKE comparisons of a query's WHERE clause whose pattern has no wildcard into equality
 * comparisons, which the data source can filter on.
 */
class QueryTransformer
{
	public void apply(QueryService query) throws Exception
	{
		SelectStatement select = query.getSelect();
		if (select == null || select.getWhere() == null)
			return;
		select.setWhere(transform(select.getWhere()));
	}

	private JoinRef transform(JoinRef condition)
	{
		if (condition instanceof LogicalCondition)
		{
			LogicalCondition c = (LogicalCondition) condition;
			c.setLeft(transform(c.getLeft()));
			c.setRight(transform(c.getRight()));
			return c;
		}
		if (condition instanceof NotCondition)
		{
			JoinRef inner = ((NotCondition) condition).getInner();
			JoinRef changed = transform(inner);
			return changed == inner ? condition : new NotCondition(changed);
		}
		if (condition instanceof JoinPair)
		{
			JoinPair p = (JoinPair) condition;
			if ((p.getOperator() == CompareOp.LIKE || p.getOperator() == CompareOp.NOT_LIKE) && isPlainText(p.getRight()))
				return new JoinPair(p.getLeft(), p.getOperator() == CompareOp.LIKE ? CompareOp.EQUAL : CompareOp.NOT_EQUAL, p.getRight());
		}
		return condition;
	}

	/** A string literal without the LIKE wildcards % and _ and without escapes. */
	private static boolean isPlainText(Expression e)
	{
		if (!(e instanceof Identifier))
			return false;
		DataType value = ((Identifier) e).getResult();
		if (value == null || value.getType() != TokenType.STRING)
			return false;
		String s = value.getString(null);
		return s != null && s.indexOf('%') < 0 && s.indexOf('_') < 0 && s.indexOf('\\') < 0;
	}
}
