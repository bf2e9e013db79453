package CalnoFen;

import java.util.Vector;

/** Parses a block of MIME/HTTP header lines (folded lines joined) into HeaderField items. */
class MimeHeaders
{
	public static void parse(Vector headers, String text)
	{
		if (text == null)
		{
			return;
		}
		String[] lines = text.split("\r?\n");
		String name = null;
		StringBuilder value = new StringBuilder();
		for (String line : lines)
		{
			if (line.length() == 0)
			{
				break;
			}
			if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && name != null)
			{
				value.append(' ').append(line.trim());
				continue;
			}
			if (name != null)
			{
				headers.add(new HeaderField(name, value.toString()));
			}
			int colon = line.indexOf(':');
			name = (colon < 0) ? line.trim() : line.substring(0, colon).trim();
			value.setLength(0);
			value.append((colon < 0) ? "" : line.substring(colon + 1).trim());
		}
		if (name != null)
		{
			headers.add(new HeaderField(name, value.toString()));
		}
	}
}
