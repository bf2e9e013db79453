package CalnoFen;

/**
 * qbUpdateVendor: modifies a vendor through the generic ObjectUpdate operation.
 */
public class QbUpdateVendorOperation extends EntityOperation
{
	public QbUpdateVendorOperation()
	{
		super("qbUpdateVendor", "Vendor", false, true, ObjectUpdateHandler::new);
	}
}
