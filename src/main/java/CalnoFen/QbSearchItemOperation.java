package CalnoFen;

/**
 * qbSearchItem: searches items through the generic QbSearchEntities operation.
 */
public class QbSearchItemOperation extends EntityOperation
{
	public QbSearchItemOperation()
	{
		super("qbSearchItem", "Item", false, false, QbSearchEntitiesOperation::new);
	}
}
