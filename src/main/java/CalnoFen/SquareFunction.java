/*
 * Math function SQUARE returning the square of its one argument as a double, or null when the
 * argument is null.
 */
package CalnoFen;

/**
 * return x*x
 */
public class SquareFunction extends MathFunction
{
   	public SquareFunction()
	{
		super("SQUARE",8,1,1);
	}

   	@Override
   	public Object evaluate(EvalContext context, Object[] args)
		throws Exception
	{
		checkArgs(args);
		if (isNull(args[0])) return null;
		double x = NumberConverter.toDouble(args[0], 0.0);
		return x*x;
	}
}
