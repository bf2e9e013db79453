package CalnoFen;

/**
 * qbUpdateDeposit: reads the deposit by id, adds, updates or deletes its lines (item_behavior#i) and header fields
 * through the deposit mapper, modifies it and answers the modified deposit.
 */
public class QbUpdateDepositOperation extends DepositMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		DepositTxn depositTxn = new DepositTxn(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "Deposit");
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			depositTxn.config("IncludeRetElements=" + request.getValue("includeretelements"));
		logRequestXml(request, "DepositQuery", null);
		try
		{
			executeWithId(request, depositTxn, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, depositTxn.getRequestXml());
		}
		logResponseXml(request, "DepositQuery", depositTxn.getResponse());
		applyRequestParams(request, depositTxn);
		logRequestXml(request, "DepositMod", null);
		try
		{
			executeAlt(request, depositTxn);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, depositTxn.getRequestXml());
		}
		logResponseXml(request, "DepositMod", null);
		applyCustomFields(request, depositTxn);
		writeResponse(request, depositTxn);
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateDeposit";
	}
}
