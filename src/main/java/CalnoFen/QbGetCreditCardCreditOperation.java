package CalnoFen;

/**
 * qbGetCreditCardCredit: reads by id a credit card credit through the generic QbGet operation.
 */
public class QbGetCreditCardCreditOperation extends EntityOperation
{
	public QbGetCreditCardCreditOperation()
	{
		super("qbGetCreditCardCredit", "CreditCardCredit", true, false, QbGetOperation::new);
	}
}
