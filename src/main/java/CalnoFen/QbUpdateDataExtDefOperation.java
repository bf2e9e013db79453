package CalnoFen;

/**
 * qbUpdateDataExtDef: modifies a data ext def through the generic ObjectUpdate operation.
 */
public class QbUpdateDataExtDefOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "DataExtDef";
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	@Override
	RequestHandler2 createGenericOperation()
	{
		return new ObjectUpdateHandler();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbUpdateDataExtDef";
	}
}
