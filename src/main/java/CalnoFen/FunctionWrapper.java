package CalnoFen;

/**
 * Wraps a function expression.
 */
public class FunctionWrapper extends ExpressionWrapper {
	/**
	 * Creates a new function wrapper.
	 * 
	 * @param func the function expression to wrap
	 */
	public FunctionWrapper(FunctionExpression func) {
		super(func);
	}
}
