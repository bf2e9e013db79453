package CalnoFen;

/**
 * qbAddReceivePayment: adds a receive payment through the generic QbAdd operation.
 */
public class QbAddReceivePaymentOperation extends EntityOperation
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
		return "qbAddReceivePayment";
	}
}
