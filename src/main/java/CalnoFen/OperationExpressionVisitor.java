/*
 * Runs a NegationRewriter over each SelectStatement or OperatorExpression node, adding any
 * exception to errors rather than throwing, so a failed rewrite is recorded and visit returns
 * normally.
 */
package CalnoFen;

import java.util.List;

public final class OperationExpressionVisitor extends RewriteVisitor
{
	public OperationExpressionVisitor(SchemaContext context, List<Exception> errors)
	{
		super(RewriteType.OperationExpression, context, errors);
	}

	@Override
	public void visit(BaseStatement tokenReader, TraversalContext context)
	{
		try
		{
			NegationRewriter statement = new NegationRewriter();
			statement.rewrite(new QueryService(tokenReader));
		}
		catch (Exception ex)
		{
			errors.add(ex);
		}
	}

	@Override
	protected boolean accepts(BaseStatement node)
	{
		return node instanceof SelectStatement || node instanceof OperatorExpression;
	}
}
