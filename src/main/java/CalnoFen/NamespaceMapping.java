package CalnoFen;

/** A prefix-to-namespace mapping made on an open XML element; declared once its xmlns attribute is written. */
class NamespaceMapping
{
	private final String prefix;
	private final String uri;
	private boolean declared = false;

	public NamespaceMapping(String prefix, String uri)
	{
		this.prefix = (prefix == null) ? "" : prefix;
		this.uri = (uri == null) ? "" : uri;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getUri()
	{
		return uri;
	}

	public boolean hasUri(String namespace)
	{
		return uri.equals((namespace == null) ? "" : namespace);
	}

	public boolean isDeclared()
	{
		return declared;
	}

	public void setDeclared(boolean declared)
	{
		this.declared = declared;
	}
}
