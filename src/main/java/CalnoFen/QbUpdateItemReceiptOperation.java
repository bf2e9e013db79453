package CalnoFen;

/**
 * qbUpdateItemReceipt: modifies a item receipt through the generic ObjectUpdate operation.
 */
public class QbUpdateItemReceiptOperation extends EntityOperation
{
	public QbUpdateItemReceiptOperation()
	{
		super("qbUpdateItemReceipt", "ItemReceipt", true, true, ObjectUpdateHandler::new);
	}
}
