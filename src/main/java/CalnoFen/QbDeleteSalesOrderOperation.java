package CalnoFen;

/**
 * qbDeleteSalesOrder: deletes a sales order through the generic Delete operation.
 */
public class QbDeleteSalesOrderOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "SalesOrder";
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
		return "qbDeleteSalesOrder";
	}
}
