package CalnoFen;

/**
 * Item receipt bean: header, expense lines, item lines and linked transactions.
 */
public class ItemReceiptTxn extends PurchaseTxnBean
{
	public ItemReceiptTxn()
	{
	}

	public ItemReceiptTxn(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "ItemReceipt";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "VendorRef", "APAccountRef", "TxnDate", "RefNumber", "Memo", "ExchangeRate", "ExternalGUID", "LinkToTxnID" };
	}

	/** ItemLineLinkToTxnId[i], ItemLineLinkToTxnLineId[i] (the mapper's names): the i-th item line's LinkToTxn. */
	@Override
	protected String getConfig(AccessContext ctxt) throws QbException
	{
		if (ctxt.getIndex() < 0 || !ctxt.nameIs("ItemLineLinkToTxnId") && !ctxt.nameIs("ItemLineLinkToTxnLineId"))
			return super.getConfig(ctxt);
		String path = ctxt.nameIs("ItemLineLinkToTxnId") ? "LinkToTxn/TxnID" : "LinkToTxn/TxnLineID";
		if (ctxt.isGet())
			return getLine("Item", ctxt.getIndex(), path);
		setLine("Item", ctxt.getIndex(), path, ctxt.getValue());
		return "";
	}

	public String getAccountsPayable()
	{
		return val("APAccountRef/FullName");
	}

	public String getAccountsPayableId()
	{
		return val("APAccountRef/ListID");
	}

	public String getItemUnit(int index)
	{
		return getLine("Item", index, "Unit");
	}

	public String getItemsAggregate()
	{
		return val("ItemsAggregate");
	}

	public String getLinkRefNumber(int index)
	{
		return getLinkedTxn(index, "RefNumber");
	}

	public String getLinkTxnType(int index)
	{
		return getLinkedTxn(index, "TxnType");
	}

	public String getLinkType(int index)
	{
		return getLinkedTxn(index, "LinkType");
	}

	public String getLinkedAmount(int index)
	{
		return getLinkedTxn(index, "Amount");
	}

	public int getLinkedCount()
	{
		return getLinkedTxnCount();
	}


	public boolean isIncludeLinkedTxns()
	{
		return getBoolean("IncludeLinkedTxns");
	}

	public String rawField(String a0)
	{
		return config(a0);
	}

	public void selectAll()
	{
		add();
	}

	public void selectDeleted()
	{
		delete();
	}

	public void selectModified()
	{
		update();
	}

	public void setAccountsPayable(String value)
	{
		set("APAccountRef/FullName", value);
	}

	public void setAccountsPayableId(String value)
	{
		set("APAccountRef/ListID", value);
	}

	/** Reads the item receipt by its TxnID (the handler then runs the request). */
	public void setFilter(String value)
	{
		get(value);
	}

	/** Loads the item receipt from one returned ItemReceiptRet (a search result). */
	public void setRow(String value)
	{
		parseResponse(value);
	}

}
