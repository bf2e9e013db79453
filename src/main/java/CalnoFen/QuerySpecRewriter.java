package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the subquery of a semi-join that can become a joined table: a plain query specification (no UNION,
 * grouping, ORDER BY or LIMIT) of one column over tables of one FROM chain, that reads no column of the enclosing
 * query (each column it names is qualified by one of its own tables). The select list goes to the next step.
 */
final class QuerySpecRewriter extends BaseVisitor
{
	public QuerySpecRewriter(SelectRewriter parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception
	{
		if (isQuerySpec((SelectStatement) statement))
			parent.rewrite(statement, schema, context);
	}

	public boolean isQuerySpec(SelectStatement sub)
	{
		if (sub instanceof UnionStatement || sub.isSelectStar() || sub.getColumns().size() != 1
			|| (sub.getGroupBy() != null && !sub.getGroupBy().isEmpty()) || sub.getPostFilter() != null
			|| (sub.getOrderBy() != null && !sub.getOrderBy().isEmpty()) || sub.getLimit() != null || sub.getOffset() != null
			|| sub.getSources() == null || sub.getSources().size() != 1)
			return false;
		List<String> labels = new ArrayList<String>();
		List<JoinRef> conditions = new ArrayList<JoinRef>();
		for (TableRef t = sub.getSources().get(0); t != null; t = t.getLinkedTable())
		{
			if (t.getQuery() != null || t.isTableFunction() || t.getLabel() == null)
				return false;
			labels.add(t.getLabel().toUpperCase());
			if (t.getJoin() != null && t.getJoin().getCondition() != null)
				conditions.add(t.getJoin().getCondition());
		}
		if (sub.getWhere() != null)
			conditions.add(sub.getWhere());
		if (!isOwnColumn(sub.getColumns().get(0), labels))
			return false;
		for (JoinRef c : conditions)
		{
			if (!isOwn(c, labels))
				return false;
		}
		return true;
	}

	/** Whether the condition compares only columns of the subquery's tables and literals. */
	private static boolean isOwn(Expression e, List<String> labels)
	{
		if (e instanceof LogicalCondition || e instanceof NotCondition)
			return isOwn(((JoinRef) e).getLeft(), labels) && (e instanceof NotCondition || isOwn(((JoinRef) e).getRight(), labels));
		if (e instanceof JoinPair)
			return isOwn(((JoinPair) e).getLeft(), labels) && isOwn(((JoinPair) e).getRight(), labels);
		return e instanceof Identifier || isOwnColumn(e, labels);
	}

	private static boolean isOwnColumn(Expression e, List<String> labels)
	{
		return e instanceof ElementSpec && !(e instanceof Wildcard) && ((ElementSpec) e).getQualifier() != null
			&& labels.contains(((ElementSpec) e).getQualifier().toUpperCase());
	}
}
