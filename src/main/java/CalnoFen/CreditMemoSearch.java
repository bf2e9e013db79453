/*
 * Answers a credit memo search, either by starting a new paged query or by continuing one kept in
 * the inherited openConnections map under the request's connection GUID. A new query builds an
 * OperationSearch from the request's filters, runs it and emits each qualifying result with
 * outputRow. A continuation looks up the stored search, fetches its next page and resumes counting
 * from the rows@next value. The session is closed once the row limit is reached, no results
 * remain, or any exception occurs.
 */
package CalnoFen;

import java.util.Vector;

public class CreditMemoSearch extends CreditMemoQuery implements DataSourceOperation {

    private static String QUERY_NAME = "searchcreditmemos";

    /**
     * Process a user request for searchcreditmemos.
     * 
     * @param request
     *            request object with inputs
     * @exception ProcessingException
     *                if the request cannot be processed
     */
    @Override
    public void process(final QbRequest request) throws ProcessingException {
    	
    	// Counts emitted rows in a new query and is compared with the maxresults limit held in
    	// rows.
    	int numFound = 0;
        String next = request.getValue("rows@next");
		String connectionGuid = request.getValue("connectionguid");
        // outputitem picks which results become rows: "transaction" takes every result, while
        // "lineitem" and "linkedtxn" take only results that have at least one line item or linked
        // transaction.
        String outputItem = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");

        Exception sprocessingException = null;
        
        OperationSearch queryRequest = new OperationSearch(request);
        queryRequest.config("WarningCodes=500");

		String igrlargs = request.getValue("includeretelements");
		
		Vector argkeys = new Vector();
		// The include-return-element names split out here are passed to every outputRow call in
		// both branches.
		splitIntoList(igrlargs, argkeys);

        try {
            int rows = 0;

            String requestVersion = request.getValue("qbxmlversion");
            String maxResults = request.getValue("maxresults");
		String requestPageSize = request.getValue("pagesize");
		int qrPageSize = 0;

            if (!StringUtils.isEmpty(requestPageSize)) {
                try {
				qrPageSize = (int) BooleanParser.parseNumber(requestPageSize);
			} catch (ProcessingException ex) {
				// A pagesize value that cannot be parsed is reported as a data-source error that
				// keeps the parser's message.
				ErrorInfo errInfo = new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(ex));
				throw ExceptionWrapper.wrap(ex,errInfo);
			}
            }

		double dVersionString = parseAmount(requestVersion);
            // Paging is turned off for versions below 5.0, so both branches then behave as
            // single-page searches.
            if (dVersionString < 5.0) qrPageSize = 0;
            if (qrPageSize > 0){
                if (!StringUtils.isEmpty(maxResults)) rows = (int) BooleanParser.parseNumber(maxResults);
                // The page size is applied only when it is smaller than the row limit or there is
                // no limit; for example, rows=10 and pagesize=25 leave the page size unset.
                if (rows <= 0 || rows > qrPageSize)
                    queryRequest.setPageSize(qrPageSize);
            }

            boolean continueQuery = true;
            // A continuation needs a non-empty rows@next and a GUID already in openConnections;
            // any other case starts a new query unless it is one of the two errors below.
            if(StringUtils.isEmpty(next) || StringUtils.isEmpty(connectionGuid) || !openConnections.containsKey(connectionGuid)){
                // A next marker with an unknown or missing GUID means the earlier session was
                // already closed.
                if(!StringUtils.isEmpty(next))
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
                else if(!StringUtils.isEmpty(connectionGuid) && openConnections.containsKey(connectionGuid))
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
            }
            else
                continueQuery = false;


            if(continueQuery == true){
			// The search is stored before it runs so that a later request with the same GUID can
			// continue it.
			openConnections.put(connectionGuid, queryRequest);

            completeQueryIfNoFile(request, queryRequest);
            queryRequest.setQueryType(5);

            String refNumber = request.getValue("referencenumber");
            String customer = request.getValue("customername");
            String customerId = request.getValue("customerid");
            String account = request.getValue("accountsreceivable");
			String accountId = request.getValue("accountsreceivableid");

            String startDate = toQbDate(request.getValue("startdate"));
            String endDate = toQbDate(request.getValue("enddate"));
            // The transaction-date bounds replace startdate and enddate, and the single date value
            // is used for both bounds only when neither bound was given.
            if(!StringUtils.isEmpty(request.getValue("starttxndate"))) startDate = toQbDate(request.getValue("starttxndate"));
            if(!StringUtils.isEmpty(request.getValue("endtxndate"))) endDate = toQbDate(request.getValue("endtxndate"));
            if(!StringUtils.isEmpty(request.getValue("date"))){
			if(StringUtils.isEmpty(startDate) && StringUtils.isEmpty(endDate)){
                    startDate = toQbDate(request.getValue("date"));
                    endDate = toQbDate(request.getValue("date"));
                }
            }

			String modifiedStartDate = formatDateTimeParam(request, request.getValue("startmodifieddate"));
            String modifiedEndDate = formatDateTimeParam(request, request.getValue("endmodifieddate"));

            //Append the IncludeRetElements argument if it has any value
            if(!StringUtils.isEmpty(igrlargs)) queryRequest.config("IncludeRetElements" + "=" + igrlargs);            

            applyTxnFilters(request, queryRequest, refNumber, customer, customerId, account, accountId, startDate, endDate,
				modifiedStartDate, modifiedEndDate, maxResults);

            if (qrPageSize > 0){
                if (rows <= 0 || rows > qrPageSize)
                    queryRequest.setPageSize(qrPageSize);
            }

            logSearchRequest(request, queryRequest);
            processQueryFinish(request, queryRequest);
            logResponseXml(request, "CreditMemoQuery", null);

            // The loop stops at the end of the page or once numFound reaches a positive row limit;
            // rows of 0 means no limit.
            for (int i = 0; i < queryRequest.getResultCount() && (rows <= 0 || numFound < rows); i++) {
                final XmlRequestBase xmlRequest = new XmlRequestBase();

                xmlRequest.addOption("EnforceMaxLength" + "=" + "False");
                xmlRequest.loadXml(queryRequest.getResult(i));

				request.removeValue(null);

                if(outputItem.equals("transaction") || (outputItem.equals("lineitem") && xmlRequest.getLineItemCount() > 0) || (outputItem.equals("linkedtxn") && xmlRequest.getLinkedTxnCount() > 0)){
                    numFound++;
                    // The last row, by limit or because nothing remains, gets an empty next
                    // marker; every other row carries the running count, so with rows=3 the third
                    // row gets an empty marker.
                    if(rows == numFound || queryRequest.getRemainingCount() == 0){
                        outputRow(request, xmlRequest, "", argkeys);
                    }
                    else{
                        outputRow(request, xmlRequest, "" + numFound, argkeys);
                    }
                }
				else if(queryRequest.getRemainingCount() > 0){
					// A result that does not qualify still sends the current count as rows@next
					// while more results remain.
					request.setValue("rows@next", "" + numFound);
					request.send();
				}
            }
            // A zero limit never ends the session here; only an exhausted result set does.
            if((rows == numFound && rows != 0) || queryRequest.getRemainingCount() == 0){
                closeSession(request, queryRequest, connectionGuid);
            }
            }
            else{
                /* Connection still there */
                OperationSearch previousRequest = (OperationSearch)openConnections.get(connectionGuid);
                // Pointing queryRequest at the stored search makes the finally block close that
                // search if anything below fails.
                queryRequest = previousRequest;
                
                if(qrPageSize > 0 && previousRequest.getRemainingCount() > 0){
                    if(rows > 0 && numFound >= rows){
                        closeSession(request, previousRequest, connectionGuid);
                    }
                    else{
                        // rows@next must be a decimal integer; any other value throws, which the
                        // catch below turns into a closed session.
                        int count = Integer.parseInt(request.getValue("rows@next"));

                        processQueryRequest(previousRequest, request);

                        // Counting resumes from the previous page's count, so the row limit
                        // applies across pages rather than per page.
                        for (int i = 0; i < previousRequest.getResultCount() && (rows <= 0 || count < rows); i++) {
                            final XmlRequestBase xmlRequest = new XmlRequestBase();
                            
                            xmlRequest.addOption("EnforceMaxLength" + "=" + "False");
                            xmlRequest.loadXml(previousRequest.getResult(i));
                            
                            request.removeValue(null);
                            
                            if(outputItem.equals("transaction") || (outputItem.equals("lineitem") && xmlRequest.getLineItemCount() > 0) || (outputItem.equals("linkedtxn") && xmlRequest.getLinkedTxnCount() > 0)){
                                count++;
                                if(rows == count || previousRequest.getRemainingCount() == 0){
                                    outputRow(request, xmlRequest, "", argkeys);
                                }
                                else{
                                    outputRow(request, xmlRequest, "" + count, argkeys);
                                }
                            }
                            else if(previousRequest.getRemainingCount() > 0){
								request.setValue("rows@next", "" + count);
								request.send();
							}
						}
						if((rows == count && rows != 0) || previousRequest.getRemainingCount() == 0){
							closeSession(request, previousRequest, connectionGuid);
						}
					}
				}
				else{
					// With paging off or nothing left to fetch, a continuation request only closes
					// the stored session.
					closeSession(request, previousRequest, connectionGuid);
				}
			}
            
        } catch (final Exception e) {
            // Every failure is caught, including the closed-connection and missing-starting-point
            // errors thrown above, so the session is always closed before the error is rethrown in
            // wrapped form.
            sprocessingException = e;
        }finally {
            if(sprocessingException != null){
                closeSession(request, queryRequest, connectionGuid);
                throw ExceptionWrapper.wrap(sprocessingException);
            }
        }
    }

    @Override
		public String getName() {
        // Returns an empty name for this operation.
        return "";
    }

}
