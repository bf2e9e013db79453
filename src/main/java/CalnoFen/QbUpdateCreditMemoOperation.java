package CalnoFen;

/**
 * qbUpdateCreditMemo: modifies a credit memo through the generic ObjectUpdate operation.
 */
public class QbUpdateCreditMemoOperation extends EntityOperation
{
	public QbUpdateCreditMemoOperation()
	{
		super("qbUpdateCreditMemo", "CreditMemo", true, true, ObjectUpdateHandler::new);
	}
}
