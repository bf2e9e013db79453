package CalnoFen;

/**
 * One request of a component's Config method: "Name" reads a setting,
 * "Name=Value" writes it. A name may carry an index: "Files.Salt[2]=...".
 */
class PropertyRequest
{
	private final String name;
	private final String value;
	private final int index;
	private final boolean get;

	public PropertyRequest(String request)
	{
		if (request == null)
		{
			request = "";
		}
		int eq = request.indexOf('=');
		get = eq < 0;
		String key = (get ? request : request.substring(0, eq)).trim();
		value = get ? "" : request.substring(eq + 1);
		int open = key.indexOf('[');
		if (open > 0 && key.endsWith("]"))
		{
			try
			{
				index = Integer.parseInt(key.substring(open + 1, key.length() - 1).trim());
			}
			catch (NumberFormatException e)
			{
				throw new EdiParseException(201, "Invalid index in \"" + key + "\".");
			}
			key = key.substring(0, open).trim();
		}
		else
		{
			index = 0;
		}
		name = key;
	}

	/** Whether the request is for the setting name (ignoring case). */
	public boolean is(String settingName)
	{
		return name.equalsIgnoreCase(settingName);
	}

	/** Whether the request reads the setting (no "=value"). */
	public boolean isGet()
	{
		return get;
	}

	public String getName()
	{
		return name;
	}

	/** The index given in brackets after the name, 0 without one. */
	public int getIndex()
	{
		return index;
	}

	public String getValue()
	{
		return value;
	}

	/** The value as a boolean: true/yes/on/1 or false/no/off/0. */
	public boolean getBoolean()
	{
		String v = value.trim();
		if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on") || v.equals("1"))
		{
			return true;
		}
		if (v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no") || v.equalsIgnoreCase("off") || v.equals("0")
			|| v.length() == 0)
		{
			return false;
		}
		throw new EdiParseException(201, "Invalid boolean value for " + name + ": \"" + value + "\".");
	}

	public int getInt()
	{
		return (int) getLong();
	}

	public long getLong()
	{
		try
		{
			return Long.parseLong(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new EdiParseException(201, "Invalid number value for " + name + ": \"" + value + "\".");
		}
	}

	@Override
	public String toString()
	{
		return get ? name : name + "=" + value;
	}
}
