package CalnoFen;

/** One record found by a search: its ListID or TxnID, its name (lists) and the record's XML. */
class SearchResult
{
	private final String id;
	private final String name;
	private final String xml;

	SearchResult(String id, String name, String xml)
	{
		this.id = id == null ? "" : id;
		this.name = name == null ? "" : name;
		this.xml = xml == null ? "" : xml;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getXml()
	{
		return xml;
	}
}
