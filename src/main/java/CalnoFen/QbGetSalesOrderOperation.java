package CalnoFen;

/**
 * qbGetSalesOrder: reads by id a sales order through the generic QbGet operation.
 */
public class QbGetSalesOrderOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetSalesOrder";
	}
}
