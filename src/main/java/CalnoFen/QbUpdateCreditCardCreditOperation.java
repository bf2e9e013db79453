package CalnoFen;

/**
 * qbUpdateCreditCardCredit: modifies a credit card credit through the generic ObjectUpdate operation.
 */
public class QbUpdateCreditCardCreditOperation extends EntityOperation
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
		return new ObjectUpdateHandler();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbUpdateCreditCardCredit";
	}
}
