package CalnoFen;

/**
 * qbUpdateInventoryAdjustment: reads the inventory adjustment by id, updates or deletes its lines (item_behavior#i)
 * and header fields through the inventory adjustment mapper, modifies it and answers the modified adjustment.
 */
public class QbUpdateInventoryAdjustmentOperation extends InventoryAdjustmentMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		InventoryAdjustment adjustment = newAdjustment(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "InventoryAdjustment");
		logRequestXml(request, "InventoryAdjustmentMod", null);
		try
		{
			adjustment.getById(id);
			applyRequestParams(request, adjustment);
			adjustment.modify();
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, adjustment.getRequestXml());
		}
		logResponseXml(request, "InventoryAdjustmentMod", null);
		writeRow(request, adjustment, "");
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateInventoryAdjustment";
	}
}
