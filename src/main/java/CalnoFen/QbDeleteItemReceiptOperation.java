package CalnoFen;

/**
 * qbDeleteItemReceipt: deletes a item receipt through the generic Delete operation.
 */
public class QbDeleteItemReceiptOperation extends EntityOperation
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
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteItemReceipt";
	}
}
