package CalnoFen;

/**
 * qbUpdateCreditMemo: modifies a credit memo through the generic ObjectUpdate operation.
 */
public class QbUpdateCreditMemoOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "CreditMemo";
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
		return "qbUpdateCreditMemo";
	}
}
