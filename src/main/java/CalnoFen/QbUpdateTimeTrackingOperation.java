package CalnoFen;

/**
 * qbUpdateTimeTracking: modifies a time tracking through the generic ObjectUpdate operation.
 */
public class QbUpdateTimeTrackingOperation extends EntityOperation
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
		return new ObjectUpdateHandler();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbUpdateTimeTracking";
	}
}
