package CalnoFen;

/**
 * qbDeleteBill: deletes a bill through the generic Delete operation.
 */
public class QbDeleteBillOperation extends EntityOperation
{
	public QbDeleteBillOperation()
	{
		super("qbDeleteBill", "Bill", true, false, DeleteHandler::new);
	}
}
