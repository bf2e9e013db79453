package CalnoFen;

/**
 * qbAddBill: adds a bill with its item and expense lines (inputs itemname#i, expenseaccount#i, ... as the
 * line-item tables give them) through the bill mapper, and answers the added bill.
 */
public class QbAddBillOperation extends BillQuery implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		BillTxn billTxn = new BillTxn(request);
		fillBillHeader(request, billTxn);
		logRequestXml(request, "BillAdd", null);
		try
		{
			performAdd(request, billTxn);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, billTxn.getRequestXml());
		}
		logResponseXml(request, "BillAdd", null);
		saveCustomFields(request, billTxn);
		writeResults(request, billTxn);
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddBill";
	}
}
