package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the semi-joins of a WHERE into the FROM clause: a term {@code x IN (SELECT y FROM ...)} of the top AND
 * chain becomes {@code JOIN (SELECT DISTINCT y AS key FROM ...) AS semijoinN ON x = semijoinN.key} at the end of
 * the FROM chain. The subquery gives each key once, so a row joins at most one row, and only where x = y: the rows
 * are those the IN kept (a NULL x or y matches nothing in both). NOT IN is left as it is (a NULL of the subquery
 * makes it false for every row, which no join shows).
 */
final class FromRewriter extends BaseVisitor
{
	/** The name of the column of a subquery made a join. */
	static final String KEY = "semijoin_key";

	private final QuerySpecRewriter querySpec;

	public FromRewriter(QuerySpecRewriter parent, List<Exception> errors)
	{
		super(parent, errors);
		this.querySpec = parent;
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception
	{
		SelectStatement select = (SelectStatement) statement;
		List<JoinRef> terms = new ArrayList<JoinRef>();
		EquiJoinRewriter.andTerms(select.getWhere(), terms);
		TableRef chain = select.getSources().get(0);
		JoinRef where = null;
		boolean changed = false;
		for (JoinRef term : terms)
		{
			if (term instanceof JoinPair && ((JoinPair) term).getOperator() == CompareOp.IN && term.getRight() instanceof Subquery
				&& querySpec.isQuerySpec(((Subquery) term.getRight()).getInner()))
			{
				SelectStatement sub = ((Subquery) term.getRight()).getInner();
				querySpec.rewrite(sub, schema, context);
				String alias = label(select);
				TableRef derived = TableRef.forQuery(sub).alias(alias).build();
				JoinRef on = new JoinPair(term.getLeft(), CompareOp.EQUAL, new ElementSpec(TableRef.builder(alias).build(), KEY));
				chain = EquiJoinRewriter.append(chain, new UnionItem(UnionItem.Kind.INNER, derived, on, null, null));
				select.setPrimaryTable(chain);
				changed = true;
			}
			else
				where = where == null ? term : new LogicalCondition(where, LogicalOperator.And, term);
		}
		if (changed)
			select.setWhere(where);
	}

	/** A table label the query does not use yet. */
	private static String label(SelectStatement select)
	{
		for (int n = 1;; n++)
		{
			if (select.findTable("semijoin" + n) == null)
				return "semijoin" + n;
		}
	}

}
