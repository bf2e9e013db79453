package CalnoFen;

/**
 * qbGetStatementCharge: reads by id a statement charge through the generic QbGet operation.
 */
public class QbGetStatementChargeOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Charge";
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
		return "qbGetStatementCharge";
	}
}
