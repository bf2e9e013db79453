/*
 * Holds one point in time: it parses it from text or numbers, formats it back, converts it between
 * zones and does calendar arithmetic on it. A value lives either as a java.util.Date, kept as
 * given until first needed, or as a GregorianCalendar. ensureCalendar turns the first form into
 * the second, and a separate nanos field carries the sub-millisecond digits that neither type
 * stores. Parsing runs through pattern-driven overloads that fall back to parseCulture.
 * parseCulture tries patterns that already succeeded on this thread for inputs of the same raw
 * length, then locale styles, positive integers, the knownPatterns list and more locale styles;
 * normalize reshapes fractions and offsets before a formatter sees the text, and applyFraction
 * restores digits beyond milliseconds afterwards. Shared state is the zone tables filled once by
 * the static initializer, the lazily built standardFormats array, a memo of translated patterns,
 * and a per-thread formatter, locale, calendar and pattern cache.
 */
package CalnoFen;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A value built from a Date keeps calendar null and date set; every other value keeps calendar
 * set. Values made by toZone carry fromTimestamp, which means their default-zone clock fields show
 * a reading from another zone; toLocal, toTicks and format read that flag to undo or skip the
 * shift. equals, compareTo and difference turn both operands into calendar form as a side effect.
 */
public class DateTimeValue {

	/**
	 * Null only for values built from a Date, until ensureCalendar runs; from then on it stays set
	 * and date is null.
	 */
	private GregorianCalendar calendar = null;
	/**
	 * The Date passed to a Date constructor, held without copying; getDateValue returns this very
	 * object, and format prefers it while it is non-null.
	 */
	private java.util.Date date;

	/**
	 * Set for values produced by toZone: toZone returns such a value unchanged, toLocal converts
	 * only such values, toTicks adds the zone offset back for them, and format with a trailing Z
	 * skips the UTC conversion for them.
	 */
	private boolean fromTimestamp = false;
	/**
	 * Only the part of the second below one millisecond, in nanoseconds; setNanos reduces any
	 * input modulo 1000000, and getNanos puts the calendar's milliseconds back on top.
	 */
	private int nanos;
	/**
	 * Used by toString and whenever format receives a null or empty pattern.
	 */
	private static String defaultPattern = "yyyy-MM-dd'T'HH:mm:sszzz";
	/**
	 * Stored by setKind and copied by clone; no other logic in this class branches on it.
	 */
	private int kind = 0;
	/**
	 * Built once by initStandardFormats with the default locale and zone current at that moment;
	 * format picks entries by shorthand letter and always works on a clone, so the shared
	 * instances keep their zones.
	 */
	private static DateFormat[] standardFormats = null;

	/**
	 * Shared GMT zone; formatters get it when output must read as UTC, and getTimeZone compares
	 * resolved IDs with "GMT" to detect names it does not know.
	 */
	private static TimeZone gmtZone = TimeZone.getTimeZone("GMT");

	/**
	 * Memo for toJavaDateFormat, keyed by the untranslated pattern, so each distinct pattern is
	 * rewritten only once.
	 */
	private static HashMap patternCache = new HashMap();

	/**
	 * Zone ID to display-name table, such as "America/New_York" to "Eastern Standard Time", filled
	 * by initMaps.
	 */
	private static HashMap<String, String> javaToWindowsZones = new HashMap<String, String>();
	/**
	 * Reverse table used by resolveWindowsZone: each display name maps to one representative zone
	 * ID that TimeZone.getTimeZone accepts.
	 */
	private static HashMap<String, String> windowsToJavaZones = new HashMap<String, String>();
	/**
	 * Alternate display names, rewritten to a key of windowsToJavaZones before that table is
	 * searched.
	 */
	private static HashMap<String, String> windowsAliases = new HashMap<String, String>();
	/**
	 * Abbreviation to offset text, such as "PST" to "-0800", filled by initMaps.
	 */
	private static HashMap abbreviationOffsets = new HashMap();

	/**
	 * Per-thread SimpleDateFormat handed out by getPatternFormat. Its pattern and zone change on
	 * every call, so a caller must finish with it before the next getPatternFormat call on the
	 * same thread.
	 */
	private static ThreadLocal<SimpleDateFormat> threadFormat = new ThreadLocal();
	/**
	 * Locale that threadFormat was built for; a request for a different locale makes
	 * getPatternFormat build a new formatter.
	 */
	private static ThreadLocal<Locale> threadLocale = new ThreadLocal();
	/**
	 * Per-thread map from raw input length to a Vector of patterns that parsed an input of that
	 * length; parseCulture tries these first.
	 */
	private static ThreadLocal<HashMap> threadParseCache = new ThreadLocal();

	// Patterns tried in order when no pattern is given
	protected static final String[] knownPatterns = {"yyyy-MM-dd'T'HH:mm:sszzz", "yyyyMMdd'T'HHmmss", "yyyy-MM-dd'T'HH:mm:ss ZZZZ",
			"yyyy-MM-dd'T'HH:mm:ss ZZZ", "yyyy-MM-dd'T'HH:mm:ss ZZ", "yyyy-MM-dd'T'HH:mm:ss Z",
			"yyyy-MM-dd'T'HH:mm:ssZZZZ", "yyyy-MM-dd'T'HH:mm:ssZZZ", "yyyy-MM-dd'T'HH:mm:ssZZ",
			"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ",
			"yyyy-MM-dd'T'HH:mm:ss.SSSZZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HHmmss.SSSZZZZ", "yyyy-MM-dd'T'HHmmss.SSSZZZ",
			"yyyy-MM-dd'T'HHmmss.SSSZZ", "yyyy-MM-dd'T'HHmmss.SSSZ", "yyyy-MM-dd'T'HHmmss.SSS",
			"yyyy-MM-dd'T'HH:mmZZZZ", "yyyy-MM-dd'T'HH:mmZZZ", "yyyy-MM-dd'T'HH:mmZZ", "yyyy-MM-dd'T'HH:mmZ",
			"yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd hh:mm:ss.SSS a", "yyyy-MM-dd hh:mm:ss.SSS a ZZZZ",
			"yyyy-MM-dd hh:mm:ss.SSS a ZZZ", "yyyy-MM-dd hh:mm:ss.SSS a ZZ", "yyyy-MM-dd hh:mm:ss.SSS a Z",
			"yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd hh:mm:ss aZZZZ", "yyyy-MM-dd hh:mm:ss aZZZ", "yyyy-MM-dd hh:mm:ss aZZ",
			"yyyy-MM-dd hh:mm:ss aZ", "MM/dd/yy hh:mm:ss.SSS a", "MM/dd/yy hh:mm:ss.SSS aZZZZ",
			"MM/dd/yy hh:mm:ss.SSS aZZZ", "MM/dd/yy hh:mm:ss.SSS aZZ", "MM/dd/yy hh:mm:ss.SSS aZ",
			"MM/dd/yy HH:mm:ss.SSS a", "MM/dd/yy HH:mm:ss.SSS aZZZZ", "MM/dd/yy HH:mm:ss.SSS aZZZ",
			"MM/dd/yy HH:mm:ss.SSS aZZ", "MM/dd/yy HH:mm:ss.SSS aZ", "MM/dd/yy HH:mm:ss a", "MM/dd/yy HH:mm:ss aZZZZ",
			"MM/dd/yy HH:mm:ss aZZZ", "MM/dd/yy HH:mm:ss aZZ", "MM/dd/yy HH:mm:ss aZ", "MM/dd/yy hh:mm:ss a",
			"MM/dd/yy hh:mm:ss aZZZZ", "MM/dd/yy hh:mm:ss aZZZ", "MM/dd/yy hh:mm:ss aZZ", "MM/dd/yy hh:mm:ss aZ",
			"MM/dd/yy HH:mm:ss.SSS", "MM/dd/yy HH:mm:ss.SSSZZZZ", "MM/dd/yy HH:mm:ss.SSSZZZ", "MM/dd/yy HH:mm:ss.SSSZZ",
			"MM/dd/yy HH:mm:ss.SSSZ", "MM/dd/yy HH:mm:ss", "MM/dd/yy HH:mm:ssZZZZ", "MM/dd/yy HH:mm:ssZZZ",
			"MM/dd/yy HH:mm:ssZZ", "MM/dd/yy HH:mm:ssZ", "MM/dd/yy HH:mm", "MM/dd/yy", "MM/dd/yyyy hh:mm:ss.SSS a",
			"MM/dd/yyyy hh:mm:ss.SSS aZZZZ", "MM/dd/yyyy hh:mm:ss.SSS aZZZ", "MM/dd/yyyy hh:mm:ss.SSS aZZ",
			"MM/dd/yyyy hh:mm:ss.SSS aZ", "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy hh:mm:ss a ZZZZ",
			"MM/dd/yyyy hh:mm:ss a ZZZ", "MM/dd/yyyy hh:mm:ss a ZZ", "MM/dd/yyyy hh:mm:ss a Z", "MM/dd/yyyy hh:mm a",
			"MM/dd/yyyy HH:mm:ss.SSS a", "MM/dd/yyyy HH:mm:ss.SSS aZZZZ", "MM/dd/yyyy HH:mm:ss.SSS aZZZ",
			"MM/dd/yyyy HH:mm:ss.SSS aZZ", "MM/dd/yyyy HH:mm:ss.SSS aZ", "MM/dd/yyyy HH:mm:ss a",
			"MM/dd/yyyy HH:mm:ss aZZZZ", "MM/dd/yyyy HH:mm:ss aZZZ", "MM/dd/yyyy HH:mm:ss aZZ",
			"MM/dd/yyyy HH:mm:ss aZ", "MM/dd/yyyy HH:mm:ss.SSS", "MM/dd/yyyy HH:mm:ss.SSSZZZZ",
			"MM/dd/yyyy HH:mm:ss.SSSZZZ", "MM/dd/yyyy HH:mm:ss.SSSZZ", "MM/dd/yyyy HH:mm:ss.SSSZ",
			"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm:ssZZZZ", "MM/dd/yyyy HH:mm:ssZZZ", "MM/dd/yyyy HH:mm:ssZZ",
			"MM/dd/yyyy HH:mm:ssZ", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "MMM dd, yyyy", "MMM dd yyyy",
			"MMM dd yyyy hh:mma", "MMM dd yyyy hh:mmaZZZZ", "MMM dd yyyy hh:mmaZZZ", "MMM dd yyyy hh:mmaZZ",
			"MMM dd yyyy hh:mmaZ", "MMM dd yyyy hh:mm a", "MMM dd yyyy hh:mm aZZZZ", "MMM dd yyyy hh:mm aZZZ",
			"MMM dd yyyy hh:mm aZZ", "MMM dd yyyy hh:mm aZ", "MMM dd yyyy h:mm a ZZZ", "MMM dd HH:mm",
			"yyyy-MM-dd HH:mm:ss ZZZZ", "yyyy-MM-dd HH:mm:ss ZZZ", "yyyy-MM-dd HH:mm:ss ZZ", "yyyy-MM-dd HH:mm:ss Z",
			"yyyy-MM-dd HH:mm:ssZZZZ", "yyyy-MM-dd HH:mm:ssZZZ", "yyyy-MM-dd HH:mm:ssZZ", "yyyy-MM-dd HH:mm:ssZ",
			"yyyy-MM-dd HH:mm:ss.SSSZZZZ", "yyyy-MM-dd HH:mm:ss.SSSZZZ", "yyyy-MM-dd HH:mm:ss.SSSZZ",
			"yyyy-MM-dd HH:mm:ss.SSSZ", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HHmmss.SSSZZZZ",
			"yyyy-MM-dd HHmmss.SSSZZZ", "yyyy-MM-dd HHmmss.SSSZZ", "yyyy-MM-dd HHmmss.SSSZ", "yyyy-MM-dd HHmmss.SSS",
			"yyyy-MM-dd HH:mmZZZZ", "yyyy-MM-dd HH:mmZZZ", "yyyy-MM-dd HH:mmZZ", "yyyy-MM-dd HH:mmZ",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM-dd z", "yyyy/MM/dd HH:mm:ss ZZZ", "yyyy/MM/dd HH:mm:ssZZZ",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd'T'HH:mm:ss ZZZ", "yyyy/MM/dd'T'HH:mm:ssZZZ",
			"yyyy/MM/dd'T'HH:mm:ss", "yyyy/MM/dd", "yyyy/MM/dd z", "MM-dd-yy HH:mm:ss a", "MM-dd-yy HH:mm:ss",
			"MM-dd-yy hh:mmaa", "MM-dd-yy HH:mm", "MM-dd-yy", "MM-dd-yyyy hh:mm:ss a", "MM-dd-yyyy HH:mm:ss a",
			"MM-dd-yyyy HH:mm:ss", "MM-dd-yyyy HH:mm", "MM-dd-yyyy", "d-MMM-yy", "HH:mm:ss.SSS", "HH:mm:ss", "HH:mm",
			"EEE, dd MMM yyyy HH:mm:ss.SSSSSSS ZZZZ", "EEE, dd MMM yyyy HH:mm:ss.SSSSSS ZZZZ",
			"EEE, dd MMM yyyy HH:mm:ss.SSSSS ZZZZ", "EEE, dd MMM yyyy HH:mm:ss.SSSS ZZZZ",
			"EEE, dd MMM yyyy HH:mm:ss.SSS ZZZZ", "EEE, dd MMM yyyy HH:mm:ss.SS ZZZZ",
			"EEE, dd MMM yyyy HH:mm:ss.S ZZZZ", "EEE, dd MMM yyyy HH:mm:ss.S ZZZ", "EEE, dd MMM yyyy HH:mm:ss.S ZZ",
			"EEE, dd MMM yyyy HH:mm:ss ZZZZ", "EEE, dd MMM yyyy HH:mm:ss ZZZ", "EEE, dd MMM yyyy HH:mm:ss ZZ",
			"EEE, dd MMM yy HH:mm:ss.SSSSSSS ZZZZ", "EEE, dd MMM yy HH:mm:ss.SSSSSS ZZZZ",
			"EEE, dd MMM yy HH:mm:ss.SSSSS ZZZZ", "EEE, dd MMM yy HH:mm:ss.SSSS ZZZZ",
			"EEE, dd MMM yy HH:mm:ss.SSS ZZZZ", "EEE, dd MMM yy HH:mm:ss.SSS ZZZ", "EEE, dd MMM yy HH:mm:ss.SSS ZZ",
			"EEE, dd MMM yy HH:mm:ss.SS ZZZZ", "EEE, dd MMM yy HH:mm:ss.S ZZZZ", "EEE, dd MMM yy HH:mm:ss ZZZZ",
			"EEE, dd MMM yy HH:mm:ss ZZZ", "EEE, dd MMM yy HH:mm:ss ZZ", "EEE, d MMM yyyy HH:mm:ss.SSSSSSS ZZZZ",
			"EEE, d MMM yyyy HH:mm:ss.SSSSSS ZZZZ", "EEE, d MMM yyyy HH:mm:ss.SSSSS ZZZZ",
			"EEE, d MMM yyyy HH:mm:ss.SSSS ZZZZ", "EEE, d MMM yyyy HH:mm:ss.SSS ZZZZ",
			"EEE, d MMM yyyy HH:mm:ss.SSS ZZZ", "EEE, d MMM yyyy HH:mm:ss.SSS ZZ", "EEE, d MMM yyyy HH:mm:ss.SS ZZZZ",
			"EEE, d MMM yyyy HH:mm:ss.S ZZZZ", "EEE, d MMM yyyy HH:mm:ss ZZZZ", "EEE, d MMM yyyy HH:mm:ss ZZZ",
			"EEE, d MMM yyyy HH:mm:ss ZZ", "EEE, d MMM yy HH:mm:ss.SSSSSSS ZZZZ", "EEE, d MMM yy HH:mm:ss.SSSSSS ZZZZ",
			"EEE, d MMM yy HH:mm:ss.SSSSS ZZZZ", "EEE, d MMM yy HH:mm:ss.SSSS ZZZZ", "EEE, d MMM yy HH:mm:ss.SSS ZZZZ",
			"EEE, d MMM yy HH:mm:ss.SSS ZZZ", "EEE, d MMM yy HH:mm:ss.SSS ZZ", "EEE, d MMM yy HH:mm:ss.SS ZZZZ",
			"EEE, d MMM yy HH:mm:ss.S ZZZZ", "EEE, d MMM yy HH:mm:ss ZZZZ", "EEE, d MMM yy HH:mm:ss ZZZ",
			"EEE, d MMM yy HH:mm:ss ZZ", "EEE dd MMM yyyy HH:mm:ss ZZZZ", "EEE dd MMM yyyy HH:mm:ss ZZZ",
			"EEE dd MMM yyyy HH:mm:ss ZZ", "EEE dd MMM yyyy HH:mm:ss Z", "EEE dd MMM yyyy HH:mm:ss",
			"EEE, dd MMM yy HH:mm ZZZZ", "EEE, dd MMM yy HH:mm ZZZ", "EEE, dd MMM yy HH:mm ZZ",
			"EEE, dd MMM yy HH:mm Z", "EEE, dd MMM yy HH:mm:ss ZZZZ", "EEE, dd MMM yy HH:mm:ss ZZZ",
			"EEE, dd MMM yy HH:mm:ss ZZ", "EEE, dd MMM yy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss ZZZZ",
			"EEE, dd MMM yyyy HH:mm:ss ZZZ", "EEE, dd MMM yyyy HH:mm:ss ZZ", "EEE, dd MMM yyyy HH:mm:ss Z",
			"EEE, dd MMM yy HH:mm:ss ZZZ", "EEE, dd MMM yy HH:mm:ss ZZ", "EEE, dd MMM yy HH:mm:ss Z",
			"EEE, dd MMM yy HH:mm:ss", "EEE, MMM dd yy HH:mm:ss ZZZ", "EEE, MMM dd yy HH:mm:ss ZZ",
			"EEE, MMM dd yy HH:mm:ss Z", "EEE, MMM dd yy HH:mm:ss", "dd MMM yy HH:mm:ss ZZZ", "dd MMM yy HH:mm:ss ZZ",
			"dd MMM yy HH:mm:ss Z", "dd MMM yy HH:mm ZZZZ", "dd MMM yy HH:mm ZZZ", "dd MMM yy HH:mm ZZ",
			"dd MMM yy HH:mm Z", "dd MMM yyyy HH:mm:ss ZZZZ", "dd MMM yyyy HH:mm:ss ZZZ", "dd MMM yyyy HH:mm:ss ZZ",
			"dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm ZZZZ", "dd MMM yyyy HH:mm ZZZ", "dd MMM yyyy HH:mm ZZ",
			"dd MMM yyyy HH:mm Z", "EEE MMM d HH:mm:ss ZZZ yyyy", "dd.MM.yyyy"};

