package CalnoFen;

/**
 * A function that stands for a range of dates, such as NEXT_N_WEEKS(n): the start and the end of the
 * range as date-time literals; count is its n.
 */
abstract class DateRangeFunction
{
	protected final EvalContext context;
	protected int count;

	protected DateRangeFunction(EvalContext context)
	{
		this.context = context;
	}

	public abstract String getName();

	public abstract Identifier getStart();

	public abstract Identifier getEnd();
}
