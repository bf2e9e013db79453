package CalnoFen;

/**
 * A request header (or query parameter) taking part in a request signature.
 */
class HeaderPair
{
	private String name = "";
	private String value = "";

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value == null ? "" : value;
	}

	/** Orders by name, ignoring case when ignoreCase is set. */
	public int compare(HeaderPair other, boolean ignoreCase)
	{
		return ignoreCase ? name.compareToIgnoreCase(other.name) : name.compareTo(other.name);
	}
}
