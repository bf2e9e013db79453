package CalnoFen;

/**
 * qbAddDeposit: adds a deposit through the generic QbAdd operation.
 */
public class QbAddDepositOperation extends EntityOperation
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
		return new QbAddOperation();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbAddDeposit";
	}
}
