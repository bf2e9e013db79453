package CalnoFen;

import java.util.Vector;

/** The additional contact entries of a customer or vendor (AdditionalContactRef: ContactName, ContactValue). */
class AdditionalContactRefList extends QueryField
{
	private final Vector names = new Vector();
	private final Vector values = new Vector();
	private boolean set = false;
	/** Element of the entries in answers. */
	private final String responseName;

	AdditionalContactRefList(Object owner, String fieldName, String defaultValue, String elementName, String responseName, int min, int max, int last)
	{
		super(owner, fieldName, elementName, min, max, last);
		this.responseName = responseName == null || responseName.length() == 0 ? elementName : responseName;
	}

	int size()
	{
		return names.size();
	}

	String getName(int index)
	{
		return index >= 0 && index < names.size() ? (String) names.elementAt(index) : "";
	}

	String getValue(int index)
	{
		return index >= 0 && index < values.size() ? (String) values.elementAt(index) : "";
	}

	/** Sets the name of an entry; index == size() adds one. */
	void setName(int index, String name)
	{
		grow(index);
		names.setElementAt(name == null ? "" : name, index);
		set = true;
	}

	void setValue(int index, String value)
	{
		grow(index);
		values.setElementAt(value == null ? "" : value, index);
		set = true;
	}

	private void grow(int index)
	{
		while (names.size() <= index)
		{
			names.add("");
			values.add("");
		}
	}

	void removeAt(int index)
	{
		if (index >= 0 && index < names.size())
		{
			names.removeElementAt(index);
			values.removeElementAt(index);
			set = true;
		}
	}

	/** Adds an entry from its XML (ContactName, ContactValue). */
	@Override
	void setValue(String xml)
	{
		int i = names.size();
		setName(i, XmlValueReader.unescapeXml(between(xml, "ContactName")));
		setValue(i, XmlValueReader.unescapeXml(between(xml, "ContactValue")));
	}

	private static String between(String xml, String tag)
	{
		int a = xml.indexOf("<" + tag + ">");
		int b = xml.indexOf("</" + tag + ">");
		return a >= 0 && b > a ? xml.substring(a + tag.length() + 2, b) : "";
	}

	@Override
	String getValue()
	{
		try
		{
			return render();
		}
		catch (AsnException e)
		{
			return "";
		}
	}

	@Override
	boolean hasValue()
	{
		return set;
	}

	@Override
	String render() throws AsnException
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++)
			sb.append('<').append(getEffectiveName()).append("><ContactName>").append(XmlValueReader.escapeXml(getName(i)))
					.append("</ContactName><ContactValue>").append(XmlValueReader.escapeXml(getValue(i)))
					.append("</ContactValue></").append(getEffectiveName()).append('>');
		return sb.toString();
	}

	/** Takes the entries of an answer (the current object of the reader). */
	void writeTo(XmlValueReader reader)
	{
		names.clear();
		values.clear();
		reader.setXPath("/[1]");
		Vector children = reader.getChildElements();
		for (int i = 0; i < children.size(); i++)
		{
			XmlNode n = (XmlNode) children.elementAt(i);
			if (n.getName().equals(responseName))
				setValue(reader.getNodeInnerXml(n));
		}
		set = false;
	}
}
