package CalnoFen;

/**
 * qbGetItem: reads by id a item through the generic QbGet operation.
 */
public class QbGetItemOperation extends EntityOperation
{
	public QbGetItemOperation()
	{
		super("qbGetItem", "Item", false, false, QbGetOperation::new);
	}
}
