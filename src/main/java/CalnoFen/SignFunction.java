/*
 * Returns null for a null argument, otherwise -1, 0 or 1 by the sign of its value as a double.
 */
package CalnoFen;

public class SignFunction extends MathFunction
{
	public SignFunction()
	{
		super( "SIGN", 4, 1, 1 );
	}
	
	@Override
	public Object evaluate( EvalContext ctx, Object[] args ) throws Exception
	{
		checkArgs( args );
		
		if ( isNull( args[0] ) )
			return null;

		double temp = NumberConverter.toDouble( args[0], 1.0 );
		// NaN fails both comparisons and yields 1.
		if ( temp == 0.0 )
			return 0;
		else if ( temp < 0.0 )
			return -1;
		else
			return 1;
	}
}
