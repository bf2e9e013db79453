package CalnoFen;

/**
 * A request parameter (or header): name and value.
 */
class NameValuePair
{
	private final String name;
	private final String value;

	public NameValuePair(String name, String value)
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
}
