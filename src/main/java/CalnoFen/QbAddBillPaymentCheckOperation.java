package CalnoFen;

/**
 * qbAddBillPaymentCheck: adds a bill payment check through the generic QbAdd operation.
 */
public class QbAddBillPaymentCheckOperation extends EntityOperation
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
		return new QbAddOperation();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbAddBillPaymentCheck";
	}
}
