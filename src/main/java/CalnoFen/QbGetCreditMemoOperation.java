package CalnoFen;

/**
 * qbGetCreditMemo: reads by id a credit memo through the generic QbGet operation.
 */
public class QbGetCreditMemoOperation extends EntityOperation
{
	public QbGetCreditMemoOperation()
	{
		super("qbGetCreditMemo", "CreditMemo", true, false, QbGetOperation::new);
	}
}
