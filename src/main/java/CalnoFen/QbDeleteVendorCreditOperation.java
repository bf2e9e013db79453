package CalnoFen;

/**
 * qbDeleteVendorCredit: deletes a vendor credit through the generic Delete operation.
 */
public class QbDeleteVendorCreditOperation extends EntityOperation
{
	public QbDeleteVendorCreditOperation()
	{
		super("qbDeleteVendorCredit", "VendorCredit", true, false, DeleteHandler::new);
	}
}
