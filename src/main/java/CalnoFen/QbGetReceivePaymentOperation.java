package CalnoFen;

/**
 * qbGetReceivePayment: reads by id a receive payment through the generic QbGet operation.
 */
public class QbGetReceivePaymentOperation extends EntityOperation
{
	public QbGetReceivePaymentOperation()
	{
		super("qbGetReceivePayment", "ReceivePayment", true, false, QbGetOperation::new);
	}
}
