package CalnoFen;

/**
 * qbGetStatementCharge: reads by id a statement charge through the generic QbGet operation.
 */
public class QbGetStatementChargeOperation extends EntityOperation
{
	public QbGetStatementChargeOperation()
	{
		super("qbGetStatementCharge", "Charge", true, false, QbGetOperation::new);
	}
}
