package CalnoFen;

/**
 * qbGetInventoryAdjustment: reads by id a inventory adjustment through the generic QbGet operation.
 */
public class QbGetInventoryAdjustmentOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetInventoryAdjustment";
	}
}
