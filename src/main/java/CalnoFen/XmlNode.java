package CalnoFen;

import java.util.Vector;

/**
 * A node of a parsed XML document: an element with its attributes and child elements, and where it
 * lies in the source text (so that its outer and inner XML can be cut out unchanged).
 */
public class XmlNode
{
	String name = "";
	XmlNode parent;
	/** Child elements, as XmlNodes. */
	Vector children = new Vector();
	/** Attributes, as {@link XmlAttribute}s. */
	Vector attributes = new Vector();
	/** Offsets in the source: the whole element, and what lies between its tags. */
	int outerStart, outerEnd, contentStart, contentEnd;
	private final StringBuilder text = new StringBuilder();

	public XmlNode()
	{
	}

	XmlNode(String name, XmlNode parent)
	{
		this.name = name;
		this.parent = parent;
	}

	public String getName()
	{
		return name;
	}

	public XmlNode getParent()
	{
		return parent;
	}

	public int getChildCount()
	{
		return children.size();
	}

	public Vector getChildren()
	{
		return children;
	}

	/** The text directly inside the element, decoded. */
	public String getText()
	{
		return XmlReader.decodeEntities(text.toString());
	}

	void appendText(String s)
	{
		text.append(s);
	}
}
