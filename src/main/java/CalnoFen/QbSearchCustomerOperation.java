package CalnoFen;

/**
 * qbSearchCustomer: searches customers through the generic QbSearchEntities operation.
 */
public class QbSearchCustomerOperation extends EntityOperation
{
	public QbSearchCustomerOperation()
	{
		super("qbSearchCustomer", "Customer", false, false, QbSearchEntitiesOperation::new);
	}
}
