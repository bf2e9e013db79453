package CalnoFen;

/**
 * qbDeleteBill: deletes a bill through the generic Delete operation.
 */
public class QbDeleteBillOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Bill";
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
		return "qbDeleteBill";
	}
}
