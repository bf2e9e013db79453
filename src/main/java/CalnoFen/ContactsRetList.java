package CalnoFen;

import java.util.Vector;

/**
 * The contacts of a customer or vendor (ContactsRet, qbXML 13): each kept as the XML of its elements; sent as
 * Contacts (add) or ContactsMod (modify) when enabled.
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

	void removeAt(int index)
	{
		if (index >= 0 && index < contacts.size())
		{
			contacts.removeElementAt(index);
			set = true;
		}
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
			sb.append("<ContactsRet>").append(contacts.elementAt(i)).append("</ContactsRet>");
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
		String tag = currentIndex == 1 ? "ContactsMod" : "Contacts";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contacts.size(); i++)
			sb.append('<').append(tag).append('>').append(contacts.elementAt(i)).append("</").append(tag).append('>');
		return sb.toString();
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
				contacts.add(reader.getNodeInnerXml(n));
		}
		set = false;
	}
}
