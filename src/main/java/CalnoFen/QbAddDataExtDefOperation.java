package CalnoFen;

/**
 * qbAddDataExtDef: adds a data ext def through the generic QbAdd operation.
 */
public class QbAddDataExtDefOperation extends EntityOperation
{
	public QbAddDataExtDefOperation()
	{
		super("qbAddDataExtDef", "DataExtDef", false, true, QbAddOperation::new);
	}
}
