package CalnoFen;

/**
 * Moves the NOTs of a query's WHERE and HAVING conditions onto the comparisons: NOT (a = b) becomes a &lt;&gt; b,
 * NOT (x AND y) becomes NOT x OR NOT y, NOT NOT x becomes x. The comparisons then reach the provider as filters.
 */
final class NegationRewriter
{
	public void rewrite(QueryService query)
	{
		SelectStatement select = query.getSelect();
		if (select == null)
			return;
		select.setWhere(rewrite(select.getWhere(), false));
		select.setPostFilter(rewrite(select.getPostFilter(), false));
	}

	private static JoinRef rewrite(JoinRef c, boolean negate)
	{
		if (c instanceof NotCondition)
			return rewrite(((NotCondition) c).getInner(), !negate);
		if (c instanceof LogicalCondition)
		{
			LogicalCondition l = (LogicalCondition) c;
			LogicalOperator op = negate ? (l.getOperator() == LogicalOperator.And ? LogicalOperator.Or : LogicalOperator.And) : l.getOperator();
			return new LogicalCondition(rewrite(l.getLeft(), negate), op, rewrite(l.getRight(), negate));
		}
		CompareOp op = c instanceof JoinPair && negate ? negated(((JoinPair) c).getOperator()) : null;
		if (op != null)
		{
			JoinPair p = (JoinPair) c, n = new JoinPair(p.getLeft(), op, p.getRight());
			n.setEscape(p.getEscape());
			return n;
		}
		return negate && c != null ? new NotCondition(c) : c;
	}

	private static CompareOp negated(CompareOp op)
	{
		switch (op)
		{
			case EQUAL: return CompareOp.NOT_EQUAL;
			case NOT_EQUAL: return CompareOp.EQUAL;
			case BIGGER: return CompareOp.SMALLER_EQUAL;
			case SMALLER: return CompareOp.BIGGER_EQUAL;
			case BIGGER_EQUAL: return CompareOp.SMALLER;
			case SMALLER_EQUAL: return CompareOp.BIGGER;
			case LIKE: return CompareOp.NOT_LIKE;
			case NOT_LIKE: return CompareOp.LIKE;
			case IN: return CompareOp.NOT_IN;
			case NOT_IN: return CompareOp.IN;
			case IS: return CompareOp.IS_NOT;
			case IS_NOT: return CompareOp.IS;
			case DISTINCT_FROM: return CompareOp.NOT_DISTINCT_FROM;
			case NOT_DISTINCT_FROM: return CompareOp.DISTINCT_FROM;
			default: return null;
		}
	}
}
