package CalnoFen;

/** A whole number of a QBXML object (INTTYPE); empty when not set. */
class IntField extends LimitedStringField
{
	IntField(Object owner, int defaultValue, String fieldName, String elementName, int min, int max, int last)
	{
		super(owner, String.valueOf(defaultValue), fieldName, elementName, min, max, last);
	}

	IntField(Object owner, String defaultValue, String fieldName, String elementName, int min, int max, int last)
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
		try
		{
			Integer.parseInt(newValue.trim());
		}
		catch (NumberFormatException e)
		{
			throw new QbException(106, "Failure to parse " + newValue + " as an integer for " + getFieldName() + ".");
		}
		super.setValue(newValue.trim());
	}

	void setValue(int newValue) throws AsnException
	{
		setValue(String.valueOf(newValue));
	}

	int getIntValue()
	{
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
