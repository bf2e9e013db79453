package CalnoFen;

/**
 * qbSearchDeposit: searches deposits through the generic QbSearchEntities operation.
 */
public class QbSearchDepositOperation extends EntityOperation
{
	public QbSearchDepositOperation()
	{
		super("qbSearchDeposit", "Deposit", true, false, QbSearchEntitiesOperation::new);
	}
}
