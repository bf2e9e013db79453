package CalnoFen;

/**
 * qbDeleteItem: deletes a item through the generic Delete operation.
 */
public class QbDeleteItemOperation extends EntityOperation
{
	public QbDeleteItemOperation()
	{
		super("qbDeleteItem", "Item", false, false, DeleteHandler::new);
	}
}
