package CalnoFen;

/**
 * qbGetVendorCredit: reads by id a vendor credit through the generic QbGet operation.
 */
public class QbGetVendorCreditOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "VendorCredit";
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
		return "qbGetVendorCredit";
	}
}
