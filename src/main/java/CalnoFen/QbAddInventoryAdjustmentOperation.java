package CalnoFen;

/**
 * qbAddInventoryAdjustment: adds a inventory adjustment through the generic QbAdd operation.
 */
public class QbAddInventoryAdjustmentOperation extends EntityOperation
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
		return new QbAddOperation();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbAddInventoryAdjustment";
	}
}
