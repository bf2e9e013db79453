package CalnoFen;

/**
 * qbUpdateStatementCharge: modifies a statement charge through the generic ObjectUpdate operation.
 */
public class QbUpdateStatementChargeOperation extends EntityOperation
{
	public QbUpdateStatementChargeOperation()
	{
		super("qbUpdateStatementCharge", "Charge", true, true, ObjectUpdateHandler::new);
	}
}
