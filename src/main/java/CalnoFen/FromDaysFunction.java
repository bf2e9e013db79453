package CalnoFen;

/**
* The function to convert the days represented by the number that spans from 00-01-01 to the datetime format.
*/
public class FromDaysFunction extends MathFunction
{
	private static int baseDayCount = 578101; // The day number of '1582-10-15'.
	
	public FromDaysFunction ()
	{
		super ("FROM_DAYS", 91, 1, 1);
	}
	
	@Override
	public Object evaluate (EvalContext funcContext, Object[] arguments)
		throws Exception
	{
		checkArgs(arguments);
		if (isNull (arguments [0]))
		{
			return null;
		}
		int baseDay = NumberConverter.toInt (arguments [0], 0);
		DateTimeValue baseDt = new DateTimeValue (1582, 10, 15, 0, 0, 0);
		if (baseDay >= baseDayCount)
		{
			baseDt.addDays (baseDay - baseDayCount);
		}
		else
		{
			throw MessageCatalog.createException("Function",  "The date should not be earlier than 1582-10-15, since the FROM_DAYS "
				+ "function is not reliable for date earlier than 1582-10-15.");
		}
		baseDt.setKind (1);
		
		return baseDt;
	}

}
