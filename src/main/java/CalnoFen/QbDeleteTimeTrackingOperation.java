package CalnoFen;

/**
 * qbDeleteTimeTracking: deletes a time tracking through the generic Delete operation.
 */
public class QbDeleteTimeTrackingOperation extends EntityOperation
{
	public QbDeleteTimeTrackingOperation()
	{
		super("qbDeleteTimeTracking", "TimeTracking", true, false, DeleteHandler::new);
	}
}
