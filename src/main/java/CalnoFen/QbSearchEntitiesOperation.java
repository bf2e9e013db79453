package CalnoFen;

/**
 * qbSearchEntities: searches QuickBooks objects of any type. Inputs: querytype (the object's element name,
 * e.g. "Customer"; else objectname), objecttype ("List"/"Txn"), the filters name/namematchtype,
 * activestatus, referencenumber, start/endmodifieddate, start/endtxndate, includeretelements, maxresults and
 * pagesize. Writes one output row per object, reading further pages through the iterator.
 */
public class QbSearchEntitiesOperation extends BaseQueryProcessor implements RequestHandler2
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		QueryRequest2 query = new QueryRequest2(request);
		try
		{
			query.config("WarningCodes=500");
			String searched = configure(request, query);
			int maxResults = StringUtils.toInt(request.getValue("maxresults"), 0);
			int pageSize = StringUtils.toInt(request.getValue("pagesize"), 0);
			if (pageSize > 0 && (maxResults <= 0 || maxResults > pageSize))
				query.setMaxReturned(pageSize);
			else if (maxResults > 0)
				query.setMaxReturned(maxResults);
			logRequestXml(request, searched + "Query", null);
			processQueryRequest(query, request);
			int written = 0;
			while (true)
			{
				for (int i = 0; i < query.getResultCount() && (maxResults <= 0 || written < maxResults); i++, written++)
					writeRecord(request, query.getResult(i));
				if (query.getRemainingCount() <= 0 || maxResults > 0 && written >= maxResults)
					break;
				processQueryRequest(query, request);
			}
		}
		catch (AsnException e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		finally
		{
			closeQuery(request, query);
		}
	}

	/** Sets what is searched and the filters; returns the element name searched. */
	protected String configure(QbRequest request, QueryRequest2 query) throws ProcessingException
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

	/** Writes the elements of one returned object as an output row ("Name#", "BillAddress_City#", ...). */
	protected void writeRecord(QbRequest request, String xml) throws ProcessingException
	{
		request.removeValue(null);
		XPathBuilder xpath = new XPathBuilder();
		xpath.setEnabled(true);
		xpath.setOption("CacheContent=true");
		xpath.setInput(xml);
		xpath.setXPath("/");
		copyResponseFields(request, xpath, "/" + xpath.currentPath());
		storeCustomFieldOutputs(request, xml);
		request.send();
	}

	@Override
	public String getName()
	{
		return "qbSearchEntities";
	}
}
