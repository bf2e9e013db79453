package CalnoFen;

/**
 * qbUpdateCreditMemo: reads the credit memo by id, adds, updates or deletes its lines (item_behavior#i) and header
 * fields through the credit memo mapper (CreditMemoQuery in update mode), modifies it and answers the modified
 * credit memo.
 */
public class QbUpdateCreditMemoOperation extends CreditMemoQuery implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		XmlRequestBase xml = new XmlRequestBase(request);
		String id = request.getValue("id");
		if (StringUtils.isEmpty(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the ID of the {0} you want to update.", "CreditMemo");
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			xml.config("IncludeRetElements=" + request.getValue("includeretelements"));
		logRequestXml(request, "CreditMemoQuery", null);
		try
		{
			addRequestNext(request, xml, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, xml.getRequestXml());
		}
		logResponseXml(request, "CreditMemoQuery", xml.getResponse());
		addRequestById(request, xml);
		populateLineItems(request, xml);
		logRequestXml(request, "CreditMemoMod", null);
		try
		{
			addRequestPage(request, xml);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, xml.getRequestXml());
		}
		logResponseXml(request, "CreditMemoMod", null);
		populateCustomFields(request, xml);
		fillOutput(request, xml);
	}

	@Override
	protected int getMode()
	{
		return 1;
	}

	@Override
	public String getName()
	{
		return "qbUpdateCreditMemo";
	}
}
