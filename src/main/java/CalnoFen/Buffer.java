package CalnoFen;

import java.util.Vector;

/**
 * The lines of a transaction (InventoryAdjustmentLine, repeated): one {@link AdjustmentLine} per line. The line
 * elements of an answer (responseName) become the items; in a request each item renders itself in the mode of
 * the request.
 */
class Buffer extends QueryField
{
	private final Vector items = new Vector();
	private final String responseName;
	/** A second element name of the lines (JournalDebitLine besides JournalCreditLine), "" if none. */
	private final String alternateName;
	private boolean set = false;

	Buffer(Object owner, String fieldName, String defaultValue, String responseName, String alternateName, int min, int max, int last)
	{
		super(owner, fieldName, fieldName, min, max, last);
		this.responseName = responseName;
		this.alternateName = alternateName;
	}

	Vector getItems()
	{
		return items;
	}

	/** Adds a line (the XML of its element). */
	@Override
	void setValue(String xml)
	{
		items.add(new AdjustmentLine(xml));
		set = true;
	}

	@Override
	String getValue()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++)
			sb.append(((QueryField) items.elementAt(i)).getValue());
		return sb.toString();
	}

	@Override
	boolean hasValue()
	{
		return set || items.size() > 0;
	}

	@Override
	String render() throws AsnException
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++)
			sb.append(((QueryField) items.elementAt(i)).renderAt(currentIndex));
		return sb.toString();
	}

	/** Takes the lines of an answer (the current object of the reader). */
	void writeTo(XmlValueReader reader)
	{
		items.clear();
		reader.setXPath("/[1]");
		Vector children = reader.getChildElements();
		for (int i = 0; i < children.size(); i++)
		{
			XmlNode n = (XmlNode) children.elementAt(i);
			if (n.getName().equals(responseName) || n.getName().equals(alternateName))
				setValue(reader.getRawValue(n));
		}
		set = false;
	}
}
