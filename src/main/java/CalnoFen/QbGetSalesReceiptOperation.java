package CalnoFen;

/**
 * qbGetSalesReceipt: reads by id a sales receipt through the generic QbGet operation.
 */
public class QbGetSalesReceiptOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetSalesReceipt";
	}
}
