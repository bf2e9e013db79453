package CalnoFen;

/**
 * qbGetBill: reads by id a bill through the generic QbGet operation.
 */
public class QbGetBillOperation extends EntityOperation
{
	public QbGetBillOperation()
	{
		super("qbGetBill", "Bill", true, false, QbGetOperation::new);
	}
}
