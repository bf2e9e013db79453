package CalnoFen;

/**
 * qbAddEstimate: adds a estimate through the generic QbAdd operation.
 */
public class QbAddEstimateOperation extends EntityOperation
{
	public QbAddEstimateOperation()
	{
		super("qbAddEstimate", "Estimate", true, true, QbAddOperation::new);
	}
}
