package CalnoFen;

import java.util.List;

public final class OperationExpressionVisitor extends RewriteVisitor
{
	public OperationExpressionVisitor(SchemaContext context, List<Exception> errors)
	{
		super(RewriteType.OperationExpression, context, errors);
	}

	@Override
	public void visit(AbstractQbSession tokenReader, TraversalContext context)
	{
		try
		{
			NegationRewriter statement = new NegationRewriter();
			statement.rewrite(new Statement2(tokenReader));
		}
		catch (Exception ex)
		{
			errors.add(ex);
		}
	}

	@Override
	protected boolean accepts(AbstractQbSession node)
	{
		return node instanceof Column || node instanceof OperatorExpression;
	}
}
