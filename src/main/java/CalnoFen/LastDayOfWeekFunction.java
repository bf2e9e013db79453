package CalnoFen;

/**
* Returns the last day of the week of the date given as the 1st parameter.
* An optional 2nd parameter moves the result forward by that many weeks.
*/
public class LastDayOfWeekFunction extends MathFunction
{
	public LastDayOfWeekFunction ()
	{
		super ("LDWEEK", 91, 1, 2);
	}

	@Override
	public Object evaluate (EvalContext context, Object[] params)
		throws Exception
	{
		checkArgs(params);
		DateTimeValue dt = 
			toDateTime (context, params [0], DateTimeValue.now ());
		dt.addDays (7 - (dt.getDayOfWeekIndex () + 1));
		if (params.length >= 2)
		{
			int nWeek = NumberConverter.toInt (params [1], 0);
			dt.addDays (7 * nWeek);
		}
		return new DateTimeValue (dt.getYear(), dt.getMonth(), dt.getDay());
	}

}
