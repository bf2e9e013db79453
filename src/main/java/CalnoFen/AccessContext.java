package CalnoFen;

/**
 * One configuration access of a QBXML component: the setting's name (with an optional index,
 * "Name[2]" or "Name(2)"), whether it is read or written, and the value to write.
 */
class AccessContext
{
	private final String name;
	private final int index;
	private final String value;
	private final boolean get;

	/** A read of the setting. */
	AccessContext(String name)
	{
		this(name, null);
	}

	/** A write of the setting (a read when value is null). */
	AccessContext(String name, String value)
	{
		String n = name == null ? "" : name.trim();
		int idx = -1;
		int open = Math.max(n.lastIndexOf('['), n.lastIndexOf('('));
		if (open > 0 && (n.endsWith("]") || n.endsWith(")")))
		{
			try
			{
				idx = Integer.parseInt(n.substring(open + 1, n.length() - 1).trim());
				n = n.substring(0, open).trim();
			}
			catch (NumberFormatException notIndexed)
			{
				idx = -1;
			}
		}
		this.name = n;
		this.index = idx;
		this.value = value == null ? "" : value;
		this.get = value == null;
	}

	String getName()
	{
		return name;
	}

	/** The index given with the name, -1 when none. */
	int getIndex()
	{
		return index;
	}

	boolean isGet()
	{
		return get;
	}

	boolean nameIs(String other)
	{
		return name.equalsIgnoreCase(other);
	}

	String getValue()
	{
		return value;
	}

	boolean getBooleanValue() throws QbException
	{
		String v = value.trim();
		if (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on"))
			return true;
		if (v.equalsIgnoreCase("false") || v.equals("0") || v.equalsIgnoreCase("no") || v.equalsIgnoreCase("off") || v.length() == 0)
			return false;
		throw new QbException(107, "Failure to parse " + value + " as boolean (must be 'true' or 'false')");
	}

	int getIntValue() throws QbException
	{
		try
		{
			return value.trim().length() == 0 ? 0 : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new QbException(106, "Failure to parse " + value + " as an integer.");
		}
	}
}
