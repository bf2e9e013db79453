package CalnoFen;

/**
 * qbAddCheck: adds a check with its item and expense lines (inputs itemname#i, expenseaccount#i, ... as the
 * line-item tables give them) through the check mapper, and answers the added check.
 */
public class QbAddCheckOperation extends CheckOutputHandler implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		CheckTxn checkTxn = new CheckTxn(request);
		setHeaderFields(request, checkTxn);
		logRequestXml(request, "CheckAdd", null);
		try
		{
			addCheck(request, checkTxn);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, checkTxn.getRequestXml());
		}
		logResponseXml(request, "CheckAdd", null);
		setCustomFields(request, checkTxn);
		setAllFields(request, checkTxn);
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddCheck";
	}
}
