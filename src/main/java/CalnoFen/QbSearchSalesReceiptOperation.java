package CalnoFen;

import java.util.Vector;

/**
 * qbSearchSalesReceipt: searches sales receipts (filters referencenumber, customername, dates, modified
 * dates) and answers them through the sales receipt mapper: one row per sales receipt, or per line with
 * outputitem=lineitem (the line-item table), paged like the other transaction searches (CreditMemoSearch).
 */
public class QbSearchSalesReceiptOperation extends SalesReceiptMapper implements RequestHandler2
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String rowsValue = request.getValue("rows@next");
		String searchId = request.getValue("connectionguid");
		QueryRequest2 query = new QueryRequest2(request);
		query.config("WarningCodes=500");
		Vector<String> fields = new Vector<String>();
		splitIntoList(request.getValue("includeretelements"), fields);
		try
		{
			int maxResults = 0;
			int pageSize = 0;
			String maxResultString = request.getValue("maxresults");
			if (!StringUtils.isEmpty(request.getValue("pagesize")))
				pageSize = (int) BooleanParser.parseNumber(request.getValue("pagesize"));
			if (parseAmount(request.getValue("qbxmlversion")) < 5.0)
				pageSize = 0; // paging needs qbXML 5.0 or later
			if (pageSize > 0 && !StringUtils.isEmpty(maxResultString))
				maxResults = (int) BooleanParser.parseNumber(maxResultString);
			if (pageSize > 0 && (maxResults <= 0 || maxResults > pageSize))
				query.setPageSize(pageSize);
			boolean newQuery = StringUtils.isEmpty(rowsValue) || StringUtils.isEmpty(searchId) || !openConnections.containsKey(searchId);
			if (newQuery && !StringUtils.isEmpty(rowsValue))
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
			if (newQuery && !StringUtils.isEmpty(searchId) && openConnections.containsKey(searchId))
				throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
			int row = 0;
			if (newQuery)
			{
				openConnections.put(searchId, query);
				completeQueryIfNoFile(request, query);
				query.setQueryType(7);
				String startTxnDate = toQbDate(StringUtils.defaultIfEmpty(request.getValue("starttxndate"), request.getValue("startdate")));
				String endTxnDate = toQbDate(StringUtils.defaultIfEmpty(request.getValue("endtxndate"), request.getValue("enddate")));
				if (!StringUtils.isEmpty(request.getValue("date")) && StringUtils.isEmpty(startTxnDate) && StringUtils.isEmpty(endTxnDate))
					startTxnDate = endTxnDate = toQbDate(request.getValue("date"));
				if (!StringUtils.isEmpty(request.getValue("includeretelements")))
					query.config("IncludeRetElements=" + request.getValue("includeretelements"));
				applyTxnFilters(request, query, request.getValue("referencenumber"), request.getValue("customername"), "", "", "",
						startTxnDate, endTxnDate, formatDateTimeParam(request, request.getValue("startmodifieddate")),
						formatDateTimeParam(request, request.getValue("endmodifieddate")), maxResultString);
				logSearchRequest(request, query);
				processQueryFinish(request, query);
				logResponseXml(request, "SalesReceiptQuery", null);
			}
			else
			{
				query = (QueryRequest2) openConnections.get(searchId);
				if (pageSize <= 0 || query.getRemainingCount() <= 0)
				{
					closeSession(request, query, searchId);
					return;
				}
				row = Integer.parseInt(rowsValue);
				processQueryRequest(query, request);
			}
			String output = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");
			for (int i = 0; i < query.getResultCount() && (maxResults <= 0 || row < maxResults); i++)
			{
				ResultItem receipt = new ResultItem();
				receipt.addOption("EnforceMaxLength=False");
				receipt.loadXml(query.getResult(i));
				request.removeValue(null);
				if (output.equals("transaction") || (output.equals("lineitem") && receipt.getItemCount() > 0))
				{
					row++;
					fillRows(request, receipt, maxResults == row || query.getRemainingCount() == 0 ? "" : "" + row, fields);
				}
				else if (query.getRemainingCount() > 0)
				{
					request.setValue("rows@next", "" + row);
					request.send();
				}
			}
			if ((maxResults != 0 && maxResults == row) || query.getRemainingCount() == 0)
				closeSession(request, query, searchId);
		}
		catch (Exception e)
		{
			closeSession(request, query, searchId);
			throw ExceptionWrapper.wrap(e);
		}
	}

	@Override
	public String getName()
	{
		return "";
	}
}
