package CalnoFen;

/**
 * Escapes names (JSON keys) for use as one step of a path: the path separator
 * and, when asked, the predicate brackets become _xHHHH_ sequences; unescape() undoes it.
 */
class NameEscape
{
	public static String escape(String name, char separator, boolean brackets)
	{
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			boolean special = c == separator || (brackets && (c == '[' || c == ']'))
				|| (c == '_' && name.startsWith("_x", i) && name.length() >= i + 7 && name.charAt(i + 6) == '_');
			if (special)
			{
				sb.append(String.format("_x%04X_", (int) c));
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String unescape(String name)
	{
		if (name.indexOf("_x") < 0)
		{
			return name;
		}
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			if (name.startsWith("_x", i) && i + 7 <= name.length() && name.charAt(i + 6) == '_')
			{
				try
				{
					sb.append((char) Integer.parseInt(name.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				catch (NumberFormatException e)
				{
					// not an escape
				}
			}
			sb.append(name.charAt(i));
		}
		return sb.toString();
	}
}
