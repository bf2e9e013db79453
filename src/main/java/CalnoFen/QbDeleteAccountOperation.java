package CalnoFen;

/**
 * qbDeleteAccount: deletes the account with the given id (ListDel).
 */
public class QbDeleteAccountOperation extends AccountXmlMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		AccountRecord record = new AccountRecord(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to delete.", "Account");
		record.setListId(id);
		logRequestXml(request, "ListDel", null);
		try
		{
			deleteRecord(request, record);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, record.getRequestXml());
		}
		logResponseXml(request, "ListDel", record.getResponseXml());
		request.setValue("id", id);
		request.setValue("success", "true");
		request.send();
	}

	@Override
	public String getName()
	{
		return "qbDeleteAccount";
	}
}
