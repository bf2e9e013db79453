/*
 * Rewrite rule that accepts only select statements whose group-by list has exactly one entry. It
 * hands each accepted statement to a new EmptyGroupByVisitor, which shares this rule's error list
 * and schema context.
 */
package CalnoFen;

import java.util.List;

/**
 * Rewrites select statements that have a single group by entry.
 */
public final class EmptyGroupByRule extends RewriteVisitor
{
	public EmptyGroupByRule(SchemaContext context, final List<Exception> errors)
	{
		super(RewriteType.EmptyGroupBy, context, errors);
	}

	@Override
	protected boolean accepts(BaseStatement statement)
	{
		// A null group-by list, an empty list, or a list of two or more entries is rejected.
		return isSelectStatement(statement) && ((SelectStatement) statement).getGroupBy() != null && ((SelectStatement) statement).getGroupBy().size() == 1;
	}

	@Override
	public void visit(BaseStatement statement, TraversalContext tcontext) 
	{
		EmptyGroupByVisitor visitor = new EmptyGroupByVisitor(null, errors);
		visitor.visit(statement, schemaContext, tcontext);
	}
}
