package CalnoFen;

import java.util.Random;

/**
 * Returns a random number.  Random numbers are returned every time this is called
 * unless a parameter is used.  Passing a parameter will return the same number
 * after each execution.
 */
public class RandomFunction extends MathFunction
{

	public RandomFunction()
	{
		super("RAND", 8, 0, 1);
	}

	@Override
	public boolean isDeterministic()
	{
		return false;
	}

	@Override
	public Object evaluate(EvalContext context, Object par[]) throws Exception
	{
		checkArgs(par);
		return par.length == 0 ? randomFromTime() : randomWithSeed(NumberConverter.toLong(par[0], 0));
	}

	private double randomFromTime()
	{
		return Math.random();
	}

	private double randomWithSeed(long seed)
	{
		Random r = new Random(seed);
		return r.nextDouble();
	}
}
