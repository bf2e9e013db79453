package CalnoFen;

/**
 * qbDeleteInventoryAdjustment: deletes a inventory adjustment through the generic Delete operation.
 */
public class QbDeleteInventoryAdjustmentOperation extends EntityOperation
{
	public QbDeleteInventoryAdjustmentOperation()
	{
		super("qbDeleteInventoryAdjustment", "InventoryAdjustment", true, false, DeleteHandler::new);
	}
}
