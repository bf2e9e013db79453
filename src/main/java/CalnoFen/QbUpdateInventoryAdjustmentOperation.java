package CalnoFen;

/**
 * qbUpdateInventoryAdjustment: modifies a inventory adjustment through the generic ObjectUpdate operation.
 */
public class QbUpdateInventoryAdjustmentOperation extends EntityOperation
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
		return new ObjectUpdateHandler();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbUpdateInventoryAdjustment";
	}
}
