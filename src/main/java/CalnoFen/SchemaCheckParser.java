package CalnoFen;

import java.util.List;

/**
 * Parses an X12 or an EDIFACT interchange (told apart by its first segment),
 * checks it by the rules of its standard and gives it as JSON: an "Interchange"
 * array with one object per segment, elements keyed by prefix + tag + position
 * (components nested the same way) and, when asked, the segment's EDI text as "comment".
 */
class SchemaCheckParser extends EdiTextParser
{
	private String jsonElementPrefix = "";
	private boolean outputCommentsToJson = true;
	private EdiTextParser standard = null;
	private String json = "";

	public void setJsonElementPrefix(String value)
	{
		jsonElementPrefix = (value == null) ? "" : value;
	}

	public void setOutputCommentsToJson(boolean value)
	{
		outputCommentsToJson = value;
	}

	@Override
	protected int readDelimiters(String text)
	{
		standard = text.startsWith("ISA") ? new X12Parser(isaRepetitionSeparator) : new EdifactParser(isaRepetitionSeparator);
		standard.setCheckIsaQualifiers(checkIsaQualifiers);
		standard.setAllowSpaceCharAsComponentDelimiter(allowSpaceCharAsComponentDelimiter);
		standard.setDelimiterSettings(delimiters);
		return standard.readDelimiters(text);
	}

	@Override
	protected void checkSegment(EdiSegment segment)
	{
		standard.checkSegment(segment);
	}

	@Override
	protected boolean isHeader(EdiSegment segment)
	{
		return standard.isHeader(segment);
	}

	@Override
	public List<EdiSegment> parse(String text)
	{
		List<EdiSegment> segments = super.parse(text);
		StringBuilder sb = new StringBuilder("{\"Interchange\":[");
		for (int s = 0; s < segments.size(); s++)
		{
			EdiSegment segment = segments.get(s);
			sb.append((s > 0) ? ",{" : "{");
			if (outputCommentsToJson)
			{
				StringBuilder edi = new StringBuilder(segment.getTag());
				for (String value : segment.getElements())
				{
					edi.append(delimiters.getElementDelimiter()).append(value);
				}
				quote("comment", sb);
				sb.append(':');
				quote(edi.toString(), sb);
				sb.append(',');
			}
			quote(segment.getTag(), sb);
			sb.append(":{");
			List<String> values = segment.getElements();
			for (int n = 0; n < values.size(); n++)
			{
				String name = segment.getTag() + ((n < 9) ? "0" : "") + (n + 1);
				if (n > 0)
				{
					sb.append(',');
				}
				quote(jsonElementPrefix + name, sb);
				sb.append(':');
				List<String> parts = split(values.get(n), delimiters.getSubElementDelimiter());
				if (parts.size() == 1 || isHeader(segment))
				{
					quote(isHeader(segment) ? values.get(n) : unescape(values.get(n)), sb);
					continue;
				}
				sb.append('{');
				for (int k = 0; k < parts.size(); k++)
				{
					if (k > 0)
					{
						sb.append(',');
					}
					quote(jsonElementPrefix + name + ((k < 9) ? "0" : "") + (k + 1), sb);
					sb.append(':');
					quote(unescape(parts.get(k)), sb);
				}
				sb.append('}');
			}
			sb.append("}}");
		}
		json = sb.append("]}").toString();
		return segments;
	}

	@Override
	public String getOutputText()
	{
		return json;
	}

	private static void quote(String text, StringBuilder sb)
	{
		sb.append('"');
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '"' || c == '\\')
			{
				sb.append('\\').append(c);
			}
			else if (c < 0x20)
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
