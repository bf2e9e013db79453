package CalnoFen;

/**
 * qbAddInventoryAdjustment: adds a inventory adjustment through the generic QbAdd operation.
 */
public class QbAddInventoryAdjustmentOperation extends EntityOperation
{
	public QbAddInventoryAdjustmentOperation()
	{
		super("qbAddInventoryAdjustment", "InventoryAdjustment", true, true, QbAddOperation::new);
	}
}
