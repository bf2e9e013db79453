package CalnoFen;

/**
 * qbGetEstimate: reads by id a estimate through the generic QbGet operation.
 */
public class QbGetEstimateOperation extends EntityOperation
{
	public QbGetEstimateOperation()
	{
		super("qbGetEstimate", "Estimate", true, false, QbGetOperation::new);
	}
}
