package CalnoFen;

/**
 * Parser of ANSI X12 interchanges. The delimiters come from the fixed-length
 * ISA segment: element separator at position 3, repetition separator in ISA11
 * (from version 00402), component separator in ISA16 and the segment terminator after it.
 */
class X12Parser extends EdiTextParser
{
	// Interchange ID qualifiers allowed in ISA05 and ISA07.
	private static final String QUALIFIERS = ",01,02,03,04,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,AM,NR,SA,SN,ZZ,";

	private boolean allowGs6DigitsDate = false;

	public X12Parser()
	{
		this(true);
	}

	public X12Parser(boolean isaRepetitionSeparator)
	{
		this.isaRepetitionSeparator = isaRepetitionSeparator;
	}

	public void setAllowGs6DigitsDate(boolean value)
	{
		allowGs6DigitsDate = value;
	}

	@Override
	protected int readDelimiters(String text)
	{
		if (text.length() < 106 || !text.startsWith("ISA"))
		{
			throw new EdiParseException(1001, "The interchange does not start with a complete ISA segment.");
		}
		char element = text.charAt(3);
		char component = text.charAt(104);
		char terminator = text.charAt(105);
		if (component == ' ' && !allowSpaceCharAsComponentDelimiter)
		{
			throw new EdiParseException(1002, "A space is not allowed as component separator (ISA16).");
		}
		delimiters.setElementDelimiter(element);
		delimiters.setSubElementDelimiter(component);
		delimiters.setSegmentTerminator(terminator);
		char repetition = text.charAt(82);
		if (isaRepetitionSeparator && repetition != 'U' && !Character.isLetterOrDigit(repetition))
		{
			delimiters.setRepetitionDelimiter(repetition);
		}
		return 0;
	}

	@Override
	protected boolean isHeader(EdiSegment segment)
	{
		return segment.getTag().equals("ISA");
	}

	@Override
	protected void checkSegment(EdiSegment segment)
	{
		super.checkSegment(segment);
		if (segment.getTag().equals("ISA"))
		{
			if (segment.getElements().size() != 16)
			{
				throw new EdiParseException(1004, "The ISA segment must have 16 elements.");
			}
			if (checkIsaQualifiers)
			{
				checkQualifier(segment, 5);
				checkQualifier(segment, 7);
			}
		}
		else if (segment.getTag().equals("GS"))
		{
			String date = segment.getElement(4);
			boolean valid = date.matches("\\d{8}") || (allowGs6DigitsDate && date.matches("\\d{6}"));
			if (!valid)
			{
				throw new EdiParseException(1005, "Invalid date in GS04: \"" + date + "\".");
			}
		}
	}

	private void checkQualifier(EdiSegment isa, int n)
	{
		String qualifier = isa.getElement(n).trim();
		if (QUALIFIERS.indexOf("," + qualifier + ",") < 0)
		{
			throw new EdiParseException(1006, "Invalid interchange ID qualifier in ISA" + ((n < 10) ? "0" : "") + n + ": \"" + qualifier + "\".");
		}
	}
}
