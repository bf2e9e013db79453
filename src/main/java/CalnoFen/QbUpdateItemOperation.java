package CalnoFen;

/**
 * qbUpdateItem: modifies a item through the generic ObjectUpdate operation.
 */
public class QbUpdateItemOperation extends EntityOperation
{
	public QbUpdateItemOperation()
	{
		super("qbUpdateItem", "Item", false, true, ObjectUpdateHandler::new);
	}
}
