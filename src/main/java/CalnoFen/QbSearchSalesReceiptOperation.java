package CalnoFen;

/**
 * qbSearchSalesReceipt: searches sales receipts through the generic QbSearchEntities operation.
 */
public class QbSearchSalesReceiptOperation extends EntityOperation
{
	public QbSearchSalesReceiptOperation()
	{
		super("qbSearchSalesReceipt", "SalesReceipt", true, false, QbSearchEntitiesOperation::new);
	}
}
