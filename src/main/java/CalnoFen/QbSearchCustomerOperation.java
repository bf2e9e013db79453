package CalnoFen;

/**
 * qbSearchCustomer: searches customers through the generic QbSearchEntities operation.
 */
public class QbSearchCustomerOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Customer";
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
		return "qbSearchCustomer";
	}
}
