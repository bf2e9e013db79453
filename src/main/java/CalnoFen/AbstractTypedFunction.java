package CalnoFen;

abstract class AbstractTypedFunction extends MathFunction 
{
	protected MySqlServer innerFunction;

	/**
	 * Constructor which uses the base math function constructor and keeps the inner function.
	 * @param inner the inner function
	 * @param name the name of the function
	 */
	protected AbstractTypedFunction(MySqlServer inner, String name, int num, int minArgs, int maxArgs)
	{
		super(name, num, minArgs, maxArgs);
		this.innerFunction = inner;
	}
	


}
