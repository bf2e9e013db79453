package CalnoFen;

/**
 * A component of an EDI schema: a simple data element (SchemaElement) or a
 * composite (SchemaGroup). Its name is the position name (e.g. SV101), its local
 * name the dictionary id (e.g. 235 or C003) and its full name the description.
 */
abstract class SchemaComponent
{
	private final String name;
	private final String localName;
	private final String fullName;
	private final boolean optional;
	private final int maxRepeat;

	protected SchemaComponent(String name, String localName, String fullName, boolean optional, int maxRepeat)
	{
		this.name = name;
		this.localName = (localName == null) ? "" : localName;
		this.fullName = (fullName == null) ? "" : fullName;
		this.optional = optional;
		this.maxRepeat = Math.max(1, maxRepeat);
	}

	public abstract boolean isGroup();

	public String getName()
	{
		return name;
	}

	public String getLocalName()
	{
		return localName;
	}

	public String getFullName()
	{
		return fullName;
	}

	public boolean isOptional()
	{
		return optional;
	}

	// Highest number of repetitions allowed in one data element position.
	public int maxChildren()
	{
		return maxRepeat;
	}
}
