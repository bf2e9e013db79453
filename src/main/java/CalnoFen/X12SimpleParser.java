package CalnoFen;

/**
 * X12 parser that does not need the fixed-length ISA segment: the element
 * separator follows "ISA", the component separator is ISA16 and the segment
 * terminator is the character after it, wherever they fall.
 */
class X12SimpleParser extends X12Parser
{
	@Override
	protected int readDelimiters(String text)
	{
		if (text.length() < 4 || !text.startsWith("ISA"))
		{
			throw new EdiParseException(1001, "The interchange does not start with an ISA segment.");
		}
		char element = text.charAt(3);
		int pos = 3;
		for (int n = 0; n < 16; n++)
		{
			pos = text.indexOf(element, pos) + 1;
			if (pos <= 0)
			{
				throw new EdiParseException(1001, "The ISA segment has fewer than 16 elements.");
			}
		}
		if (pos + 1 >= text.length())
		{
			throw new EdiParseException(1001, "The ISA segment has no segment terminator.");
		}
		char component = text.charAt(pos);
		if (component == ' ' && !allowSpaceCharAsComponentDelimiter)
		{
			throw new EdiParseException(1002, "A space is not allowed as component separator (ISA16).");
		}
		delimiters.setElementDelimiter(element);
		delimiters.setSubElementDelimiter(component);
		delimiters.setSegmentTerminator(text.charAt(pos + 1));
		String[] isa = text.substring(0, pos).split(java.util.regex.Pattern.quote(String.valueOf(element)), -1);
		if (isaRepetitionSeparator && isa[11].length() == 1 && !Character.isLetterOrDigit(isa[11].charAt(0)))
		{
			delimiters.setRepetitionDelimiter(isa[11].charAt(0));
		}
		return 0;
	}
}
