package CalnoFen;

/**
 * qbAddCheck: adds a check through the generic QbAdd operation.
 */
public class QbAddCheckOperation extends EntityOperation
{
	public QbAddCheckOperation()
	{
		super("qbAddCheck", "Check", true, true, QbAddOperation::new);
	}
}
