package CalnoFen;

/**
 * qbUpdateReceivePayment: modifies a receive payment and the transactions it is applied to (an UPDATE of a
 * ReceivePaymentsAppliedTo line, appliedto_behavior#i UPDATE/ADD/DELETE) through the receive payment mapper: the
 * payment is read, the inputs are applied to it, the mod is sent and the payment is answered.
 */
public class QbUpdateReceivePaymentOperation extends ReceivePaymentHandler implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		TxnTarget txn = new TxnTarget();
		applyConnectionSettings(request, txn);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "ReceivePayment");
		logRequestXml(request, "ReceivePaymentQuery", null);
		try
		{
			handleCustomQuery(request, txn, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, txn.getRequestXml());
		}
		logResponseXml(request, "ReceivePaymentQuery", txn.getResponseXml());
		fillFromRequest(request, txn);
		logRequestXml(request, "ReceivePaymentMod", null);
		try
		{
			runList(request, txn);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, txn.getRequestXml());
		}
		logResponseXml(request, "ReceivePaymentMod", null);
		fillCustomFields(request, txn);
		writeResponse(request, txn, "");
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateReceivePayment";
	}
}
