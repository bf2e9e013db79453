package CalnoFen;

/**
 * qbGetBillPaymentCreditCard: reads by id a bill payment credit card through the generic QbGet operation.
 */
public class QbGetBillPaymentCreditCardOperation extends EntityOperation
{
	public QbGetBillPaymentCreditCardOperation()
	{
		super("qbGetBillPaymentCreditCard", "BillPaymentCreditCard", true, false, QbGetOperation::new);
	}
}
