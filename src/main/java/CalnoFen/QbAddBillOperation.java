package CalnoFen;

/**
 * qbAddBill: adds a bill through the generic QbAdd operation.
 */
public class QbAddBillOperation extends EntityOperation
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
		return "qbAddBill";
	}
}
