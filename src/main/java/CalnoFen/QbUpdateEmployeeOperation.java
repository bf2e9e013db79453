package CalnoFen;

/**
 * qbUpdateEmployee: modifies a employee through the generic ObjectUpdate operation.
 */
public class QbUpdateEmployeeOperation extends EntityOperation
{
	public QbUpdateEmployeeOperation()
	{
		super("qbUpdateEmployee", "Employee", false, true, ObjectUpdateHandler::new);
	}
}
