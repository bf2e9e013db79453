package CalnoFen;

/**
 * Check bean: header, expense lines and item lines of a QuickBooks check.
 */
public class CheckTxn extends PurchaseTxnBean
{
	public CheckTxn()
	{
	}

	public CheckTxn(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "Check";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "AccountRef", "PayeeEntityRef", "RefNumber", "TxnDate", "Memo", "Address", "IsToBePrinted", "ExchangeRate", "ExternalGUID", "ApplyCheckToTxnAdd" };
	}

	/** The mapper's ApplyCheckToTxnId, ApplyCheckToTxnAmount: the transaction the check pays (ApplyCheckToTxnAdd). */
	@Override
	String resolveAlias(String name)
	{
		if (name.equals("ApplyCheckToTxnId") || name.equals("ApplyCheckToTxnAmount"))
			return name.endsWith("Id") ? "ApplyCheckToTxnAdd/TxnID" : "ApplyCheckToTxnAdd/Amount";
		return super.resolveAlias(name);
	}

	public String field(String a0)
	{
		return config(a0);
	}

	public String getAddress()
	{
		return xmlOf("Address");
	}

	public String getGroupAmount()
	{
		return val("GroupAmount");
	}

	public boolean isToBePrinted()
	{
		return getBoolean("IsToBePrinted");
	}

	public void prepareAdd()
	{
		add();
	}

	public void prepareDelete()
	{
		delete();
	}

	public void prepareVoid()
	{
		voidTransaction();
	}

	/**
	 * Reads the check with the given id: the check mapper calls this before a modification and to re-read the
	 * custom fields (as the other mappers call get).
	 */
	@Override
	public void setTxnId(String id)
	{
		get(id);
	}

	public void setAddress(String value)
	{
		putXml("Address", value);
	}

	public void setToBePrinted(boolean value)
	{
		set("IsToBePrinted", value);
	}

}
