package CalnoFen;

/**
 * qbGetBill: reads by id a bill through the generic QbGet operation.
 */
public class QbGetBillOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetBill";
	}
}
