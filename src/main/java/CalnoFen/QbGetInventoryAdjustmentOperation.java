package CalnoFen;

/**
 * qbGetInventoryAdjustment: reads an inventory adjustment by id (with its lines) through the inventory adjustment
 * mapper.
 */
public class QbGetInventoryAdjustmentOperation extends InventoryAdjustmentMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		InventoryAdjustment adjustment = newAdjustment(request);
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			adjustment.config("IncludeRetElements=" + request.getValue("includeretelements"));
		logRequestXml(request, "InventoryAdjustmentQuery", null);
		try
		{
			adjustment.getById(request.getValue("id"));
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, adjustment.getRequestXml());
		}
		logResponseXml(request, "InventoryAdjustmentQuery", null);
		writeRow(request, adjustment, "");
	}

	@Override
	public String getName()
	{
		return "qbGetInventoryAdjustment";
	}
}
