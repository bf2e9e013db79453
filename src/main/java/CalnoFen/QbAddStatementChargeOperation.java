package CalnoFen;

/**
 * qbAddStatementCharge: adds a statement charge through the generic QbAdd operation.
 */
public class QbAddStatementChargeOperation extends EntityOperation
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
		return "qbAddStatementCharge";
	}
}
