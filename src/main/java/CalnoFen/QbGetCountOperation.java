package CalnoFen;

/**
 * qbGetCount: counts the QuickBooks objects a search would return (metaData="MetaDataOnly"), with the inputs
 * and filters of qbSearchEntities. Writes one row with the output count.
 */
public class QbGetCountOperation extends BaseQueryProcessor implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		OperationSearch query = new OperationSearch(request);
		try
		{
			query.config("WarningCodes=500");
			String searched = configure(request, query);
			query.config("MetaDataType=1");
			query.setIterateResults(false);
			logRequestXml(request, searched + "Query", null);
			processQueryRequest(query, request);
			request.setValue("count", query.config("ResultCount"));
			request.send();
		}
		catch (AsnException e)
		{
			throw ExceptionWrapper.wrap(e);
		}
	}

	/** Sets what is searched and the filters; returns the element name searched. */
	private String configure(QbRequest request, OperationSearch query) throws ProcessingException
	{
		String type = StringUtils.defaultIfEmpty(request.getValue("querytype"), request.getValue("objectname"));
		if (StringUtils.isEmpty(type))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "The querytype must be specified.");
		boolean txn = StringUtils.startsWith(StringUtils.defaultIfEmpty(request.getValue("objecttype"), "List"), "T", true);
		query.setQueryType(txn ? 100 : 101);
		query.setTypeName(type);
		if (!StringUtils.isEmpty(request.getValue("includeretelements")))
			query.config("IncludeRetElements=" + request.getValue("includeretelements"));
		String fromModified = request.getValue("startmodifieddate");
		String toModified = request.getValue("endmodifieddate");
		if (txn)
		{
			applyTxnFilters(request, query, request.getValue("referencenumber"), null, null, null, null,
					request.getValue("starttxndate"), request.getValue("endtxndate"), fromModified, toModified, null);
			query.setIncludeLineItems(StringUtils.toBoolean(request.getValue("includelineitems"), false));
		}
		else
		{
			applyNameFilters(request, query, fromModified, toModified, null);
			query.setIncludeLineItems(false);
		}
		return type;
	}

	@Override
	public String getName()
	{
		return "qbGetCount";
	}
}