	static {
		// Runs at class load, so the zone tables are full before getTimeZone or resolveWindowsZone
		// can be called.
		initMaps();
	}
	
	/**
	 * Calendar reused on each thread by toEpochMillis, which clears it before every use so that no
	 * field from a previous conversion leaks into the next.
	 */
	private final static ThreadLocal<Calendar> threadCalendar =
		new ThreadLocal<Calendar>();

	/**
	 * Current time in the default zone.
	 */
	public DateTimeValue() {
		calendar = new GregorianCalendar();
		configureCalendar();
	}

	/**
	 * Reads ticks on the plain tick scale (not the file-tick scale) and leaves the calendar in the
	 * default zone.
	 */
	public DateTimeValue(long ticks) {
		this(ticks, false);
	}

	/**
	 * Starts from a fixed calendar and then replaces the instant. Whole milliseconds come from
	 * ticks / 10000 inside the conversion, and the remainder within the second is kept as nanos.
	 * For example, ticks ending in 1234567 give 1234567 * 100 = 123456700; setNanos keeps 456700,
	 * because the 123 ms are already in the calendar.
	 */
	public DateTimeValue(long ticks, boolean isNet) {
		calendar = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
		configureCalendar();
		if (isNet) {
			calendar.setTimeInMillis(fileTimeToEpochMillis(ticks));
			setNanos((int) (ticks % 10000000) * 100);
		} else {
			calendar.setTimeInMillis(ticksToEpochMillis(ticks));
			setNanos((int) (ticks % 10000000) * 100);
		}
	}

	/**
	 * With useLocalZone, the instant is moved back by the default zone's raw offset, and also by
	 * its DST saving when the moved instant falls in daylight time. The default-zone clock fields
	 * then show the same numbers the ticks encode as UTC: in a +02:00 zone without DST, ticks
	 * reading 12:00 UTC end as 10:00 UTC, which displays as 12:00 locally. Without useLocalZone
	 * the calendar is put in GMT, which shows the same reading without moving the instant.
	 */
	public DateTimeValue(long ticks, boolean isNet, boolean useLocalZone) {
		this(ticks, isNet);
		if (useLocalZone) {
			calendar.setTimeZone(TimeZone.getDefault());
			addMillis(-1 * TimeZone.getDefault().getRawOffset());
			if (calendar.getTimeZone().inDaylightTime(calendar.getTime()))
				addMillis(-1 * TimeZone.getDefault().getDSTSavings());
		} else
			calendar.setTimeZone(gmtZone);
	}

	/**
	 * Keeps the Date as it is and builds no calendar. For a Timestamp only the nanoseconds below
	 * one millisecond are kept, because the millisecond part is already inside the Date's time.
	 */
	public DateTimeValue(Date date) {
		this.date = date;
		if (date instanceof Timestamp)
			nanos = ((Timestamp) date).getNanos() % 1000000;
	}

	/**
	 * fromTimestamp marks the Date's clock fields as a reading from another zone; toZone passes
	 * true and toLocal passes false.
	 */
	public DateTimeValue(Date date, boolean fromTimestamp) {
		this(date);
		this.fromTimestamp = fromTimestamp;
	}

	/**
	 * month is 1-based here and becomes Calendar's 0-based month; the time fields are zero in the
	 * default zone.
	 */
	public DateTimeValue(int year, int month, int day) {
		calendar = new GregorianCalendar(year, month - 1, day);
		configureCalendar();
	}

	/**
	 * Fields are read in the default zone with a 1-based month. Out-of-range values roll over,
	 * because GregorianCalendar is lenient by default.
	 */
	public DateTimeValue(
		int year,
		int month,
		int day,
		int hour,
		int minute,
		int second) {
		calendar =
			new GregorianCalendar(year, month - 1, day, hour, minute, second);
		configureCalendar();
	}

	/**
	 * Same as above plus a millisecond field, which also rolls over into the seconds when it is
	 * 1000 or more.
	 */
	public DateTimeValue(
		int year,
		int month,
		int day,
		int hour,
		int minute,
		int second,
		int millis) {
		calendar =
			new GregorianCalendar(year, month - 1, day, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, millis);
		configureCalendar();
	}
	
	/**
	 * Turns era plus year into one signed number: AD years stay as they are, 1 BC becomes 0 and 2
	 * BC becomes -1. setCalendar reverses this.
	 */
	private static int getEraYear(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		if (cal.get(Calendar.ERA) == GregorianCalendar.BC) {
			year = 1 - year;
		}
		return year;
	}
	
	/**
	 * Created on first use in each thread with the default zone and locale of that moment, and
	 * reused afterwards.
	 */
	private static Calendar getThreadCalendar() {
		Calendar cal = threadCalendar.get();
		if (cal == null) {
			cal = Calendar.getInstance();
			threadCalendar.set(cal);
		}
		return cal;
	}
	
