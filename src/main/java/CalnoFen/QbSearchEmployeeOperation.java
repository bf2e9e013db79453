package CalnoFen;

/**
 * qbSearchEmployee: searches employees through the generic QbSearchEntities operation.
 */
public class QbSearchEmployeeOperation extends EntityOperation
{
	public QbSearchEmployeeOperation()
	{
		super("qbSearchEmployee", "Employee", false, false, QbSearchEntitiesOperation::new);
	}
}
