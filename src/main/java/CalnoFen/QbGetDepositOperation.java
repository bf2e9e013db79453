package CalnoFen;

/**
 * qbGetDeposit: reads by id a deposit through the generic QbGet operation.
 */
public class QbGetDepositOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetDeposit";
	}
}
