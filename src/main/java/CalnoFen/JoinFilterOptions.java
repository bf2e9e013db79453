package CalnoFen;

/**
 * How a join buffer writes its detail filter: at most maxDetails master rows (negative = no limit), and the
 * function (if any) that date-time keys are compared through, e.g. CONVERT_DATE(col) IN (CONVERT_DATE('...')).
 */
public class JoinFilterOptions
{
	private final int maxDetails;
	private final String function;

	public JoinFilterOptions(int maxDetails, String function, CoreConnectionProperties properties)
	{
		this.maxDetails = maxDetails;
		this.function = function;
	}

	public int getMaxDetails()
	{
		return maxDetails;
	}

	public boolean useFunction()
	{
		return function != null && function.length() > 0;
	}

	public String getFunction()
	{
		return function;
	}

	/** The value passed through the filter function. */
	public Expression applyFunction(Expression value)
	{
		ColumnList<Expression> args = new ColumnList<Expression>();
		args.add(value);
		return new ItemList(function, args);
	}
}
