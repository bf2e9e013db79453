package CalnoFen;

/**
 * Credit card charge bean: header, expense lines and item lines.
 */
public class CreditCardChargeTxn extends PurchaseTxnBean
{
	public CreditCardChargeTxn()
	{
	}

	public CreditCardChargeTxn(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "CreditCardCharge";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "AccountRef", "PayeeEntityRef", "TxnDate", "RefNumber", "Memo", "ExchangeRate", "ExternalGUID" };
	}

	public int expenseCount()
	{
		return getLineCount("Expense");
	}

	public String extraField(String a0)
	{
		return config(a0);
	}

	public String getExpenseAggregate()
	{
		return val("ExpenseAggregate");
	}

	public int itemCount()
	{
		return getLineCount("Item");
	}

	public void markDelete()
	{
		add();
	}

	public void markReport()
	{
		delete();
	}

	public void markSearch()
	{
		update();
	}

	public void setBatchMode(int a0)
	{
		setRequestMode(a0);
	}

}
