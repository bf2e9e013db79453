package CalnoFen;

/**
 * qbDeleteInventoryAdjustment: deletes a inventory adjustment through the generic Delete operation.
 */
public class QbDeleteInventoryAdjustmentOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "InventoryAdjustment";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	RequestHandler2 createGenericOperation()
	{
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteInventoryAdjustment";
	}
}
