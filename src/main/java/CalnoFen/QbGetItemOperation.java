package CalnoFen;

/**
 * qbGetItem: reads the item with the given id, whatever its kind (ItemQuery), and writes it as a row (as line
 * items: one row per component line); none when there is no such item.
 */
public class QbGetItemOperation extends ItemQbxmlConverter implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		BaseRequest item = new BaseRequest(request);
		item.addConfig("WarningCodes=1"); // no such item: no row
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			item.config("IncludeRetElements=" + request.getValue("includeretelements"));
		try
		{
			item.get(request.getValue("id"));
			RequestExecutor.execute(item, request, null);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			recordRequest(request, null, item.getRequestXml());
		}
		readResponse(request, item);
		if (!StringUtils.isEmpty(item.getListId()))
			writeResponse(request, item);
	}

	@Override
	public String getName()
	{
		return "qbGetItem";
	}
}
