/*
 * Escapes and unescapes XML text and reads values from parsed nodes. Content and raw markup are
 * read by offsets into the source, attributes by name, and text can be decoded with an optional
 * charset correction. The static escape and unescape methods use no reader state. The content, raw
 * and attribute readers return an empty string for a null node.
 */
package CalnoFen;

import java.io.UnsupportedEncodingException;

class XmlValueReader extends XmlReader
{
	public boolean charsetFix = false;

	public XmlValueReader() {
		super(null, new Object());
	}

	//unescape the xml string
	public static String unescapeXml(String text)
	{
		String bld = "";
		int idx;
		for (idx = 0; idx < text.length(); idx++)
		{
			if (text.charAt(idx) == '&')
			{
				// Each recognized entity advances idx by its length minus one, since the loop's
				// idx++ takes the last step; for example, &amp; adds 4.
				if (ByteStrings.safeSubstring(text, idx, idx + 4).equals("&lt;"))
				{
					bld += '<';
					idx += 3;
				}
				else if (ByteStrings.safeSubstring(text, idx, idx + 4).equals("&gt;"))
				{
					bld += '>';
					idx += 3;
				}
				else if (ByteStrings.safeSubstring(text, idx, idx + 5).equals("&amp;"))
				{
					bld += '&';
					idx += 4;
				}
				else if (ByteStrings.safeSubstring(text, idx, idx + 6).equals("&apos;"))
				{
					bld += '\'';
					idx += 5;
				}
				else if (ByteStrings.safeSubstring(text, idx, idx + 6).equals("&quot;"))
				{
					bld += '\"';
					idx += 5;
				}
				else if (ByteStrings.safeSubstring(text, idx, idx + 3).toLowerCase().equals("&#x")) //if its &#x then dont unescape
				{
					bld += '&';
				}
				else if (((idx + 1) < text.length()) && (text.charAt(idx + 1) == '#')) //character number conversion to integer
				{
					//integer conversion of character
					if ((idx + 2) < text.length())
					{
						int endIdx = text.indexOf(';', idx + 2);
						if (endIdx != -1)
						{
							try
							{
								String numStr = ByteStrings.safeSubstring(text, idx + 2, endIdx);
								if (numStr.length() == 0)
								{
									// An empty number, as in &#;, emits nothing and skips only the
									// &, so the following #; is copied, giving #;.
									continue;
								}
								bld += (char)Integer.parseInt(numStr);
							}
							catch (Exception ex)
							{
							}
							// A number that fails to parse is dropped along with its ;, because
							// idx still jumps to endIdx; &#abc; yields nothing.
							idx = endIdx;
						}
					}
				}
				else
				{
					bld += '&';
				}
			}
			else
			{
				bld += text.charAt(idx);
			}
		}
		return bld;
	}

	public static String escapeXml(String text) throws AsnException
	{
		String bld = "";
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			// Characters above 127 become decimal references; for example, é (233) becomes &#233;.
			if (ch > 127)
			{
				bld += "&#" + (int) ch + ";";
				continue;
			}
			// Control characters other than tab, newline and carriage return are dropped.
			if (ch < ' ')
			{
				if (ch == '\t')
				{
					bld += ch;
				}
				else if (ch == '\n')
				{
					bld += ch;
				}
				else if (ch == '\r')
				{
					bld += ch;
				}
				continue;
			}
			switch (text.charAt(i))
			{
				case '&':
					// An & that starts &#x is kept bare so hex references pass through unchanged,
					// matching unescapeXml; any other &, including one that starts a decimal
					// reference, becomes &amp;.
					if ((i + 2 < text.length()) && (text.charAt(i + 1) == '#') &&
						(text.charAt(i + 2) == 'x' || text.charAt(i + 2) == 'X'))
					{
						bld += '&';
					}
					else
					{
						bld += "&amp;";
					}
					break;
				case '<':
					bld += "&lt;";
					break;
				case '>':
					bld += "&gt;";
					break;
				case '\'':
					bld += "&apos;";
					break;
				case '\"':
					bld += "&quot;";
					break;
				default:
					bld += text.charAt(i);
					break;
			}
		}
		return bld;
	}

	public static void validateXml(String text) throws AsnException
	{
		escapeXml(text);
	}

	//get value in between < . . . > and </ . . . >
	public String getTextValue(XmlNode node)
	{
		// Returns an empty string, not null, when either the node or the source is missing.
		return node == null || source == null ? "" : extract (node.contentStart, node.contentEnd);
	}

	public String getRawValue(XmlNode node)
	{
		return node == null || source == null ? "" : extract (node.outerStart, node.outerEnd);
	}

	public String getAttributeValue(XmlNode node, String name)
	{
		if (node == null || node.attributes == null)
		{
			return "";
		}
		// The first attribute whose name matches exactly wins; a missing attribute gives an empty
		// string, the same as an absent list.
		for (int i = 0; i < node.attributes.size(); i++)
		{
			XmlAttribute attribute = (XmlAttribute) node.attributes.elementAt(i);
			if (attribute.getName().equals(name))
			{
				return attribute.getValue();
			}
		}
		return "";
	}

	public String getDecodedText(XmlNode node)
	{
		if (charsetFix)
		{
			// Any character from 0x7F to 0x9F marks the text as Windows-1252 bytes that were read
			// as ISO-8859-1. Such text is turned back into its bytes and decoded again, so 0x80
			// becomes the euro sign; characters above 0xFF turn into ? in that step.
			boolean windows = false;
			int len = node.getText().length();
			for (int i = 0; i < len; i++)
			{
				char c = node.getText().charAt(i);
				if (c >= 0x7F && c <= 0x9F)
				{
					windows = true;
					break;
				}
			}

			if (windows)
			{
				try
				{
					// If either charset is unsupported, the original text is returned unchanged.
					return new String(node.getText().getBytes("iso-8859-1"), "Windows-1252");
				}
				catch (UnsupportedEncodingException e)
				{
				}
			}
		}
		return node.getText();
	}
}
