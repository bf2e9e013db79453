package CalnoFen;

/**
 * qbUpdateInventoryAdjustment: modifies a inventory adjustment through the generic ObjectUpdate operation.
 */
public class QbUpdateInventoryAdjustmentOperation extends EntityOperation
{
	public QbUpdateInventoryAdjustmentOperation()
	{
		super("qbUpdateInventoryAdjustment", "InventoryAdjustment", true, true, ObjectUpdateHandler::new);
	}
}
