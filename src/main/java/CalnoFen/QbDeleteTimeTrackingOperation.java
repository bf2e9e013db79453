package CalnoFen;

/**
 * qbDeleteTimeTracking: deletes a time tracking through the generic Delete operation.
 */
public class QbDeleteTimeTrackingOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "TimeTracking";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	RequestHandler2 createGenericOperation()
	{
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteTimeTracking";
	}
}
