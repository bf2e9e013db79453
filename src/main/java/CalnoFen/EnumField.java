package CalnoFen;

import java.util.Vector;

/** An enumerated value of a QBXML object: options (name, number 1..n) added with addOption; 0 = not set. */
class EnumField extends LimitedStringField
{
	private final Vector names = new Vector();
	private final Vector numbers = new Vector();
	private int current;

	EnumField(Object owner, int defaultValue, String fieldName, String elementName, int min, int max, int last, int optionCount)
	{
		super(owner, "", fieldName, elementName, min, max, last);
		this.current = defaultValue;
		names.ensureCapacity(optionCount);
	}

	void addOption(String name, int number)
	{
		names.add(name);
		numbers.add(Integer.valueOf(number));
	}

	/** Sets the option by its number (0 clears). */
	void setValue(int number) throws AsnException
	{
		if (number == 0)
		{
			current = 0;
			clear();
			return;
		}
		int i = numbers.indexOf(Integer.valueOf(number));
		if (i < 0)
			throw new QbException(108, "Invalid value " + number + " for " + getFieldName() + ".");
		current = number;
		super.setValue((String) names.elementAt(i));
	}

	/** Sets the option by its name (case does not matter) or number. */
	@Override
	void setValue(String name) throws AsnException
	{
		if (name == null || name.trim().length() == 0)
		{
			setValue(0);
			return;
		}
		for (int i = 0; i < names.size(); i++)
			if (((String) names.elementAt(i)).equalsIgnoreCase(name.trim()))
			{
				setValue(((Integer) numbers.elementAt(i)).intValue());
				return;
			}
		try
		{
			setValue(Integer.parseInt(name.trim()));
		}
		catch (NumberFormatException e)
		{
			throw new QbException(108, "Invalid value " + name + " for " + getFieldName() + ".");
		}
	}

	/** The number of the option set, 0 when none. */
	int getIntValue()
	{
		return current;
	}
}
