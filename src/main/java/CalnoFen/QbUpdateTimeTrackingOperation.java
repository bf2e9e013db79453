package CalnoFen;

/**
 * qbUpdateTimeTracking: modifies a time tracking through the generic ObjectUpdate operation.
 */
public class QbUpdateTimeTrackingOperation extends EntityOperation
{
	public QbUpdateTimeTrackingOperation()
	{
		super("qbUpdateTimeTracking", "TimeTracking", true, true, ObjectUpdateHandler::new);
	}
}
