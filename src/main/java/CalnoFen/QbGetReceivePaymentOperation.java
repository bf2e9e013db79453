package CalnoFen;

/**
 * qbGetReceivePayment: reads by id a receive payment through the generic QbGet operation.
 */
public class QbGetReceivePaymentOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "ReceivePayment";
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
		return "qbGetReceivePayment";
	}
}
