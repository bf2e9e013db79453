package CalnoFen;

/**
 * qbSearchDeposit: searches deposits through the generic QbSearchEntities operation.
 */
public class QbSearchDepositOperation extends EntityOperation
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
		return new QbSearchEntitiesOperation();
	}

	@Override
	public String getName()
	{
		return "qbSearchDeposit";
	}
}
