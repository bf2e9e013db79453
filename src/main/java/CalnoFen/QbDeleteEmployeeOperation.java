package CalnoFen;

/**
 * qbDeleteEmployee: deletes a employee through the generic Delete operation.
 */
public class QbDeleteEmployeeOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Employee";
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	@Override
	RequestHandler2 createGenericOperation()
	{
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteEmployee";
	}
}
