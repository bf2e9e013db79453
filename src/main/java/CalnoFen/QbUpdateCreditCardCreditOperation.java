package CalnoFen;

/**
 * qbUpdateCreditCardCredit: modifies a credit card credit through the generic ObjectUpdate operation.
 */
public class QbUpdateCreditCardCreditOperation extends EntityOperation
{
	public QbUpdateCreditCardCreditOperation()
	{
		super("qbUpdateCreditCardCredit", "CreditCardCredit", true, true, ObjectUpdateHandler::new);
	}
}
