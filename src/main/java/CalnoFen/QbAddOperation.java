package CalnoFen;

/**
 * qbAdd: adds a QuickBooks object of any type. The inputs objectname ("Customer") and objecttype
 * ("List"/"Txn") say what it is; the indexed inputs property/propertyvalue[/propertytype] give its fields as
 * element paths ("BillAddress_City"). Writes the added object; in a batch (isBatchRequest) only its add request.
 */
public class QbAddOperation extends QbxmlRequestBuilder implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		setRequest(request);
		OtherNameQuery entity = new OtherNameQuery(request);
		if (handleQuery(entity))
			return;
		boolean batch = StringUtils.equalsIgnoreCase(request.getValue("isBatchRequest"), "true");
		buildPropertyXml(entity);
		if (batch)
			entity.setRequestMode(1);
		logRequestXml(request, entity.getEntityName() + "Add", null);
		try
		{
			handleOperation(request, entity);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, entity.getRequestXml());
		}
		if (batch)
		{
			String xml = entity.getRequestXml();
			int start = xml.indexOf("<" + entity.getObjectName() + "AddRq>");
			int end = xml.indexOf("</QBXMLMsgsRq>");
			request.setValue("QBBatchRequestAggregate", start >= 0 && end > start ? xml.substring(start, end) : xml);
			request.send();
			return;
		}
		sendCustomFields(request, entity, entity.getProperty("Txn".equals(request.getValue("objecttype")) ? "TxnID" : "ListID"));
		dispatchResponse(request, entity, false, "Add");
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbAdd";
	}
}
