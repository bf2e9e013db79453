package CalnoFen;

/**
 * qbGetInvoice: reads by id a invoice through the generic QbGet operation.
 */
public class QbGetInvoiceOperation extends EntityOperation
{
	public QbGetInvoiceOperation()
	{
		super("qbGetInvoice", "Invoice", true, false, QbGetOperation::new);
	}
}
