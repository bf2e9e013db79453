package CalnoFen;

/**
 * qbUpdateCreditCardCharge: modifies a credit card charge through the generic ObjectUpdate operation.
 */
public class QbUpdateCreditCardChargeOperation extends EntityOperation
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
		return "qbUpdateCreditCardCharge";
	}
}
