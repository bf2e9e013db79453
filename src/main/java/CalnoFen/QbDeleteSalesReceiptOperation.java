package CalnoFen;

/**
 * qbDeleteSalesReceipt: deletes a sales receipt through the generic Delete operation.
 */
public class QbDeleteSalesReceiptOperation extends EntityOperation
{
	public QbDeleteSalesReceiptOperation()
	{
		super("qbDeleteSalesReceipt", "SalesReceipt", true, false, DeleteHandler::new);
	}
}
