package CalnoFen;

/**
 * qbAddBillPaymentCheck: adds a bill payment check through the generic QbAdd operation.
 */
public class QbAddBillPaymentCheckOperation extends EntityOperation
{
	public QbAddBillPaymentCheckOperation()
	{
		super("qbAddBillPaymentCheck", "BillPaymentCheck", true, true, QbAddOperation::new);
	}
}
