package CalnoFen;

/**
 * qbGetSalesOrder: reads by id a sales order through the generic QbGet operation.
 */
public class QbGetSalesOrderOperation extends EntityOperation
{
	public QbGetSalesOrderOperation()
	{
		super("qbGetSalesOrder", "SalesOrder", true, false, QbGetOperation::new);
	}
}
