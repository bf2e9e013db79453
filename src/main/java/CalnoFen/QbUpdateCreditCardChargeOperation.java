package CalnoFen;

/**
 * qbUpdateCreditCardCharge: modifies a credit card charge through the generic ObjectUpdate operation.
 */
public class QbUpdateCreditCardChargeOperation extends EntityOperation
{
	public QbUpdateCreditCardChargeOperation()
	{
		super("qbUpdateCreditCardCharge", "CreditCardCharge", true, true, ObjectUpdateHandler::new);
	}
}
