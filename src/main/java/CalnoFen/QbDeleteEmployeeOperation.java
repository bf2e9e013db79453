package CalnoFen;

/**
 * qbDeleteEmployee: deletes a employee through the generic Delete operation.
 */
public class QbDeleteEmployeeOperation extends EntityOperation
{
	public QbDeleteEmployeeOperation()
	{
		super("qbDeleteEmployee", "Employee", false, false, DeleteHandler::new);
	}
}
