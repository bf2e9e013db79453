package CalnoFen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A point in time with SimpleDateFormat patterns for formatting and parsing
 * (default time zone).
 */
class DateTime
{
	private final long time;

	/** The time given in milliseconds since 1970-01-01 UTC. */
	public DateTime(long millis)
	{
		time = millis;
	}

	/** Parses text with pattern (strictly); throws ParseException when it does not fit. */
	public DateTime(String text, String pattern) throws ParseException
	{
		time = parse(text, new String[] { pattern }, false).getTime();
	}

	public long getTime()
	{
		return time;
	}

	public String formatAs(String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** The offset of the default time zone at this time, as +hh:mm or -hh:mm (xsd:dateTime). */
	public String getZoneOffset()
	{
		int minutes = java.util.TimeZone.getDefault().getOffset(time) / 60000;
		return (minutes < 0 ? "-" : "+") + String.format("%02d:%02d", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}

	/** The current time formatted with pattern. */
	public static String format(String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Parses text with the first of the patterns that takes all of it.
	 *
	 * @param lenient whether out-of-range fields are rolled over (SimpleDateFormat leniency)
	 */
	public static Date parse(String text, String[] patterns, boolean lenient) throws ParseException
	{
		for (int i = 0; i < patterns.length; i++)
		{
			SimpleDateFormat f = new SimpleDateFormat(patterns[i]);
			f.setLenient(lenient);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date d = f.parse(text, pos);
			if (d != null && pos.getIndex() == text.length())
			{
				return d;
			}
		}
		throw new ParseException("Unparseable date: \"" + text + "\"", 0);
	}
}
