package CalnoFen;

/**
 * One element of a QBXML report request (ReportPeriod, ReportDetailLevelFilter, SummarizeColumnsBy, ...):
 * the element name and its text. {@link #appendTo} writes {@code <Name>value</Name>} when the element has a
 * value; subclasses with child elements override {@link #writeTo}, and those whose "none" value means
 * "leave the element out" override {@link #hasValue}.
 */
class ColumnBase
{
	private String elementName;
	private String text;

	public ColumnBase(String elementName)
	{
		this(elementName, null);
	}

	public ColumnBase(String elementName, String text)
	{
		this.elementName = elementName;
		this.text = text;
	}

	public String getElementName()
	{
		return elementName;
	}

	protected String getText()
	{
		return text;
	}

	protected void setText(String text)
	{
		this.text = text;
	}

	/** Whether the element is written at all. */
	public boolean hasValue()
	{
		return text != null;
	}

	/** Appends the element to a request. */
	protected void appendTo(StringBuffer buffer)
	{
		if (!hasValue())
		{
			return;
		}
		buffer.append('<').append(elementName).append('>');
		writeTo(buffer);
		buffer.append("</").append(elementName).append('>');
	}

	/** Appends the content of the element. */
	protected void writeTo(StringBuffer buffer)
	{
		buffer.append(StringUtils.escapeXml(text));
	}

	/**
	 * The value of names that equals the text, ignoring case; the parsing error of the option kind
	 * otherwise.
	 */
	static String choose(String kind, String text, String... names) throws ProcessingException
	{
		if (text == null)
		{
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", kind);
		}
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equalsIgnoreCase(text.trim()))
			{
				return names[i];
			}
		}
		throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.", kind, text);
	}
}
