package CalnoFen;

/** The component behind XmlParserWrapper, reached through Config (parse): keeps Strict, Level and Prefix. */
class XmlParser extends NamedSettingsEngine
{
	XmlParser(StatusSink events, Object owner)
	{
		super(events, owner);
	}

	public void setStrict(boolean value) { put("Strict", value); }
	public void setLevel(int value) { put("Level", value); }
	public void setPrefix(String value) { put("Prefix", value); }

	public String parse(String request) throws EdiParseException
	{
		return config(request);
	}
}
