package CalnoFen;

/**
 * qbGetCheck: reads by id a check through the generic QbGet operation.
 */
public class QbGetCheckOperation extends EntityOperation
{
	public QbGetCheckOperation()
	{
		super("qbGetCheck", "Check", true, false, QbGetOperation::new);
	}
}
