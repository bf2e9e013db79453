package CalnoFen;

/**
* DATEADD(part, amount, date): the date moved by the amount of the part (YEAR, QUARTER, MONTH, WEEK, DAY,
* HOUR, MINUTE, SECOND, MILLISECOND); a negative amount moves it back. DATE_ADD, ADDDATE, DATE_SUB and
* SUBDATE are rewritten into it ({@link DateAddFunction}).
*/
public class DateAddFunction2 extends MathFunction
{
	public DateAddFunction2 ()
	{
		super ("DATEADD", 93, 3, 3);
	}

	@Override
	public Object evaluate (EvalContext context, Object[] arguments)
		throws Exception
	{
		if (!checkArguments (arguments, true))
		{
			return null;
		}
		String part = NumberConverter.asString (arguments [0], "").trim ().toUpperCase ();
		int amount = NumberConverter.toInt (arguments [1], 0);
		DateTimeValue date = toDateTime (context, arguments [2], null);
		if (date == null)
		{
			return null;
		}
		DateTimeValue dt = (DateTimeValue) date.clone ();
		switch (part)
		{
			case "YEAR": dt.addYears (amount); break;
			case "QUARTER": dt.addMonths (3 * amount); break;
			case "MONTH": dt.addMonths (amount); break;
			case "WEEK": dt.addDays (7 * amount); break;
			case "DAY": dt.addDays (amount); break;
			case "HOUR": dt.addHours (amount); break;
			case "MINUTE": dt.addMinutes (amount); break;
			case "SECOND": dt.addSeconds (amount); break;
			case "MILLISECOND": dt.addMillis (amount); break;
			default:
				throw MessageCatalog.createException ("Function", "The date part {0} is not supported by {1}.", part, getName ());
		}
		return dt;
	}

}
