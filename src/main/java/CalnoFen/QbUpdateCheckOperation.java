package CalnoFen;

/**
 * qbUpdateCheck: modifies a check through the generic ObjectUpdate operation.
 */
public class QbUpdateCheckOperation extends EntityOperation
{
	public QbUpdateCheckOperation()
	{
		super("qbUpdateCheck", "Check", true, true, ObjectUpdateHandler::new);
	}
}
