package CalnoFen;

import java.util.Vector;

/** The ship-to addresses of a customer (ShipToAddress, repeated): each one an {@link AddressField}. */
class ShipToAddressList extends QueryField
{
	private final Vector list = new Vector();
	private final String elementName;
	private boolean omitEmpty = false;
	private boolean set = false;

	ShipToAddressList(Object owner, String defaultValue, String fieldName, String requestName, String responseName, int min, int max, int last)
	{
		super(owner, fieldName, requestName, min, max, last);
		this.elementName = responseName;
	}

	void setOmitEmpty(boolean omitEmpty)
	{
		this.omitEmpty = omitEmpty;
		for (int i = 0; i < list.size(); i++)
			((AddressField) list.elementAt(i)).setOmitEmpty(omitEmpty);
	}

	int size()
	{
		return list.size();
	}

	Vector getList()
	{
		return list;
	}

	/** Customer's ShipToAddressCount setter: keeps the first count addresses, adding empty ones up to count. */
	void removeAt(int count)
	{
		while (list.size() > Math.max(count, 0))
			list.removeElementAt(list.size() - 1);
		while (list.size() < count)
			setValue("");
		set = true;
	}

	/** Adds an address (the XML of its elements). */
	@Override
	void setValue(String xml)
	{
		AddressField a = new AddressField(null, "", getFieldName(), getEffectiveName(), 1, 1, 2);
		a.setOmitEmpty(omitEmpty);
		a.setAddress(xml);
		list.add(a);
		set = true;
	}

	@Override
	String getValue()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
			sb.append(((AddressField) list.elementAt(i)).render());
		return sb.toString();
	}

	@Override
	boolean hasValue()
	{
		return set;
	}

	@Override
	String render()
	{
		return getValue();
	}

	/** Takes the addresses of an answer (the current object of the reader). */
	void writeTo(XmlValueReader reader)
	{
		list.clear();
		reader.setXPath("/[1]");
		Vector children = reader.getChildElements();
		for (int i = 0; i < children.size(); i++)
		{
			XmlNode n = (XmlNode) children.elementAt(i);
			if (n.getName().equals(elementName))
				setValue(reader.getNodeInnerXml(n));
		}
		set = false;
	}
}
