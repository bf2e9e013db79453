package CalnoFen;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * An address aggregate (Addr1..Addr5, City, State, PostalCode, Country, Note; for a ship-to address also Name
 * and DefaultShipTo) as the operations build it from the table's address columns and read it back. toXml()
 * gives the elements in QBXML order, without the enclosing element (the bean adds BillAddress, ShipAddress, ...).
 */
public class AddressBuilder
{
	private static final String[] ORDER = { "Name", "Addr1", "Addr2", "Addr3", "Addr4", "Addr5", "City", "State",
			"PostalCode", "Country", "Note", "DefaultShipTo" };

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public AddressBuilder()
	{
	}

	private void put(String element, String value)
	{
		if (value == null)
			values.remove(element);
		else
			values.put(element, value);
	}

	/** Sets "Name=value" settings of the address (DefaultShipTo, Name, or any element); returns the value read. */
	public String config(String setting)
	{
		int eq = setting.indexOf('=');
		if (eq < 0)
		{
			String v = values.get(setting.trim());
			return v == null ? "" : v;
		}
		put(setting.substring(0, eq).trim(), setting.substring(eq + 1));
		return "";
	}

	/** Loads the address from its elements (with or without an enclosing element). */
	public void parse(String xml)
	{
		values.clear();
		if (xml == null || xml.trim().length() == 0)
			return;
		Element root = QbxmlBean.parse("<Address>" + xml + "</Address>");
		Element n = root;
		java.util.List<Element> top = QbxmlBean.kids(root);
		// an address given with its enclosing element (<BillAddress>...</BillAddress>)
		if (top.size() == 1 && QbxmlBean.kids(top.get(0)).size() > 0)
			n = top.get(0);
		for (Element c : QbxmlBean.kids(n))
			values.put(c.getNodeName(), c.getTextContent());
	}

	/**
	 * Sets the address from free text: one line per address line (Addr1..Addr5), separated by line breaks or,
	 * when there are none, by commas; or from its elements (an address as the beans answer it).
	 */
	public void setAddress(String address)
	{
		for (int i = 1; i <= 5; i++)
			values.remove("Addr" + i);
		if (address == null)
			return;
		if (address.trim().startsWith("<"))
		{
			// the address as a bean answers it: its elements
			parse(address);
			return;
		}
		String[] lines = address.indexOf('\n') >= 0 ? address.split("\r?\n") : address.split(",");
		int n = 0;
		for (String l : lines)
		{
			if (l.trim().length() == 0)
				continue;
			if (n == 5)
			{
				values.put("Addr5", values.get("Addr5") + ", " + l.trim());
				continue;
			}
			values.put("Addr" + (++n), l.trim());
		}
	}

	public String toXml()
	{
		StringBuilder sb = new StringBuilder();
		LinkedHashMap<String, String> ordered = new LinkedHashMap<String, String>();
		for (String e : ORDER)
			if (values.containsKey(e))
				ordered.put(e, values.get(e));
		for (Map.Entry<String, String> e : values.entrySet())
			if (!ordered.containsKey(e.getKey()))
				ordered.put(e.getKey(), e.getValue());
		for (Map.Entry<String, String> e : ordered.entrySet())
			sb.append('<').append(e.getKey()).append('>').append(QbxmlBean.esc(e.getValue())).append("</")
					.append(e.getKey()).append('>');
		return sb.toString();
	}

	public void setAddr1(String value)
	{
		put("Addr1", value);
	}

	public void setAddr2(String value)
	{
		put("Addr2", value);
	}

	public void setAddr3(String value)
	{
		put("Addr3", value);
	}

	public void setAddr4(String value)
	{
		put("Addr4", value);
	}

	public void setAddr5(String value)
	{
		put("Addr5", value);
	}

	public void setLine1(String value)
	{
		put("Addr1", value);
	}

	public void setLine2(String value)
	{
		put("Addr2", value);
	}

	public void setLine3(String value)
	{
		put("Addr3", value);
	}

	public void setLine4(String value)
	{
		put("Addr4", value);
	}

	public void setLine5(String value)
	{
		put("Addr5", value);
	}

	public void setCity(String value)
	{
		put("City", value);
	}

	public void setState(String value)
	{
		put("State", value);
	}

	public void setPostalCode(String value)
	{
		put("PostalCode", value);
	}

	public void setCountry(String value)
	{
		put("Country", value);
	}

	public void setNote(String value)
	{
		put("Note", value);
	}
}
