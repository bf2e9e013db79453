package CalnoFen;

/**
 * Credit card credit bean: header, expense lines and item lines.
 */
public class CreditCardCreditTxn extends PurchaseTxnBean
{
	public CreditCardCreditTxn()
	{
	}

	public CreditCardCreditTxn(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "CreditCardCredit";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "AccountRef", "PayeeEntityRef", "TxnDate", "RefNumber", "Memo", "ExchangeRate", "ExternalGUID" };
	}

	public void addCustomField(String a0, String a1)
	{
		setCustomField(a0, a1);
	}

	public String getReferenceNumber()
	{
		return val("RefNumber");
	}

	public void markForCreate()
	{
		add();
	}

	public void markForModify()
	{
		update();
	}

	public void markForVoid()
	{
		voidTransaction();
	}

	public String option(String a0)
	{
		return config(a0);
	}

	public void setMode(int value)
	{
		set("Mode", String.valueOf(value));
	}

}
