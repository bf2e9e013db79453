package CalnoFen;

/**
 * The component behind ForwardingListener and ForwardingHandler, reached only through Config (translate,
 * evaluate): it keeps the settings those facades set (logging: Verbose, Timeout, RetryCount, LogFile,
 * LogPrefix; text: Enabled, Text, Suffix, Prefix, Mode) under their names.
 */
class Engine extends NamedSettingsEngine
{
	Engine(Object events, Object owner)
	{
		super(events, owner);
	}

	public void setVerbose(boolean value) { put("Verbose", value); }
	public void setTimeout(int value) { put("Timeout", value); }
	public void setRetryCount(int value) { put("RetryCount", value); }
	public void setLogFile(String value) { put("LogFile", value); }
	public void setLogPrefix(String value) { put("LogPrefix", value); }
	public void setEnabled(boolean value) { put("Enabled", value); }
	public void setText(String value) { put("Text", value); }
	public void setSuffix(String value) { put("Suffix", value); }
	public void setPrefix(String value) { put("Prefix", value); }
	public void setMode(int value) { put("Mode", value); }

	/** Runs a Config request ("Name" reads, "Name=Value" writes). */
	public String translate(String request) throws EdiParseException
	{
		return config(request);
	}

	public String evaluate(String request) throws EdiParseException
	{
		return config(request);
	}
}
