package CalnoFen;

/**
 * Parser of UN/EDIFACT interchanges. The delimiters come from the UNA service
 * string advice when there is one (component, element, decimal mark, release
 * character, repetition, terminator), else the ISO 9735 defaults :+.? '.
 */
class EdifactParser extends EdiTextParser
{
	public EdifactParser(boolean isaRepetitionSeparator)
	{
		this.isaRepetitionSeparator = isaRepetitionSeparator;
	}

	@Override
	protected int readDelimiters(String text)
	{
		String una = ":+.? '";
		int start = 0;
		if (text.startsWith("UNA"))
		{
			if (text.length() < 9)
			{
				throw new EdiParseException(1001, "The UNA service string advice is incomplete.");
			}
			una = text.substring(3, 9);
			start = 9;
			while (start < text.length() && (text.charAt(start) == '\r' || text.charAt(start) == '\n'))
			{
				start++;
			}
		}
		else if (!text.startsWith("UNB"))
		{
			throw new EdiParseException(1001, "The interchange does not start with UNA or UNB.");
		}
		if (una.charAt(0) == ' ' && !allowSpaceCharAsComponentDelimiter)
		{
			throw new EdiParseException(1002, "A space is not allowed as component separator (UNA1).");
		}
		delimiters.setSubElementDelimiter(una.charAt(0));
		delimiters.setElementDelimiter(una.charAt(1));
		if (una.charAt(3) != ' ')
		{
			delimiters.setEscapeCharacter(una.charAt(3));
		}
		if (isaRepetitionSeparator && una.charAt(4) != ' ')
		{
			delimiters.setRepetitionDelimiter(una.charAt(4));
		}
		delimiters.setSegmentTerminator(una.charAt(5));
		return start;
	}

	@Override
	protected void checkSegment(EdiSegment segment)
	{
		String tag = segment.getTag();
		if (tag.length() != 3 || !tag.equals(tag.toUpperCase()) || !tag.chars().allMatch(Character::isLetterOrDigit))
		{
			throw new EdiParseException(1004, "Invalid segment tag \"" + tag + "\".");
		}
	}
}
