package CalnoFen;

/**
 * One part of a "Name=Value" option list: matched by name case-insensitively, read as text or number.
 */
class CipherParam
{
	private String text = "";

	public void setText(String text)
	{
		this.text = text == null ? "" : text.trim();
	}

	public String getText()
	{
		return text;
	}

	public boolean matches(String name)
	{
		return text.equalsIgnoreCase(name);
	}

	public int toInt() throws CryptoException
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			throw new CryptoException("Invalid number: \"" + text + "\".");
		}
	}
}
