package CalnoFen;

/**
 * qbAddReceivePayment: adds a receive payment with the transactions it is applied to (inputs appliedtorefid#i,
 * appliedtopaymentamount#i, ... as ReceivePaymentsAppliedTo gives them) through the receive payment mapper, and
 * answers the added payment.
 */
public class QbAddReceivePaymentOperation extends ReceivePaymentHandler implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		TxnTarget txn = new TxnTarget();
		applyConnectionSettings(request, txn);
		fillFromRequest(request, txn);
		logRequestXml(request, "ReceivePaymentAdd", null);
		try
		{
			runRead(request, txn);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, txn.getRequestXml());
		}
		logResponseXml(request, "ReceivePaymentAdd", null);
		fillCustomFields(request, txn);
		writeResponse(request, txn, "");
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddReceivePayment";
	}
}
