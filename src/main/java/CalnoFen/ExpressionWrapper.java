package CalnoFen;

/** Wraps an expression; subclasses stand for a kind of wrapped expression. */
public class ExpressionWrapper
{
	protected final FunctionExpression expression;

	public ExpressionWrapper(FunctionExpression expression)
	{
		this.expression = expression;
	}
}
