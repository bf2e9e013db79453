package CalnoFen;

import java.nio.charset.StandardCharsets;

/**
 * Mutable text of the component library. Binary data can be kept too: bytes
 * are held one per character (ISO-8859-1), so setBytes/getBytes round-trip.
 */
class TextBuffer
{
	private final StringBuilder text = new StringBuilder();

	public TextBuffer()
	{
	}

	public void clear()
	{
		text.setLength(0);
	}

	public String getText()
	{
		return text.toString();
	}

	public String get()
	{
		return text.toString();
	}

	public String toText()
	{
		return text.toString();
	}

	@Override
	public String toString()
	{
		return text.toString();
	}

	public void set(String value)
	{
		text.setLength(0);
		if (value != null)
		{
			text.append(value);
		}
	}

	public void setText(String value)
	{
		set(value);
	}

	public void assign(String value)
	{
		set(value);
	}

	/** Sets the text to the first count characters of value. */
	public void setChars(String value, int count)
	{
		set(value.substring(0, Math.min(count, value.length())));
	}

	public void setBytes(byte[] data)
	{
		set(new String(data, StandardCharsets.ISO_8859_1));
	}

	public byte[] getBytes()
	{
		return text.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Sets the text to String.format(format, args). */
	public void format(String format, Object[] args)
	{
		set(String.format(format, args));
	}

	public int length()
	{
		return text.length();
	}

	public int size()
	{
		return text.length();
	}

	public void append(String value)
	{
		if (value != null)
		{
			text.append(value);
		}
	}

	public void append(char c)
	{
		text.append(c);
	}

	/** Appends the first length bytes of data. */
	public void append(byte[] data, int length)
	{
		text.append(new String(data, 0, length, StandardCharsets.ISO_8859_1));
	}

	public void appendChar(char c)
	{
		text.append(c);
	}

	/** Appends the first count characters of value. */
	public void appendChars(String value, int count)
	{
		text.append(value, 0, Math.min(count, value.length()));
	}

	public void appendLong(long value)
	{
		text.append(value);
	}

	public void appendFormat(String format, Object... args)
	{
		text.append(String.format(format, args));
	}

	/** Appends value URL-encoded (UTF-8): letters, digits and "-_.~" stay as they are. */
	public void appendEncoded(String value)
	{
		appendEncoded(value, null, "");
	}

	/**
	 * Appends value URL-encoded (UTF-8). A byte stays as it is when
	 * unreserved[byte - 32] is true (the table covers the printable ASCII
	 * characters from the space on; without a table: letters, digits and
	 * "-_.~") or when it is one of the characters of safe.
	 */
	public void appendEncoded(String value, boolean[] unreserved, String safe)
	{
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++)
		{
			int b = bytes[i] & 0xff;
			boolean keep;
			if (unreserved != null)
			{
				keep = b >= 32 && b - 32 < unreserved.length && unreserved[b - 32];
			}
			else
			{
				keep = (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '~';
			}
			if (keep || (b < 128 && safe != null && safe.indexOf(b) >= 0))
			{
				text.append((char) b);
			}
			else
			{
				text.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
					.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
		}
	}

	/** Replaces every occurrence of target. */
	public void replace(String target, String replacement)
	{
		if (target.length() == 0)
		{
			return;
		}
		int i = text.indexOf(target);
		while (i >= 0)
		{
			text.replace(i, i + target.length(), replacement);
			i = text.indexOf(target, i + replacement.length());
		}
	}

	public int indexOf(char c)
	{
		return text.indexOf(String.valueOf(c));
	}

	public int find(String value)
	{
		return text.indexOf(value);
	}

	public boolean contains(String value)
	{
		return text.indexOf(value) >= 0;
	}

	public boolean startsWith(String value)
	{
		return text.length() >= value.length() && text.substring(0, value.length()).equals(value);
	}

	public boolean endsWith(String value)
	{
		return text.length() >= value.length() && text.substring(text.length() - value.length()).equals(value);
	}

	public boolean equalsText(String value)
	{
		return value != null && text.toString().equals(value);
	}

	public boolean contentEquals(String value)
	{
		return equalsText(value);
	}

	public boolean matches(String value)
	{
		return equalsText(value);
	}

	public String substring(int start)
	{
		return text.substring(start);
	}

	public void trim()
	{
		set(text.toString().trim());
	}

	public void lowerCase()
	{
		set(text.toString().toLowerCase());
	}

	/** Keeps only the characters from start up to (not including) end. */
	public void retain(int start, int end)
	{
		set(text.substring(start, end));
	}

	public void keepRange(int start, int end)
	{
		retain(start, end);
	}

	/** Removes the first count characters (nothing when count is not positive). */
	public void removeLeading(int count)
	{
		if (count > 0)
		{
			text.delete(0, Math.min(count, text.length()));
		}
	}

	/** Drops the text before position start. */
	public void cutFrom(int start)
	{
		removeLeading(start);
	}
}
