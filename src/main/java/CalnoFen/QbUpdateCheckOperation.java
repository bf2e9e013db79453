package CalnoFen;

/**
 * qbUpdateCheck: modifies a check through the generic ObjectUpdate operation.
 */
public class QbUpdateCheckOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Check";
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
		return "qbUpdateCheck";
	}
}
