package CalnoFen;

import java.util.List;

/**
 * Carries the rewrite rules into the queries nested in a statement: each side of a UNION / EXCEPT / INTERSECT
 * goes through the rules as a statement of its own.
 */
final class NestedRewriter extends BaseVisitor
{
	public NestedRewriter(BaseVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void rewrite(BaseStatement statement, SchemaContext schema, TraversalContext context)
	{
		UnionStatement union = (UnionStatement) statement;
		for (BaseStatement part : new BaseStatement[] { union.getLeft(), union.getRight() })
		{
			for (RewriteVisitor rule : RewriteRules.create(schema, errors))
				rule.run(part, TraversalContext.ofChild(context, part));
		}
	}
}
