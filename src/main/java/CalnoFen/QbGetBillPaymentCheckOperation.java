package CalnoFen;

/**
 * qbGetBillPaymentCheck: reads by id a bill payment check through the generic QbGet operation.
 */
public class QbGetBillPaymentCheckOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetBillPaymentCheck";
	}
}
