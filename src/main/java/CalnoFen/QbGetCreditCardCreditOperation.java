package CalnoFen;

/**
 * qbGetCreditCardCredit: reads by id a credit card credit through the generic QbGet operation.
 */
public class QbGetCreditCardCreditOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "CreditCardCredit";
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
		return "qbGetCreditCardCredit";
	}
}
