package CalnoFen;

/**
 * qbGetItemReceipt: reads by id a item receipt through the generic QbGet operation.
 */
public class QbGetItemReceiptOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetItemReceipt";
	}
}
