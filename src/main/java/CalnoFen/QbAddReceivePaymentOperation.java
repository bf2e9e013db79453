package CalnoFen;

/**
 * qbAddReceivePayment: adds a receive payment through the generic QbAdd operation.
 */
public class QbAddReceivePaymentOperation extends EntityOperation
{
	public QbAddReceivePaymentOperation()
	{
		super("qbAddReceivePayment", "ReceivePayment", true, true, QbAddOperation::new);
	}
}
