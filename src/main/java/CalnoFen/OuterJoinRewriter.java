package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows the full outer joins of a query whose WHERE drops the rows a side of the join pads with NULLs: a term
 * that compares a column of the side (=, <, LIKE, IN, ...) is never true for them. A full join becomes a left join
 * when the left tables are so filtered, a right join when the right table is, an inner join when both are.
 */
final class OuterJoinRewriter
{
	public OuterJoinRewriter(BaseVisitor parent, SchemaContext schema)
	{
	}

	public void rewrite(BaseStatement statement, List<Exception> errors, TraversalContext context)
	{
		SelectStatement select = (SelectStatement) statement;
		if (select.getWhere() == null || select.getSources() == null)
			return;
		List<JoinRef> terms = new ArrayList<JoinRef>();
		EquiJoinRewriter.andTerms(select.getWhere(), terms);
		List<String> filtered = new ArrayList<String>();
		for (JoinRef term : terms)
		{
			if (!(term instanceof JoinPair))
				continue;
			CompareOp op = ((JoinPair) term).getOperator();
			if (op == CompareOp.IS || op == CompareOp.IS_NOT || op == CompareOp.DISTINCT_FROM || op == CompareOp.NOT_DISTINCT_FROM)
				continue;
			for (Expression side : new Expression[] { ((JoinPair) term).getLeft(), ((JoinPair) term).getRight() })
			{
				if (side instanceof ElementSpec && ((ElementSpec) side).hasQualifier())
					filtered.add(((ElementSpec) side).getQualifier().toUpperCase());
			}
		}
		ColumnList<TableRef> sources = select.getSources();
		for (int i = 0; i < sources.size(); i++)
			sources.set(i, narrow(sources.get(i), filtered, false));
	}

	/** The chain with its full joins narrowed; leftFiltered tells whether a table before it is filtered. */
	private static TableRef narrow(TableRef table, List<String> filtered, boolean leftFiltered)
	{
		UnionItem join = table.getJoin();
		if (join == null)
			return table;
		leftFiltered |= filtered.contains(String.valueOf(table.getLabel()).toUpperCase());
		UnionItem.Kind kind = join.getKind();
		if (kind == UnionItem.Kind.FULL)
		{
			boolean rightFiltered = filtered.contains(String.valueOf(join.getTable().getLabel()).toUpperCase());
			kind = leftFiltered ? (rightFiltered ? UnionItem.Kind.INNER : UnionItem.Kind.LEFT) : rightFiltered ? UnionItem.Kind.RIGHT : kind;
		}
		UnionItem next = new UnionItem(kind, narrow(join.getTable(), filtered, leftFiltered), join.getCondition(), join.getColumns(), join.getOptions());
		return new TableRef.Builder(table).join(next).build();
	}
}
