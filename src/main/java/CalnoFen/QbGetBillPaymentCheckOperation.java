package CalnoFen;

/**
 * qbGetBillPaymentCheck: reads by id a bill payment check through the generic QbGet operation.
 */
public class QbGetBillPaymentCheckOperation extends EntityOperation
{
	public QbGetBillPaymentCheckOperation()
	{
		super("qbGetBillPaymentCheck", "BillPaymentCheck", true, false, QbGetOperation::new);
	}
}
