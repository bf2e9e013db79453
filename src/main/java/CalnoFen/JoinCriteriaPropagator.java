package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the filters of a query across the equalities of its inner joins: with {@code a JOIN b ON a.x = b.y}, a
 * WHERE term {@code a.x = 5} adds {@code b.y = 5}, so that each table can be filtered where it is read.
 */
final class JoinCriteriaPropagator
{
	public JoinCriteriaPropagator(BaseVisitor parent, SchemaContext schema)
	{
	}

	public void propagate(SelectStatement select, List<Exception> errors, TraversalContext context)
	{
		List<JoinPair> equalities = new ArrayList<JoinPair>();
		for (TableRef table : select.getSources())
		{
			for (UnionItem join : table.getJoins())
			{
				if (join.getKind() != UnionItem.Kind.INNER || join.getCondition() == null)
					continue;
				List<JoinRef> terms = new ArrayList<JoinRef>();
				EquiJoinRewriter.andTerms(join.getCondition(), terms);
				for (JoinRef term : terms)
				{
					if (term instanceof JoinPair && ((JoinPair) term).getOperator() == CompareOp.EQUAL
						&& qualified(((JoinPair) term).getLeft()) && qualified(((JoinPair) term).getRight()))
						equalities.add((JoinPair) term);
				}
			}
		}
		List<JoinRef> where = new ArrayList<JoinRef>();
		EquiJoinRewriter.andTerms(select.getWhere(), where);
		List<String> known = new ArrayList<String>();
		for (JoinRef term : where)
			known.add(term.toString().toUpperCase());
		for (int i = 0; i < where.size(); i++)
		{
			if (!(where.get(i) instanceof JoinPair) || ((JoinPair) where.get(i)).getOperator() != CompareOp.EQUAL)
				continue;
			JoinPair filter = (JoinPair) where.get(i);
			boolean columnLeft = filter.getRight() instanceof Identifier;
			Expression column = columnLeft ? filter.getLeft() : filter.getRight();
			Expression value = columnLeft ? filter.getRight() : filter.getLeft();
			if (!qualified(column) || !(value instanceof Identifier))
				continue;
			for (JoinPair eq : equalities)
			{
				Expression other = same(eq.getLeft(), column) ? eq.getRight() : same(eq.getRight(), column) ? eq.getLeft() : null;
				if (other == null)
					continue;
				JoinPair added = new JoinPair(other, CompareOp.EQUAL, value);
				if (!known.contains(added.toString().toUpperCase()))
				{
					known.add(added.toString().toUpperCase());
					where.add(added);
					select.addWhere(added);
				}
			}
		}
	}

	private static boolean qualified(Expression e)
	{
		return e instanceof ElementSpec && ((ElementSpec) e).hasQualifier();
	}

	private static boolean same(Expression a, Expression b)
	{
		return a instanceof ElementSpec && ((ElementSpec) a).getQualifier().equalsIgnoreCase(((ElementSpec) b).getQualifier())
			&& ((ElementSpec) a).getName().equalsIgnoreCase(((ElementSpec) b).getName());
	}
}
