package CalnoFen;

/**
 * qbAddAccount: adds an account from the inputs of the Accounts table and answers the added account.
 */
public class QbAddAccountOperation extends AccountXmlMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		AccountRecord record = new AccountRecord(request);
		if (StringUtils.isEmpty(request.getValue("name")))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Account name is missing.");
		readInput(request, record);
		logRequestXml(request, "AccountAdd", null);
		try
		{
			addRecord(request, record);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, record.getRequestXml());
		}
		logResponseXml(request, "AccountAdd", record.getResponseXml());
		writeAllOutput(request, record);
	}

	@Override
	public String getName()
	{
		return "qbAddAccount";
	}
}
