package CalnoFen;

/**
 * qbUpdateStatementCharge: modifies a statement charge through the generic ObjectUpdate operation.
 */
public class QbUpdateStatementChargeOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Charge";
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
		return "qbUpdateStatementCharge";
	}
}
