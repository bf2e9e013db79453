package CalnoFen;

/**
 * qbDeleteCreditCardCredit: deletes a credit card credit through the generic Delete operation.
 */
public class QbDeleteCreditCardCreditOperation extends EntityOperation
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
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteCreditCardCredit";
	}
}
