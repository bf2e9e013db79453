package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the delimited EDI parsers (X12, EDIFACT): finds the delimiters
 * in the interchange header, splits the text into segments and data elements,
 * writes the interchange as XML (one element per segment, data element and
 * component) and writes the segments back as EDI text with the same delimiters.
 */
abstract class EdiTextParser extends XmlWriter
{
	protected DelimiterSettings delimiters = new DelimiterSettings();
	protected boolean checkIsaQualifiers = true;
	protected boolean isaRepetitionSeparator = true;
	protected boolean allowSpaceCharAsComponentDelimiter = true;
	private final List<EdiSegment> segments = new ArrayList<EdiSegment>();
	// Text before the first segment that only announces the delimiters (EDIFACT UNA), kept as read.
	private String serviceString = "";

	protected EdiTextParser()
	{
		super(null, null);
	}

	// Reads the delimiters from the interchange header at the start of text; returns where the segments start.
	// Without a header of its own the format uses the delimiters given with setDelimiterSettings.
	protected int readDelimiters(String text)
	{
		if (delimiters.getElementDelimiter() == '\0' || delimiters.getSegmentTerminator() == '\0')
		{
			throw new EdiParseException(1007, "No element separator or segment terminator is set.");
		}
		return 0;
	}

	// Checks a parsed segment against the rules of the standard: here, a tag of 2 or 3 letters and digits.
	protected void checkSegment(EdiSegment segment)
	{
		if (!segment.getTag().matches("[A-Z][A-Z0-9]{1,2}"))
		{
			throw new EdiParseException(1004, "Invalid segment tag \"" + segment.getTag() + "\".");
		}
	}

	// Starts a translation from another format: clears the segments, keeps the delimiters set.
	protected void beginTranslation()
	{
		reset();
		segments.clear();
		serviceString = "";
		readDelimiters("");
	}

	public void setCheckIsaQualifiers(boolean value) { checkIsaQualifiers = value; }
	public boolean isCheckIsaQualifiers() { return checkIsaQualifiers; }
	public void setIsaRepetitionSeparator(boolean value) { isaRepetitionSeparator = value; }
	public void setAllowSpaceCharAsComponentDelimiter(boolean value) { allowSpaceCharAsComponentDelimiter = value; }
	public DelimiterSettings getDelimiterSettings() { return delimiters; }
	public void setDelimiterSettings(DelimiterSettings value) { delimiters = value; }

	public List<EdiSegment> getSegments()
	{
		return segments;
	}

	// XML written for the last parsed interchange.
	public String getOutputText()
	{
		return new String(getBytes(), charset);
	}

	// Parses an interchange into its segments and its XML form.
	public List<EdiSegment> parse(String text)
	{
		reset();
		segments.clear();
		delimiters.reset();
		int pos = readDelimiters(text);
		serviceString = text.substring(0, pos);
		char terminator = delimiters.getSegmentTerminator();
		char element = delimiters.getElementDelimiter();
		char release = delimiters.getEscapeCharacter();
		while (pos < text.length())
		{
			List<String> fields = new ArrayList<String>();
			StringBuilder field = new StringBuilder();
			int i = pos;
			for (; i < text.length(); i++)
			{
				char c = text.charAt(i);
				if (release != '\0' && c == release && i + 1 < text.length())
				{
					field.append(c).append(text.charAt(++i));
				}
				else if (c == element)
				{
					fields.add(field.toString());
					field.setLength(0);
				}
				else if (c == terminator)
				{
					break;
				}
				else
				{
					field.append(c);
				}
			}
			if (i >= text.length())
			{
				throw new EdiParseException(1003, "Segment \"" + text.substring(pos, Math.min(pos + 10, text.length())) + "\" has no segment terminator.");
			}
			fields.add(field.toString());
			EdiSegment segment = new EdiSegment(fields.get(0));
			segment.getElements().addAll(fields.subList(1, fields.size()));
			int next = i + 1;
			while (next < text.length() && (text.charAt(next) == '\r' || text.charAt(next) == '\n'))
			{
				next++;
			}
			segment.setLineBreak(text.substring(i + 1, next));
			checkSegment(segment);
			segments.add(segment);
			writeSegment(segment);
			pos = next;
		}
		finish();
		return segments;
	}

	// Writes the segments back as EDI text.
	public String write()
	{
		if (delimiters.getElementDelimiter() == '\0' || delimiters.getSegmentTerminator() == '\0')
		{
			throw new EdiParseException(1007, "No element separator or segment terminator is set to write EDI with.");
		}
		StringBuilder sb = new StringBuilder(serviceString);
		for (EdiSegment segment : segments)
		{
			sb.append(segment.getTag());
			for (String value : segment.getElements())
			{
				sb.append(delimiters.getElementDelimiter()).append(value);
			}
			sb.append(delimiters.getSegmentTerminator()).append(segment.getLineBreak());
		}
		return sb.toString();
	}

	private void writeSegment(EdiSegment segment)
	{
		if (segments.size() == 1)
		{
			startElement("Interchange", "");
		}
		startElement(segment.getTag(), "");
		List<String> values = segment.getElements();
		for (int n = 0; n < values.size(); n++)
		{
			String name = segment.getTag() + ((n < 9) ? "0" : "") + (n + 1);
			List<String> parts = split(values.get(n), delimiters.getSubElementDelimiter());
			if (parts.size() == 1 || isHeader(segment))
			{
				writeElement(name, "", unescape(values.get(n)));
				continue;
			}
			startElement(name, "");
			for (int k = 0; k < parts.size(); k++)
			{
				writeElement(name + ((k < 9) ? "0" : "") + (k + 1), "", unescape(parts.get(k)));
			}
			endElement();
		}
		endElement();
	}

	// Header segments that carry the delimiters themselves are not split into components.
	protected boolean isHeader(EdiSegment segment)
	{
		return false;
	}

	protected List<String> split(String value, char delimiter)
	{
		List<String> parts = new ArrayList<String>();
		char release = delimiters.getEscapeCharacter();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (release != '\0' && c == release && i + 1 < value.length())
			{
				part.append(c).append(value.charAt(++i));
			}
			else if (c == delimiter && delimiter != '\0')
			{
				parts.add(part.toString());
				part.setLength(0);
			}
			else
			{
				part.append(c);
			}
		}
		parts.add(part.toString());
		return parts;
	}

	protected String unescape(String value)
	{
		char release = delimiters.getEscapeCharacter();
		if (release == '\0' || value.indexOf(release) < 0)
		{
			return value;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == release && i + 1 < value.length())
			{
				c = value.charAt(++i);
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
