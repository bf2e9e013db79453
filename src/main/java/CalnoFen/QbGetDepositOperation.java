package CalnoFen;

/**
 * qbGetDeposit: reads by id a deposit through the generic QbGet operation.
 */
public class QbGetDepositOperation extends EntityOperation
{
	public QbGetDepositOperation()
	{
		super("qbGetDeposit", "Deposit", true, false, QbGetOperation::new);
	}
}
