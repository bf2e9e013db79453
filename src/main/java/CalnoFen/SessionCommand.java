package CalnoFen;

/**
 * A command for the shell of an SSH session, expect style: the text to send (a line unless raw), the
 * prompt (a regular expression) that ends its response, and the name under which the response is kept.
 */
class SessionCommand
{
	final boolean raw;
	final String text;
	final String pattern;
	final String collector;

	SessionCommand(String text)
	{
		this(0, text, "", "");
	}

	SessionCommand(int rawCode, String data, String pattern, String collector)
	{
		this.raw = rawCode != 0;
		this.text = data == null ? "" : data;
		this.pattern = pattern == null ? "" : pattern;
		this.collector = collector == null ? "" : collector;
	}
}
