package CalnoFen;

/**
 * qbDeleteStatementCharge: deletes a statement charge through the generic Delete operation.
 */
public class QbDeleteStatementChargeOperation extends EntityOperation
{
	public QbDeleteStatementChargeOperation()
	{
		super("qbDeleteStatementCharge", "Charge", true, false, DeleteHandler::new);
	}
}
