package CalnoFen;

/**
 * qbGetItem: reads by id a item through the generic QbGet operation.
 */
public class QbGetItemOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Item";
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	@Override
	RequestHandler2 createGenericOperation()
	{
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetItem";
	}
}
