package CalnoFen;

/**
 * qbDeleteSalesReceipt: deletes a sales receipt through the generic Delete operation.
 */
public class QbDeleteSalesReceiptOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "SalesReceipt";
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
		return "qbDeleteSalesReceipt";
	}
}
