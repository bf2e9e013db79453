package CalnoFen;

import java.sql.Time;

/**
 * A SQL TIME value: a time of day held as seconds and nanoseconds. The shift helpers add an amount to
 * the seconds of the day and wrap around midnight.
 */
abstract class TimeValue implements Comparable<TimeValue>
{
	private static final int SECONDS_PER_DAY = 24 * 3600;

	public abstract int getHour();

	public abstract int getMinute();

	public abstract int getSecond();

	public abstract int getMillisecond();

	public abstract long getNanos();

	public abstract Time toTime();

	public abstract void addHours(int hours);

	public abstract void addMinutes(int minutes);

	public abstract void addSeconds(int amount);

	public abstract void addMilliseconds(int amount);

	public abstract TimeValue copy();

	public abstract String format2(FormatOptions fmt);

	/** Compares by the time of day. */
	@Override
	public int compareTo(TimeValue value)
	{
		long a = ((getHour() * 60L + getMinute()) * 60 + getSecond()) * 1000000000L + getNanos();
		long b = ((value.getHour() * 60L + value.getMinute()) * 60 + value.getSecond()) * 1000000000L + value.getNanos();
		return a < b ? -1 : (a > b ? 1 : 0);
	}

	protected static int shiftSeconds(int seconds, int amount)
	{
		return (int) Math.floorMod((long) seconds + amount, (long) SECONDS_PER_DAY);
	}

	protected static int shiftMinutes(int seconds, int minutes)
	{
		return shiftSeconds(seconds, (int) (minutes * 60L % SECONDS_PER_DAY));
	}

	protected static int shiftHours(int seconds, int hours)
	{
		return shiftSeconds(seconds, (int) (hours * 3600L % SECONDS_PER_DAY));
	}

	/** Adds milliseconds to seconds and nanos; returns the new { seconds, nanos }. */
	protected static int[] shiftMilliseconds(int seconds, int nanos, int amount)
	{
		long total = nanos + amount * 1000000L;
		int carry = (int) (Math.floorDiv(total, 1000000000L) % SECONDS_PER_DAY);
		return new int[] { shiftSeconds(seconds, carry), (int) Math.floorMod(total, 1000000000L) };
	}
}
