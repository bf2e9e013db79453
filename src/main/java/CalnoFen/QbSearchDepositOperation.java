package CalnoFen;

import java.util.Vector;

/**
 * qbSearchDeposit: searches deposits (filters date, startdate/enddate, starttxndate/endtxndate, startmodifieddate/
 * endmodifieddate, maxresults, pagesize) and answers each one through the deposit mapper: one row per deposit, or
 * one row per line for outputitem=lineitem (the DepositLineItems table), page by page as the check search does.
 */
public class QbSearchDepositOperation extends DepositMapper implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String nextRow = request.getValue("rows@next");
		String connectionGuid = request.getValue("connectionguid");
		Vector<String> retElements = new Vector<String>();
		splitIntoList(request.getValue("includeretelements"), retElements);
		OperationSearch query = new OperationSearch(request);
		query.config("WarningCodes=500");
		Exception error = null;
		try
		{
			int maxResults = 0;
			int pageSize = 0;
			String maxResultsValue = request.getValue("maxresults");
			if (!StringUtils.isEmpty(maxResultsValue))
				maxResults = (int) BooleanParser.parseNumber(maxResultsValue);
			if (!StringUtils.isEmpty(request.getValue("pagesize")) && parseAmount(request.getValue("qbxmlversion")) >= 5.0D)
				pageSize = (int) BooleanParser.parseNumber(request.getValue("pagesize"));
			int count = 0;
			boolean open = !StringUtils.isEmpty(connectionGuid) && openConnections.containsKey(connectionGuid);
			if (!StringUtils.isEmpty(nextRow) && !open)
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
			if (StringUtils.isEmpty(nextRow) && open)
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
			if (!open)
			{
				openConnections.put(connectionGuid, query);
				query.setQueryType(20);
				String startDate = toQbDate(StringUtils.defaultIfEmpty(request.getValue("starttxndate"), request.getValue("startdate")));
				String endDate = toQbDate(StringUtils.defaultIfEmpty(request.getValue("endtxndate"), request.getValue("enddate")));
				if (!StringUtils.isEmpty(request.getValue("date")) && StringUtils.isEmpty(startDate) && StringUtils.isEmpty(endDate))
					startDate = endDate = toQbDate(request.getValue("date"));
				if (!retElements.isEmpty())
					query.config("IncludeRetElements=" + request.getValue("includeretelements"));
				applyTxnFilters(request, query, null, null, null, null, null, startDate, endDate,
						formatDateTimeParam(request, request.getValue("startmodifieddate")),
						formatDateTimeParam(request, request.getValue("endmodifieddate")), maxResultsValue);
				query.setIterateResults(false);
				if (pageSize > 0 && (maxResults <= 0 || maxResults > pageSize))
					query.setPageSize(pageSize);
				logSearchRequest(request, query);
				processQueryFinish(request, query);
			}
			else
			{
				query = (OperationSearch) openConnections.get(connectionGuid);
				count = Integer.parseInt(nextRow);
				if (pageSize <= 0 || query.getRemainingCount() <= 0 || (maxResults > 0 && count >= maxResults))
				{
					closeSession(request, query, connectionGuid);
					return;
				}
				processQueryRequest(query, request);
			}
			logResponseXml(request, "DepositQuery", null);
			for (int row = 0; row < query.getResultCount() && (maxResults <= 0 || count < maxResults); row++)
			{
				DepositTxn txn = new DepositTxn(request);
				txn.config("EnforceMaxLength=False");
				txn.parseResponse(query.getResult(row));
				request.removeValue(null);
				boolean more = maxResults != ++count && query.getRemainingCount() != 0;
				writeResponseWithPrefix(request, txn, more ? "" + count : "", retElements);
			}
			if ((maxResults == count && maxResults != 0) || query.getRemainingCount() == 0)
				closeSession(request, query, connectionGuid);
		}
		catch (Exception e)
		{
			error = e;
		}
		finally
		{
			if (error != null)
			{
				closeSession(request, query, connectionGuid);
				throw ExceptionWrapper.wrap(error);
			}
		}
	}

	@Override
	protected int getMode()
	{
		return 0;
	}

	@Override
	public String getName()
	{
		return "qbSearchDeposit";
	}
}
