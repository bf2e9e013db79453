package CalnoFen;

/**
 * qbUpdateItem: modifies a item through the generic ObjectUpdate operation.
 */
public class QbUpdateItemOperation extends EntityOperation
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
		return "qbUpdateItem";
	}
}
