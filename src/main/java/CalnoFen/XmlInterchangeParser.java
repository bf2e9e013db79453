package CalnoFen;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Translates the XML form of an interchange (as the EDI parsers write it:
 * Interchange / segment / element [/ component], elements named tag + position)
 * back into segments; getOutputText() is the EDI text, written with the
 * delimiters given with setDelimiterSettings.
 */
class XmlInterchangeParser extends EdiTextParser
{
	@Override
	public List<EdiSegment> parse(String xml)
	{
		beginTranslation();
		Element root;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		}
		catch (Exception ex)
		{
			throw new EdiParseException(1008, "The input is not well-formed XML: " + ex.getMessage());
		}
		for (Node s = root.getFirstChild(); s != null; s = s.getNextSibling())
		{
			if (s.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			EdiSegment segment = new EdiSegment(s.getNodeName());
			checkSegment(segment);
			for (Node e = s.getFirstChild(); e != null; e = e.getNextSibling())
			{
				if (e.getNodeType() == Node.ELEMENT_NODE)
				{
					int position = position(segment.getTag(), e.getNodeName(), segment.getElements().size() + 1);
					while (segment.getElements().size() < position - 1)
					{
						segment.getElements().add("");
					}
					segment.getElements().add(elementText((Element) e, segment.getTag().equals("ISA") || segment.getTag().equals("UNA")));
				}
			}
			getSegments().add(segment);
		}
		return getSegments();
	}

	@Override
	public String getOutputText()
	{
		return write();
	}

	private String elementText(Element element, boolean verbatim)
	{
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (Node c = element.getFirstChild(); c != null; c = c.getNextSibling())
		{
			if (c.getNodeType() == Node.ELEMENT_NODE)
			{
				int position = position(element.getNodeName(), c.getNodeName(), count + 1);
				for (; count < position; count++)
				{
					if (count > 0)
					{
						sb.append(delimiters.getSubElementDelimiter());
					}
				}
				escape(c.getTextContent(), sb);
			}
		}
		if (count == 0)
		{
			if (verbatim)
			{
				return element.getTextContent();
			}
			escape(element.getTextContent(), sb);
		}
		return sb.toString();
	}

	private void escape(String value, StringBuilder sb)
	{
		delimiters.escapeInto(value, sb);
	}

	// Position from a name such as SV102 (parent SV1): the digits after the parent's name.
	private static int position(String parent, String name, int next)
	{
		if (name.startsWith(parent) && name.length() > parent.length())
		{
			try
			{
				return Integer.parseInt(name.substring(parent.length()));
			}
			catch (NumberFormatException ex)
			{
				// not numbered
			}
		}
		return next;
	}
}
