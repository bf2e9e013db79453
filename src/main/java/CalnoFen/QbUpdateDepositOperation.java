package CalnoFen;

/**
 * qbUpdateDeposit: modifies a deposit through the generic ObjectUpdate operation.
 */
public class QbUpdateDepositOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Deposit";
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
		return "qbUpdateDeposit";
	}
}
