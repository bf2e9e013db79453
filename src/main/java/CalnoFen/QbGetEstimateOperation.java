package CalnoFen;

/**
 * qbGetEstimate: reads by id a estimate through the generic QbGet operation.
 */
public class QbGetEstimateOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Estimate";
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
		return "qbGetEstimate";
	}
}
