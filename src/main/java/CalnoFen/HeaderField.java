package CalnoFen;

/**
 * A header name and value (an HPACK table entry or a decoded header).
 */
class HeaderField
{
	private final String name;
	private final String value;

	public HeaderField(String name, String value)
	{
		this.name = name == null ? "" : name;
		this.value = value == null ? "" : value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return name + ": " + value;
	}
}
