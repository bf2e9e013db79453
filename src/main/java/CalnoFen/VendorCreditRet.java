package CalnoFen;

/**
 * Vendor credit bean: header, expense lines, item lines and linked transactions.
 */
public class VendorCreditRet extends PurchaseTxnBean
{
	public VendorCreditRet()
	{
	}

	public VendorCreditRet(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "VendorCredit";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "VendorRef", "APAccountRef", "TxnDate", "RefNumber", "Memo", "ExchangeRate", "ExternalGUID" };
	}

	public void applyFilter(String id)
	{
		get(id);
	}

	public void clearAll()
	{
		delete();
	}

	public void clearFilters()
	{
		update();
	}

	public String getBody()
	{
		return val("Body");
	}

	public String getDataExtXml()
	{
		return val("DataExtXml");
	}

	public String getHeader()
	{
		return val("Header");
	}

	public String getItemLineAggregate(int index)
	{
		return getLineAggregate("Item", index);
	}

	public void setItemLineAggregate(int index, String value)
	{
		setLineAggregate("Item", index, value);
	}

}
