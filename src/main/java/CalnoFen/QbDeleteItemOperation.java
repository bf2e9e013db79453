package CalnoFen;

/**
 * qbDeleteItem: reads the item by its id (ItemQuery, which answers its kind), then deletes it (ListDel with the
 * item's kind as ListDelType: ItemService, ItemInventory, ...) and writes the deleted item as a row.
 */
public class QbDeleteItemOperation extends ItemQbxmlConverter implements RequestHandler2
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		BaseRequest item = new BaseRequest(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to delete.", "Item");
		try
		{
			item.get(id);
			RequestExecutor.execute(item, request, null);
			item.delete();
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
		return "qbDeleteItem";
	}
}
