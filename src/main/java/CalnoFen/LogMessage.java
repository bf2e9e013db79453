package CalnoFen;

/** A message of the query log. */
public final class LogMessage
{
	private final String text;

	private LogMessage(String text)
	{
		this.text = text;
	}

	public static LogMessage of(String text)
	{
		return new LogMessage(text);
	}

	public String getText()
	{
		return text;
	}
}
