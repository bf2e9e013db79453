package CalnoFen;

/**
 * qbGetTimeTracking: reads by id a time tracking through the generic QbGet operation.
 */
public class QbGetTimeTrackingOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetTimeTracking";
	}
}
