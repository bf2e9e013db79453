package CalnoFen;

/**
 * Source of the current date and time for the date functions of the SQL engine.
 */
public class DateTimeProvider
{
	private static final DateTimeProvider instance = new DateTimeProvider();

	public static DateTimeProvider getInstance()
	{
		return instance;
	}

	/** The current date and time in UTC. */
	public DateTimeValue currentUtcTimestamp()
	{
		return DateTimeValue.nowUtc();
	}
}
