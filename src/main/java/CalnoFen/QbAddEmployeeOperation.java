package CalnoFen;

/**
 * qbAddEmployee: adds a employee through the generic QbAdd operation.
 */
public class QbAddEmployeeOperation extends EntityOperation
{
	public QbAddEmployeeOperation()
	{
		super("qbAddEmployee", "Employee", false, true, QbAddOperation::new);
	}
}
