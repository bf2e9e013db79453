package CalnoFen;

/**
 * qbAddPurchaseOrder: adds a purchase order through the generic QbAdd operation.
 */
public class QbAddPurchaseOrderOperation extends EntityOperation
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
		return new QbAddOperation();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbAddPurchaseOrder";
	}
}
