package CalnoFen;

/**
 * qbDeleteItem: deletes a item through the generic Delete operation.
 */
public class QbDeleteItemOperation extends EntityOperation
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
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteItem";
	}
}
