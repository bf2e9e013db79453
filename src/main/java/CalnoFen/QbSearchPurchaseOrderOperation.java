package CalnoFen;

/**
 * qbSearchPurchaseOrder: searches purchase orders through the generic QbSearchEntities operation.
 */
public class QbSearchPurchaseOrderOperation extends EntityOperation
{
	public QbSearchPurchaseOrderOperation()
	{
		super("qbSearchPurchaseOrder", "PurchaseOrder", true, false, QbSearchEntitiesOperation::new);
	}
}
