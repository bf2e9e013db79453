package CalnoFen;

/**
 * qbAddBillPaymentCheck: adds a bill payment by check with the bills it pays (inputs appliedtorefid#i,
 * appliedtopaymentamount#i, ... as BillPaymentChecksAppliedTo gives them) through the bill payment mapper, as
 * BillPaymentCreditCardAddRequest does for credit card payments, and answers the added payment.
 */
public class QbAddBillPaymentCheckOperation extends BillPaymentMod implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		RequestContext payment = new RequestContext(request);
		setPaymentFields(request, payment, "check");
		logRequestXml(request, "BillPaymentCheckAdd", null);
		try
		{
			writeFullResponse(request, payment);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, payment.getRequestXml());
		}
		logResponseXml(request, "BillPaymentCheckAdd", null);
		writeCustomFields(request, payment);
		buildRequest(request, payment, "Add BillPayment Success.");
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAddBillPaymentCheck";
	}
}
