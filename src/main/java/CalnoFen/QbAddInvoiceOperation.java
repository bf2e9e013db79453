package CalnoFen;

/**
 * qbAddInvoice: adds a invoice through the generic QbAdd operation.
 */
public class QbAddInvoiceOperation extends EntityOperation
{
	@Override
	String getObjectName()
	{
		return "Invoice";
	}

	@Override
	boolean isTransaction()
	{
		return true;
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
		return "qbAddInvoice";
	}
}
