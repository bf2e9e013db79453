package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the tables of a FROM list that WHERE joins by an equality of their columns into inner joins:
 * {@code FROM a, b WHERE a.x = b.y AND c} becomes {@code FROM a JOIN b ON a.x = b.y WHERE c}. A table is joined to
 * the table chain before it; the equality must name the two with qualified columns.
 */
final class EquiJoinRewriter extends BaseVisitor
{
	public EquiJoinRewriter(BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context)
	{
		SelectStatement select = (SelectStatement) statement;
		ColumnList<TableRef> sources = select.getSources();
		if (sources == null || sources.size() < 2 || select.getWhere() == null)
			return;
		List<JoinRef> terms = new ArrayList<JoinRef>();
		andTerms(select.getWhere(), terms);
		ColumnList<TableRef> result = new ColumnList<TableRef>();
		result.add(sources.get(0));
		for (int i = 1; i < sources.size(); i++)
		{
			TableRef table = sources.get(i);
			TableRef last = result.get(result.size() - 1);
			JoinRef on = null;
			for (int t = 0; table.getJoin() == null && table.getQuery() == null && t < terms.size(); t++)
			{
				if (joins(terms.get(t), last, table))
				{
					on = on == null ? terms.get(t) : new LogicalCondition(on, LogicalOperator.And, terms.get(t));
					terms.remove(t--);
				}
			}
			if (on == null)
				result.add(table);
			else
				result.set(result.size() - 1, append(last, new UnionItem(UnionItem.Kind.INNER, table, on, null, null)));
		}
		if (result.size() == sources.size())
			return;
		JoinRef where = null;
		for (JoinRef term : terms)
			where = where == null ? term : new LogicalCondition(where, LogicalOperator.And, term);
		select.setSources(result);
		select.setWhere(where);
	}

	/** The terms of a chain of ANDs. */
	static void andTerms(JoinRef condition, List<JoinRef> terms)
	{
		if (condition instanceof LogicalCondition && ((LogicalCondition) condition).getOperator() == LogicalOperator.And)
		{
			andTerms(((LogicalCondition) condition).getLeft(), terms);
			andTerms(((LogicalCondition) condition).getRight(), terms);
		}
		else
			terms.add(condition);
	}

	/** An equality of a column of the chain and a column of the table. */
	private static boolean joins(JoinRef term, TableRef chain, TableRef table)
	{
		if (!(term instanceof JoinPair) || ((JoinPair) term).getOperator() != CompareOp.EQUAL)
			return false;
		String left = qualifier(((JoinPair) term).getLeft()), right = qualifier(((JoinPair) term).getRight());
		if (left == null || right == null)
			return false;
		return inChain(left, chain) && right.equalsIgnoreCase(table.getLabel())
			|| inChain(right, chain) && left.equalsIgnoreCase(table.getLabel());
	}

	private static String qualifier(Expression e)
	{
		return e instanceof ElementSpec ? ((ElementSpec) e).getQualifier() : null;
	}

	private static boolean inChain(String label, TableRef chain)
	{
		for (TableRef t = chain; t != null; t = t.getLinkedTable())
		{
			if (label.equalsIgnoreCase(t.getLabel()))
				return true;
		}
		return false;
	}

	/** The chain with the join added at its end. */
	static TableRef append(TableRef chain, UnionItem join)
	{
		UnionItem next = chain.getJoin() == null ? join : chain.getJoin().withTable(append(chain.getLinkedTable(), join));
		return new TableRef.Builder(chain).join(next).build();
	}
}
