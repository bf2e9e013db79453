package CalnoFen;

/**
 * qbGetInventoryAdjustment: reads by id a inventory adjustment through the generic QbGet operation.
 */
public class QbGetInventoryAdjustmentOperation extends EntityOperation
{
	public QbGetInventoryAdjustmentOperation()
	{
		super("qbGetInventoryAdjustment", "InventoryAdjustment", true, false, QbGetOperation::new);
	}
}
