package CalnoFen;

/**
 * qbGetCreditMemo: reads by id a credit memo through the generic QbGet operation.
 */
public class QbGetCreditMemoOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetCreditMemo";
	}
}
