/*
 * Handles a paged estimate search request. The first call builds an OperationSearch from the
 * request's filters, stores it in openConnections under the connectionguid value, and writes the
 * first page. Later calls that carry a rows@next marker fetch the stored search and continue the
 * row count. Each result row is loaded into an EstimateTxn, filtered by the outputitem mode and
 * written. The session is closed once the row limit is reached, when no rows remain, or on any
 * error.
 */
package CalnoFen;

import java.util.Vector;

public class EstimateSearchHandler extends EstimateQueryBuilder implements DataSourceOperation
{
	private static String searchName = "searchestimates";

	/**
	 * Process the request and send back the results
	 * 
	 * @param request The current requests parameters 
	 */
	@Override
	public void process(QbRequest request)throws ProcessingException {
		// Counts the rows written toward maxresults; on a continuation it restarts from the
		// rows@next value.
		int currentPageRow = 0;
		String rowsValue = request.getValue("rows@next");
		String searchId = request.getValue("connectionguid");
		String output = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");

		Exception exception = null;
		
		OperationSearch query = new OperationSearch(request);
		query.config("WarningCodes=500");

		try {
			int maxResultsSet = 0;
			int pageSize = 0;
			String callVersion = request.getValue("qbxmlversion");
			String maxResultString = request.getValue("maxresults");

			String pageSizeParam = request.getValue("pagesize");
			
			if (!StringUtils.isEmpty(pageSizeParam)) {
				try {
					// A malformed page size is rethrown as a data-source error and then caught
					// below, which closes the session.
					pageSize = (int)BooleanParser.parseNumber(pageSizeParam);
				} catch (ProcessingException p) {
					ErrorInfo errInfo = new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(p));
					throw ExceptionWrapper.wrap(p, errInfo);
				}
			}
			
			// Paging is only used with qbXML 5.0 or later
			if (parseAmount(callVersion) < 5.0) {
				pageSize = 0;
			}

			// maxresults is read only when paging is on; without paging, maxResultsSet stays 0 and
			// the row loops have no limit. The page size is applied only when the limit is absent
			// or larger: pagesize 10 with maxresults 25 pages by 10, while maxresults 5 sets no
			// page size and the loop stops after 5 rows.
			if (pageSize > 0) {
				if (!StringUtils.isEmpty(maxResultString)) {
					maxResultsSet = (int)BooleanParser.parseNumber(maxResultString);
				}

				if (maxResultsSet <= 0 || maxResultsSet > pageSize) {
					query.setPageSize(pageSize);
				}
			} 

			boolean newQuery = true;
			
			// A next page needs both a row marker and an open search
			if (StringUtils.isEmpty(rowsValue) || StringUtils.isEmpty(searchId) || !openConnections.containsKey(searchId)) {
				// With a marker but no open search, the search is gone; with an open search but no
				// marker, the start point is missing. A request with no marker and no open search
				// starts a new search.
				if (!StringUtils.isEmpty(rowsValue)) {
					throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
				} 
				if (!StringUtils.isEmpty(searchId) && openConnections.containsKey(searchId)) {
					throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
				}
			} else {
				newQuery = false;
			}

			// NewQuery ==> Execute Query
			if (newQuery) {
				// The search is registered before it runs, so a later request with the same
				// connectionguid finds it; the same key is passed to closeSession.
				openConnections.put(searchId, query);

				completeQueryIfNoFile(request, query);

				query.setQueryType(13);
	        
				// Process Search Request Params
				String refNum  	   = request.getValue("referencenumber");
				String customer    = request.getValue("customername");
				String customerId  = request.getValue("customerid");

				// Date precedence: startdate and enddate are overridden by starttxndate and
				// endtxndate, and date fills both ends only when neither end is set, so a date
				// alone gives a one-day range.
				String startTxnDate = toQbDate(request.getValue("startdate"));
				String endTxnDate   = toQbDate(request.getValue("enddate"));
				if (!StringUtils.isEmpty(request.getValue("starttxndate"))) {
					startTxnDate = toQbDate(request.getValue("starttxndate"));
				}
				if (!StringUtils.isEmpty(request.getValue("endtxndate"))) {
					endTxnDate = toQbDate(request.getValue("endtxndate"));
				}
				// A single date is used only when no range was given
				if (!StringUtils.isEmpty(request.getValue("date"))
						&& StringUtils.isEmpty(startTxnDate)
						&& StringUtils.isEmpty(endTxnDate)) {
					startTxnDate = toQbDate(request.getValue("date"));
					endTxnDate   = toQbDate(request.getValue("date"));
				}

				// Add modified date handling
				String startModifiedDate = request.getValue("startmodifieddate");
				String endModifiedDate   = request.getValue("endmodifieddate");
				startModifiedDate = formatDateTimeParam(request, startModifiedDate);
				endModifiedDate   = formatDateTimeParam(request, endModifiedDate);

				String includeRetElements = request.getValue("includeretelements");
				
				if (!StringUtils.isEmpty(includeRetElements)) {
					query.config("IncludeRetElements=" + includeRetElements);
				}
				applyTxnFilters(request, query, refNum, customer, customerId, "", "", startTxnDate, endTxnDate, startModifiedDate, endModifiedDate, maxResultString);
					    
				// Check the PageSize
				if (pageSize > 0 && (maxResultsSet <= 0 || maxResultsSet > pageSize)) {
					query.setPageSize(pageSize);
				}
        	
				logSearchRequest(request, query);
				processQueryFinish(request, query);
				logResponseXml(request, request.getValue("entityname") + "Query", null);
        	
				// Loop through the result rows
				for (int i = 0; i < query.getResultCount() && (maxResultsSet <= 0 || currentPageRow < maxResultsSet); i++) {
					EstimateTxn txn = new EstimateTxn();
					txn.config("EnforceMaxLength=False");
					txn.loadXml(query.getResult(i));
					request.removeValue(null);

					// transaction counts every row, while lineitem and linkedtxn count only rows
					// that have line items or linked transactions. Other rows are not written;
					// while more rows remain, the current count is sent as rows@next.
					if (output.equals("transaction")
							|| (output.equals("lineitem") && txn.getLineItemCount() > 0)
							|| (output.equals("linkedtxn") && txn.getLinkedTxnCount() > 0)) {
						currentPageRow++;
						
						// The row that reaches the limit or the end gets an empty row marker, and
						// earlier rows carry their running number.
						if (maxResultsSet == currentPageRow || query.getRemainingCount() == 0) {
							writeTransaction(request, txn, "", new Vector<String>());
						} else {
							writeTransaction(request, txn, "" + currentPageRow, new Vector<String>());
						}
					} else {
						if (query.getRemainingCount() > 0) {
							request.setValue("rows@next", "" + currentPageRow);
							request.send();
						}
					}
				}

				// A limit of 0 means no limit, so then only running out of remaining rows ends the
				// session.
				if ((maxResultsSet != 0 && maxResultsSet == currentPageRow) || query.getRemainingCount() == 0) {
					closeSession(request, query, searchId);
				}
			}  else {
				// Get ready to fetch the next set of rows and pick up where you left off.
				query = (OperationSearch)openConnections.get(searchId);

				// A continuation proceeds only with paging on and rows left; otherwise the stored
				// search is closed.
				if (pageSize > 0 && query.getRemainingCount() > 0) {
					if (maxResultsSet > 0 && currentPageRow >= maxResultsSet) {
						closeSession(request, query, searchId);
					} else {
						// The counter resumes from rows@next; for example, 10 with maxresults 25
						// allows up to 15 more rows.
						currentPageRow = Integer.parseInt(request.getValue("rows@next"));
						processQueryRequest(query, request);
			
						// Loop through the result rows
						for (int i = 0; i < query.getResultCount() && (maxResultsSet <= 0 || currentPageRow < maxResultsSet); i++) {
							EstimateTxn txn = new EstimateTxn();
							txn.config("EnforceMaxLength=False");
				            txn.loadXml(query.getResult(i));
				            request.removeValue(null);

				            if (output.equals("transaction")
				            		|| (output.equals("lineitem") && txn.getLineItemCount() > 0)
				            		|| (output.equals("linkedtxn") && txn.getLinkedTxnCount() > 0)) {
				            	currentPageRow++;
				                
				            	if (maxResultsSet == currentPageRow || query.getRemainingCount() == 0) {
				            		// The final row is written through buildOutput here, instead
				            		// of writeTransaction as on the first page.
				            		buildOutput(request, txn);
				            	} else {
				                    writeTransaction(request, txn, "" + currentPageRow, new Vector<String>());
				                }
				            } else {
				                if (query.getRemainingCount() > 0) {
				                    request.setValue("rows@next", "" + currentPageRow);
				                    request.send();
				                }
				            }
			         	}
			         	
			 			if ((maxResultsSet != 0 && maxResultsSet == currentPageRow) || query.getRemainingCount() == 0) {
			 				closeSession(request, query, searchId);
			 			}
			 		}
				} else {
					closeSession(request, query, searchId);
				}	
			}
		} catch (Exception e) {
			// Any failure is held for the finally block, which closes the session for searchId and
			// then rethrows the failure wrapped.
			exception = e;
		} finally {
			if (null != exception) {
				closeSession(request, query, searchId);
				throw ExceptionWrapper.wrap((Throwable) exception);
			}
		}
    }
    /**
     * @return an empty request name.
     */
    @Override
    public String getName(){
    	return "";
    }
}
