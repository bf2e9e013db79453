package CalnoFen;

/**
 * qbUpdateReceivePayment: modifies a receive payment through the generic ObjectUpdate operation.
 */
public class QbUpdateReceivePaymentOperation extends EntityOperation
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
		return new ObjectUpdateHandler();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbUpdateReceivePayment";
	}
}
