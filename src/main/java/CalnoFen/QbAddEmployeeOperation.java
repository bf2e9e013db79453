package CalnoFen;

/**
 * qbAddEmployee: adds a employee through the generic QbAdd operation.
 */
public class QbAddEmployeeOperation extends EntityOperation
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
		return "qbAddEmployee";
	}
}
