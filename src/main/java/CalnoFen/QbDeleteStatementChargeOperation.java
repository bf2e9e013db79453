package CalnoFen;

/**
 * qbDeleteStatementCharge: deletes a statement charge through the generic Delete operation.
 */
public class QbDeleteStatementChargeOperation extends EntityOperation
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
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteStatementCharge";
	}
}
