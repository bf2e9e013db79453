package CalnoFen;

import java.util.Vector;

/**
 * One item of a MIME header value split at its semicolons: the main value
 * ("text/plain", no name) or a parameter (name=value, quotes removed).
 */
class HeaderParser
{
	private final String name;
	private final String value;

	HeaderParser(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	// Splits a whole header value: the main value first, then its parameters.
	public static Vector parse(String header)
	{
		Vector items = new Vector();
		if (header == null)
		{
			return items;
		}
		int semi = indexOfUnquoted(header, ';', 0);
		items.add(new HeaderParser("", unquote(header.substring(0, semi < 0 ? header.length() : semi).trim())));
		if (semi >= 0)
		{
			items.addAll(parseParams(header.substring(semi + 1)));
		}
		return items;
	}

	// Splits a parameter list such as ` name="a;b.edi"; size=10`.
	public static Vector parseParams(String line)
	{
		Vector items = new Vector();
		int pos = 0;
		while (line != null && pos < line.length())
		{
			int end = indexOfUnquoted(line, ';', pos);
			if (end < 0)
			{
				end = line.length();
			}
			String item = line.substring(pos, end).trim();
			if (item.length() > 0)
			{
				int eq = item.indexOf('=');
				if (eq < 0)
				{
					items.add(new HeaderParser(item, ""));
				}
				else
				{
					items.add(new HeaderParser(item.substring(0, eq).trim(), unquote(item.substring(eq + 1).trim())));
				}
			}
			pos = end + 1;
		}
		return items;
	}

	// Value of the named parameter (case-insensitive), "" when absent.
	public static String getParam(Vector params, String key)
	{
		for (int i = 0; i < params.size(); i++)
		{
			HeaderParser item = (HeaderParser) params.elementAt(i);
			if (item.hasName(key))
			{
				return item.getValue();
			}
		}
		return "";
	}

	public boolean hasName(String other)
	{
		return name.equalsIgnoreCase(other);
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	private static int indexOfUnquoted(String text, char c, int from)
	{
		boolean quoted = false;
		for (int i = from; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch == '"')
			{
				quoted = !quoted;
			}
			else if (ch == '\\' && quoted)
			{
				i++;
			}
			else if (ch == c && !quoted)
			{
				return i;
			}
		}
		return -1;
	}

	private static String unquote(String text)
	{
		if (text.length() >= 2 && text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"')
		{
			return text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
		}
		return text;
	}
}
