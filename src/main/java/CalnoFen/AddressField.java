package CalnoFen;

/**
 * An address aggregate of a QBXML object (BillAddress, ShipAddress, ShipToAddress, ...): its value is the XML
 * of the address elements (Addr1..Addr5, City, State, PostalCode, Country, Note, ...). With omit-empty set,
 * elements without text are left out of requests.
 */
class AddressField extends QueryField
{
	private String address;
	private final String defaultValue;
	private boolean omitEmpty = false;
	private boolean set = false;

	AddressField(Object owner, String defaultValue, String fieldName, String elementName, int min, int max, int last)
	{
		super(owner, fieldName, elementName, min, max, last);
		this.defaultValue = defaultValue == null ? "" : defaultValue;
		this.address = this.defaultValue;
	}

	void setOmitEmpty(boolean omitEmpty)
	{
		this.omitEmpty = omitEmpty;
	}

	String getAddress()
	{
		return address;
	}

	void setAddress(String xml)
	{
		address = xml == null ? "" : xml;
		set = true;
	}

	@Override
	void setValue(String value)
	{
		setAddress(value);
	}

	@Override
	String getValue()
	{
		return address;
	}

	@Override
	boolean hasValue()
	{
		return set;
	}

	@Override
	String render()
	{
		String body = omitEmpty ? address.replaceAll("<([A-Za-z0-9_]+)\\s*/>|<([A-Za-z0-9_]+)>\\s*</\\2>", "") : address;
		return "<" + getEffectiveName() + ">" + body + "</" + getEffectiveName() + ">";
	}
}
