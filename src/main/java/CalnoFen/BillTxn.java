package CalnoFen;

/**
 * Bill bean: header, expense lines, item lines and linked transactions of a QuickBooks bill.
 */
public class BillTxn extends PurchaseTxnBean
{
	public BillTxn()
	{
	}

	public BillTxn(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "Bill";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "VendorRef", "VendorAddress", "APAccountRef", "TxnDate", "DueDate", "RefNumber", "TermsRef", "Memo", "ExchangeRate", "ExternalGUID", "LinkToTxnID" };
	}

	public String getDueDate()
	{
		return val("DueDate");
	}

	public String getIsPaid()
	{
		return val("IsPaid");
	}

	public String getItemAggregate(int index)
	{
		return getLineAggregate("Item", index);
	}

	public String getLinkToTxnId()
	{
		return val("LinkToTxnID");
	}

	public String getResponseAggregate()
	{
		return retXml;
	}

	public String getTermsId()
	{
		return val("TermsRef/ListID");
	}

	public String getTermsName()
	{
		return val("TermsRef/FullName");
	}

	/** Loads the bill from its QBXML (a BillRet of a search answer). */
	public void setAggregate(String value)
	{
		parseResponse(value);
	}

	public void setDueDate(String value)
	{
		set("DueDate", value);
	}

	public void setItemAggregate(int index, String xml)
	{
		setLineAggregate("Item", index, xml);
	}

	public void setTermsId(String value)
	{
		set("TermsRef/ListID", value);
	}

	public void setTermsName(String value)
	{
		set("TermsRef/FullName", value);
	}

}
