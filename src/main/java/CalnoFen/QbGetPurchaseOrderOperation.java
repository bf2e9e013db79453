package CalnoFen;

/**
 * qbGetPurchaseOrder: reads by id a purchase order through the generic QbGet operation.
 */
public class QbGetPurchaseOrderOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetPurchaseOrder";
	}
}
