package CalnoFen;

/** The component behind KeyedCipherWrapper, reached through Config (processString): keeps Enabled. */
class KeyedCipherEngine extends NamedSettingsEngine
{
	KeyedCipherEngine(CipherEventSink events, Object owner)
	{
		super(events, owner);
	}

	public void setEnabled(boolean value) { put("Enabled", value); }

	public String processString(String request) throws EdiParseException
	{
		return config(request);
	}
}
