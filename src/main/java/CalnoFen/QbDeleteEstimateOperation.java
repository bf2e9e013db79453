package CalnoFen;

/**
 * qbDeleteEstimate: deletes a estimate through the generic Delete operation.
 */
public class QbDeleteEstimateOperation extends EntityOperation
{
	public QbDeleteEstimateOperation()
	{
		super("qbDeleteEstimate", "Estimate", true, false, DeleteHandler::new);
	}
}
