package CalnoFen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimizes the WHERE and HAVING conditions of a query: a term that repeats in a chain of ANDs (or of ORs) is kept
 * once. Terms are told apart by their text, ignoring case unless the engine compares case-sensitively.
 */
final class CriteriaMinimizer
{
	private final boolean caseSensitive;

	public CriteriaMinimizer(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}

	public void minimize(QueryService query)
	{
		SelectStatement select = query.getSelect();
		select.setWhere(minimize(select.getWhere()));
		select.setPostFilter(minimize(select.getPostFilter()));
	}

	private JoinRef minimize(JoinRef condition)
	{
		if (!(condition instanceof LogicalCondition))
			return condition;
		LogicalOperator op = ((LogicalCondition) condition).getOperator();
		List<JoinRef> terms = new ArrayList<JoinRef>();
		collect(condition, op, terms);
		Map<String, JoinRef> kept = new LinkedHashMap<String, JoinRef>();
		for (JoinRef term : terms)
		{
			JoinRef t = minimize(term);
			String key = t.toString();
			if (!kept.containsKey(caseSensitive ? key : key.toUpperCase()))
				kept.put(caseSensitive ? key : key.toUpperCase(), t);
		}
		JoinRef result = null;
		for (JoinRef t : kept.values())
			result = result == null ? t : new LogicalCondition(result, op, t);
		return result;
	}

	private static void collect(JoinRef condition, LogicalOperator op, List<JoinRef> terms)
	{
		if (condition instanceof LogicalCondition && ((LogicalCondition) condition).getOperator() == op)
		{
			collect(((LogicalCondition) condition).getLeft(), op, terms);
			collect(((LogicalCondition) condition).getRight(), op, terms);
		}
		else
			terms.add(condition);
	}
}
