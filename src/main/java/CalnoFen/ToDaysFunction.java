/*
 * Evaluates TO_DAYS: converts the first argument to a date, returns null for null, rejects dates
 * before 1582-10-15, and otherwise adds DAY_OFFSET to the date's difference from that minimum.
 */
package CalnoFen;

public class ToDaysFunction extends MathFunction
{
	private static DateTimeValue MIN_DATE = new DateTimeValue(1582, 10, 15, 0, 0, 0);
	private static int DAY_OFFSET = 578101;

	public ToDaysFunction()
	{
		super("TO_DAYS", 4, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] params) throws Exception
	{
		// Check the parameter
		checkArgs(params);

		// A null date yields null
		DateTimeValue date = NumberConverter.toDate(params[0], null);
		if (null == date)
		{
			return null;
		}

		if (date.toTicks() < MIN_DATE.toTicks())
		{
			// Otherwise, TO_DAYS function is not reliable.
			throw MessageCatalog.createException("Function", "The parameter '{0}' shouldn't be earlier than 1582-10-15, " +
			   "since for date earlier than 1582-10-15, the TO_DAYS function is not reliable.", new Object[] { date.toString() });
		}
		// For a date equal to MIN_DATE the difference is 0 and the result is 578101.
		return (int) date.difference(MIN_DATE, 0) + DAY_OFFSET;
	}
	
}
