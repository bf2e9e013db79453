package CalnoFen;

/**
 * qbGet: reads one QuickBooks object of any type by its ListID/TxnID (input id; objectname, objecttype as for
 * qbAdd), or runs the raw QBXML query given in rawxml. Writes the object's elements as outputs.
 */
public class QbGetOperation extends QbxmlRequestBuilder implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		setRequest(request);
		OtherNameQuery entity = new OtherNameQuery(request);
		if (handleQuery(entity))
			return;
		String id = request.getValue("id");
		if (StringUtils.isBlank(id))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "The id must be specified.");
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			entity.addConfig("IncludeRetElements=" + request.getValue("includeretelements"));
		logRequestXml(request, entity.getEntityName() + "Query", null);
		try
		{
			handleNamedRequest(request, entity, id);
		}
		catch (Exception e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			logRequestXml(request, null, entity.getRequestXml());
		}
		dispatchResponse(request, entity, false, "Query");
	}

	@Override
	public String getName()
	{
		return "qbGet";
	}
}
