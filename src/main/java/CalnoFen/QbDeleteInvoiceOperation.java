package CalnoFen;

/**
 * qbDeleteInvoice: deletes a invoice through the generic Delete operation.
 */
public class QbDeleteInvoiceOperation extends EntityOperation
{
	public QbDeleteInvoiceOperation()
	{
		super("qbDeleteInvoice", "Invoice", true, false, DeleteHandler::new);
	}
}
