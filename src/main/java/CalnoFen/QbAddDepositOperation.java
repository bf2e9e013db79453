package CalnoFen;

/**
 * qbAddDeposit: adds a deposit through the generic QbAdd operation.
 */
public class QbAddDepositOperation extends EntityOperation
{
	public QbAddDepositOperation()
	{
		super("qbAddDeposit", "Deposit", true, true, QbAddOperation::new);
	}
}
