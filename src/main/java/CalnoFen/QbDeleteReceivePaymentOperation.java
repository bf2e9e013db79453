package CalnoFen;

/**
 * qbDeleteReceivePayment: deletes a receive payment through the generic Delete operation.
 */
public class QbDeleteReceivePaymentOperation extends EntityOperation
{
	public QbDeleteReceivePaymentOperation()
	{
		super("qbDeleteReceivePayment", "ReceivePayment", true, false, DeleteHandler::new);
	}
}
