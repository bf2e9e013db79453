package CalnoFen;

/**
 * qbDeleteCreditCardCharge: deletes a credit card charge through the generic Delete operation.
 */
public class QbDeleteCreditCardChargeOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "CreditCardCharge";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	RequestHandler2 createGenericOperation()
	{
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteCreditCardCharge";
	}
}
