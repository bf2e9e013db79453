package CalnoFen;

/**
 * qbDeletePurchaseOrder: deletes a purchase order through the generic Delete operation.
 */
public class QbDeletePurchaseOrderOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "PurchaseOrder";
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
		return "qbDeletePurchaseOrder";
	}
}
