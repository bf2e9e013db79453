package CalnoFen;

/**
 * A purchase order's ship-to address as the purchase order operations adjust it: the first address line is
 * the name of the addressee (the vendor, employee or company the goods go to), the next lines follow it.
 * Other elements (City, State, ...) are kept as they are.
 */
public class ShipToAddress
{
	private final AddressBuilder address = new AddressBuilder();

	public ShipToAddress()
	{
	}

	/** Loads the address from its elements (Addr1..Addr5, City, ...). */
	public void parse(String xml)
	{
		address.parse(xml);
	}

	public String getName()
	{
		return address.config("Addr1");
	}

	public void setName(String value)
	{
		address.setAddr1(value);
	}

	public String getLine1()
	{
		return address.config("Addr2");
	}

	public void setLine1(String value)
	{
		address.setAddr2(value);
	}

	public String getLine2()
	{
		return address.config("Addr3");
	}

	public void setLine2(String value)
	{
		address.setAddr3(value);
	}

	public String getLine3()
	{
		return address.config("Addr4");
	}

	public void setLine3(String value)
	{
		address.setAddr4(value);
	}

	/** The address elements, as parse() takes them. */
	@Override
	public String toString()
	{
		return address.toXml();
	}
}
