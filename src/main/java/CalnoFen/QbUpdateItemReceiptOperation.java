package CalnoFen;

/**
 * qbUpdateItemReceipt: modifies a item receipt through the generic ObjectUpdate operation.
 */
public class QbUpdateItemReceiptOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "ItemReceipt";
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
		return "qbUpdateItemReceipt";
	}
}
