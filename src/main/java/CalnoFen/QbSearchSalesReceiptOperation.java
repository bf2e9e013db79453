package CalnoFen;

/**
 * qbSearchSalesReceipt: searches sales receipts through the generic QbSearchEntities operation.
 */
public class QbSearchSalesReceiptOperation extends EntityOperation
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
		return new QbSearchEntitiesOperation();
	}

	@Override
	public String getName()
	{
		return "qbSearchSalesReceipt";
	}
}
