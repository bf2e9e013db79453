package CalnoFen;

/**
 * qbAddCheck: adds a check through the generic QbAdd operation.
 */
public class QbAddCheckOperation extends EntityOperation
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
		return "qbAddCheck";
	}
}
