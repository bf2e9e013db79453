package CalnoFen;

/**
 * qbGetInvoice: reads by id a invoice through the generic QbGet operation.
 */
public class QbGetInvoiceOperation extends EntityOperation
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
		return new QbGetOperation();
	}

	@Override
	public String getName()
	{
		return "qbGetInvoice";
	}
}
