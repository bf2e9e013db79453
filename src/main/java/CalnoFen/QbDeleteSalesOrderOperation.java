package CalnoFen;

/**
 * qbDeleteSalesOrder: deletes a sales order through the generic Delete operation.
 */
public class QbDeleteSalesOrderOperation extends EntityOperation
{
	public QbDeleteSalesOrderOperation()
	{
		super("qbDeleteSalesOrder", "SalesOrder", true, false, DeleteHandler::new);
	}
}
