package CalnoFen;

import java.math.BigDecimal;

/** A money amount of a QBXML object (AMTTYPE): a decimal number, written with two decimals. */
class AmountField extends LimitedStringField
{
	AmountField(Object owner, String defaultValue, String fieldName, String elementName, int min, int max, int last)
	{
		super(owner, defaultValue, fieldName, elementName, min, max, last);
	}

	@Override
	protected void check(String v) throws AsnException
	{
		if (v.trim().length() == 0)
			return;
		try
		{
			new BigDecimal(v.trim());
		}
		catch (NumberFormatException e)
		{
			throw new QbException(105, "Failure to parse " + v + " as an amount for " + getFieldName() + ".");
		}
	}

	@Override
	void setValue(String newValue) throws AsnException
	{
		if (newValue == null || newValue.trim().length() == 0)
		{
			clear();
			return;
		}
		super.setValue(newValue.trim());
	}

	@Override
	protected String toXml()
	{
		return new BigDecimal(value.trim()).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}
}
