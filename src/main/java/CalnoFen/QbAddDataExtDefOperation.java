package CalnoFen;

/**
 * qbAddDataExtDef: adds a data ext def through the generic QbAdd operation.
 */
public class QbAddDataExtDefOperation extends EntityOperation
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
		return new QbAddOperation();
	}

	@Override
	boolean takesProperties()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return "qbAddDataExtDef";
	}
}
