package CalnoFen;

/**
 * qbUpdateCreditCardCredit: reads the credit card credit by id, adds, updates or deletes its item and expense lines
 * (item_behavior#i, expensebehavior#i) and header fields through the credit card credit mapper, modifies it and
 * answers the modified credit.
 */
public class QbUpdateCreditCardCreditOperation extends QbTxnOutputAdapter implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		CreditCardCreditTxn txn = new CreditCardCreditTxn(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "CreditCardCredit");
		logRequestXml(request, "CreditCardCreditQuery", null);
		try
		{
			prepareQueryRequestById(request, txn, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, txn.getRequestXml());
		}
		logResponseXml(request, "CreditCardCreditQuery", txn.getResponseXml());
		populateTxnFields(request, txn);
		logRequestXml(request, "CreditCardCreditMod", null);
		try
		{
			prepareModifyRequest(request, txn);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, txn.getRequestXml());
		}
		logResponseXml(request, "CreditCardCreditMod", null);
		applyCustomFields(request, txn);
		writeOutput(request, txn);
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateCreditCardCredit";
	}
}
