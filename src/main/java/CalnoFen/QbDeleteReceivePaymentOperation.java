package CalnoFen;

/**
 * qbDeleteReceivePayment: deletes a receive payment through the generic Delete operation.
 */
public class QbDeleteReceivePaymentOperation extends EntityOperation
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
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteReceivePayment";
	}
}
