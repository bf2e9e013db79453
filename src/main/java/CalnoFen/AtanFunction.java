/*
 * Implements ATAN: a null argument yields null; otherwise the argument is converted to double and
 * its arc tangent is wrapped by toResult.
 */
package CalnoFen;

public class AtanFunction extends MathFunction
{
	public AtanFunction()
	{
		super ("ATAN", 8, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext ec, Object[] args) throws Exception
	{
		checkArgs (args);
		
		if (isNull (args[0]) )
			return null;
		
		Object o = toResult (Math.atan (NumberConverter.toDouble (args[0], 0.0) ));
		
		return o;
	}
}
