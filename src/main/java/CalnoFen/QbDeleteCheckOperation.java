package CalnoFen;

/**
 * qbDeleteCheck: deletes a check through the generic Delete operation.
 */
public class QbDeleteCheckOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Check";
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
		return "qbDeleteCheck";
	}
}