	/**
	 * Inverse of getEraYear: year 0 sets era BC with year 1, year -1 sets era BC with year 2, and
	 * positive years set AD. month is 1-based.
	 */
	private static void setCalendar(Calendar cal, int year, int month, int day, int hour, int minute, int second, int millis) {
		if (year <= 0) {
			cal.set(Calendar.ERA, GregorianCalendar.BC);
			cal.set(Calendar.YEAR, 1 - year);
		} else {
			cal.set(Calendar.ERA, GregorianCalendar.AD);
			cal.set(Calendar.YEAR, year);
		}
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, millis);
	}
	
	/**
	 * Clearing first resets every field, including those setCalendar does not touch. Only the
	 * given fields then decide the result: the epoch millisecond of those fields in the thread
	 * calendar's zone.
	 */
	private static long toEpochMillis(int year, int month, int day, int hour, int minute, int second, int millis) {
		final Calendar cal = getThreadCalendar();
		cal.clear();
		setCalendar(cal, year, month, day, hour, minute, second, millis);
		return cal.getTime().getTime();
	}
	
	/**
	 * Reads the day number as seen in cal's zone and returns midnight of that day in the default
	 * zone. With cal in GMT and an instant at 23:30 UTC, the UTC day is kept even where the local
	 * day has already moved on. cal is cloned, so the caller's calendar keeps its own time.
	 */
	public static java.sql.Date toSqlDate(final java.util.Date date, final Calendar cal) {
		final Calendar calendar = (Calendar)cal.clone();
		calendar.setTimeInMillis(date.getTime());
		final long millis = toEpochMillis(
			getEraYear(calendar),
			calendar.get(Calendar.MONTH) + 1,
			calendar.get(Calendar.DAY_OF_MONTH),
			0,
			0,
			0,
			0
		);
		return new java.sql.Date(millis);
	}

	/**
	 * Keeps the time of day as seen in cal's zone and places it on the day given by the fixed
	 * fields 1970, 1, 1 in the default zone, so the result carries no date of its own.
	 */
	public static java.sql.Time toSqlTime(final java.sql.Time time, final Calendar cal) {
		final Calendar calendar = (Calendar)cal.clone();
		calendar.setTimeInMillis(time.getTime());
		final long millis = toEpochMillis(
			1970,
			1,
			1,
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			calendar.get(Calendar.SECOND),
			calendar.get(Calendar.MILLISECOND)
		);
		return new java.sql.Time(millis);
	}
	
	/**
	 * Moves every field from cal's zone into the default zone while keeping the clock reading:
	 * 10:15 in a GMT cal becomes 10:15 local.
	 */
	public static Timestamp toSqlTimestamp(final Timestamp timestamp, final Calendar cal) {
		final Calendar calendar = (Calendar)cal.clone();
		calendar.setTimeInMillis(timestamp.getTime());
		final long millis = toEpochMillis(
			getEraYear(calendar),
			calendar.get(Calendar.MONTH) + 1,
			calendar.get(Calendar.DAY_OF_MONTH),
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			calendar.get(Calendar.SECOND),
			calendar.get(Calendar.MILLISECOND)
		);
		final Timestamp time = new Timestamp(millis);
		// The rebuild only carries milliseconds; copying the full nanosecond value back restores
		// the digits below them.
		time.setNanos(timestamp.getNanos());
		return time;
	}

	/**
	 * Lazily creates this thread's length-keyed pattern cache.
	 */
	private static HashMap getParseCache() {
		if (threadParseCache.get() == null)
			threadParseCache.set(new HashMap());
		return threadParseCache.get();
	}

	/**
	 * Local output with Locale.US, by way of parseCulture.
	 */
	public static DateTimeValue parse(String value)
		throws ProcessingException {
		return parse(value, false);
	}

	/**
	 * useSourceLocale selects the default locale; otherwise Locale.US is used.
	 */
	public static DateTimeValue parse(String value, boolean outputUtc, boolean useSourceLocale)
		throws ProcessingException {
		return parse(value, outputUtc, useSourceLocale ? Locale.getDefault() : Locale.US);
	}

	public static DateTimeValue parse(String value, boolean outputUtc)
		throws ProcessingException {
		return parse(value, outputUtc, Locale.US);
	}

	public static DateTimeValue parse(String value, boolean outputUtc, Locale locale)
		throws ProcessingException {
		return parseCulture(value, outputUtc, locale);
	}

	/**
	 * Pattern parse with local output, translated pattern letters and Locale.US, falling back to
	 * parseCulture when no piece matches.
	 */
	public static DateTimeValue parse(String value, String pattern)
		throws ProcessingException {
		return parse(value, pattern, false);
	}

	public static DateTimeValue parse(
		String value,
		String pattern,
		boolean outputUtc)
		throws ProcessingException {
		return parse(value, pattern, outputUtc, true, Locale.US);
	}

	public static DateTimeValue parse(
		String value,
		String pattern,
		boolean outputUtc,
		boolean plainsDataTypeFormatted,
		Locale locale)
		throws ProcessingException {
		return parse(
			value,
			pattern,
			outputUtc,
			plainsDataTypeFormatted,
			true,
			locale);
	}

	/**
	 * The argument named allowShort is passed on in the useDefault position of the final overload.
	 */
	public static DateTimeValue parse(
		String value,
		String pattern,
		boolean outputUtc,
		boolean plainsDataTypeFormatted,
		boolean allowShort,
		Locale locale)
		throws ProcessingException {
		return parse(
			value,
			pattern,
			outputUtc,
			plainsDataTypeFormatted,
			allowShort,
			locale,
			false);
	}

	/**
	 * Tries each ';'-separated piece of pattern in turn. The keywords UNIX, UNIXMILIS, TICKS and
	 * FILETICKS read the value as a number, ODATA reads a Date(...) wrapper, and any other piece
	 * is a date pattern parsed strictly against the whole text. When no piece yields a value,
	 * parsing starts over on the original text through parse(origValue, outputUtc), which uses
	 * Locale.US rather than the locale given here.
	 */
	public static DateTimeValue parse(
		String value,
		String pattern,
		boolean outputUtc,
		boolean plainsDataTypeFormatted,
		boolean useDefault,
		Locale locale,
		boolean plainTxtForNum)
		throws ProcessingException {
		// Length before trimming and normalizing. The pattern cache is keyed by it, matching the
		// raw lengths that parseCulture and parseWithPattern use.
		int initLen = value.length();
		int idx = 0;
		String origValue = value;

		// Offsets are rewritten only when normalize's "Z" check on this pattern passes; fraction
		// padding happens either way.
		value = normalize(value, pattern);

		String s = null;
		String[] ss = null;
		SimpleDateFormat dateFormat;
		// One ParsePosition serves every attempt, so its index is reset before each one.
		final ParsePosition pos = new ParsePosition(0);
		DateTimeValue result = null;
		DateParseException exception = null;

		if (!StringUtils.isEmpty(pattern)) {
			ss = StringUtils.split(pattern, true, ';');
			for (idx = 0; idx < ss.length; idx++) {
				try {
					s = ss[idx];
					if (s.equals("UNIX")
						|| s.equals("UNIXMILIS")
						|| s.equals("TICKS")
						|| s.equals("FILETICKS")) {
						// A leading sign is allowed: when the whole text is not numeric, the rest
						// after the first character is checked instead.
						boolean isNumber =
							StringUtils.isNumeric(value, true);
						if (!isNumber
							&& value.length() > 1
							&& (value.charAt(0) == '-'
								|| value.charAt(0) == '+')) {
							isNumber =
								StringUtils.isNumeric(
									value.substring(1),
									true);
						}
						if (isNumber) {
							// 0.5 is the failure default. A successful conversion is truncated
							// toward zero to a long before the range checks.
							double tvalue =
								StringUtils.toDouble(value, 0.5);
							if (tvalue != 0.5) {
								// validate is true, so each keyword accepts only values in its own
								// range. Null means out of range, and the loop moves on to the
								// next piece.
								result =
									parseUnixValue(
										s,
										(long) tvalue,
										plainTxtForNum,
										origValue,
										true);
								if (result != null)
									return result;
							}
						} else {
							// Recorded but not thrown; a later piece can still succeed and clear
							// it.
							exception =
								new DateParseException(
									"Error parsing Date value ["
										+ value
										+ "].");
						}
					}
					// JSON date
					else if (s.equals("ODATA")) {
						// Only text containing "Date(" is handed over. parseOData never throws and
						// returns a zero-tick value on bad input, so this branch always returns.
						if (!StringUtils.isEmpty(value)
							&& value.indexOf("Date(") > -1) {
							result =
								parseOData(
									value,
									false);
							return result;
						}
					} else {
						// Pieces are written in the letter set that toJavaDateFormat rewrites; for
						// example fff becomes SSS and tt becomes aa.
						if (plainsDataTypeFormatted) {
							s = toJavaDateFormat(s);
						}
						pos.setIndex(0);
						dateFormat =
							new SimpleDateFormat(s, locale);
						// Non-lenient, so out-of-range fields such as month 13 fail instead of
						// rolling over.
						dateFormat.setLenient(false);

						if (outputUtc) {
							dateFormat.setTimeZone(gmtZone);
						}
						// parse(String, ParsePosition) returns null and leaves the index at 0 on
						// failure, which gives a value with neither date nor calendar.
						result =
							new DateTimeValue(
								dateFormat.parse(value, pos));
						// The whole string must be consumed. This drops a failed parse as well as
						// a match that leaves trailing text.
						if (value.length() != pos.getIndex()) {
							result = null;
							exception =
								useDefault
									? new DateParseException(
											"Error parsing Date value ["
												+ value
												+ "].")
									: null;
						} else {
							// Restores digits beyond milliseconds from the untouched original
							// text.
							applyFraction(result, origValue, s);
						}
						if (result != null) {
							exception = null;
							// Cached under the raw length, so later parseCulture calls try this
							// pattern first.
							rememberPattern(initLen, s);
							break;
						}
					}
				} catch (Exception e) {
					// Covers exceptions such as an invalid pattern rejected by SimpleDateFormat;
					// the loop goes on with the next piece.
					exception =
						new DateParseException(
							"Error parsing Date value ["
								+ value
								+ "].");
				}
			}
		}
		// When no piece produced a value, the original text goes through the locale-based search.
		if (result != null && exception == null) {
			return result;
		} else
			return parse(origValue, outputUtc);
	}

	public static DateTimeValue parseCulture(String value, boolean outputUtc, Locale locale)
		throws ProcessingException {
		return parseCulture(value, outputUtc, locale, true);
	}

	/**
	 * Search order: patterns cached for this raw length, the locale's short date style, a positive
	 * integer read as file ticks, each entry of knownPatterns, then the locale's date-time,
	 * date-only and time-only styles from SHORT to FULL. The first full match wins and is cached
	 * under its length.
	 */
	public static DateTimeValue parseCulture(
		String value,
		boolean outputUtc,
		Locale locale,
		boolean useDefault)
		throws ProcessingException {
		
		// Null or empty input is rejected before any format is tried.
		if (StringUtils.isEmpty(value)) {
			throw new DateParseException("The date value is null or empty");
		}

		String origValue = value;
		int initLen = value.length();
		// Normalizing without a pattern means the offset rewriting in normalize is always
		// attempted.
		value = normalize(value);
		DateFormat dateFormat;
		final ParsePosition pos = new ParsePosition(0);
		DateTimeValue result = null;
		HashMap cache = getParseCache();
		Vector patterns;
		String pattern;

		// parseWithPattern throws on a mismatch, so the cached patterns are tried in turn until
		// one returns. They are kept in the order they first succeeded.
		if (cache.containsKey(initLen)) {
			patterns = (Vector) cache.get(initLen);
			if (patterns != null) {
				for (int i = 0; i < patterns.size(); i++) {
					try {
						pattern = (String) patterns.get(i);
						return parseWithPattern(
							origValue,
							pattern,
							outputUtc,
							false,
							locale);
					} catch (Exception e) {
					}
				}
			}
		}

		try {
			// A full match here is only cached; the value is not returned. The integer check and
			// knownPatterns still run, and the same short date style is tried again in the
			// date-style loop further down.
			dateFormat = getDateFormat(locale);
			dateFormat.setLenient(false);
			if (outputUtc) {
				dateFormat.setTimeZone(gmtZone);
			}
			result = new DateTimeValue(dateFormat.parse(value, pos));
			if (value.length() != pos.getIndex()) {
				result = null;
			} else {
				String pat = ((SimpleDateFormat) dateFormat).toPattern();
				rememberPattern(initLen, pat);
				applyFraction(
					result,
					origValue,
					((SimpleDateFormat) dateFormat).toPattern());
			}
		} catch (Exception e) {
		}
		try {
			// Text that StringUtils.isInteger accepts and that converts to a positive long becomes
			// a value on the file-tick scale (isNet true). For such text, knownPatterns and the
			// locale styles are not reached unless a cached pattern matched first.
			if (StringUtils.isInteger(value)) {
				long l = StringUtils.toLong(value, -1L);
				if (l > 0) {
					return new DateTimeValue(l, true);
				}
			}
		} catch (Exception e) {
		}

		// Patterns are tried in array order and the first full match wins, so the order decides
		// ambiguous inputs. Under "yy", SimpleDateFormat reads a year of more than two digits
		// literally, so a four-digit year can already match a yy entry before its yyyy variant is
		// reached.
		for (int i = 0; i < knownPatterns.length; i++) {
			try {
				return parseWithPattern(
					origValue,
					knownPatterns[i],
					outputUtc,
					false,
					locale);
			} catch (Exception e) {
			}
		}

		// DateFormat.SHORT is 3 and FULL is 0, so both loops run 3, 2, 1, 0. That gives sixteen
		// date-and-time style pairs for the locale, shortest first.
		for (int dts = DateFormat.SHORT; dts >= DateFormat.FULL; dts--) {
			for (int ds = DateFormat.SHORT; ds >= DateFormat.FULL; ds--) {
				dateFormat =
					DateFormat.getDateTimeInstance(dts, ds, locale);
				dateFormat.setLenient(false);
				pos.setIndex(0);
				if (outputUtc) {
					dateFormat.setTimeZone(gmtZone);
				}
				DateTimeValue dtv =
					new DateTimeValue(dateFormat.parse(value, pos));
				// Only a full-length match counts; the pattern is cached and the sub-millisecond
				// digits are restored before returning.
				if (value.length() == pos.getIndex()) {
					String pat =
						((SimpleDateFormat) dateFormat).toPattern();
					rememberPattern(initLen, pat);
					applyFraction(
						dtv,
						origValue,
						((SimpleDateFormat) dateFormat).toPattern());
					return dtv;
				} else {
					result = null;
				}
			}
		}

		// Date-only styles. The missing time fields take the formatter's defaults, which is
		// midnight in the formatter's zone.
		for (int i = DateFormat.SHORT; i >= DateFormat.FULL; i--) {
			dateFormat = DateFormat.getDateInstance(i, locale);
			dateFormat.setLenient(false);
			pos.setIndex(0);
			if (outputUtc) {
				dateFormat.setTimeZone(gmtZone);
			}
			DateTimeValue dtv = new DateTimeValue(dateFormat.parse(value, pos));
			if (value.length() == pos.getIndex()) {
				String pat = ((SimpleDateFormat) dateFormat).toPattern();
				rememberPattern(initLen, pat);
				applyFraction(
					dtv,
					origValue,
					((SimpleDateFormat) dateFormat).toPattern());
				return dtv;
			} else {
				result = null;
			}
		}

		// Time-only styles. The date fields take the formatter's defaults, which is the epoch day.
		for (int i = DateFormat.SHORT; i >= DateFormat.FULL; i--) {
			dateFormat = DateFormat.getTimeInstance(i, locale);
			dateFormat.setLenient(false);
			pos.setIndex(0);
			if (outputUtc) {
				dateFormat.setTimeZone(gmtZone);
			}
			DateTimeValue dtv = new DateTimeValue(dateFormat.parse(value, pos));
			if (value.length() == pos.getIndex()) {
				String pat = ((SimpleDateFormat) dateFormat).toPattern();
				rememberPattern(initLen, pat);
				applyFraction(
					dtv,
					origValue,
					((SimpleDateFormat) dateFormat).toPattern());
				return dtv;
			} else {
				result = null;
			}
		}

		// Every loop iteration above either returns or resets result to null, so reaching this
		// point throws.
		if (result == null) {
			throw new DateParseException(
				"Error parsing Date value [" + origValue + "].");
		}
		return result;

	}

	/**
	 * Single-pattern parse with Locale.US. It throws when the pattern does not match and does no
	 * fallback search.
	 */
	public static DateTimeValue parse(
		String value,
		String pattern,
		boolean outputUtc,
		boolean plainsDataTypeFormatted)
		throws Exception {
		return parseWithPattern(
			value,
			pattern,
			outputUtc,
			plainsDataTypeFormatted,
			Locale.US);
	}

	/**
	 * Normalizes the text for this pattern, translates the pattern when plainsDataTypeFormatted is
	 * set, and parses strictly with this thread's shared formatter. The whole normalized text must
	 * be consumed, or a DateParseException is thrown; on success the pattern is cached under the
	 * raw length.
	 */
	public static DateTimeValue parseWithPattern(
		String value,
		String pattern,
		boolean outputUtc,
		boolean plainsDataTypeFormatted,
		Locale locale)
		throws ProcessingException {
		int initLen = value.length();
		DateTimeValue result = null;
		String origValue = value;
		value = normalize(value, pattern);

		if (plainsDataTypeFormatted)
			pattern = toJavaDateFormat(pattern);

		// The returned formatter is shared per thread and has already been reset to the default
		// zone.
		SimpleDateFormat format = getPatternFormat(pattern, locale);
		format.setLenient(false);

		ParsePosition pos = new ParsePosition(0);

		// With UTC output the fields are read as GMT; otherwise they are read in the default zone.
		if (outputUtc)
			format.setTimeZone(gmtZone);
		else if (format.getTimeZone().equals(gmtZone))
			format.setTimeZone(TimeZone.getDefault());
		result = new DateTimeValue(format.parse(value, pos));
		if (value.length() != pos.getIndex()) {
			result = null;
			// The message shows the normalized text, which can differ from what the caller passed.
			throw new DateParseException("Error parsing Date value [" + value + "].");
		} else {
			applyFraction(result, origValue, pattern);
		}
		// Cached only after a full match, so failed patterns never enter the list.
		rememberPattern(initLen, pattern);
		return result;
	}

	/**
	 * Appends pattern to this thread's list for the raw length unless it is already there, so
	 * earlier successes stay first in the order parseCulture tries them.
	 */
	private static void rememberPattern(int initLen, String pattern) {
		HashMap cache = getParseCache();
		Vector patterns;
		if (!cache.containsKey(initLen))
			cache.put(initLen, patterns = new Vector());
		else {
			patterns = (Vector) cache.get(initLen);
			if (patterns.contains(pattern))
				return;
		}
		patterns.add(pattern);
	}

	/**
	 * Returns a fresh non-lenient short date formatter for the locale on each call, so callers can
	 * change its zone freely.
	 */
	private static SimpleDateFormat getDateFormat(Locale locale) {
		SimpleDateFormat dateFormat;
		dateFormat =
			(SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
		dateFormat.setLenient(false);
		return dateFormat;
	}

	/**
	 * Reuses this thread's formatter when the locale matches and rebuilds it otherwise. The zone
	 * is reset to the default every time, because an earlier caller may have left it in GMT, and
	 * the pattern is applied only when it differs. Leniency stays false from creation, since
	 * applyPattern does not change it.
	 */
	private static SimpleDateFormat getPatternFormat(String pattern, Locale locale) {
		SimpleDateFormat format = threadFormat.get();
		Locale oldLocale = threadLocale.get();
		if (format == null || !oldLocale.equals(locale)) {
			format =
				(SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
			format.setLenient(false);
			threadFormat.set(format);
			threadLocale.set(locale);
		}
		format.setTimeZone(TimeZone.getDefault());
		if (!format.toPattern().equals(pattern))
			format.applyPattern(pattern);
		return format;
	}

	public static DateTimeValue parse(
		String value,
		String[] formats,
		boolean plainsDataTypeFormatted,
		boolean autoParse,
		boolean useDefault,
		Locale locale,
		boolean plainTxtForNum,
		boolean plainTxtForNull)
		throws ProcessingException {
		// Passes fallbackNoFormat as true.
		return parse(
			value,
			formats,
			plainsDataTypeFormatted,
			autoParse,
			useDefault,
			locale,
			plainTxtForNum,
			plainTxtForNull,
			true);
	}

	/**
	 * Tries each entry of formats: the numeric keywords (which here include UNIX_17), ODATA, or a
	 * date pattern parsed with this thread's formatter. In this overload plainsDataTypeFormatted
	 * selects GMT parsing and autoParse selects letter translation. When nothing matches,
	 * parseCulture runs on the original text and throws if that fails too, so a value is always
	 * returned or an exception raised.
	 */
	public static DateTimeValue parse(
		String value,
		String[] formats,
		boolean plainsDataTypeFormatted,
		boolean autoParse,
		boolean useDefault,
		Locale locale,
		boolean plainTxtForNum,
		boolean plainTxtForNull,
		boolean fallbackNoFormat)
		throws ProcessingException {
		int initLen;
		int idx;
		String origValue = value;

		initLen = value.length();
		// Normalized without a pattern, so offset rewriting is attempted for every entry;
		// applyFraction and the cache still see the original text and its length.
		value = normalize(value);

		SimpleDateFormat dateFormat = null;
		ParsePosition pos = new ParsePosition(0);
		DateTimeValue result = null;

		if (formats != null) {
			for (idx = 0; idx < formats.length; idx++) {
				try {
					String s = formats[idx];
					if (s.equals("UNIX")
						|| s.equals("UNIXMILIS")
						|| s.equals("UNIX_17")
						|| s.equals("TICKS")
						|| s.equals("FILETICKS")) {
						boolean isNumber =
							StringUtils.isNumeric(value, true);
						if (!isNumber
							&& value.length() > 1
							&& (value.indexOf('-') == 0
								|| value.indexOf('+') == 0))
							isNumber =
								StringUtils.isNumeric(
									value.substring(1),
									true);
						// Non-numeric text skips the numeric keywords.
						if (!isNumber)
							continue;
						try {
							// -1 is the failure default and moves on to the next entry.
							long tvalue =
								StringUtils.toLong(value, -1L);
							if (tvalue == -1)
								continue;
							// validate takes plainTxtForNull, so the caller decides whether the
							// range checks apply.
							result =
								parseUnixValue(
									s,
									tvalue,
									plainTxtForNum,
									origValue,
									plainTxtForNull);
							// A value in range ends the loop; a value out of range moves on to the
							// next entry.
							if (result != null)
								break;
							continue;
						} catch (ProcessingException e) {
							// If the long path raises ProcessingException, the text is retried as
							// a double truncated to a long, with 0.5 as the failure default.
							double tvalue =
								StringUtils.toDouble(value, 0.5);
							if (tvalue != 0.5) {
								result =
									parseUnixValue(
										s,
										(long) tvalue,
										plainTxtForNum,
										origValue,
										plainTxtForNull);
								if (result != null)
									break;
							}
						}
						continue;
					}
					// JSON date
					if (s.equals("ODATA")) {
						// ODATA applies only to text containing "Date("; otherwise the next entry
						// is tried.
						if (!StringUtils.isEmpty(value) && value.indexOf("Date(") > -1) {
							result = parseOData(value, false);
							break;
						}
						continue;
					}
					if (autoParse) {
						s = toJavaDateFormat(s);
					}
					// Per-thread formatter, reconfigured on every iteration; its result is read
					// before the next call.
					dateFormat = getPatternFormat(s, locale);
					pos.setIndex(0);
					if (plainsDataTypeFormatted)
						dateFormat.setTimeZone(gmtZone);
					else if (dateFormat.getTimeZone().equals(gmtZone))
						dateFormat.setTimeZone(TimeZone.getDefault());
					// A failed parse returns null, its index stays short of the length, and the
					// check below discards it.
					result = new DateTimeValue(dateFormat.parse(value, pos));
					if (pos.getIndex() != value.length())
						result = null;
					else
						applyFraction(result, origValue, s);
					if (result != null) {
						rememberPattern(initLen, s);
						break;
					}
				} catch (Exception any) {
					// Any exception, including an invalid pattern, moves on to the next entry.
					result = null;
				}
			}
		}
		if (result == null) {
			// plainsDataTypeFormatted is passed as outputUtc, so the fallback keeps the GMT choice
			// made above.
			result =
				parseCulture(
					origValue,
					plainsDataTypeFormatted,
					locale,
					fallbackNoFormat);
		}
		return result;
	}

	/**
	 * Turns a number into a value according to the keyword: UNIX as seconds, UNIXMILIS as
	 * milliseconds, UNIX_17 as 100-nanosecond units divided into milliseconds, TICKS on the tick
	 * scale and FILETICKS on the file-tick scale. With validate set, each keyword accepts only its
	 * range: below 10^10, below 10^13, below 10^17, above 5*10^17, and between 5*10^16 and
	 * 2*10^17. Out of range, or for an unknown keyword, the result is null. plainTextForNum true
	 * gives a toUtc-shifted result.
	 */
	public static DateTimeValue parseUnixValue(
		String format,
		long tvalue,
		boolean plainTextForNum,
		String origValue,
		boolean validate)
		throws ProcessingException {
		DateTimeValue result = null;

		if (format.equals("UNIX") && (!validate || tvalue < 10000000000L)) {
			result = fromUnixSeconds(tvalue, !plainTextForNum);
			// Sub-second digits are recovered only from plain decimal text with exactly seven
			// digits after the point. For "1234567890.1234567" the point sits 8 characters from
			// the end, so "123" adds 123 ms and "4567" becomes 456700 ns.
			boolean exponent =
				(origValue.contains("E") || origValue.contains("e"));
			if (!plainTextForNum
				&& !exponent
				&& origValue.indexOf('.') == (origValue.length() - 8)) {
				result.addMillis(
					StringUtils.toInt(
						origValue.substring(
							origValue.length() - 7,
							origValue.length() - 4)));
				result.setNanos(
					StringUtils.toInt(
						origValue.substring(origValue.length() - 4))
						* 100);
			}
		} else if (
			format.equals("UNIXMILIS") && (!validate || tvalue < 10000000000000L)) {
			result = fromUnixMillis(tvalue, !plainTextForNum);
		} else if (
			format.equals("UNIX_17") && (!validate || tvalue < 100000000000000000L)) {
			// Integer division by 10000 turns the 100-nanosecond count into milliseconds and drops
			// the remainder.
			result = fromUnixMillis((long) (tvalue / 10000), !plainTextForNum);
		} else if (
			format.equals("TICKS") && (!validate || tvalue > 500000000000000000L)) {
			result = fromTicks(tvalue, !plainTextForNum);
		} else if (
			format.equals("FILETICKS")
				&& (!validate
					|| (tvalue > 50000000000000000L && tvalue < 200000000000000000L))) {
			// NET file format is measured from January 1, 1601 rather then 1970
			result = new DateTimeValue(tvalue, true);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Copies the digits after the third one, following the last '.' or ',', into nanos when the
	 * pattern has a fraction field or is "UNIX". The first three digits are skipped because the
	 * parse already holds them as milliseconds; up to six more are collected and then padded to
	 * six. For example ".1234567" skips 123, collects 4567 and pads it to 456700. With three
	 * digits or fewer, or only zeros after the third, nanos is left as it was.
	 */
	public static void applyFraction(DateTimeValue result, String origValue, String s)
		throws ProcessingException {
		int max = 3;
		int fractionMax = 6;
		int fractionValue = 0;
		if (s.indexOf(".S") > -1 || s.indexOf(",S") > -1 || s.equals("UNIX")) {
			// Uses the caller's original text, because normalize has already cut the fraction to
			// three digits.
			int fraction = Math.max(origValue.lastIndexOf('.'), origValue.lastIndexOf(','));
			if (origValue != null && fraction > -1) {
				for (int idx = fraction + 1; idx < origValue.length(); idx++) {
					char ch = origValue.charAt(idx);
					if (ch >= '0' && ch <= '9') {
						if (max > 0)
							max--;
						else if (fractionMax > 0) {
							fractionMax--;
							fractionValue *= 10;
							fractionValue += (ch - '0');
						} else
							break;
					} else
						break;
				}
			}
		}
		if (fractionMax < 6 && fractionValue != 0) {
			while (fractionMax > 0) {
				fractionMax--;
				fractionValue *= 10;
			}
			result.setNanos(fractionValue);
		}
	}

	public static DateTimeValue now() {
		return new DateTimeValue();
	}

	/**
	 * A UTC-shifted copy of the current time, marked fromTimestamp.
	 */
	public static DateTimeValue nowUtc() {
		return new DateTimeValue().toUtc();
	}

	/**
	 * Valid for years 1 to 9999 only. The Gregorian rule is applied arithmetically, so year 100 is
	 * not a leap year and year 400 is.
	 */
	public static boolean isLeapYear(int year)
		throws ProcessingException {
		if (year < 1 || year > 9999)
			throw new DateParseException("The year is out of range. (0 < year < 9999)");
		if (year % 4 != 0)
			return false;
		if (year % 100 == 0)
			return (year % 400 == 0);
		return true;
	}

	/**
	 * Adding to DAY_OF_YEAR carries into the year, so this moves by whole calendar days, across
	 * year ends too, and keeps the clock time across DST changes.
	 */
	public void addDays(int days) {
		ensureCalendar();
		calendar.add(Calendar.DAY_OF_YEAR, days);
	}

	public void addHours(int hours) {
		ensureCalendar();
		calendar.add(Calendar.HOUR_OF_DAY, hours);
	}

	/**
	 * Calendar.add takes an int, so positive amounts above Integer.MAX_VALUE are added in chunks:
	 * 3000000000 becomes 2147483647 and then 852516353.
	 */
	public void addMillis(long millis) {
		ensureCalendar();
		while (millis > Integer.MAX_VALUE) {
			calendar.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
			millis -= Integer.MAX_VALUE;
		}
		calendar.add(Calendar.MILLISECOND, (int) millis);
	}

	/**
	 * Chosen over the long overload whenever the argument is an int, as in the local-zone
	 * constructor.
	 */
	public void addMillis(int millis) {
		ensureCalendar();
		calendar.add(Calendar.MILLISECOND, millis);
	}

	public void addMinutes(int minutes) {
		ensureCalendar();
		calendar.add(Calendar.MINUTE, minutes);
	}

	public void addMonths(int months) {
		ensureCalendar();
		calendar.add(Calendar.MONTH, months);
	}

	/**
	 * Same chunking as addMillis(long), in seconds.
	 */
	public void addSeconds(long seconds) {
		ensureCalendar();
		while (seconds > Integer.MAX_VALUE) {
			calendar.add(Calendar.SECOND, Integer.MAX_VALUE);
			seconds -= Integer.MAX_VALUE;
		}
		calendar.add(Calendar.SECOND, (int) seconds);
	}

	public void addSeconds(int seconds) {
		ensureCalendar();
		calendar.add(Calendar.SECOND, seconds);
	}

	/**
	 * Keeps only the part below one millisecond: 123456700 is stored as 456700.
	 */
	public void setNanos(int nanos) {
		this.nanos = nanos % 1000000;
	}

	/**
	 * Full nanoseconds within the second: 123 ms with 456700 stored gives 123456700.
	 */
	public int getNanos() {
		return getMillis() * 1000000 + nanos;
	}

	public void addYears(int years) {
		ensureCalendar();
		calendar.add(Calendar.YEAR, years);
	}

	/**
	 * Compares the calendars' instants in milliseconds; nanos and zones play no part.
	 */
	public int compareTo(DateTimeValue dtv) {
		ensureCalendar();
		dtv.ensureCalendar();
		return calendar.compareTo(dtv.calendar);
	}

	/**
	 * Calendar.equals also compares zone and calendar settings. The same instant held in two zones
	 * is therefore not equal, while two values that differ only in nanos are.
	 */
	public boolean sameAs(DateTimeValue dtv) {
		ensureCalendar();
		dtv.ensureCalendar();
		return calendar.equals(dtv.calendar);
	}

	@Override
	public boolean equals(Object o) {
		// Delegates to sameAs for another DateTimeValue; any other object is unequal.
		if (o instanceof DateTimeValue)
			return sameAs((DateTimeValue) o);
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit tick count into 32 bits by XOR of its high and low halves.
		long value = toTicks();
		return (int) (value >>> 32) ^ (int) value;
	}

	/**
	 * Measures this minus value in the chosen unit, so a later this gives a positive result.
	 */
	public long difference(DateTimeValue value, int intervalType)
		throws DateParseException {
		ensureCalendar();
		value.ensureCalendar();
		// Millisecond span between the instants. The fixed-length units below divide it with
		// truncation toward zero, so 36 hours is 1 day and -36 hours is -1.
		long timeSpan =
			calendar.getTimeInMillis() - value.calendar.getTimeInMillis();
		long days = 0;
		switch (intervalType) {
			case 0 : //day = 86400000 ms
				days = (long) (timeSpan / 86400000L);
				break;
			case 1 : //hour = 3600000 ms
				days = (long) (timeSpan / 3600000L);
				break;
			case 2 : //minute = 60000 ms
				days = (long) (timeSpan / 60000L);
				break;
			case 3 : //second = 1000 ms
				days = (long) (timeSpan / 1000L);
				break;
			case 4 : //millisecond
				days = timeSpan;
				break;
			case 5 : //week = 604800000 ms
				// When exactly one of the two instants is in daylight time, the span is corrected
				// by one hour, so whole weeks divide evenly across a DST change.
				boolean isThisDaylightTime =
					TimeZone.getDefault().inDaylightTime(this.getDateValue());
				boolean isDateValueDaylightTime =
					TimeZone.getDefault().inDaylightTime(value.getDateValue());
				if (isThisDaylightTime && !isDateValueDaylightTime) {
					timeSpan += 3600000L;
				} else if (!isThisDaylightTime && isDateValueDaylightTime) {
					timeSpan -= 3600000L;
				}
				// Counts week boundaries crossed rather than full seven-day spans. With this on a
				// Monday (index 1), two days after a Saturday (index 6), the span is under a week,
				// but the smaller index on the later date adds one, giving 1.
				if (timeSpan > 0 && this.getDayOfWeekIndex() < value.getDayOfWeekIndex())
					days = (long) (timeSpan / 604800000L) + 1;
				else if (timeSpan < 0 && this.getDayOfWeekIndex() > value.getDayOfWeekIndex())
					days = (long) (timeSpan / 604800000L) - 1;
				else
					days = (long) (timeSpan / 604800000L);
				break;
			case 6 : //month 
				// Calendar months between the two, ignoring days: month 1 of one year against
				// month 12 of the year before gives 1 - 12 + 12 = 1.
				long tmpDaysM =
					getMonth() - value.getMonth() + (getYear() - value.getYear()) * 12;
				days = tmpDaysM;
				break;
			case 7 : //quarter
				// The same for quarters: quarter 1 against quarter 4 of the year before gives 1 -
				// 4 + 4 = 1.
				long tmpQuarterFinal =
					getQuarter() - value.getQuarter() + (getYear() - value.getYear()) * 4;
				days = tmpQuarterFinal;
				break;
			case 8 : //year
				// Difference of the year fields only, whatever the months.
				long tempYear = this.getYear() - value.getYear();
				days = tempYear;
				break;
			default :
				throw new DateParseException("An unsupported interval type was specified.");
		}
		return days;
	}

	public String format(String pattern) {
		// Local output in Locale.US, with pattern letters translated.
		return format(pattern, false);
	}

	public String format(String pattern, boolean outputUtc, Locale locale) {
		return format(pattern, outputUtc, true, locale);
	}

	public String format(
		String pattern,
		boolean outputUtc,
		boolean plainsDataTypeFormatted,
		Locale locale) {
		return format(pattern, outputUtc, plainsDataTypeFormatted, locale, null);
	}

	/**
	 * Formats with either a shorthand or a pattern. Single letters pick standard formats; "UNIX",
	 * "UNIXMILIS" and "file" return numbers as text; anything else is translated when
	 * plainsDataTypeFormatted is set and formatted with a SimpleDateFormat for locale. The chosen
	 * format is cloned and given its output zone: an explicit timeZone first, then GMT when UTC
	 * output is requested or when the calendar itself is in GMT, otherwise the format's own zone.
	 */
	public String format(
		String pattern,
		boolean outputUtc,
		boolean plainsDataTypeFormatted,
		Locale locale,
		String timeZone) {

		String value;
		DateFormat format;
		DateTimeValue result = null;

		if (StringUtils.isEmpty(pattern)) {
			pattern = defaultPattern;
		}

		// Records that the value to print is already in UTC, so the output zone is not forced to
		// GMT again.
		boolean dateUtc = false;
		// standardFormats must exist before the shorthand branches index into it.
		initStandardFormats();

		// Turns a Date-backed value into calendar form, so date is null from here on for this
		// value.
		ensureCalendar();
		// Shorthand table indexing standardFormats: d and short use 16 (short date), D and full 19
		// (full date), f 12 and F 13 (full date with short or medium time), g 0 and G 1 (short
		// date with short or medium time), t 20 and T 21 (short or medium time). These formats
		// were built with the default locale, so the locale argument does not affect them.
		if (pattern.equals("d") || pattern.equalsIgnoreCase("short")) {
			format = standardFormats[16];
		} else if (pattern.equals("D") || pattern.equalsIgnoreCase("full")) {
			format = standardFormats[19];
		} else if (pattern.equals("f")) {
			format = standardFormats[12];
		} else if (pattern.equals("F")) {
			format = standardFormats[13];
		} else if (pattern.equals("g")) {
			format = standardFormats[0];
		} else if (pattern.equals("G")) {
			format = standardFormats[1];
		} else if (pattern.equalsIgnoreCase("r")) {
			// English day and month names with a zone field. UTC output is requested, though an
			// explicit timeZone still takes precedence.
			format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.ENGLISH));
			outputUtc = true;
		} else if (pattern.equals("s")) {
			// Sortable numeric form through this thread's formatter; it contains no
			// locale-dependent letters.
			format = getPatternFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
		} else if (pattern.equals("t")) {
			format = standardFormats[20];
		} else if (pattern.equals("T")) {
			format = standardFormats[21];
		} else if (pattern.equals("u")) {
			// UTC clock with a literal Z suffix; an explicit timeZone would still override the
			// zone.
			format = getPatternFormat("yyyy-MM-dd HH:mm:ss'Z'", locale);
			outputUtc = true;
		} else if (pattern.equals("U")) {
			// Full date with medium time, requested in UTC.
			format = standardFormats[13];
			outputUtc = true;
		} else if (StringUtils.equalsIgnoreCase(pattern, "UNIX")) {
			// Numbers are returned directly; no formatter or zone applies.
			return getUnixSeconds() + "";
		} else if (StringUtils.equalsIgnoreCase(pattern, "UNIXMILIS")) {
			return getUnixMillis() + "";
		} else if (pattern.toLowerCase().equals("file")) {
			// File-tick count of the instant, with the stored nanos added in 100-nanosecond units.
			return StringUtils.valueOf(epochMillisToFileTime(calendar.getTimeInMillis(), this.nanos / 100));
		} else {
			if (plainsDataTypeFormatted) {
				String tpattern = pattern;
				pattern = toJavaDateFormat(pattern);
				// A source pattern ending in Z asks for UTC with a literal Z. The translated
				// pattern is cut at its first Z and 'Z' is appended, so "ss.fffZ" becomes
				// "ss.SSSZZZ" and then "ss.SSS'Z'". The value is switched to UTC by toUtc unless
				// it already carries fromTimestamp.
				if (tpattern.endsWith("Z")) {
					pattern = pattern.substring(0, pattern.indexOf('Z')) + "'Z'";
					dateUtc = this.fromTimestamp;
					if (!dateUtc) {
						result = this.toUtc();
						dateUtc = true;
					}
				}
			}
			// The longest ".S…" run present, up to nine S, is replaced by literal digits from
			// milliseconds and nanos, since SimpleDateFormat copies digits and '.' unchanged. With
			// ".SSSSSSS", 123 ms and 456700 nanos, "123" plus "456700" is cut to seven digits and
			// the pattern gets ".1234567".
			if (pattern.contains(".S")) {
				String fractionPattern = ".SSSSSSSSS";
				while (fractionPattern.length() > 1 &&
					!pattern.contains(fractionPattern))
					fractionPattern = fractionPattern.substring(0, fractionPattern.length() - 1);
				if (fractionPattern.length() > 1) {
					String fraction = String.format("%03d", getMillis()) + String.format("%06d", nanos);
					pattern = pattern.replace(fractionPattern, "." + fraction.substring(0, fractionPattern.length() - 1));
				}
			}
			// An explicit locale gets a new formatter; null falls back to this thread's shared
			// Locale.US formatter.
			if (locale != null)
				format = new SimpleDateFormat(pattern, locale);
			else
				format = getPatternFormat(pattern, Locale.US);
		}

		// Cloning keeps the zone changes below away from the shared standardFormats entries and
		// the per-thread formatter.
		format = (DateFormat) format.clone();
		TimeZone rezone = null;
		if (dateUtc && pattern.equals("u")) {
			result = this.toLocal();
		} else {
			// An unresolvable timeZone name is ignored, and the format keeps its zone.
			if (!StringUtils.isEmpty(timeZone)) {
				try {
					rezone = format.getTimeZone();
					format.setTimeZone(getTimeZone(timeZone));
				} catch (Exception any) {
				}
			} else if (!dateUtc && outputUtc) {
				format.setTimeZone(gmtZone);
			} else if (this.calendar.getTimeZone().equals(gmtZone)) {
				format.setTimeZone(gmtZone);
			}
		}
		// In the trailing-Z case the UTC-shifted copy is printed instead of this value.
		if (result != null) {
			if (result.date != null)
				value = format.format(result.date);
			else
				value = format.format(result.calendar.getTime());
		} else {
			if (date != null)
				value = format.format(date);
			else
				value = format.format(calendar.getTime());
		}
		if (rezone != null)
			format.setTimeZone(rezone);
		// For patterns ending in zzz or ZZZ, an output ending in a sign and four digits gets a
		// colon before the last two: "+0530" becomes "+05:30".
		if ((pattern.endsWith("zzz") || pattern.endsWith("ZZZ")) && value.matches(".*[+-]\\d{4}")) {
			value = value.substring(0, value.length() - 2) + ":" + value.substring(value.length() - 2);
		}
		return value;
	}

	public String format(String pattern, boolean outputUtc) {
		return format(pattern, outputUtc, Locale.US);
	}

	@Override
	public String toString() {
		// Default pattern, local output, Locale.US.
		return format(defaultPattern);
	}

	public DateTimeValue toUtc() {
		return toZone(null);
	}

	/**
	 * With null, builds a Timestamp from the UTC clock fields, and the Timestamp reads them in the
	 * default zone: at +02:00, 12:00 local (10:00 UTC) becomes a value that shows 10:00 locally.
	 * With a TimeZone, the instant moves back by that zone's raw and DST offset at that time.
	 * Either way the result is marked fromTimestamp and keeps the nanos; a value already marked is
	 * returned as it is.
	 */
	public DateTimeValue toZone(Object zoneOptions) {
		if (this.fromTimestamp)
			return this;

		ensureCalendar();
		Calendar conv = Calendar.getInstance();
		Date ts = null;
		if (zoneOptions == null) {
			conv.setTimeZone(gmtZone);
			conv.setTimeInMillis(calendar.getTimeInMillis());
			// The Timestamp constructor takes year - 1900, a 0-based month and nanoseconds, so the
			// milliseconds are multiplied by 1000000.
			ts =
				new Timestamp(
					conv.get(Calendar.YEAR) - 1900,
					conv.get(Calendar.MONTH),
					conv.get(Calendar.DAY_OF_MONTH),
					conv.get(Calendar.HOUR_OF_DAY),
					conv.get(Calendar.MINUTE),
					conv.get(Calendar.SECOND),
					conv.get(Calendar.MILLISECOND) * 1000000);
		} else {
			conv.setTimeZone((TimeZone) zoneOptions);
			conv.setTime(calendar.getTime());
			conv.add(
				Calendar.MILLISECOND,
				-(conv.get(Calendar.ZONE_OFFSET) + conv.get(Calendar.DST_OFFSET)));
			ts = conv.getTime();
		}
		DateTimeValue result = new DateTimeValue(ts, true);
		// The Timestamp carries only milliseconds, so the digits below them are copied across.
		if (nanos > 0)
			result.setNanos(nanos);
		return result;
	}

	/**
	 * Undoes toZone(null). Continuing the +02:00 example, the value showing 10:00 locally (08:00
	 * UTC) gets the default zone's offset added back and shows 12:00 local again; the result is
	 * unmarked. A value not marked fromTimestamp is returned as it is.
	 */
	public DateTimeValue toLocal() {
		if (!this.fromTimestamp)
			return this;

		ensureCalendar();
		Calendar conv = Calendar.getInstance();
		Date ts = null;
		conv.setTimeZone(TimeZone.getDefault());
		conv.setTime(calendar.getTime());
		conv.add(Calendar.MILLISECOND, (conv.get(Calendar.ZONE_OFFSET) + conv.get(Calendar.DST_OFFSET)));
		ts = new Timestamp(
					conv.get(Calendar.YEAR) - 1900,
					conv.get(Calendar.MONTH),
					conv.get(Calendar.DAY_OF_MONTH),
					conv.get(Calendar.HOUR_OF_DAY),
					conv.get(Calendar.MINUTE),
					conv.get(Calendar.SECOND),
					conv.get(Calendar.MILLISECOND) * 1000000);
		DateTimeValue result = new DateTimeValue(ts, false);
		if (nanos > 0)
			result.setNanos(nanos);
		return result;
	}

	/**
	 * Reads this value's clock fields as if taken at the given offset and returns the same instant
	 * as a default-zone value. The instant moves by the default zone's offset minus the requested
	 * one. With a +02:00 default zone, fields showing 12:00 and offset +05:00, the shift is 2 h -
	 * 5 h = -3 h, so the result shows 09:00.
	 */
	public DateTimeValue toOffset(int ZoneOffsetHours, int ZoneOffsetMinutes, int ZoneOffsetSeconds) {
		ensureCalendar();
		Calendar conv = Calendar.getInstance();
		Date ts = null;
		conv.setTime(calendar.getTime());
		conv.add(Calendar.MILLISECOND, (conv.get(Calendar.ZONE_OFFSET) + conv.get(Calendar.DST_OFFSET)
			- (ZoneOffsetHours * 3600000 + ZoneOffsetMinutes * 60000 + ZoneOffsetSeconds * 1000)));
		ts = conv.getTime();
		DateTimeValue result = new DateTimeValue(ts);
		if (nanos > 0)
			result.setNanos(nanos);
		return result;
	}

	public String formatDefault() {
		// Short date in the default locale, through the "d" shorthand.
		return format("d");
	}

	/**
	 * Tick count of the instant, plus nanos in 100-nanosecond units. For values marked
	 * fromTimestamp the default-zone offset is added first, so the ticks encode the displayed
	 * clock fields as if they were UTC.
	 */
	public long toTicks() {
		ensureCalendar();
		int offset = 0;
		if (fromTimestamp) {
			offset =
				calendar.get(Calendar.ZONE_OFFSET)
					+ calendar.get(Calendar.DST_OFFSET);
		}
		return epochMillisToTicks(
			calendar.getTimeInMillis() + offset,
			nanos / 100);
	}

	public int getYear() {
		ensureCalendar();
		return calendar.get(Calendar.YEAR);
	}

	public int getIsoYear() {
		// Works on a copy, so the day shift leaves this value unchanged: a Sunday (ISO 7) moves
		// back three days and a Monday forward three.
		DateTimeValue tes = new DateTimeValue(this.toTicks());
		// the Thursday of the same ISO week decides the year
		tes.addDays(4 - tes.getDayOfWeekIso());
		return tes.getYear();
	}

	public int getQuarter() {
		// Months 1-3 give quarter 1, 4-6 give 2, 7-9 give 3 and 10-12 give 4.
		int month = this.getMonth();
		if (month >= 10) 
			return 4;
		if (month >= 7) 
			return 3;
		if (month >= 4) 
			return 2;
		return 1;
	}

	public int getMonth() {
		ensureCalendar();
		// Calendar months are 0-based; this returns 1 to 12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		ensureCalendar();
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getDayOfWeekIndex() {
		ensureCalendar();
		// Sunday is 0 through Saturday 6, since Calendar numbers Sunday as 1.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public int getDayOfWeekIso() {
		int value = this.getDayOfWeekIndex();
		// Moves Sunday from 0 to 7, giving Monday 1 through Sunday 7.
		return value == 0 ? 7 : value;
	}

	public int getWeekOfYear() {
		ensureCalendar();
		// With minimal days in the first week set to 7, week 1 is the first full week starting on
		// the locale's first day of the week; days before it count in the previous year's last
		// week.
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}

	public int getIsoWeek() {

		// Ordinal-to-ISO-week formula: day of year 10 on a Wednesday (3) gives (10 - 3 + 10) / 7 =
		// 2, and day 3 on a Sunday (7) gives 0.
		int weekIndex = (int)(getDayOfYear() - this.getDayOfWeekIso() + 10) / 7;

		// Week 0 means the day belongs to the previous year's last ISO week, found by asking the
		// last day of that year.
		if (weekIndex == 0) {
			DateTimeValue tmp = new DateTimeValue(this.getYear() - 1, 12, 31, 0, 0, 0);//return last week of pre-year
			return tmp.getIsoWeek();
		}
		// A week 53 whose Thursday falls in the next year is that year's week 1.
		if (weekIndex == 53 && this.getIsoYear() != this.getYear())
			return 1;
		return weekIndex;
	}

	public int getDayOfYear() {
		ensureCalendar();
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	public int getDaysInMonth() {
		ensureCalendar();
		// Actual length of this month, leap years included, such as 29 for month 2 of year 400.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public int getHour() {
		ensureCalendar();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		ensureCalendar();
		return calendar.get(Calendar.MINUTE);
	}

	public int getSecond() {
		ensureCalendar();
		return calendar.get(Calendar.SECOND);
	}

	public int getMillis() {
		ensureCalendar();
		return calendar.get(Calendar.MILLISECOND);
	}

	/**
	 * Does not convert: returns the stored Date object itself when present, otherwise a new Date
	 * from the calendar.
	 */
	public java.util.Date getDateValue() {
		if (date != null)
			return date;
		return calendar.getTime();
	}

	public int getZoneOffsetSeconds() {
		ensureCalendar();
		// Raw offset in seconds, DST excluded: a +05:30 zone gives 19800.
		return calendar.get(Calendar.ZONE_OFFSET) / 1000;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return this.kind;
	}

	private static String normalize(String value) {
		return normalize(value, null);
	}

	/**
	 * Trims the text, then forces a fraction after a seconds field to exactly three digits and
	 * rewrites a trailing offset into +hhmm form, which SimpleDateFormat's Z field reads.
	 */
	private static String normalize(String value, String pattern) {
		String target;

		if (StringUtils.isEmpty(value))
			return value;

		target = value.trim();

		// Pad or cut the second fractions to three digits
		if (target.length() > 10
			&& (StringUtils.isNumeric(target, true) && !StringUtils.isNumeric(target, false))
			== false) {
			// Starts after the last '.' or ','. The ':' check three or four places back accepts
			// only a fraction right after seconds, such as ":30." or ":5."; text without a
			// separator gives start 0 and skips this step.
			int start = Math.max(target.lastIndexOf('.'), target.lastIndexOf(',')) + 1;
			if (start > 3
				&& (target.charAt(start - 4) == ':' || target.charAt(start - 3) == ':')) {
				StringBuilder sb = new StringBuilder();
				int mstart = start;
				int msize = 0;
				// Keeps at most three digits and counts all of them: "10:20:30.1234567" becomes
				// "10:20:30.123" and "10:20:30.5+0200" becomes "10:20:30.500+0200". Text after the
				// digits stays in place.
				while (start < target.length()
					&& (target.charAt(start) >= '0' && target.charAt(start) <= '9')) {
					if (sb.length() < 3)
						sb.append(target.charAt(start));
					start++;
					msize++;
				}
				int delta = 3 - sb.length();
				for (int idx = 0; idx < delta; idx++)
					sb.append('0');
				// Rewrites only when digits were dropped or zeros added, so an exact three-digit
				// fraction is left alone.
				if (msize > sb.length() || delta > 0) {
					target =
						target.substring(0, mstart)
							+ sb.toString()
							+ ((msize + mstart) < target.length()
								? target.substring(mstart + msize)
								: "");
				}
			}
		}

		// Normalize the ISO time zone information
		if (target.length() > 10 && (pattern == null || StringUtils.contains(pattern, "Z", true))) {
			// Only the last six characters are inspected; the positions of the sign and the colon
			// within them select the rewrite.
			String zone = target.substring(target.length() - 6);
			int offset = zone.lastIndexOf("+");
			int offsetNeg = zone.lastIndexOf("-");
			int colon = zone.lastIndexOf(":");

			// Sign followed by one digit: "10:20:30.000+5" ends in ".000+5", which becomes
			// ".000+0500".
			if (offset == 4 || offsetNeg == 4) {
				zone =
					zone.substring(0, 5)
						+ "0"
						+ zone.substring(5)
						+ "00";
				target = target.substring(0, target.length() - 6) + zone;
			} else if (offset == 3 || offsetNeg == 3) {
				// Sign followed by two digits: "000+05" becomes "000+0500".
				zone += "00";
				target = target.substring(0, target.length() - 6) + zone;
			} else if ((offset == 1 || offsetNeg == 1) && colon == 3) {
				// One-digit hour with minutes: "0+5:30" becomes "0+0530".
				zone =
					zone.substring(0, 2)
						+ "0"
						+ zone.substring(2, 3)
						+ zone.substring(4);
				target = target.substring(0, target.length() - 6) + zone;
			} else if ((offset == 0 || offsetNeg == 0) && colon == 3) {
				// Full hh:mm offset: "+05:30" becomes "+0530", except right after "GMT", where the
				// text is left for the general zone field.
				if (!"GMT".equals(target.substring(target.length() - 9, target.length() - 6))) {
					zone =
						zone.substring(0, 3)
							+ zone.substring(4);
					target = target.substring(0, target.length() - 6) + zone;
				}
			} else if (
				zone.charAt(zone.length() - 1) == 'Z') {
				// A trailing Z is replaced by "+0000", so "0.123Z" becomes "0.123+0000".
				zone =
					zone.substring(0, 5)
						+ "+0000";
				target = target.substring(0, target.length() - 6) + zone;
			}
		}
		return target;
	}

	public static DateTimeValue fromUnixSeconds(long value, boolean plainOutput) {
		// Seconds times 1000; callers add any sub-second digits afterwards.
		return fromUnixMillis(value * 1000, plainOutput);
	}

	/**
	 * Builds the instant in GMT. With plainOutput it is shown in the default zone as the same
	 * instant; otherwise toUtc returns a copy whose local fields show the UTC clock, marked
	 * fromTimestamp.
	 */
	public static DateTimeValue fromUnixMillis(long value, boolean plainOutput) {
		DateTimeValue result = new DateTimeValue(1970, 1, 1, 0, 0, 0, 0);
		result.calendar.setTimeZone(gmtZone);
		result.calendar.setTimeInMillis(value);
		if (plainOutput)
			result.calendar.setTimeZone(TimeZone.getDefault());
		else
			result = result.toUtc();
		return result;
	}

	public static DateTimeValue fromTicks(long value, boolean plainOutput) {
		// Same as fromUnixMillis on the tick scale; the constructor already keeps the
		// sub-millisecond remainder in nanos.
		DateTimeValue result = new DateTimeValue(value, false);
		result.calendar.setTimeZone(gmtZone);
		if (plainOutput)
			result.calendar.setTimeZone(TimeZone.getDefault());
		else
			result = result.toUtc();
		return result;
	}

	public long getUnixSeconds() {
		// Integer division truncates toward zero, so -1500 ms gives -1 second.
		return getUnixMillis() / 1000;
	}

	public long getUnixMillis() {
		ensureCalendar();
		return calendar.getTimeInMillis();
	}

	@Override
	public Object clone() {
		// The new value's current-time calendar is replaced below. Calendar and Date are cloned,
		// so later changes to either value do not reach the other.
		DateTimeValue xvp = new DateTimeValue();
		xvp.kind = this.kind;
		xvp.calendar =
			this.calendar == null ? null : (GregorianCalendar) calendar.clone();
		xvp.date = this.date == null ? null : (Date) date.clone();
		xvp.fromTimestamp = this.fromTimestamp;
		xvp.nanos = this.nanos;
		return xvp;
	}

	/**
	 * Reads text of the form Date(millis[+-hhmm]). The millisecond count becomes ticks for the
	 * local-zone constructor, the offset's hours are added, any change in zone offset caused by
	 * that shift is undone, and unless plainOutput the current zone offset is added too. A missing
	 * ")" or an unreadable number ends in the catch.
	 */
	public static DateTimeValue parseOData(String value, boolean plainOutput) {
		DateTimeValue result;

		try {
			long seconds;

			String odata = value;
			int date = value.indexOf("Date(");
			// Without "Date(", the whole text is taken as the payload.
			if (date >= 0)
				odata = value.substring(date + 5, value.indexOf(")"));
			// A '+' marks an offset; otherwise the last '-' is used, and only a sign after
			// position 0 counts, so a leading minus on the number is not taken as an offset.
			int zone = odata.lastIndexOf("+");
			boolean utc = false;
			if (zone < 0)
				zone = odata.lastIndexOf("-");
			else
				utc = true;
			// Digits before the sign form the millisecond count; 0 is the conversion default.
			if (zone > 0)
				seconds = (StringUtils.toLong(odata.substring(0, zone), 0L));
			else
				seconds = (StringUtils.toLong(odata, 0L));
			result =
				new DateTimeValue(
					(seconds + 62135596800000l) * 10000,
					false,
					true);
			// Offset of the default zone before the hour shift, compared below so a DST change
			// caused by the shift can be undone.
			int offset = result.calendar.getTimeZone().getOffset(result.calendar.getTime().getTime());
			if (zone > 0) {
				// Dividing by 100 keeps whole hours: "+0530" adds 5 hours and "-0500" subtracts 5;
				// minutes are dropped.
				result.addHours(
					StringUtils.toInt(
						odata.substring(utc ? zone + 1 : zone)) / 100);
			}
			int offsetNew = result.calendar.getTimeZone().getOffset(result.calendar.getTime().getTime());
			if (offsetNew != offset) {
				result.addMillis(offset - offsetNew);
			}
			if (!plainOutput) {
				result.addMillis(offsetNew);
			}
		} catch (Exception any) {
			// Any failure yields the value for tick 0 in GMT instead of an exception.
			result = new DateTimeValue(0L, false, false);
		}
		return result;
	}

	/**
	 * TimeZone.getTimeZone answers "GMT" for IDs it does not know. A GMT result for any name other
	 * than GMT (any case) or UTC (exact case) therefore triggers the display-name lookup. An
	 * unknown display name throws from resolveWindowsZone, and a name whose resolved ID still
	 * yields GMT throws here.
	 */
	public static TimeZone getTimeZone(String value)
		throws ProcessingException {
		TimeZone result;
		result = TimeZone.getTimeZone(value);
		if ((value.equalsIgnoreCase("GMT") == false && value.equals("UTC") == false)
			&& result.getID().equals("GMT")) {
			result = TimeZone.getTimeZone(resolveWindowsZone(value));
			if (result.getID().equals("GMT"))
				throw new DateParseException("Unable to resolve the timezone \"" + value + "\" to one recognized by the system.");
		}
		return result;
	}

	/**
	 * Fills the four static tables; it runs once from the static initializer, and no other method
	 * in this class changes them.
	 */
	private static void initMaps() {
		// Java zone IDs to Windows zone names
		DateTimeValue.javaToWindowsZones.put("Africa/Abidjan", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Accra", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Addis_Ababa", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Algiers", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Asmara", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Asmera", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Bamako", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Bangui", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Banjul", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Bissau", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Blantyre", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Brazzaville", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Bujumbura", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Cairo", "Egypt Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Casablanca", "Morocco Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Ceuta", "Romance Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Conakry", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Dakar", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Dar_es_Salaam", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Djibouti", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Douala", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/El_Aaiun", "Morocco Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Freetown", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Gaborone", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Harare", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Johannesburg", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Juba", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Kampala", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Khartoum", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Kigali", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Kinshasa", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Lagos", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Libreville", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Lome", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Luanda", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Lubumbashi", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Lusaka", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Malabo", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Maputo", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Maseru", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Mbabane", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Mogadishu", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Monrovia", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Nairobi", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Ndjamena", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Niamey", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Nouakchott", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Ouagadougou", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Porto-Novo", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Sao_Tome", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Timbuktu", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Tripoli", "Libya Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Tunis", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Africa/Windhoek", "Namibia Standard Time");

		DateTimeValue.javaToWindowsZones.put("America/Adak", "Aleutian Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Anchorage", "Alaskan Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Anguilla", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Antigua", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Araguaina", "Tocantins Standard Time");

		// Keys are TimeZone IDs, including older aliases such as "America/Buenos_Aires" next to
		// "America/Argentina/Buenos_Aires"; a repeated key would keep only its last value.
		DateTimeValue.javaToWindowsZones.put("America/Argentina/Cordoba", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/Catamarca", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/ComodRivadavia", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/La_Rioja", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/Rio_Gallegos", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/Salta", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/San_Juan", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/San_Luis", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/Tucuman", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/Ushuaia", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/Jujuy", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/Mendoza", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Argentina/Buenos_Aires", "Argentina Standard Time");


		DateTimeValue.javaToWindowsZones.put("America/Aruba", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Asuncion", "Paraguay Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Atikokan", "SA Eastern Standard Time");

		DateTimeValue.javaToWindowsZones.put("America/Atka", "Aleutian Standard Time");

		DateTimeValue.javaToWindowsZones.put("America/Bahia_Banderas", "Central Standard Time (Mexico)");
		DateTimeValue.javaToWindowsZones.put("America/Bahia", "Bahia Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Barbados", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Belem", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Belize", "Central America Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Boa_Vista", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Blanc-Sablon", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Bogota", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Boise", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Buenos_Aires", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Cambridge_Bay", "Mountain Standard Time");

		DateTimeValue.javaToWindowsZones.put("America/Campo_Grande", "Central Brazilian Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Cancun", "Eastern Standard Time (Mexico)");
		DateTimeValue.javaToWindowsZones.put("America/Caracas", "Venezuela Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Catamarca", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Cordoba", "Argentina Standard Time");

		DateTimeValue.javaToWindowsZones.put("America/Cayenne", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Cayman", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Chicago", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Chihuahua", "Mountain Standard Time (Mexico)");
		DateTimeValue.javaToWindowsZones.put("America/Coral_Harbour", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Costa_Rica", "Central America Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Creston", "US Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Cuiaba", "Central Brazilian Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Curacao", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Danmarkshavn", "UTC");
		DateTimeValue.javaToWindowsZones.put("America/Dawson_Creek", "US Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Dawson", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Denver", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Detroit", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Dominica", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Edmonton", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Eirunepe", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/El_Salvador", "Central America Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Ensenada", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Fort_Wayne", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Fort_Nelson", "US Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Fortaleza", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Glace_Bay", "Atlantic Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Godthab", "Greenland Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Goose_Bay", "Atlantic Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Grand_Turk", "Turks And Caicos Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Grenada", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Guadeloupe", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Guatemala", "Central America Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Guayaquil", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Guyana", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Halifax", "Atlantic Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Havana", "Cuba Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Hermosillo", "US Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Indiana/Indianapolis", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Indiana/Knox", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Indiana/Marengo", "US Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Indiana/Petersburg", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Indiana/Tell_City", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Indiana/Vevay", "US Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Indiana/Vincennes", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Indiana/Winamac", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Indianapolis", "US Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Inuvik", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Iqaluit", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Jamaica", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Jujuy", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Juneau", "Alaskan Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Kentucky/Louisville", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Kentucky/Monticello", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Knox_IN", "Central America Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Kralendijk", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/La_Paz", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Lima", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Los_Angeles", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Louisville", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Lower_Princes", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Maceio", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Managua", "Central America Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Manaus", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Marigot", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Martinique", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Matamoros", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Mazatlan", "Mountain Standard Time (Mexico)");
		DateTimeValue.javaToWindowsZones.put("America/Mendoza", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Menominee", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Merida", "Central Standard Time (Mexico)");
		DateTimeValue.javaToWindowsZones.put("America/Metlakatla", "Alaskan Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Mexico_City", "Central Standard Time (Mexico)");
		DateTimeValue.javaToWindowsZones.put("America/Miquelon", "Saint Pierre Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Moncton", "Atlantic Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Monterrey", "Central Standard Time (Mexico)");
		DateTimeValue.javaToWindowsZones.put("America/Montevideo", "Montevideo Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Montreal", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Montserrat", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Nassau", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/New_York", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Nipigon", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Nome", "Alaskan Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Noronha", "UTC-02");
		DateTimeValue.javaToWindowsZones.put("America/North_Dakota/Beulah", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/North_Dakota/Center", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/North_Dakota/New_Salem", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Ojinaga", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Panama", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Pangnirtung", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Paramaribo", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Phoenix", "US Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Port-au-Prince", "Haiti Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Port_of_Spain", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Porto_Acre", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Porto_Velho", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Puerto_Rico", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Rainy_River", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Rankin_Inlet", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Recife", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Regina", "Canada Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Resolute", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Rio_Branco", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Rosario", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Santa_Isabel", "Pacific Standard Time (Mexico)");
		DateTimeValue.javaToWindowsZones.put("America/Santarem", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Santiago", "Pacific SA Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Santo_Domingo", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Sao_Paulo", "E. South America Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Scoresbysund", "Azores Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Shiprock", "US Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Sitka", "Alaskan Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/St_Barthelemy", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/St_Johns", "Newfoundland Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/St_Kitts", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/St_Lucia", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/St_Thomas", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/St_Vincent", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Swift_Current", "Canada Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Tegucigalpa", "Central America Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Thule", "Atlantic Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Thunder_Bay", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Tijuana", "Pacific Standard Time (Mexico)");
		DateTimeValue.javaToWindowsZones.put("America/Toronto", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Tortola", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Vancouver", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Virgin", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Whitehorse", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Winnipeg", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Yakutat", "Alaskan Standard Time");
		DateTimeValue.javaToWindowsZones.put("America/Yellowknife", "Mountain Standard Time");

		DateTimeValue.javaToWindowsZones.put("Antarctica/Casey", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/Davis", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/DumontDUrville", "West Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/Macquarie", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/Mawson", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/McMurdo", "New Zealand Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/Palmer", "Pacific SA Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/Rothera", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/South_Pole", "New Zealand Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/Syowa", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Antarctica/Vostok", "Central Asia Standard Time");

		DateTimeValue.javaToWindowsZones.put("Arctic/Longyearbyen", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Aden", "Arab Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Almaty", "Central Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Amman", "Jordan Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Anadyr", "Russia Time Zone 11");
		DateTimeValue.javaToWindowsZones.put("Asia/Aqtau", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Aqtobe", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Ashgabat", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Ashkhabad", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Atyrau", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Baghdad", "Arabic Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Bahrain", "Arab Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Baku", "Azerbaijan Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Bangkok", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Barnaul", "Altai Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Beirut", "Middle East Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Bishkek", "Central Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Brunei", "Singapore Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Calcutta", "India Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Chita", "Transbaikal Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Choibalsan", "Ulaanbaatar Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Chongqing", "Ulaanbaatar Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Chungking", "Ulaanbaatar Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Colombo", "Sri Lanka Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Dacca", "Bangladesh Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Damascus", "Syria Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Dhaka", "Bangladesh Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Dili", "Tokyo Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Dubai", "Arabian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Dushanbe", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Gaza", "West Bank Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Harbin", "China Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Hebron", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Ho_Chi_Minh", "West Bank Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Hong_Kong", "China Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Hovd", "W. Mongolia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Irkutsk", "North Asia East Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Istanbul", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Jakarta", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Jayapura", "Tokyo Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Jerusalem", "Israel Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Kabul", "Afghanistan Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Kamchatka", "Russia Time Zone 11");
		DateTimeValue.javaToWindowsZones.put("Asia/Karachi", "Pakistan Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Kashgar", "China Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Kathmandu", "Nepal Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Katmandu", "Nepal Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Khandyga", "Yakutsk Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Kolkata", "India Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Krasnoyarsk", "North Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Kuala_Lumpur", "Singapore Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Kuching", "Singapore Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Kuwait", "Arab Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Macao", "China Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Macau", "China Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Magadan", "Magadan Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Makassar", "Singapore Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Manila", "Singapore Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Muscat", "Arabian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Nicosia", "GTB Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Novokuznetsk", "North Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Novosibirsk", "N. Central Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Omsk", "Omsk Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Oral", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Phnom_Penh", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Pontianak", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Pyongyang", "North Korea Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Qatar", "Arab Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Qyzylorda", "Central Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Rangoon", "Myanmar Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Riyadh", "Arab Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Saigon", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Sakhalin", "Sakhalin Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Samarkand", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Seoul", "Korea Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Shanghai", "China Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Singapore", "Singapore Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Srednekolymsk", "Russia Time Zone 10");
		DateTimeValue.javaToWindowsZones.put("Asia/Taipei", "Taipei Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Tashkent", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Tbilisi", "Georgian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Tehran", "Iran Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Tel_Aviv", "Israel Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Thimbu", "Bangladesh Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Thimphu", "Bangladesh Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Tokyo", "Tokyo Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Tomsk", "Tomsk Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Ujung_Pandang", "Singapore Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Ulaanbaatar", "Ulaanbaatar Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Ulan_Bator", "Ulaanbaatar Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Urumqi", "Central Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Ust-Nera", "Vladivostok Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Vientiane", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Vladivostok", "Vladivostok Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Yakutsk", "Yakutsk Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Yekaterinburg", "Ekaterinburg Standard Time");
		DateTimeValue.javaToWindowsZones.put("Asia/Yerevan", "Caucasus Standard Time");

		DateTimeValue.javaToWindowsZones.put("Atlantic/Azores", "Azores Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/Bermuda", "Atlantic Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/Canary", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/Cape_Verde", "Cape Verde Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/Faeroe", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/Faroe", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/Jan_Mayen", "Central Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/Madeira", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/Reykjavik", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/South_Georgia", "UTC-02");
		DateTimeValue.javaToWindowsZones.put("Atlantic/St_Helena", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Atlantic/Stanley", "SA Eastern Standard Time");

		DateTimeValue.javaToWindowsZones.put("Australia/ACT", "E. Australia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Adelaide", "Cen. Australia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Brisbane", "E. Australia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Broken_Hill", "Cen. Australia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Canberra", "E. Australia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Currie", "Tasmania Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Darwin", "AUS Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Eucla", "Aus Central W. Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Hobart", "Tasmania Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/LHI", "Lord Howe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Lindeman", "E. Australia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Lord_Howe", "Lord Howe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Melbourne", "AUS Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/NSW", "AUS Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/North", "AUS Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Perth", "W. Australia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Queensland", "AUS Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/South", "AUS Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Sydney", "AUS Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Tasmania", "AUS Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Victoria", "AUS Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/West", "W. Australia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Australia/Yancowinna", "AUS Central Standard Time");

		DateTimeValue.javaToWindowsZones.put("Brazil/Acre", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Brazil/DeNoronha", "UTC-02");
		DateTimeValue.javaToWindowsZones.put("Brazil/East", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Brazil/West", "SA Western Standard Time");

		DateTimeValue.javaToWindowsZones.put("CET", "Central Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("CST6CDT", "Central Standard Time");

		DateTimeValue.javaToWindowsZones.put("Canada/Atlantic", "Atlantic Standard Time");
		DateTimeValue.javaToWindowsZones.put("Canada/Central", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("Canada/East-Saskatchewan", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("Canada/Eastern", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Canada/Mountain", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("Canada/Newfoundland", "Newfoundland Standard Time");
		DateTimeValue.javaToWindowsZones.put("Canada/Pacific", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Canada/Saskatchewan", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("Canada/Yukon", "Pacific Standard Time");

		DateTimeValue.javaToWindowsZones.put("Chile/Continental", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Chile/EasterIsland", "Pacific Standard Time");

		DateTimeValue.javaToWindowsZones.put("Cuba", "Cuba Standard Time");

		DateTimeValue.javaToWindowsZones.put("EET", "E. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("EST5EDT", "Eastern Standard Time");

		DateTimeValue.javaToWindowsZones.put("Egypt", "Egypt Standard Time");
		DateTimeValue.javaToWindowsZones.put("Eire", "Greenwich Standard Time");

		DateTimeValue.javaToWindowsZones.put("Etc/GMT", "UTC");
		// Etc/GMT IDs use the inverted POSIX sign, so "Etc/GMT+5" is five hours behind UTC; the
		// reverse table follows the same convention, mapping "UTC-02" to "Etc/GMT+2".
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+0", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+1", "Cape Verde Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+10", "Hawaiian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+11", "UTC-11");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+12", "Dateline Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+2", "UTC-02");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+3", "SA Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+4", "SA Western Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+5", "SA Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+6", "Central America Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+7", "US Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+8", "UTC-08");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT+9", "UTC-09");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-0", "UTC-09");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-1", "W. Central Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-10", "West Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-11", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-12", "UTC+12");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-13", "Tonga Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-14", "Line Islands Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-2", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-3", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-4", "Arabian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-5", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-6", "Central Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-7", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-8", "Singapore Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT-9", "Tokyo Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/GMT0", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/Greenwich", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Etc/UCT", "UTC");
		DateTimeValue.javaToWindowsZones.put("Etc/UTC", "UTC");
		DateTimeValue.javaToWindowsZones.put("Etc/Universal", "UTC");
		DateTimeValue.javaToWindowsZones.put("Etc/Zulu", "UTC");

		DateTimeValue.javaToWindowsZones.put("Europe/Amsterdam", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Andorra", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Astrakhan", "Astrakhan Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Athens", "GTB Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Belfast", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Belgrade", "Central Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Berlin", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Bratislava", "Central Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Brussels", "Romance Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Bucharest", "GTB Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Budapest", "Central Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Busingen", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Chisinau", "E. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Copenhagen", "Romance Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Dublin", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Gibraltar", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Guernsey", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Helsinki", "FLE Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Isle_of_Man", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Istanbul", "Turkey Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Jersey", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Kaliningrad", "Kaliningrad Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Kiev", "FLE Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Kirov", "Russian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Lisbon", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Ljubljana", "Central Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/London", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Luxembourg", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Madrid", "Romance Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Malta", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Mariehamn", "FLE Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Minsk", "Belarus Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Monaco", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Moscow", "Russian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Nicosia", "E. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Oslo", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Paris", "Romance Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Podgorica", "Central Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Prague", "Central Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Riga", "FLE Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Rome", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Samara", "Russia Time Zone 3");
		DateTimeValue.javaToWindowsZones.put("Europe/San_Marino", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Sarajevo", "Central European Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Saratov", "Astrakhan Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Simferopol", "Russian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Skopje", "Central European Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Sofia", "FLE Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Stockholm", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Tallinn", "FLE Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Tirane", "Central Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Tiraspol", "E. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Ulyanovsk", "Astrakhan Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Uzhgorod", "FLE Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Vaduz", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Vatican", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Vienna", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Vilnius", "FLE Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Volgograd", "Russian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Warsaw", "Central European Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Zagreb", "Central European Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Zaporozhye", "FLE Standard Time");
		DateTimeValue.javaToWindowsZones.put("Europe/Zurich", "W. Europe Standard Time");

		DateTimeValue.javaToWindowsZones.put("GB", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("GB-Eire", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("GMT", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("GMT0", "Greenwich Standard Time");
		DateTimeValue.javaToWindowsZones.put("Greenwich", "Greenwich Standard Time");

		DateTimeValue.javaToWindowsZones.put("Hongkong", "China Standard Time");

		DateTimeValue.javaToWindowsZones.put("Iceland", "Greenwich Standard Time");

		DateTimeValue.javaToWindowsZones.put("Indian/Antananarivo", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Chagos", "Central Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Christmas", "SE Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Cocos", "Myanmar Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Comoro", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Kerguelen", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Mahe", "Mauritius Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Maldives", "West Asia Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Mauritius", "Mauritius Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Mayotte", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Indian/Reunion", "Mauritius Standard Time");

		DateTimeValue.javaToWindowsZones.put("Iran", "Iran Standard Time");
		DateTimeValue.javaToWindowsZones.put("Israel", "Israel Standard Time");
		DateTimeValue.javaToWindowsZones.put("Jamaica", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("Japan", "Tokyo Standard Time");
		DateTimeValue.javaToWindowsZones.put("Kwajalein", "UTC+12");
		DateTimeValue.javaToWindowsZones.put("Libya", "E. Europe Standard Time");

		DateTimeValue.javaToWindowsZones.put("MST7MDT", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("Mexico/BajaNorte", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Mexico/BajaSur", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("Mexico/General", "Central Standard Time (Mexico)");

		DateTimeValue.javaToWindowsZones.put("NZ", "New Zealand Standard Time");
		DateTimeValue.javaToWindowsZones.put("NZ-CHAT", "Chatham Islands Standard Time");
		DateTimeValue.javaToWindowsZones.put("Navajo", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("PRC", "China Standard Time");

		DateTimeValue.javaToWindowsZones.put("Pacific/Apia", "Samoa Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Auckland", "New Zealand Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Bougainville", "Bougainville Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Chatham", "Chatham Islands Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Chuuk", "West Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Easter", "Easter Island Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Efate", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Enderbury", "Tonga Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Fakaofo", "Tonga Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Fiji", "Fiji Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Funafuti", "UTC+12");
		DateTimeValue.javaToWindowsZones.put("Pacific/Galapagos", "Central America Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Gambier", "UTC-09");
		DateTimeValue.javaToWindowsZones.put("Pacific/Guadalcanal", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Guam", "West Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Honolulu", "Hawaiian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Johnston", "Hawaiian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Kiritimati", "Line Islands Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Kosrae", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Kwajalein", "UTC+12");
		DateTimeValue.javaToWindowsZones.put("Pacific/Majuro", "UTC+12");
		DateTimeValue.javaToWindowsZones.put("Pacific/Marquesas", "Marquesas Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Midway", "UTC-11");
		DateTimeValue.javaToWindowsZones.put("Pacific/Nauru", "UTC+12");
		DateTimeValue.javaToWindowsZones.put("Pacific/Niue", "UTC-11");
		DateTimeValue.javaToWindowsZones.put("Pacific/Norfolk", "Norfolk Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Noumea", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Pago_Pago", "UTC-11");
		DateTimeValue.javaToWindowsZones.put("Pacific/Palau", "Tokyo Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Pitcairn", "UTC-08");
		DateTimeValue.javaToWindowsZones.put("Pacific/Pohnpei", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Ponape", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Port_Moresby", "West Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Rarotonga", "Hawaiian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Saipan", "West Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Samoa", "UTC-11");
		DateTimeValue.javaToWindowsZones.put("Pacific/Tahiti", "Hawaiian Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Tarawa", "UTC+12");
		DateTimeValue.javaToWindowsZones.put("Pacific/Tongatapu", "Tonga Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Truk", "West Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("Pacific/Wake", "UTC+12");
		DateTimeValue.javaToWindowsZones.put("Pacific/Wallis", "UTC+12");
		DateTimeValue.javaToWindowsZones.put("Pacific/Yap", "West Pacific Standard Time");

		DateTimeValue.javaToWindowsZones.put("PST8PDT", "Pacific Standard Time");

		DateTimeValue.javaToWindowsZones.put("Poland", "Central European Standard Time");
		DateTimeValue.javaToWindowsZones.put("Portugal", "GMT Standard Time");
		DateTimeValue.javaToWindowsZones.put("ROK", "Korea Standard Time");
		DateTimeValue.javaToWindowsZones.put("Singapore", "Singapore Standard Time");

		DateTimeValue.javaToWindowsZones.put("SystemV/AST4", "Atlantic Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/AST4ADT", "Atlantic Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/CST6", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/CST6CDT", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/EST5", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/EST5EDT", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/HST10", "Hawaiian Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/MST7", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/MST7MDT", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/PST8", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/PST8PDT", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/YST9", "Alaskan Standard Time");
		DateTimeValue.javaToWindowsZones.put("SystemV/YST9YDT", "Alaskan Standard Time");

		DateTimeValue.javaToWindowsZones.put("Turkey", "Turkey Standard Time");

		DateTimeValue.javaToWindowsZones.put("UCT", "UTC");

		DateTimeValue.javaToWindowsZones.put("US/Alaska", "Alaskan Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Aleutian", "Aleutian Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Arizona", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Central", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/East-Indiana", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Eastern", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Hawaii", "Hawaiian Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Indiana-Starke", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Michigan", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Mountain", "Mountain Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Pacific", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Pacific-New", "Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("US/Samoa", "Samoa Standard Time");

		DateTimeValue.javaToWindowsZones.put("UTC", "UTC");

		DateTimeValue.javaToWindowsZones.put("Universal", "UTC");
		DateTimeValue.javaToWindowsZones.put("W-SU", "Russian Standard Time");
		DateTimeValue.javaToWindowsZones.put("WET", "W. Europe Standard Time");
		DateTimeValue.javaToWindowsZones.put("Zulu", "UTC");
		DateTimeValue.javaToWindowsZones.put("EST", "Eastern Standard Time");
		DateTimeValue.javaToWindowsZones.put("HST", "Hawaiian Standard Time");
		DateTimeValue.javaToWindowsZones.put("MST", "Mountain Standard Time");

		DateTimeValue.javaToWindowsZones.put("ACT", "Central Standard Time");

		DateTimeValue.javaToWindowsZones.put("AET", "Eastern Standard Time");

		DateTimeValue.javaToWindowsZones.put("AGT", "Argentina Standard Time");
		DateTimeValue.javaToWindowsZones.put("ART", "E. Europe Standard Time");

		DateTimeValue.javaToWindowsZones.put("AST", "Alaskan Standard Time");

		DateTimeValue.javaToWindowsZones.put("BET", "E. South America Standard Time");
		DateTimeValue.javaToWindowsZones.put("BST", "Bangladesh Standard Time");

		DateTimeValue.javaToWindowsZones.put("CAT", "W. Central Africa Standard Time");

		DateTimeValue.javaToWindowsZones.put("CNT", "Newfoundland Standard Time");
		DateTimeValue.javaToWindowsZones.put("CST", "Central Standard Time");
		DateTimeValue.javaToWindowsZones.put("CTT", "China Standard Time");
		DateTimeValue.javaToWindowsZones.put("EAT", "E. Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("ECT", "Central European Standard Time");

		DateTimeValue.javaToWindowsZones.put("IET", "Eastern Standard Time");

		DateTimeValue.javaToWindowsZones.put("IST", "India Standard Time");
		DateTimeValue.javaToWindowsZones.put("JST", "Tokyo Standard Time");
		DateTimeValue.javaToWindowsZones.put("MIT", "Samoa Standard Time");
		DateTimeValue.javaToWindowsZones.put("NET", "Caucasus Standard Time");
		DateTimeValue.javaToWindowsZones.put("NST", "New Zealand Standard Time");
		DateTimeValue.javaToWindowsZones.put("PLT", "Pakistan Standard Time");

		DateTimeValue.javaToWindowsZones.put("PNT", "Mountain Standard Time");

		DateTimeValue.javaToWindowsZones.put("PRT", "Atlantic Standard Time");

		DateTimeValue.javaToWindowsZones.put("PST", "Pacific Standard Time");

		DateTimeValue.javaToWindowsZones.put("SST", "Central Pacific Standard Time");
		DateTimeValue.javaToWindowsZones.put("SAST", "South Africa Standard Time");
		DateTimeValue.javaToWindowsZones.put("VST", "SE Asia Standard Time");

		// Windows Values
		DateTimeValue.windowsToJavaZones.put("Afghanistan Standard Time", "Asia/Kabul");
		// Keys are matched exactly, including case and spacing. Each name maps to one zone ID, so
		// a resolved zone follows that ID's rules, DST included.
		DateTimeValue.windowsToJavaZones.put("Alaskan Standard Time", "America/Anchorage");
		DateTimeValue.windowsToJavaZones.put("Aleutian Standard Time", "America/Adak");
		DateTimeValue.windowsToJavaZones.put("Altai Standard Time", "Asia/Barnaul");
		DateTimeValue.windowsToJavaZones.put("Arab Standard Time", "Asia/Riyadh");
		DateTimeValue.windowsToJavaZones.put("Arabian Standard Time", "Asia/Dubai");
		DateTimeValue.windowsToJavaZones.put("Arabic Standard Time", "Asia/Baghdad");
		DateTimeValue.windowsToJavaZones.put("Argentina Standard Time", "America/Buenos_Aires");
		DateTimeValue.windowsToJavaZones.put("Astrakhan Standard Time", "Europe/Astrakhan");
		DateTimeValue.windowsToJavaZones.put("Atlantic Standard Time", "America/Halifax");
		DateTimeValue.windowsToJavaZones.put("AUS Central Standard Time", "Australia/Darwin");
		DateTimeValue.windowsToJavaZones.put("Aus Central W. Standard Time", "Australia/Eucla");
		DateTimeValue.windowsToJavaZones.put("AUS Eastern Standard Time", "Australia/Sydney");
		DateTimeValue.windowsToJavaZones.put("Azerbaijan Standard Time", "Asia/Baku");
		DateTimeValue.windowsToJavaZones.put("Azores Standard Time", "Atlantic/Azores");
		DateTimeValue.windowsToJavaZones.put("Bahia Standard Time", "America/Bahia");
		DateTimeValue.windowsToJavaZones.put("Bangladesh Standard Time", "Asia/Dhaka");
		DateTimeValue.windowsToJavaZones.put("Belarus Standard Time", "Europe/Minsk");
		DateTimeValue.windowsToJavaZones.put("Bougainville Standard Time", "Pacific/Bougainville");
		DateTimeValue.windowsToJavaZones.put("Canada Central Standard Time", "America/Regina");
		DateTimeValue.windowsToJavaZones.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
		DateTimeValue.windowsToJavaZones.put("Caucasus Standard Time", "Asia/Yerevan");
		DateTimeValue.windowsToJavaZones.put("Cen. Australia Standard Time", "Australia/Adelaide");
		DateTimeValue.windowsToJavaZones.put("Central America Standard Time", "America/Guatemala");
		DateTimeValue.windowsToJavaZones.put("Central Asia Standard Time", "Asia/Almaty");
		DateTimeValue.windowsToJavaZones.put("Central Brazilian Standard Time", "America/Cuiaba");
		DateTimeValue.windowsToJavaZones.put("Central Europe Standard Time", "Europe/Budapest");
		DateTimeValue.windowsToJavaZones.put("Central European Standard Time", "Europe/Warsaw");
		DateTimeValue.windowsToJavaZones.put("Central Pacific Standard Time", "Pacific/Guadalcanal");
		DateTimeValue.windowsToJavaZones.put("Central Standard Time (Mexico)", "America/Mexico_City");
		DateTimeValue.windowsToJavaZones.put("Central Standard Time", "America/Chicago");
		DateTimeValue.windowsToJavaZones.put("Chatham Islands Standard Time", "Pacific/Chatham");
		DateTimeValue.windowsToJavaZones.put("China Standard Time", "Asia/Shanghai");
		DateTimeValue.windowsToJavaZones.put("Cuba Standard Time", "America/Havana");
		DateTimeValue.windowsToJavaZones.put("Dateline Standard Time", "Etc/GMT+12");
		DateTimeValue.windowsToJavaZones.put("E. Africa Standard Time", "Africa/Nairobi");
		DateTimeValue.windowsToJavaZones.put("E. Australia Standard Time", "Australia/Brisbane");
		DateTimeValue.windowsToJavaZones.put("E. Europe Standard Time", "Europe/Chisinau");
		DateTimeValue.windowsToJavaZones.put("E. South America Standard Time", "America/Sao_Paulo");
		DateTimeValue.windowsToJavaZones.put("Easter Island Standard Time", "Pacific/Easter");
		DateTimeValue.windowsToJavaZones.put("Eastern Standard Time (Mexico)", "America/Cancun");
		DateTimeValue.windowsToJavaZones.put("Eastern Standard Time", "America/New_York");
		DateTimeValue.windowsToJavaZones.put("Egypt Standard Time", "Africa/Cairo");
		DateTimeValue.windowsToJavaZones.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
		DateTimeValue.windowsToJavaZones.put("Fiji Standard Time", "Pacific/Fiji");
		DateTimeValue.windowsToJavaZones.put("FLE Standard Time", "Europe/Kiev");
		DateTimeValue.windowsToJavaZones.put("Georgian Standard Time", "Asia/Tbilisi");
		DateTimeValue.windowsToJavaZones.put("GMT Standard Time", "Europe/London");
		DateTimeValue.windowsToJavaZones.put("Greenland Standard Time", "America/Godthab");
		DateTimeValue.windowsToJavaZones.put("Greenwich Standard Time", "Atlantic/Reykjavik");
		DateTimeValue.windowsToJavaZones.put("GTB Standard Time", "Europe/Bucharest");
		DateTimeValue.windowsToJavaZones.put("Haiti Standard Time", "America/Port-au-Prince");
		DateTimeValue.windowsToJavaZones.put("Hawaiian Standard Time", "Pacific/Honolulu");
		DateTimeValue.windowsToJavaZones.put("India Standard Time", "Asia/Calcutta");
		DateTimeValue.windowsToJavaZones.put("Iran Standard Time", "Asia/Tehran");
		DateTimeValue.windowsToJavaZones.put("Israel Standard Time", "Asia/Jerusalem");
		DateTimeValue.windowsToJavaZones.put("Jordan Standard Time", "Asia/Amman");
		DateTimeValue.windowsToJavaZones.put("Kaliningrad Standard Time", "Europe/Kaliningrad");
		DateTimeValue.windowsToJavaZones.put("Korea Standard Time", "Asia/Seoul");
		DateTimeValue.windowsToJavaZones.put("Libya Standard Time", "Africa/Tripoli");
		DateTimeValue.windowsToJavaZones.put("Line Islands Standard Time", "Pacific/Kiritimati");
		DateTimeValue.windowsToJavaZones.put("Lord Howe Standard Time", "Australia/Lord_Howe");
		DateTimeValue.windowsToJavaZones.put("Magadan Standard Time", "Asia/Magadan");
		DateTimeValue.windowsToJavaZones.put("Marquesas Standard Time", "Pacific/Marquesas");
		DateTimeValue.windowsToJavaZones.put("Mauritius Standard Time", "Indian/Mauritius");
		DateTimeValue.windowsToJavaZones.put("Middle East Standard Time", "Asia/Beirut");
		DateTimeValue.windowsToJavaZones.put("Montevideo Standard Time", "America/Montevideo");
		DateTimeValue.windowsToJavaZones.put("Morocco Standard Time", "Africa/Casablanca");
		DateTimeValue.windowsToJavaZones.put("Mountain Standard Time (Mexico)", "America/Chihuahua");
		DateTimeValue.windowsToJavaZones.put("Mountain Standard Time", "America/Denver");
		DateTimeValue.windowsToJavaZones.put("Myanmar Standard Time", "Asia/Rangoon");
		DateTimeValue.windowsToJavaZones.put("N. Central Asia Standard Time", "Asia/Novosibirsk");
		DateTimeValue.windowsToJavaZones.put("Namibia Standard Time", "Africa/Windhoek");
		DateTimeValue.windowsToJavaZones.put("Nepal Standard Time", "Asia/Katmandu");
		DateTimeValue.windowsToJavaZones.put("New Zealand Standard Time", "Pacific/Auckland");
		DateTimeValue.windowsToJavaZones.put("Newfoundland Standard Time", "America/St_Johns");
		DateTimeValue.windowsToJavaZones.put("Norfolk Standard Time", "Pacific/Norfolk");
		DateTimeValue.windowsToJavaZones.put("North Asia East Standard Time", "Asia/Irkutsk");
		DateTimeValue.windowsToJavaZones.put("North Asia Standard Time", "Asia/Krasnoyarsk");
		DateTimeValue.windowsToJavaZones.put("North Korea Standard Time", "Asia/Pyongyang");
		DateTimeValue.windowsToJavaZones.put("Omsk Standard Time", "Asia/Omsk");
		DateTimeValue.windowsToJavaZones.put("Pacific SA Standard Time", "America/Santiago");
		DateTimeValue.windowsToJavaZones.put("Pacific Standard Time (Mexico)", "America/Tijuana");
		DateTimeValue.windowsToJavaZones.put("Pacific Standard Time", "America/Los_Angeles");
		DateTimeValue.windowsToJavaZones.put("Pakistan Standard Time", "Asia/Karachi");
		DateTimeValue.windowsToJavaZones.put("Paraguay Standard Time", "America/Asuncion");
		DateTimeValue.windowsToJavaZones.put("Romance Standard Time", "Europe/Paris");
		DateTimeValue.windowsToJavaZones.put("Russia Time Zone 10", "Asia/Srednekolymsk");
		DateTimeValue.windowsToJavaZones.put("Russia Time Zone 11", "Asia/Kamchatka");
		DateTimeValue.windowsToJavaZones.put("Russia Time Zone 3", "Europe/Samara");
		DateTimeValue.windowsToJavaZones.put("Russian Standard Time", "Europe/Moscow");
		DateTimeValue.windowsToJavaZones.put("SA Eastern Standard Time", "America/Cayenne");
		DateTimeValue.windowsToJavaZones.put("SA Pacific Standard Time", "America/Bogota");
		DateTimeValue.windowsToJavaZones.put("SA Western Standard Time", "America/La_Paz");
		DateTimeValue.windowsToJavaZones.put("Saint Pierre Standard Time", "America/Miquelon");
		DateTimeValue.windowsToJavaZones.put("Sakhalin Standard Time", "Asia/Sakhalin");
		DateTimeValue.windowsToJavaZones.put("Samoa Standard Time", "Pacific/Apia");
		DateTimeValue.windowsToJavaZones.put("SE Asia Standard Time", "Asia/Bangkok");
		DateTimeValue.windowsToJavaZones.put("Singapore Standard Time", "Asia/Singapore");
		DateTimeValue.windowsToJavaZones.put("South Africa Standard Time", "Africa/Johannesburg");
		DateTimeValue.windowsToJavaZones.put("Sri Lanka Standard Time", "Asia/Colombo");
		DateTimeValue.windowsToJavaZones.put("Syria Standard Time", "Asia/Damascus");
		DateTimeValue.windowsToJavaZones.put("Taipei Standard Time", "Asia/Taipei");
		DateTimeValue.windowsToJavaZones.put("Tasmania Standard Time", "Australia/Hobart");
		DateTimeValue.windowsToJavaZones.put("Tocantins Standard Time", "America/Araguaina");
		DateTimeValue.windowsToJavaZones.put("Tokyo Standard Time", "Asia/Tokyo");
		DateTimeValue.windowsToJavaZones.put("Tomsk Standard Time", "Asia/Tomsk");
		DateTimeValue.windowsToJavaZones.put("Tonga Standard Time", "Pacific/Tongatapu");
		DateTimeValue.windowsToJavaZones.put("Transbaikal Standard Time", "Asia/Chita");
		DateTimeValue.windowsToJavaZones.put("Turkey Standard Time", "Europe/Istanbul");
		DateTimeValue.windowsToJavaZones.put("Turks And Caicos Standard Time", "America/Grand_Turk");
		DateTimeValue.windowsToJavaZones.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");
		DateTimeValue.windowsToJavaZones.put("US Eastern Standard Time", "America/Indianapolis");
		DateTimeValue.windowsToJavaZones.put("US Mountain Standard Time", "America/Phoenix");
		DateTimeValue.windowsToJavaZones.put("UTC", "Etc/GMT");
		DateTimeValue.windowsToJavaZones.put("UTC+12", "Etc/GMT-12");
		DateTimeValue.windowsToJavaZones.put("UTC-02", "Etc/GMT+2");
		DateTimeValue.windowsToJavaZones.put("UTC-08", "Etc/GMT+8");
		DateTimeValue.windowsToJavaZones.put("UTC-09", "Etc/GMT+9");
		DateTimeValue.windowsToJavaZones.put("UTC-11", "Etc/GMT+11");
		DateTimeValue.windowsToJavaZones.put("Venezuela Standard Time", "America/Caracas");
		DateTimeValue.windowsToJavaZones.put("Vladivostok Standard Time", "Asia/Vladivostok");
		DateTimeValue.windowsToJavaZones.put("W. Australia Standard Time", "Australia/Perth");
		DateTimeValue.windowsToJavaZones.put("W. Central Africa Standard Time", "Africa/Lagos");
		DateTimeValue.windowsToJavaZones.put("W. Europe Standard Time", "Europe/Berlin");
		DateTimeValue.windowsToJavaZones.put("W. Mongolia Standard Time", "Asia/Hovd");
		DateTimeValue.windowsToJavaZones.put("West Asia Standard Time", "Asia/Tashkent");
		DateTimeValue.windowsToJavaZones.put("West Bank Standard Time", "Asia/Hebron");
		DateTimeValue.windowsToJavaZones.put("West Pacific Standard Time", "Pacific/Port_Moresby");
		DateTimeValue.windowsToJavaZones.put("Yakutsk Standard Time", "Asia/Yakutsk");

		// Alternate spellings map to primary keys of windowsToJavaZones. resolveWindowsZone
		// applies only one alias step, so an alias must point at a primary key, never at another
		// alias.
		DateTimeValue.windowsAliases.put("Turks and Caicos Standard Time", "Turks And Caicos Standard Time");
		DateTimeValue.windowsAliases.put("Cabo Verde Standard Time", "Cape Verde Standard Time");
		DateTimeValue.windowsAliases.put("Coordinated Universal Time", "UTC");
		DateTimeValue.windowsAliases.put("West Bank Gaza Standard Time", "West Bank Standard Time");
		DateTimeValue.windowsAliases.put("Jerusalem Standard Time", "Israel Standard Time");

		DateTimeValue.windowsAliases.put("Russia TZ 1 Standard Time", "Kaliningrad Standard Time");

		DateTimeValue.windowsAliases.put("Russia TZ 2 Standard Time", "Russian Standard Time");
		DateTimeValue.windowsAliases.put("Russia TZ 3 Standard Time", "Russia Time Zone 3");
		DateTimeValue.windowsAliases.put("Russia TZ 4 Standard Time", "Ekaterinburg Standard Time");
		DateTimeValue.windowsAliases.put("Russia TZ 6 Standard Time", "North Asia Standard Time");
		DateTimeValue.windowsAliases.put("Russia TZ 7 Standard Time", "North Asia East Standard Time");
		DateTimeValue.windowsAliases.put("Russia TZ 8 Standard Time", "Yakutsk Standard Time");
		DateTimeValue.windowsAliases.put("Russia TZ 9 Standard Time", "Vladivostok Standard Time");
		DateTimeValue.windowsAliases.put("Russia TZ 10 Standard Time", "Russia Time Zone 10");
		DateTimeValue.windowsAliases.put("Russia TZ 11 Standard Time", "Russia Time Zone 11");
		DateTimeValue.windowsAliases.put("Novosibirsk Standard Time", "N. Central Asia Standard Time");
		DateTimeValue.windowsAliases.put("Malay Peninsula Standard Time", "Singapore Standard Time");

		// Offsets for time zone abbreviations
		DateTimeValue.abbreviationOffsets.put("ACDT", "+1030");
		// Offsets are a sign, two hour digits and two minute digits: "+0930" is nine hours thirty
		// minutes ahead of UTC.
		DateTimeValue.abbreviationOffsets.put("ACST", "+0930");
		DateTimeValue.abbreviationOffsets.put("ADT", "-0300");
		DateTimeValue.abbreviationOffsets.put("AEDT", "+1100");
		DateTimeValue.abbreviationOffsets.put("AEST", "+1000");
		DateTimeValue.abbreviationOffsets.put("AHDT", "-0900");
		DateTimeValue.abbreviationOffsets.put("AHST", "-1000");
		DateTimeValue.abbreviationOffsets.put("AST", "-0400");
		DateTimeValue.abbreviationOffsets.put("AT", "-0200");
		DateTimeValue.abbreviationOffsets.put("AWDT", "+0900");
		DateTimeValue.abbreviationOffsets.put("AWST", "+0800");
		DateTimeValue.abbreviationOffsets.put("BAT", "+0300");
		DateTimeValue.abbreviationOffsets.put("BDST", "+0200");
		DateTimeValue.abbreviationOffsets.put("BET", "-1100");
		DateTimeValue.abbreviationOffsets.put("BST", "-0300");
		DateTimeValue.abbreviationOffsets.put("BT", "+0300");
		DateTimeValue.abbreviationOffsets.put("BZT2", "-0300");
		DateTimeValue.abbreviationOffsets.put("CADT", "+1030");
		DateTimeValue.abbreviationOffsets.put("CAST", "+0930");
		DateTimeValue.abbreviationOffsets.put("CAT", "-1000");
		DateTimeValue.abbreviationOffsets.put("CCT", "+0800");
		DateTimeValue.abbreviationOffsets.put("CDT", "-0500");
		DateTimeValue.abbreviationOffsets.put("CED", "+0200");
		DateTimeValue.abbreviationOffsets.put("CET", "+0100");
		DateTimeValue.abbreviationOffsets.put("CEST", "+0200");
		DateTimeValue.abbreviationOffsets.put("CST", "-0600");
		DateTimeValue.abbreviationOffsets.put("EAST", "+1000");
		DateTimeValue.abbreviationOffsets.put("EDT", "-0400");
		DateTimeValue.abbreviationOffsets.put("EED", "+0300");
		DateTimeValue.abbreviationOffsets.put("EET", "+0200");
		DateTimeValue.abbreviationOffsets.put("EEST", "+0300");
		DateTimeValue.abbreviationOffsets.put("EST", "-0500");
		DateTimeValue.abbreviationOffsets.put("FST", "+0200");
		DateTimeValue.abbreviationOffsets.put("FWT", "+0100");
		DateTimeValue.abbreviationOffsets.put("GMT", "+0000");
		DateTimeValue.abbreviationOffsets.put("GST", "+1000");
		DateTimeValue.abbreviationOffsets.put("HDT", "-0900");
		DateTimeValue.abbreviationOffsets.put("HST", "-1000");
		DateTimeValue.abbreviationOffsets.put("IDLE", "+1200");
		DateTimeValue.abbreviationOffsets.put("IDLW", "-1200");
		DateTimeValue.abbreviationOffsets.put("IST", "+0530");
		DateTimeValue.abbreviationOffsets.put("IT", "+0330");
		DateTimeValue.abbreviationOffsets.put("JST", "+0900");
		DateTimeValue.abbreviationOffsets.put("JT", "+0700");
		DateTimeValue.abbreviationOffsets.put("MDT", "-0600");
		DateTimeValue.abbreviationOffsets.put("MED", "+0200");
		DateTimeValue.abbreviationOffsets.put("MET", "+0100");
		DateTimeValue.abbreviationOffsets.put("MEST", "+0200");
		DateTimeValue.abbreviationOffsets.put("MEWT", "+0100");
		DateTimeValue.abbreviationOffsets.put("MST", "-0700");
		DateTimeValue.abbreviationOffsets.put("MT", "+0800");
		DateTimeValue.abbreviationOffsets.put("NDT", "-0230");
		DateTimeValue.abbreviationOffsets.put("NFT", "-0330");
		DateTimeValue.abbreviationOffsets.put("NT", "-1100");
		DateTimeValue.abbreviationOffsets.put("NST", "+0630");
		DateTimeValue.abbreviationOffsets.put("NZ", "+1100");
		DateTimeValue.abbreviationOffsets.put("NZST", "+1200");
		DateTimeValue.abbreviationOffsets.put("NZDT", "+1300");
		DateTimeValue.abbreviationOffsets.put("NZT", "+1200");
		DateTimeValue.abbreviationOffsets.put("PDT", "-0700");
		DateTimeValue.abbreviationOffsets.put("PST", "-0800");
		DateTimeValue.abbreviationOffsets.put("ROK", "+0900");
		DateTimeValue.abbreviationOffsets.put("SAD", "+1000");
		DateTimeValue.abbreviationOffsets.put("SAST", "+0900");
		DateTimeValue.abbreviationOffsets.put("SAT", "+0900");
		DateTimeValue.abbreviationOffsets.put("SDT", "+1000");
		DateTimeValue.abbreviationOffsets.put("SST", "+0200");
		DateTimeValue.abbreviationOffsets.put("SWT", "+0100");
		DateTimeValue.abbreviationOffsets.put("USZ3", "+0400");
		DateTimeValue.abbreviationOffsets.put("USZ4", "+0500");
		DateTimeValue.abbreviationOffsets.put("USZ5", "+0600");
		DateTimeValue.abbreviationOffsets.put("USZ6", "+0700");
		DateTimeValue.abbreviationOffsets.put("UT", "-0000");
		DateTimeValue.abbreviationOffsets.put("UTC", "-0000");
		DateTimeValue.abbreviationOffsets.put("UZ10", "+1100");
		DateTimeValue.abbreviationOffsets.put("WAT", "-0100");
		DateTimeValue.abbreviationOffsets.put("WET", "-0000");
		DateTimeValue.abbreviationOffsets.put("WST", "+0800");
		DateTimeValue.abbreviationOffsets.put("YDT", "-0800");
		DateTimeValue.abbreviationOffsets.put("YST", "-0900");
		DateTimeValue.abbreviationOffsets.put("ZP4", "+0400");
		DateTimeValue.abbreviationOffsets.put("ZP5", "+0500");
		DateTimeValue.abbreviationOffsets.put("ZP6", "+0600");
	}

	/**
	 * Applies one alias step and then looks the name up. A name found in neither table throws
	 * DateParseException instead of returning null.
	 */
	public static String resolveWindowsZone(String zoneName)
		throws ProcessingException {
		if (DateTimeValue.windowsAliases.containsKey(zoneName)) {
			zoneName = DateTimeValue.windowsAliases.get(zoneName);
		}
		if (DateTimeValue.windowsToJavaZones.containsKey(zoneName)) {
			return (String) DateTimeValue.windowsToJavaZones.get(zoneName);
		} else
			throw new DateParseException("Unable to resolve the timezone \"" + zoneName + "\" to one recognized by the system.");
	}

	/**
	 * Builds the 24 standard formats once, in the default locale and zone of the first call.
	 * Indexes 0-15 are date-time pairs at 4 * date rank + time rank, counting SHORT as 0 up to
	 * FULL as 3; 16-19 are date-only and 20-23 time-only, in the same order. The method is
	 * synchronized, so only one thread builds the array.
	 */
	private static synchronized void initStandardFormats() {
		if (standardFormats == null)
		{
			synchronized ("")
			{
				if (standardFormats == null)
				{
					standardFormats = new DateFormat[24];
					standardFormats[0] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
					standardFormats[1] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
					standardFormats[2] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
					standardFormats[3] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
					standardFormats[4] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
					standardFormats[5] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
					standardFormats[6] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
					standardFormats[7] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL);
					standardFormats[8] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
					standardFormats[9] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
					standardFormats[10] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
					standardFormats[11] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
					standardFormats[12] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
					standardFormats[13] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
					standardFormats[14] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
					standardFormats[15] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
					standardFormats[16] = DateFormat.getDateInstance(DateFormat.SHORT);
					standardFormats[17] = DateFormat.getDateInstance(DateFormat.MEDIUM);
					standardFormats[18] = DateFormat.getDateInstance(DateFormat.LONG);
					standardFormats[19] = DateFormat.getDateInstance(DateFormat.FULL);
					standardFormats[20] = DateFormat.getTimeInstance(DateFormat.SHORT);
					standardFormats[21] = DateFormat.getTimeInstance(DateFormat.MEDIUM);
					standardFormats[22] = DateFormat.getTimeInstance(DateFormat.LONG);
					standardFormats[23] = DateFormat.getTimeInstance(DateFormat.FULL);
				}
			}
		}
	}

	/**
	 * Rewrites letters outside single-quoted text: f and F to S, Z to ZZZ then z to Z, dddd to
	 * EEEE and ddd to EEE, t to a and g to G. Quoted text is copied as it is, quotes included. The
	 * order matters: Z is widened before z becomes Z, and dddd is handled before ddd. Results are
	 * memoized per input in patternCache.
	 */
	private static String toJavaDateFormat(String value) {
		if (StringUtils.isEmpty(value))
			return value;

		if (DateTimeValue.patternCache.containsKey(value))
			return (String)DateTimeValue.patternCache.get(value);

		StringBuffer buffer = new StringBuffer();
		int quote = -1;
		int start = 0;
		boolean unquoted = true;
		do {
			// Segments alternate between outside and inside quotes, each starting at the quote
			// that opened it. "HH 'at' t" splits into "HH ", "'at" and "' t", and only the first
			// and last are rewritten, giving "HH 'at' a".
			quote = value.indexOf("'", quote + 1);
			int end = quote;
			if (unquoted) {
				if (quote == -1) {
					end = value.length();
				}
				// translate the .NET format letters outside of quoted text to their Java counterparts
				String patternPart = value.substring(start, end);
				// For example "ss.fff" becomes "ss.SSS", read as milliseconds.
				patternPart = patternPart.replaceAll("f", "S");
				patternPart = patternPart.replaceAll("F", "S");
				// time zone letters
				patternPart = patternPart.replaceAll("Z", "ZZZ");
				patternPart = patternPart.replaceAll("z", "Z");

				// day names
				patternPart = patternPart.replaceAll("dddd", "EEEE");
				patternPart = patternPart.replaceAll("ddd", "EEE");

				// am/pm marker
				patternPart = patternPart.replaceAll("t", "a");
				// period/era
				patternPart = patternPart.replaceAll("g", "G");
				buffer.append(patternPart);
				unquoted = false;
			} else {
				buffer.append(value.substring(start, end));
				unquoted = true;
			}
			start = quote;
		}
		while (quote > -1);

		DateTimeValue.patternCache.put(value, buffer.toString());
		return buffer.toString();
	}

	private static long ticksToEpochMillis(long ticks) {
		// Integer division turns 100-nanosecond ticks into milliseconds, dropping the remainder
		// that constructors keep in nanos; then the fixed offset is subtracted. epochMillisToTicks
		// reverses both steps.
		return (long) (ticks / 10000) - 62135596800000l;
	}

	private static long epochMillisToTicks(long millis, int nanos) {
		// Inverse of ticksToEpochMillis; nanos here is already in 100-nanosecond units, because
		// callers pass nanos / 100.
		return (millis + 62135596800000l) * 10000 + nanos;
	}

	private static long fileTimeToEpochMillis(long ticks) {
		// NET file format is measured from January 1, 1601 rather then 1970
		return (long) (ticks / 10000) - 11644473600000l;
	}

	private static long epochMillisToFileTime(long millis, int nanos) {
		// Inverse of fileTimeToEpochMillis; nanos is in 100-nanosecond units.
		return (millis + 11644473600000l) * 10000 + nanos;
	}

	private void configureCalendar() {
		// Makes week 1 the first full week of the year. Every constructor that builds a calendar,
		// and ensureCalendar, calls this, so WEEK_OF_YEAR follows one rule for all values.
		calendar.setMinimalDaysInFirstWeek(7);
	}

	private void ensureCalendar() {
		// Lazily turns a Date-backed value into calendar form in the default zone and drops the
		// Date, so afterwards every reader goes through the calendar; nanos is not touched.
		if (calendar == null) {
			calendar = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
			calendar.setTime(date);
			configureCalendar();
			date = null;
		}
	}

}
