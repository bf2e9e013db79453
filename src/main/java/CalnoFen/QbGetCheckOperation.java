package CalnoFen;

/**
 * qbGetCheck: reads by id a check through the generic QbGet operation.
 */
public class QbGetCheckOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetCheck";
	}
}
