package CalnoFen;

/**
 * qbUpdateDeposit: modifies a deposit through the generic ObjectUpdate operation.
 */
public class QbUpdateDepositOperation extends EntityOperation
{
	public QbUpdateDepositOperation()
	{
		super("qbUpdateDeposit", "Deposit", true, true, ObjectUpdateHandler::new);
	}
}
