package CalnoFen;

/**
 * qbGetTimeTracking: reads by id a time tracking through the generic QbGet operation.
 */
public class QbGetTimeTrackingOperation extends EntityOperation
{
	public QbGetTimeTrackingOperation()
	{
		super("qbGetTimeTracking", "TimeTracking", true, false, QbGetOperation::new);
	}
}
