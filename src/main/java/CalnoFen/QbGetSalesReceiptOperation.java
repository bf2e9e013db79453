package CalnoFen;

/**
 * qbGetSalesReceipt: reads by id a sales receipt through the generic QbGet operation.
 */
public class QbGetSalesReceiptOperation extends EntityOperation
{
	public QbGetSalesReceiptOperation()
	{
		super("qbGetSalesReceipt", "SalesReceipt", true, false, QbGetOperation::new);
	}
}
