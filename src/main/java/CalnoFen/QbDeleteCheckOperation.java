package CalnoFen;

/**
 * qbDeleteCheck: deletes a check through the generic Delete operation.
 */
public class QbDeleteCheckOperation extends EntityOperation
{
	public QbDeleteCheckOperation()
	{
		super("qbDeleteCheck", "Check", true, false, DeleteHandler::new);
	}
}
