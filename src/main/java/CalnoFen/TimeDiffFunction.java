/*
 * Evaluates TIMEDIFF on two date-time values or strings and returns the first minus the second as
 * a signed hours:minutes:seconds string.
 */
package CalnoFen;

class TimeDiffFunction
	extends AbstractTypedFunction
{
	public TimeDiffFunction(MySqlServer server)
	{
		super(server, "TIMEDIFF", 12, 2, 2);
	}

	@Override
	public Object evaluate(EvalContext context, Object values[])
		throws Exception
	{
		DateTimeValue time1 = null;
		DateTimeValue time2 = null;

		if (values[0] instanceof String)
			time1 = DateTimeValue.parse((String) values[0]);
		else
			time1 = (DateTimeValue) values[0];

		if (values[1] instanceof String)
			time2 = DateTimeValue.parse((String) values[1]);
		else
			time2 = (DateTimeValue) values[1];

		// The gap is in whole seconds, truncated. For example, 100000 seconds gives sec 40, h 27,
		// m 46 and "+27:46:40".
		int t = (int) ((time1.getDateValue().getTime() - time2.getDateValue().getTime()) / 1000);

		char[] dayTime = new char[] { '+', '0', '0', ':', '0', '0', ':', '0', '0' };

		if (t < 0)
		{
			dayTime[0] = '-';
			t = -t;
		}

		int sec = t % 60;
		dayTime[8] += sec % 10;
		if (sec >= 10)
			dayTime[7] += sec / 10;

		t /= 60;

		int h = t / 60;
		int m = t % 60;

		dayTime[5] += m % 10;
		if (m >= 10)
			dayTime[4] += m / 10;
		dayTime[2] += h % 10;
		if (h >= 10)
			dayTime[1] += (h / 10) % 10;

		// When hours reach 100 or more, h/100 is written before the two low digits, so 123 hours
		// starts with "+123".
		return dayTime[0] + (h >= 100 ? String.valueOf(h / 100) : "") + new String(dayTime, 1, 8);
	}
}
