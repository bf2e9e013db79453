package CalnoFen;

/**
 * qbAddVendorCredit: adds a vendor credit through the generic QbAdd operation.
 */
public class QbAddVendorCreditOperation extends EntityOperation
{
	public QbAddVendorCreditOperation()
	{
		super("qbAddVendorCredit", "VendorCredit", true, true, QbAddOperation::new);
	}
}
