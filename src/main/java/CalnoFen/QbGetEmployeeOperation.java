package CalnoFen;

/**
 * qbGetEmployee: reads by id a employee through the generic QbGet operation.
 */
public class QbGetEmployeeOperation extends EntityOperation
{
	public QbGetEmployeeOperation()
	{
		super("qbGetEmployee", "Employee", false, false, QbGetOperation::new);
	}
}
