package CalnoFen;

/**
 * qbDeleteCreditCardCredit: deletes a credit card credit through the generic Delete operation.
 */
public class QbDeleteCreditCardCreditOperation extends EntityOperation
{
	public QbDeleteCreditCardCreditOperation()
	{
		super("qbDeleteCreditCardCredit", "CreditCardCredit", true, false, DeleteHandler::new);
	}
}
