package CalnoFen;

/** Writes a date-time as the text of a SQL date-time literal. */
class DateLiteralFormatter
{
	String format(DateTimeValue value)
	{
		return value.format("yyyy-MM-dd HH:mm:ss");
	}
}
