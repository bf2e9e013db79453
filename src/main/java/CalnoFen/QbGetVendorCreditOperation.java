package CalnoFen;

/**
 * qbGetVendorCredit: reads by id a vendor credit through the generic QbGet operation.
 */
public class QbGetVendorCreditOperation extends EntityOperation
{
	public QbGetVendorCreditOperation()
	{
		super("qbGetVendorCredit", "VendorCredit", true, false, QbGetOperation::new);
	}
}
