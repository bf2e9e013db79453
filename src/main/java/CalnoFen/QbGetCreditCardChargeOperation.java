package CalnoFen;

/**
 * qbGetCreditCardCharge: reads by id a credit card charge through the generic QbGet operation.
 */
public class QbGetCreditCardChargeOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetCreditCardCharge";
	}
}
