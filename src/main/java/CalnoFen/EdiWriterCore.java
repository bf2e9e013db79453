package CalnoFen;

/**
 * The engine of the markup writers (XmlWriter2, MarkupWriter): turns each record into markup
 * (text escaped; an element as {@code <name attributes>value</name>}) and hands it to its owner's
 * onElement, followed by the separators. An empty element is left out when SuppressEmpty is set;
 * an element needs a name.
 */
class EdiWriterCore
{
	boolean initializing = false;

	private final BaseMarker owner;
	/** The events of a DelegatingListener, when it is the owner. */
	private final ReportOutputSink events;
	private final Object associated;
	private boolean strict;
	private int mode;
	private String inputData = "";
	private String outputData = "";
	private int format;
	private int encoding;
	private String separators = "";
	private boolean suppressEmpty;
	private String version = "";
	private String country = "";
	private int level;
	private int timeout;

	EdiWriterCore(BaseMarker owner, Object associated)
	{
		this.owner = owner;
		this.events = null;
		this.associated = associated;
	}

	EdiWriterCore(ReportOutputSink events, Object associated)
	{
		this.owner = null;
		this.events = events;
		this.associated = associated;
	}

	public void setStrict(boolean value) { strict = value; }

	public void setMode(int value) { mode = value; }

	public void setInputData(String value) { inputData = value; }

	public void setOutputData(String value) { outputData = value; }

	public void setFormat(int value) { format = value; }

	public void setEncoding(int value) { encoding = value; }

	public void setSeparators(String value) { separators = (value == null) ? "" : value; }

	public void setSuppressEmpty(boolean value) { suppressEmpty = value; }

	public void setVersion(String value) { version = value; }

	public void setCountry(String value) { country = value; }

	public void setLevel(int value) { level = value; }

	public void setTimeout(int value) { timeout = value; }

	public void write(EdiRecord record) throws EdiParseException
	{
		String markup;
		if (record.name == null)
		{
			markup = escape(record.value);
		}
		else
		{
			String value = (record.value == null) ? "" : record.value;
			if (value.length() == 0 && suppressEmpty)
			{
				return;
			}
			if (record.name.length() == 0)
			{
				throw new EdiParseException(101, "Invalid element name: \"" + record.name + "\".");
			}
			String start = record.name
				+ ((record.attributes == null || record.attributes.length() == 0) ? "" : " " + record.attributes);
			markup = (value.length() == 0) ? "<" + start + "/>" : "<" + start + ">" + escape(value) + "</" + record.name + ">";
		}
		if (owner != null)
			owner.onElement(markup + separators);
		else
			events.writeString(markup + separators);
	}

	public String escape(String text) throws EdiParseException
	{
		return StringUtils.encodeXml(text, true, true);
	}
}
