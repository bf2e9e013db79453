package CalnoFen;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/** A date of a QBXML object (DATETYPE, yyyy-MM-dd); a date-time value is cut to its date. */
class DateField extends LimitedStringField
{
	DateField(Object owner, String defaultValue, String fieldName, String elementName, int min, int max, int last)
	{
		super(owner, defaultValue, fieldName, elementName, min, max, last);
	}

	@Override
	void setValue(String newValue) throws AsnException
	{
		if (newValue == null || newValue.trim().length() == 0)
		{
			clear();
			return;
		}
		String v = newValue.trim();
		if (v.length() > 10 && v.charAt(10) == 'T')
			v = v.substring(0, 10);
		try
		{
			LocalDate.parse(v);
		}
		catch (DateTimeParseException e)
		{
			throw new QbException(105, "Failure to parse " + newValue + " as a date (yyyy-MM-dd) for " + getFieldName() + ".");
		}
		super.setValue(v);
	}
}
