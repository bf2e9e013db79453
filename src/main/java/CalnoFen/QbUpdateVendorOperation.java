package CalnoFen;

/**
 * qbUpdateVendor: modifies a vendor through the generic ObjectUpdate operation.
 */
public class QbUpdateVendorOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Vendor";
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	@Override
	RequestHandler2 createGenericOperation()
	{
		return new ObjectUpdateHandler();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbUpdateVendor";
	}
}
