package CalnoFen;

/**
 * qbDeleteCreditMemo: deletes a credit memo through the generic Delete operation.
 */
public class QbDeleteCreditMemoOperation extends EntityOperation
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
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteCreditMemo";
	}
}
