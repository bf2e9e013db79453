package CalnoFen;

/**
 * qbSearchPurchaseOrder: searches purchase orders through the generic QbSearchEntities operation.
 */
public class QbSearchPurchaseOrderOperation extends EntityOperation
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
		return new QbSearchEntitiesOperation();
	}

	@Override
	public String getName()
	{
		return "qbSearchPurchaseOrder";
	}
}
