package CalnoFen;

/** Writes element values into EDI text in the form their schema asks for. */
class ParserEngine
{
	// Appends value: numbers zero-padded and text space-padded to the minimum length, delimiters escaped.
	public static void write(SchemaElement schema, String value, DelimiterSettings delimiters, StringBuilder output)
	{
		String v = (value == null) ? "" : value;
		if (schema != null && v.length() > 0 && v.length() < schema.getMinLength())
		{
			String type = schema.getDataType();
			StringBuilder padded = new StringBuilder();
			if (type.startsWith("N"))
			{
				boolean negative = v.startsWith("-");
				String digits = negative ? v.substring(1) : v;
				for (int i = digits.length(); i < schema.getMinLength(); i++)
				{
					padded.append('0');
				}
				v = (negative ? "-" : "") + padded + digits;
			}
			else if (type.equals("AN"))
			{
				padded.append(v);
				while (padded.length() < schema.getMinLength())
				{
					padded.append(' ');
				}
				v = padded.toString();
			}
		}
		if (delimiters != null)
		{
			delimiters.escapeInto(v, output);
		}
		else
		{
			output.append(v);
		}
	}
}
