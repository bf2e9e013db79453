package CalnoFen;

/**
 * qbAddVendorCredit: adds a vendor credit through the generic QbAdd operation.
 */
public class QbAddVendorCreditOperation extends EntityOperation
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
		return "qbAddVendorCredit";
	}
}
