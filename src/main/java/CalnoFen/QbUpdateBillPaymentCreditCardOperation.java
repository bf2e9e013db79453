package CalnoFen;

/**
 * qbUpdateBillPaymentCreditCard: modifies a bill payment credit card through the generic ObjectUpdate operation.
 */
public class QbUpdateBillPaymentCreditCardOperation extends EntityOperation
{
	public QbUpdateBillPaymentCreditCardOperation()
	{
		super("qbUpdateBillPaymentCreditCard", "BillPaymentCreditCard", true, true, ObjectUpdateHandler::new);
	}
}
