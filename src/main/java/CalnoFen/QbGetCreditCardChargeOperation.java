package CalnoFen;

/**
 * qbGetCreditCardCharge: reads by id a credit card charge through the generic QbGet operation.
 */
public class QbGetCreditCardChargeOperation extends EntityOperation
{
	public QbGetCreditCardChargeOperation()
	{
		super("qbGetCreditCardCharge", "CreditCardCharge", true, false, QbGetOperation::new);
	}
}
