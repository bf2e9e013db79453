package CalnoFen;

/**
 * qbAddEstimate: adds a estimate through the generic QbAdd operation.
 */
public class QbAddEstimateOperation extends EntityOperation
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
		return new QbAddOperation();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbAddEstimate";
	}
}
