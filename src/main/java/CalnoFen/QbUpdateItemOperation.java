package CalnoFen;

/**
 * qbUpdateItem: reads the item by its id (ItemQuery, which answers its kind and EditSequence), then modifies it
 * with the inputs (ItemServiceMod, ItemInventoryMod, ...) and writes the answered item as a row.
 */
public class QbUpdateItemOperation extends ItemQbxmlConverter implements RequestHandler2
{
	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		BaseRequest item = new BaseRequest(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "Item");
		try
		{
			item.get(id);
			RequestExecutor.execute(item, request, null);
			prepareRequest(request, item);
			item.update();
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
		returnResult(request, item);
	}

	@Override
	public String getName()
	{
		return "qbUpdateItem";
	}
}
