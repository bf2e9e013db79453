package CalnoFen;

/**
 * qbDeleteCreditCardCharge: deletes a credit card charge through the generic Delete operation.
 */
public class QbDeleteCreditCardChargeOperation extends EntityOperation
{
	public QbDeleteCreditCardChargeOperation()
	{
		super("qbDeleteCreditCardCharge", "CreditCardCharge", true, false, DeleteHandler::new);
	}
}
