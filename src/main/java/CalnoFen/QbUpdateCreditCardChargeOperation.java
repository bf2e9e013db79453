package CalnoFen;

/**
 * qbUpdateCreditCardCharge: reads the credit card charge by id, adds, updates or deletes its item and expense lines
 * (item_behavior#i, expensebehavior#i) and header fields through the credit card charge mapper, modifies it and
 * answers the modified charge.
 */
public class QbUpdateCreditCardChargeOperation extends ItemExpenseTxnHandler implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		CreditCardChargeTxn cc = new CreditCardChargeTxn(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "CreditCardCharge");
		logRequestXml(request, "CreditCardChargeQuery", null);
		try
		{
			processById(request, cc, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, cc.getRequestXml());
		}
		logResponseXml(request, "CreditCardChargeQuery", cc.getResponseXml());
		applyTxnFields(request, cc);
		logRequestXml(request, "CreditCardChargeMod", null);
		try
		{
			// the mapper's modify step (CreditCardChargeTxn.markSearch sends the mod)
			processSearch(request, cc);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, cc.getRequestXml());
		}
		logResponseXml(request, "CreditCardChargeMod", null);
		applyCustomFields(request, cc);
		addOutputs(request, cc);
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateCreditCardCharge";
	}
}
