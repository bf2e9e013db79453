package CalnoFen;

/**
 * qbGetBillPaymentCreditCard: reads by id a bill payment credit card through the generic QbGet operation.
 */
public class QbGetBillPaymentCreditCardOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "BillPaymentCreditCard";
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
		return "qbGetBillPaymentCreditCard";
	}
}
