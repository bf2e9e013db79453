package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Translates a CSV form of an interchange (one line per segment: the tag,
 * then the elements as EDI text; RFC 4180 quoting) into segments;
 * getOutputText() is the EDI text, written with the delimiters given with setDelimiterSettings.
 */
class CsvParser extends EdiTextParser
{
	@Override
	public List<EdiSegment> parse(String csv)
	{
		beginTranslation();
		int pos = 0;
		int line = 1;
		while (pos < csv.length())
		{
			List<String> fields = new ArrayList<String>();
			StringBuilder field = new StringBuilder();
			boolean quoted = false;
			for (; pos < csv.length(); pos++)
			{
				char c = csv.charAt(pos);
				if (quoted)
				{
					if (c == '"' && pos + 1 < csv.length() && csv.charAt(pos + 1) == '"')
					{
						field.append('"');
						pos++;
					}
					else if (c == '"')
					{
						quoted = false;
					}
					else
					{
						field.append(c);
					}
				}
				else if (c == '"' && field.length() == 0)
				{
					quoted = true;
				}
				else if (c == ',')
				{
					fields.add(field.toString());
					field.setLength(0);
				}
				else if (c == '\r' || c == '\n')
				{
					break;
				}
				else
				{
					field.append(c);
				}
			}
			if (quoted)
			{
				throw new EdiParseException(1009, "Unterminated quoted field on CSV line " + line + ".");
			}
			while (pos < csv.length() && (csv.charAt(pos) == '\r' || csv.charAt(pos) == '\n'))
			{
				pos++;
			}
			fields.add(field.toString());
			if (fields.size() == 1 && fields.get(0).length() == 0)
			{
				continue;
			}
			EdiSegment segment = new EdiSegment(fields.get(0));
			checkSegment(segment);
			for (String value : fields.subList(1, fields.size()))
			{
				if (value.indexOf(delimiters.getElementDelimiter()) >= 0 || value.indexOf(delimiters.getSegmentTerminator()) >= 0)
				{
					throw new EdiParseException(1099, "CSV line " + line + ": \"" + value + "\" contains a delimiter.");
				}
				segment.getElements().add(value);
			}
			getSegments().add(segment);
			line++;
		}
		return getSegments();
	}

	@Override
	public String getOutputText()
	{
		return write();
	}
}
