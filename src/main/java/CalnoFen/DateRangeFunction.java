package CalnoFen;

/**
 * A function that stands for a range of dates, such as NEXT_N_WEEKS(n): the start and the end of the
 * range as date-time literals; count is its n. As a value (the local engine's evaluation) it gives the
 * start of the range.
 */
abstract class DateRangeFunction extends MathFunction
{
	protected final EvalContext context;
	protected int count;

	protected DateRangeFunction(EvalContext context)
	{
		super(null, 93, 1, 1);
		this.context = context == null ? new EvalContext() : context;
	}

	public abstract String getName();

	public abstract Identifier getStart();

	public abstract Identifier getEnd();

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception
	{
		if (!checkArguments(args, true))
			return null;
		this.count = NumberConverter.toInt(args[0], 0);
		return DateTimeValue.parse(getStart().getStringValue());
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
