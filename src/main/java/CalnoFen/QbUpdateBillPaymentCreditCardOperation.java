package CalnoFen;

/**
 * qbUpdateBillPaymentCreditCard: modifies a bill payment credit card's applied-to lines (update, add, delete)
 * through the bill payment mapper, as qbUpdateBillPaymentCheck does for payments by check.
 */
public class QbUpdateBillPaymentCreditCardOperation extends BillPaymentUpdateHandler
{
	@Override
	protected String getPaymentKind()
	{
		return "creditcard";
	}

	@Override
	public String getName()
	{
		return "qbUpdateBillPaymentCreditCard";
	}
}
