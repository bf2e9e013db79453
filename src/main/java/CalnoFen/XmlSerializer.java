package CalnoFen;

/** The component behind DelegatingEventListener, reached through Config (lookup): keeps Validating, Mode and Timeout. */
class XmlSerializer extends NamedSettingsEngine
{
	XmlSerializer(ResultWriter3 events, Object owner)
	{
		super(events, owner);
	}

	public void setValidating(boolean value) { put("Validating", value); }
	public void setMode(int value) { put("Mode", value); }
	public void setTimeout(int value) { put("Timeout", value); }

	public String lookup(String request) throws EdiParseException
	{
		return config(request);
	}
}
