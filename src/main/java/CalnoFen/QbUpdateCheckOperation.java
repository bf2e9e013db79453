package CalnoFen;

/**
 * qbUpdateCheck: reads the check by id, adds, updates or deletes its item and expense lines (item_behavior#i,
 * expensebehavior#i) and header fields through the check mapper, modifies it and answers the modified check.
 */
public class QbUpdateCheckOperation extends CheckOutputHandler implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		CheckTxn checkTxn = new CheckTxn(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "Check");
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			checkTxn.field("IncludeRetElements=" + request.getValue("includeretelements"));
		logRequestXml(request, "CheckQuery", null);
		try
		{
			modifyCheck(request, checkTxn, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, checkTxn.getRequestXml());
		}
		logResponseXml(request, "CheckQuery", checkTxn.getResponseXml());
		setHeaderFields(request, checkTxn);
		logRequestXml(request, "CheckMod", null);
		try
		{
			checkTxn.update();
			RequestExecutor.execute(checkTxn, request, null);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, checkTxn.getRequestXml());
		}
		logResponseXml(request, "CheckMod", null);
		setCustomFields(request, checkTxn);
		setAllFields(request, checkTxn);
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateCheck";
	}
}
