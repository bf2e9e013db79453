package CalnoFen;

/** The component behind RowEditorWrapper, reached through Config (decrypt): keeps CaseSensitive, Trimmed and Quoted. */
class RowEngine extends NamedSettingsEngine
{
	/** Set while the facade applies the defaults. */
	boolean configuring = false;

	RowEngine(RowEditor events, Object owner)
	{
		super(events, owner);
	}

	public void setCaseSensitive(boolean value) { put("CaseSensitive", value); }
	public void setTrimmed(boolean value) { put("Trimmed", value); }
	public void setQuoted(boolean value) { put("Quoted", value); }

	public String decrypt(String request) throws EdiParseException
	{
		return config(request);
	}
}
