package CalnoFen;

/**
 * Reads a QBXML (or any XML) text by paths: select an element with {@link #setXPath(String)} ("/" is the
 * document element, "/A/B[2]", "/A/[1]", ".."), then read its name, text, XML, children and attributes.
 * With caching disabled ({@code setEnabled(false)}) the text is only streamed to the callback.
 */
class XPathBuilder extends XmlReader
{
	XPathBuilder()
	{
		super(null, null);
	}

	/** Whether the parsed document is kept for reading by path (otherwise only the callback sees it). */
	public void setEnabled(boolean enabled)
	{
		setBuildDom(enabled);
	}

	/** Options "Name=value": CacheContent, PreserveWhitespace, ResolveXPathOnSet. */
	public void setOption(String option) throws AsnException
	{
		int eq = option.indexOf('=');
		String name = (eq < 0 ? option : option.substring(0, eq)).trim();
		boolean on = eq < 0 || Boolean.parseBoolean(option.substring(eq + 1).trim());
		if (name.equalsIgnoreCase("CacheContent"))
			setEnabled(on);
		else if (name.equalsIgnoreCase("PreserveWhitespace"))
			setPreserveWhitespace(on);
		else if (!name.equalsIgnoreCase("ResolveXPathOnSet"))
			throw new AsnException(400, "Unknown option: " + name + ".");
	}

	public void setCallback(XmlHandler callback)
	{
		setHandler(callback);
	}

	/** Parses the text. */
	public void setInput(String xml) throws AsnException
	{
		parse(xml);
	}

	/** Selects an element; "/" selects the document element. */
	@Override
	public void setXPath(String path) throws AsnException
	{
		super.setXPath("/".equals(path) ? "/[1]" : path);
	}

	@Override
	public boolean hasXPath(String path)
	{
		return super.hasXPath("/".equals(path) ? "/[1]" : path);
	}

	/** Path of the current element without the leading '/'. */
	public String currentPath()
	{
		return getXPath().substring(1);
	}

	public String getElementName()
	{
		return getCurrent().getName();
	}

	/** Prefix of the current element's name, "" when none. */
	public String getPrefix()
	{
		String n = getCurrent().getName();
		int colon = n.indexOf(':');
		return colon > 0 ? n.substring(0, colon) : "";
	}

	/** Text of the current element, decoded. */
	public String getText()
	{
		return getCurrent().getText();
	}

	public String getValue()
	{
		return getText();
	}

	/** The current element with its tags. */
	public String getXml()
	{
		return getElementXml();
	}

	public String getChildName(int i)
	{
		return ((XmlNode) getCurrent().getChildren().elementAt(i)).getName();
	}

	/** Text of the i-th child element, decoded. */
	public String getChildText(int i)
	{
		return ((XmlNode) getCurrent().getChildren().elementAt(i)).getText();
	}

	/** Attribute of the current element; "" when absent. */
	@Override
	public String getAttribute(String name)
	{
		return getAttributeValue(name);
	}

	public String getAttributeName(int i)
	{
		return getAttributeNameAt(i);
	}

	public String getAttributeValue(int i)
	{
		return getAttributeValueAt(i);
	}

	public String getAttributePrefix(int i)
	{
		return ((XmlAttribute) getCurrent().attributes.elementAt(i)).getPrefix();
	}
}
