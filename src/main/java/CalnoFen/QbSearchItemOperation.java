package CalnoFen;

/**
 * qbSearchItem: searches items through the generic QbSearchEntities operation.
 */
public class QbSearchItemOperation extends EntityOperation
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
		return new QbSearchEntitiesOperation();
	}

	@Override
	public String getName()
	{
		return "qbSearchItem";
	}
}
