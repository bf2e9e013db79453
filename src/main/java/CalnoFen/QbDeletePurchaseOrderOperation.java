package CalnoFen;

/**
 * qbDeletePurchaseOrder: deletes a purchase order through the generic Delete operation.
 */
public class QbDeletePurchaseOrderOperation extends EntityOperation
{
	public QbDeletePurchaseOrderOperation()
	{
		super("qbDeletePurchaseOrder", "PurchaseOrder", true, false, DeleteHandler::new);
	}
}
