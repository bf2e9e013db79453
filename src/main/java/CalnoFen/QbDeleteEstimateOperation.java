package CalnoFen;

/**
 * qbDeleteEstimate: deletes a estimate through the generic Delete operation.
 */
public class QbDeleteEstimateOperation extends EntityOperation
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
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteEstimate";
	}
}
