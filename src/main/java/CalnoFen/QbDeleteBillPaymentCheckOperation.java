package CalnoFen;

/**
 * qbDeleteBillPaymentCheck: deletes a bill payment check through the generic Delete operation.
 */
public class QbDeleteBillPaymentCheckOperation extends EntityOperation
{
	public QbDeleteBillPaymentCheckOperation()
	{
		super("qbDeleteBillPaymentCheck", "BillPaymentCheck", true, false, DeleteHandler::new);
	}
}
