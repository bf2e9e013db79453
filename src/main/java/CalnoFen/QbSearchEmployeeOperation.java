package CalnoFen;

/**
 * qbSearchEmployee: searches employees through the generic QbSearchEntities operation.
 */
public class QbSearchEmployeeOperation extends EntityOperation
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
		return new QbSearchEntitiesOperation();
	}

	@Override
	public String getName()
	{
		return "qbSearchEmployee";
	}
}
