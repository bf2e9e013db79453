package CalnoFen;

/**
 * qbDeleteBillPaymentCheck: deletes a bill payment check through the generic Delete operation.
 */
public class QbDeleteBillPaymentCheckOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "BillPaymentCheck";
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
		return "qbDeleteBillPaymentCheck";
	}
}
