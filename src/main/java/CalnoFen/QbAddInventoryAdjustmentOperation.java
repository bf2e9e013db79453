package CalnoFen;

/**
 * qbAddInventoryAdjustment: adds an inventory adjustment with its lines (inputs lineitemname#i, ... as the line-item
 * table gives them) through the inventory adjustment mapper, and answers the added adjustment.
 */
public class QbAddInventoryAdjustmentOperation extends InventoryAdjustmentMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		InventoryAdjustment adjustment = newAdjustment(request);
		logRequestXml(request, "InventoryAdjustmentAdd", null);
		try
		{
			applyRequestParams(request, adjustment);
			adjustment.add();
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, adjustment.getRequestXml());
		}
		logResponseXml(request, "InventoryAdjustmentAdd", null);
		writeRow(request, adjustment, "");
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddInventoryAdjustment";
	}
}
