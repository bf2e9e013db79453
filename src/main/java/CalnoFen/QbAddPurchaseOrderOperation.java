package CalnoFen;

/**
 * qbAddPurchaseOrder: adds a purchase order through the generic QbAdd operation.
 */
public class QbAddPurchaseOrderOperation extends EntityOperation
{
	public QbAddPurchaseOrderOperation()
	{
		super("qbAddPurchaseOrder", "PurchaseOrder", true, true, QbAddOperation::new);
	}
}
