package CalnoFen;

/**
 * qbDeleteVendorCredit: deletes a vendor credit through the generic Delete operation.
 */
public class QbDeleteVendorCreditOperation extends EntityOperation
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
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteVendorCredit";
	}
}
