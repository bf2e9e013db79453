package CalnoFen;

/**
 * qbUpdateBillPaymentCreditCard: modifies a bill payment credit card through the generic ObjectUpdate operation.
 */
public class QbUpdateBillPaymentCreditCardOperation extends EntityOperation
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
		return "qbUpdateBillPaymentCreditCard";
	}
}
