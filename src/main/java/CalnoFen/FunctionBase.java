package CalnoFen;

/**
 * Base of the SQL scalar functions that work on the text of their arguments ({@link ScalarFunction}).
 * The SQL name is the class name without "Function" (AbsFunction is ABS); a null argument gives null.
 */
public abstract class FunctionBase extends MathFunction implements ScalarFunction
{
	protected FunctionBase()
	{
		super(null, 12, 0, -1);
	}

	@Override
	public String getName()
	{
		return getClass().getSimpleName().replaceFirst("Function$", "").toUpperCase();
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception
	{
		String[] texts = new String[args == null ? 0 : args.length];
		for (int i = 0; i < texts.length; i++)
		{
			if (isNull(args[i]))
				return null;
			texts[i] = NumberConverter.asString(args[i], null);
		}
		return evaluate(texts);
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
