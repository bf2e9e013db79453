package CalnoFen;

/**
 * qbUpdateReceivePayment: modifies a receive payment through the generic ObjectUpdate operation.
 */
public class QbUpdateReceivePaymentOperation extends EntityOperation
{
	public QbUpdateReceivePaymentOperation()
	{
		super("qbUpdateReceivePayment", "ReceivePayment", true, true, ObjectUpdateHandler::new);
	}
}
