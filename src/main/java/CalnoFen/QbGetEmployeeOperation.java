package CalnoFen;

/**
 * qbGetEmployee: reads by id a employee through the generic QbGet operation.
 */
public class QbGetEmployeeOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetEmployee";
	}
}
