package CalnoFen;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date or date-time value given as text in one of the usual forms (ISO 8601 with or without time and
 * offset, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy", epoch milliseconds), written back with a
 * {@link SimpleDateFormat} pattern.
 */
final class DateParser
{
	private static final DateTimeFormatter[] LOCAL_FORMATS = {
			DateTimeFormatter.ISO_LOCAL_DATE_TIME,
			DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS]"),
			DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
			DateTimeFormatter.ofPattern("M/d/yyyy H:mm[:ss]"),
	};
	private static final DateTimeFormatter[] DATE_FORMATS = {
			DateTimeFormatter.ISO_LOCAL_DATE,
			DateTimeFormatter.ofPattern("M/d/yyyy"),
			DateTimeFormatter.ofPattern("yyyy/M/d"),
	};

	private final ZonedDateTime value;
	private final boolean utc;

	private DateParser(ZonedDateTime value, boolean utc)
	{
		this.value = value;
		this.utc = utc;
	}

	/**
	 * @param text the date text
	 * @param utc a value without offset is in UTC (else in the local time zone), and it is written in UTC
	 * @param lenient whether the other forms than ISO 8601 are accepted
	 */
	static DateParser parse(String text, boolean utc, boolean lenient) throws ProcessingException
	{
		String s = text == null ? "" : text.trim();
		ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
		if (s.length() > 0)
		{
			try
			{
				return new DateParser(OffsetDateTime.parse(s).atZoneSameInstant(zone), utc);
			}
			catch (Exception notOffset)
			{
			}
			for (int i = 0; i < (lenient ? LOCAL_FORMATS.length : 1); i++)
				try
				{
					return new DateParser(LocalDateTime.parse(s, LOCAL_FORMATS[i]).atZone(zone), utc);
				}
				catch (Exception next)
				{
				}
			for (int i = 0; i < (lenient ? DATE_FORMATS.length : 1); i++)
				try
				{
					return new DateParser(LocalDate.parse(s, DATE_FORMATS[i]).atStartOfDay(zone), utc);
				}
				catch (Exception next)
				{
				}
			if (lenient && s.matches("-?\\d{9,}"))
				return new DateParser(java.time.Instant.ofEpochMilli(Long.parseLong(s)).atZone(zone), utc);
		}
		throw ErrorFactory.create(393220, ErrorCategory.SQL, "Unable to parse \"{0}\" as a date.", s);
	}

	/** The value written with a SimpleDateFormat pattern ("yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:sszzz", ...). */
	String format(String pattern)
	{
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
		return f.format(Date.from(value.toInstant()));
	}
}
