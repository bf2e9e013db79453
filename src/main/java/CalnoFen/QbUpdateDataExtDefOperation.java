package CalnoFen;

/**
 * qbUpdateDataExtDef: modifies a data ext def through the generic ObjectUpdate operation.
 */
public class QbUpdateDataExtDefOperation extends EntityOperation
{
	public QbUpdateDataExtDefOperation()
	{
		super("qbUpdateDataExtDef", "DataExtDef", false, true, ObjectUpdateHandler::new);
	}
}
