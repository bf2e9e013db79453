/*
 * Serves a paged search for statement charges. It reads the paging limits, then either starts a
 * new query and stores it in openConnections under the connection guid, or continues the query
 * already stored there when a rows@next cursor comes in. New queries get their date,
 * modified-date, reference, customer, account and paid-status filters before they run. Matching
 * rows are emitted through processRows with a position suffix. The session is closed once
 * maxresults is reached or no results remain, and it is also closed on any error before the
 * wrapped exception is rethrown.
 */
package CalnoFen;

import java.util.Vector;

public class SearchStatementChargeHandler extends StatementChargeMapper implements
		DataSourceOperation {
	private static String searchstatementcharge = "searchstatementcharge";
	
	public void process(QbRequest request) throws ProcessingException {
		int position1 = 0;
		OperationSearch query = null;
		String cursorStream = request.getValue("rows@next");
		String connectionGuid = request.getValue("connectionguid");
		
		String output1 = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");
				
		Exception error1 = null;
		query = new OperationSearch(request);
		query.config("WarningCodes=500");
		
		String inelementstr = request.getValue("includeretelements");
		
		Vector elementvec = new Vector();
		splitIntoList(inelementstr, elementvec);
		
		try {
			boolean goon1 = true;
			int maxput1 = 0;
			int size1 = 0;
			String job1 = request.getValue("qbxmlversion");
			String Results1=request.getValue("maxresults");			
			String pageSize=request.getValue("pagesize");
			if(!StringUtils.isEmpty(pageSize))
			{
				try{
					size1 = (int)BooleanParser.parseNumber(pageSize);
				}
				catch (ProcessingException ex) {
					throw ExceptionWrapper.wrap(ex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(ex)));					
				}
			}
			// Paging is turned off for versions below 5.0, which also keeps the continuation
			// branch from returning rows.
			if(parseAmount(job1) < 5.0)
			{
				size1 = 0;
			}
			
			if(size1 > 0)
			{
				if(!StringUtils.isEmpty(Results1)) 
					maxput1 = (int)BooleanParser.parseNumber(Results1);
				
				// The page size applies only when maxresults is unset, not positive, or larger
				// than the page. For example, pagesize 100 with maxresults 50 runs unpaged, while
				// maxresults 500 gets pages of 100.
				if(maxput1 <= 0 || maxput1 > size1)
				{					
					query.setPageSize(size1);
				}								
			}						
			
			// a known connection with a cursor continues the stored query
			if(!StringUtils.isEmpty(cursorStream) && !StringUtils.isEmpty(connectionGuid) && openConnections.containsKey(connectionGuid))
			{				
				goon1 = false;					
			}								
			else
			{
				// A cursor without a stored connection, or a stored connection without a cursor,
				// is rejected. Continuing a query needs both.
				if(!StringUtils.isEmpty(cursorStream))
				{
					throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
				}		
				if(!StringUtils.isEmpty(connectionGuid) && openConnections.containsKey(connectionGuid))
				{				
					throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
				}
			}
			
			if(goon1)
			{
				openConnections.put(connectionGuid, query);			
				completeQueryIfNoFile(request, query);
				
				query.setQueryType(42);
				
				String refnumber = request.getValue("referencenumber");
				String account = request.getValue("account");
				String accountId = request.getValue("accountid");
				String customerName = request.getValue("customername");
				String customerId = request.getValue("customerid");
				
				String fromdate = toQbDate(request.getValue("startdate"));
				String todate = toQbDate(request.getValue("enddate"));
				
				if(!StringUtils.isEmpty(request.getValue("starttxndate"))) fromdate = toQbDate(request.getValue("starttxndate"));
				if(!StringUtils.isEmpty(request.getValue("endtxndate"))) todate = toQbDate(request.getValue("endtxndate"));
				
				// The single date fills both ends of the range only when neither a start nor an
				// end date was given.
				if(!StringUtils.isEmpty(request.getValue("date")) && StringUtils.isEmpty(fromdate) && StringUtils.isEmpty(todate))
				{
					fromdate = toQbDate(request.getValue("date"));
					todate = toQbDate(request.getValue("date"));
				}
				
				String lfmdfdt = formatDateTimeParam(request, request.getValue("startmodifieddate"));
				String ltmdtdt = formatDateTimeParam(request, request.getValue("endmodifieddate"));
				
				if(!StringUtils.isEmpty(inelementstr))
				{
					query.config("IncludeRetElements="+inelementstr);
				}
				applyTxnFilters(request, query, refnumber, customerName, customerId,account,accountId, fromdate, todate,lfmdfdt,ltmdtdt,Results1);
				
				String paidStatus = request.getValue("paidstatus");
				paidStatus = paidStatus.toLowerCase();
				// The paidstatus text maps all, paid and unpaid to 1, 2 and 3, and anything else
				// to 0. An ispaid value of true/t/1 or false/f/0 then overrides it with 2 or 3.
				if(paidStatus.equals("all"))
				{
					query.setPaidStatus(1);
				}
				else if(paidStatus.equals("paid"))
				{
					query.setPaidStatus(2);
				}
				else if(paidStatus.equals("unpaid"))
				{
					query.setPaidStatus(3);
				}
				else
				{
					query.setPaidStatus(0);
				}	
				
				if(!StringUtils.isEmpty(request.getValue("ispaid")))
				{
					String ispait=request.getValue("ispaid");
					if(ispait.equals("true")||ispait.equals("t")||ispait.equals("1")) 
						query.setPaidStatus(2);
					else if(ispait.equals("false")||ispait.equals("f")||ispait.equals("0")) 
						query.setPaidStatus(3);
				}
				
				if(size1 > 0 && (maxput1 <= 0 || maxput1 > size1))
				{					
					query.setPageSize(size1);
				}
				
				logSearchRequest(request, query);
				
				processQueryFinish(request, query);

				logResponseXml(request,request.getValue("entityname") + "Query",null);
						
							
							
				// Only emitted rows advance position1. A row is emitted when the output item is
				// "transaction", or when it is "linkedtxn" and the row has linked transactions.
				// The final emitted row, at maxresults or when nothing remains, gets an empty
				// position suffix.
				for(int i = 0; i < query.getResultCount() && (maxput1 <= 0 || position1 < maxput1); i++)
				{
					RowBuffer row = new RowBuffer();
					row.config("EnforceMaxLength=False");
					row.load(query.getResult(i));
					request.removeValue(null);
					if(output1.equals("transaction") || (output1.equals("linkedtxn") && row.getLinkedCount() > 0))
					{
						if(maxput1 == ++position1 || query.getRemainingCount() == 0)
						{							
							processRows(request, row, "",elementvec);
						}
						else
						{
							processRows(request, row, ""+position1,elementvec);
						}								
					}
					else if(query.getRemainingCount() > 0)
					{
						request.setValue("rows@next", position1+"");
						request.send();
					}
				}		
				// The stored query is closed when exactly maxresults rows (non-zero) have been
				// emitted, or when no results remain. Otherwise it stays in openConnections for
				// the next request.
				if(maxput1 == position1 && maxput1 != 0 || query.getRemainingCount() == 0)
				{
					closeSession(request, query, connectionGuid);
				}
			}
			else
			{
				query = (OperationSearch)openConnections.get(connectionGuid);
				if(size1 > 0 && query.getRemainingCount() > 0)
				{
					if(maxput1 > 0 && position1 >= maxput1)
					{
						closeSession(request, query, connectionGuid);
					}
					else
					{
						// Counting resumes from the position the client sent back, so rows on
						// later pages keep numbering from where the last page stopped.
						position1 = Integer.parseInt(request.getValue("rows@next"));
						processQueryRequest(query, request);
						for(int i = 0; i < query.getResultCount() && (maxput1 <= 0 || position1 < maxput1); i++)
						{
							RowBuffer row = new RowBuffer();
							row.config("EnforceMaxLength=False");
							row.load(query.getResult(i));
							request.removeValue(null);
							if(output1.equals("transaction") || (output1.equals("linkedtxn") && row.getLinkedCount() > 0))
							{
								if(maxput1 == ++position1 || query.getRemainingCount() == 0)
								{							
									processRows(request, row, "",elementvec);
								}
								else
								{
									processRows(request, row, ""+position1,elementvec);
								}								
							}
							else if(query.getRemainingCount() > 0)
							{
								request.setValue("rows@next", position1+"");
								request.send();
							}
						}		
						if(maxput1 == position1 && maxput1 != 0 || query.getRemainingCount() == 0)
						{
							closeSession(request, query, connectionGuid);
						}
					}
				}
				else
				{
					closeSession(request, query, connectionGuid);
				}
			}
		}
		catch(Exception ex) {
			error1 = ex;
		}
		finally {
			// error1 is set only by the catch above, so a successful run leaves the session as the
			// branches left it.
			if(error1 != null) {
				closeSession(request, query, connectionGuid);
				throw ExceptionWrapper.wrap(error1);
			}
		}
	}

	public String getName() {
		return "";
	}	
}
