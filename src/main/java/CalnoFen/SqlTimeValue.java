/*
 * Holds a time of day as a count of seconds plus a nanosecond fraction. The getters derive hours,
 * minutes and seconds from that count, the add methods replace it through the base class's shift
 * helpers, and toTime converts it to a java.sql.Time for formatting.
 */
package CalnoFen;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

class SqlTimeValue extends TimeValue {
	protected int seconds;
	private int nanos;

	protected SqlTimeValue(int day, int hour, int minute, int seconds, int nanos) {
		// Whole days fold into the count, and getHour later drops them with % 24: day 1, hour 2
		// stores 93600 and reports hour 2.
		this.seconds = (day * 24 * 3600) + (hour * 3600) + (minute * 60) + seconds;
		this.nanos = nanos;
	}

    protected SqlTimeValue(long time) {
		// Splits milliseconds: 3723500 gives 3723 seconds and 500000000 nanos.
		this.seconds = (int)(time / 1000);
		this.nanos = (int)(time % 1000) * 1000000;
	}

	private SqlTimeValue(int seconds, int nanos) {
		this.seconds = seconds;
		this.nanos = nanos;
	}

	@Override
	public int getHour() {
		return ((seconds / 3600) % 24);
	}
	@Override
	public int getMinute() {
		return ((seconds / 60) % 60);
	}
	@Override
	public int getSecond() {
		return (seconds % 60);
	}
	@Override
	public int getMillisecond() {
		return (nanos / 1000000);
	}

	@Override
	public long getNanos() {
		return nanos;
	}

	@Override
	public Time toTime() {
        // Subtracting the default zone's raw offset makes local formatting show the stored clock
        // time. With a +1 hour offset, 00:30 gives 1800000 - 3600000 = -1800000, and adding one
        // day gives 84600000.
        long time = ((long)seconds * (long)1000) + getMillisecond() - TimeZone.getDefault().getRawOffset();
        if (time < 0) {
			time += 86400000;
		}
        return new Time(time);
    }

	@Override
	public void addHours(int hours) {
		seconds = shiftHours(seconds, hours);
	}
	@Override
	public void addMinutes(int minutes) {
		seconds = shiftMinutes(seconds, minutes);
	}
	@Override
	public void addSeconds(int amount) {
		seconds = shiftSeconds(seconds, amount);
	}
	@Override
	public void addMilliseconds(int amount) {
		int result[] = shiftMilliseconds(seconds, nanos, amount);
		seconds = result[0];
		nanos = result[1];
	}

	@Override
	public TimeValue copy() {
		return new SqlTimeValue(this.seconds, this.nanos);
	}

	@Override
    public String format2(FormatOptions fmt) {
		String pattern = fmt.pattern;
		if (pattern == null) {
			// Without a pattern, milliseconds are shown only when they are non-zero.
			if (getMillisecond() == 0) {
				pattern = "HH:mm:ss";
			} else {
				pattern = "HH:mm:ss.SSS";
			}
		}

        SimpleDateFormat formatter = new SimpleDateFormat(pattern, (fmt.locale == null) ? Locale.US : fmt.locale);
		return formatter.format(toTime());
    }

	@Override
	public int hashCode() {
		return seconds ^ nanos;
	}

	@Override
	public int compareTo(TimeValue value) {
		if (value instanceof SqlTimeValue) {
			SqlTimeValue t = (SqlTimeValue)value;
			// Orders by seconds, then nanos; other TimeValue kinds fall back to the base
			// comparison.
			int diff = this.seconds - t.seconds;
			if (diff > 0) return 1;
			if (diff < 0) return -1;
			diff = this.nanos - t.nanos;
			if (diff > 0) return 1;
			if (diff < 0) return -1;
			return 0;
		}
		else {
			return super.compareTo(value);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
