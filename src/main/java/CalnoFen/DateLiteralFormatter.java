package CalnoFen;

/** Writes a date-time as the text of a SQL date-time literal. */
class DateLiteralFormatter
{
	private final boolean quoted;

	DateLiteralFormatter()
	{
		this(false);
	}

	/** @param quoted whether text is written in quotes */
	DateLiteralFormatter(boolean quoted)
	{
		this.quoted = quoted;
	}

	/** The text of a value as written in a SQL literal (dates as below). */
	String format(Object value)
	{
		if (value == null)
			return "NULL";
		String text;
		if (value instanceof DateTimeValue)
			text = format((DateTimeValue) value);
		else if (value instanceof java.util.Date)
			text = format(new DateTimeValue((java.util.Date) value));
		else if (value instanceof java.math.BigDecimal)
			return ((java.math.BigDecimal) value).toPlainString();
		else if (value instanceof Number || value instanceof Boolean)
			return value.toString();
		else
			text = value.toString();
		return quoted ? "'" + text.replace("'", "''") + "'" : text;
	}

	String format(DateTimeValue value)
	{
		return value.format("yyyy-MM-dd HH:mm:ss");
	}
}
