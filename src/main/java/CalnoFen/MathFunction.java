package CalnoFen;

/**
 * Base of the SQL scalar functions that the engine evaluates on local rows.
 * A function has a SQL name, the java.sql.Types code of its result and the
 * range of argument counts it accepts.
 */
public abstract class MathFunction
{
	private final String name;
	private final int resultType;
	private final int minArgs;
	private final int maxArgs;

	/**
	 * @param name the SQL name of the function
	 * @param resultType the java.sql.Types code of the result
	 * @param minArgs the least number of arguments
	 * @param maxArgs the largest number of arguments (a negative value means no limit)
	 */
	protected MathFunction(String name, int resultType, int minArgs, int maxArgs)
	{
		this.name = name;
		this.resultType = resultType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public String getName()
	{
		return name;
	}

	public int getResultType()
	{
		return resultType;
	}

	public int getMinArgs()
	{
		return minArgs;
	}

	public int getMaxArgs()
	{
		return maxArgs;
	}

	/** False for the functions that give another value on each call (RAND, row numbers). */
	public boolean isDeterministic()
	{
		return true;
	}

	/**
	 * Evaluates the function on already evaluated arguments.
	 */
	public abstract Object evaluate(EvalContext context, Object[] args) throws Exception;

	/** Throws if the number of arguments is outside the range of the function. */
	protected void checkArgs(Object[] args) throws Exception
	{
		int count = args == null ? 0 : args.length;
		if (count < minArgs || (maxArgs >= 0 && count > maxArgs))
		{
			if (minArgs == maxArgs)
				throw MessageCatalog.createException("Function", "The function {0} requires {1} argument(s), but {2} were given.",
					name, minArgs, count);
			throw MessageCatalog.createException("Function", "The function {0} requires between {1} and {2} arguments, but {3} were given.",
				name, minArgs, maxArgs, count);
		}
	}

	/**
	 * Checks the number of arguments; with nullCheck, returns false if any argument is null
	 * (the function then gives null).
	 */
	protected boolean checkArguments(Object[] args, boolean nullCheck) throws Exception
	{
		checkArgs(args);
		if (nullCheck && args != null)
		{
			for (Object arg : args)
			{
				if (isNull(arg))
					return false;
			}
		}
		return true;
	}

	/** SQL NULL: a Java null. */
	protected boolean isNull(Object value)
	{
		return value == null;
	}

	/** A numeric result; NaN and infinite values are not SQL numbers and give null. */
	protected Object toResult(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return null;
		return value;
	}

	/** The argument as a date/time; null or an unparsable value gives the default. */
	protected DateTimeValue toDateTime(EvalContext context, Object value, DateTimeValue defaultValue)
	{
		return NumberConverter.toDate(value, defaultValue);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
