package CalnoFen;

/**
 * qbDeleteInvoice: deletes a invoice through the generic Delete operation.
 */
public class QbDeleteInvoiceOperation extends EntityOperation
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
		return new DeleteHandler();
	}

	@Override
	public String getName()
	{
		return "qbDeleteInvoice";
	}
}
