package CalnoFen;

/**
 * qbGetPurchaseOrder: reads by id a purchase order through the generic QbGet operation.
 */
public class QbGetPurchaseOrderOperation extends EntityOperation
{
	public QbGetPurchaseOrderOperation()
	{
		super("qbGetPurchaseOrder", "PurchaseOrder", true, false, QbGetOperation::new);
	}
}
