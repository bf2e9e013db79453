package CalnoFen;

/**
 * qbGetItemReceipt: reads by id a item receipt through the generic QbGet operation.
 */
public class QbGetItemReceiptOperation extends EntityOperation
{
	public QbGetItemReceiptOperation()
	{
		super("qbGetItemReceipt", "ItemReceipt", true, false, QbGetOperation::new);
	}
}
