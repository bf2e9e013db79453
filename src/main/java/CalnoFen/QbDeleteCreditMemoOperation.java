package CalnoFen;

/**
 * qbDeleteCreditMemo: deletes a credit memo through the generic Delete operation.
 */
public class QbDeleteCreditMemoOperation extends EntityOperation
{
	public QbDeleteCreditMemoOperation()
	{
		super("qbDeleteCreditMemo", "CreditMemo", true, false, DeleteHandler::new);
	}
}
