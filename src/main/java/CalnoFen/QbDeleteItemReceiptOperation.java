package CalnoFen;

/**
 * qbDeleteItemReceipt: deletes a item receipt through the generic Delete operation.
 */
public class QbDeleteItemReceiptOperation extends EntityOperation
{
	public QbDeleteItemReceiptOperation()
	{
		super("qbDeleteItemReceipt", "ItemReceipt", true, false, DeleteHandler::new);
	}
}
