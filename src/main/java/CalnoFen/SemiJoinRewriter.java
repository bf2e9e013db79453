package CalnoFen;

import java.util.List;

/**
 * Runs the semi-join rewrite on a query whose rows can take more joined tables: a SELECT (no UNION) of one FROM chain
 * that lists its columns (with SELECT * the joined rows would show). The terms of its WHERE go to the FROM step.
 */
final class SemiJoinRewriter extends BaseVisitor
{
	public SemiJoinRewriter(FromRewriter parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	/** Rewrites the query; an error is added to the errors of the rule. */
	public void apply(SelectStatement select, SchemaContext schema, TraversalContext context)
	{
		visit(select, schema, context);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context) throws Exception
	{
		SelectStatement select = (SelectStatement) statement;
		if (select instanceof UnionStatement || select.isSelectStar() || select.getWhere() == null
			|| select.getSources() == null || select.getSources().size() != 1)
			return;
		parent.rewrite(select, schema, context);
	}
}
