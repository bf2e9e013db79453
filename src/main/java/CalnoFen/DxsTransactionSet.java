package CalnoFen;

/**
 * Parser of UCS/DEX transmissions (the X12-based direct store delivery format):
 * DXS ... DXE envelopes around the transaction sets. The element separator
 * follows "DXS"; the segment terminator is the first "~" or line end after it.
 */
class DxsTransactionSet extends EdiTextParser
{
	@Override
	protected int readDelimiters(String text)
	{
		if (text.length() < 4 || !text.startsWith("DXS"))
		{
			throw new EdiParseException(1001, "The transmission does not start with a DXS segment.");
		}
		delimiters.setElementDelimiter(text.charAt(3));
		for (int i = 4; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '~' || c == '\r' || c == '\n')
			{
				delimiters.setSegmentTerminator(c);
				return 0;
			}
		}
		throw new EdiParseException(1003, "The DXS segment has no segment terminator.");
	}

	@Override
	protected void checkSegment(EdiSegment segment)
	{
		String tag = segment.getTag();
		if (tag.equals("DXS") && segment.getElements().size() < 4)
		{
			throw new EdiParseException(1004, "The DXS segment needs at least 4 elements.");
		}
		if (!tag.matches("[A-Z0-9]{2,3}"))
		{
			throw new EdiParseException(1004, "Invalid segment tag \"" + tag + "\".");
		}
	}
}
