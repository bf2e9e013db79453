package CalnoFen;

/**
 * qbAddStatementCharge: adds a statement charge through the generic QbAdd operation.
 */
public class QbAddStatementChargeOperation extends EntityOperation
{
	public QbAddStatementChargeOperation()
	{
		super("qbAddStatementCharge", "Charge", true, true, QbAddOperation::new);
	}
}
