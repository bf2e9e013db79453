package CalnoFen;

import java.util.Vector;

/**
 * The contacts of a customer or vendor (ContactsRet, qbXML 13): each kept whole, as answered (ContactsRet) or as
 * the mapper gives it to send (Contacts on add, ContactsMod on modify); sent when enabled.
 */
class ContactsRetList extends QueryField
{
	private final Vector contacts = new Vector();
	private boolean enabled = true;
	private boolean set = false;
	/** Element of the entries in answers. */
	private final String responseName;

	ContactsRetList(Object owner, String fieldName, String defaultValue, String elementName, String responseName, int min, int max, int last)
	{
		super(owner, fieldName, elementName, min, max, last);
		this.responseName = responseName == null || responseName.length() == 0 ? elementName : responseName;
	}

	int size()
	{
		return contacts.size();
	}

	String getContact(int index)
	{
		return index >= 0 && index < contacts.size() ? (String) contacts.elementAt(index) : "";
	}

	/** Sets the XML of a contact; index == size() adds one. */
	void setContact(int index, String xml)
	{
		if (index < 0)
			return;
		while (contacts.size() <= index)
			contacts.add("");
		contacts.setElementAt(xml == null ? "" : xml, index);
		set = true;
	}

	/** Customer's ContactsRetCount setter: keeps the first count contacts, adding empty ones up to count. */
	void removeAt(int count)
	{
		while (contacts.size() > Math.max(count, 0))
			contacts.removeElementAt(contacts.size() - 1);
		if (count > 0)
			setContact(count - 1, getContact(count - 1));
		set = true;
	}

	boolean isEnabled()
	{
		return enabled;
	}

	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	void setValue(String xml)
	{
		setContact(contacts.size(), xml);
	}

	@Override
	String getValue()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contacts.size(); i++)
			sb.append(contacts.elementAt(i));
		return sb.toString();
	}

	@Override
	boolean hasValue()
	{
		return enabled && set;
	}

	@Override
	String render()
	{
		return getValue(); // the mapper gives each contact whole, as <Contacts> (add) or <ContactsMod> (modify)
	}

	/** Takes the contacts of an answer (the current object of the reader). */
	void writeTo(XmlValueReader reader)
	{
		contacts.clear();
		reader.setXPath("/[1]");
		Vector children = reader.getChildElements();
		for (int i = 0; i < children.size(); i++)
		{
			XmlNode n = (XmlNode) children.elementAt(i);
			if (n.getName().equals(responseName))
				contacts.add("<" + responseName + ">" + reader.getNodeInnerXml(n) + "</" + responseName + ">");
		}
		set = false;
	}
}
