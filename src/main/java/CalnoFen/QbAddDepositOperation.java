package CalnoFen;

/**
 * qbAddDeposit: adds a deposit with its lines (inputs itemaccount#i, itemamount#i, ... as the line-item table gives
 * them) through the deposit mapper, and answers the added deposit.
 */
public class QbAddDepositOperation extends DepositMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		DepositTxn depositTxn = new DepositTxn(request);
		applyRequestParams(request, depositTxn);
		logRequestXml(request, "DepositAdd", null);
		try
		{
			executeDefault(request, depositTxn);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, depositTxn.getRequestXml());
		}
		logResponseXml(request, "DepositAdd", null);
		applyCustomFields(request, depositTxn);
		writeResponse(request, depositTxn);
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddDeposit";
	}
}
