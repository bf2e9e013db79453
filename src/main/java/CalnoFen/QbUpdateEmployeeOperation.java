package CalnoFen;

/**
 * qbUpdateEmployee: modifies a employee through the generic ObjectUpdate operation.
 */
public class QbUpdateEmployeeOperation extends EntityOperation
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
		return new ObjectUpdateHandler();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbUpdateEmployee";
	}
}
