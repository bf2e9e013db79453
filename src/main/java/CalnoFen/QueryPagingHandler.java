package CalnoFen;

public class QueryPagingHandler extends InventoryAdjustmentMapper implements DataSourceOperation {

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void process(QbRequest params) throws ProcessingException {

        int lineNumber = 0;
        
        String prevRowTag = params.getValue("rows@next");

        String connectionID = params.getValue("connectionguid"); 

        String outputItem = StringUtils.defaultIfEmpty(params.getValue("outputitem"), "transaction");


        Exception expectedExcept = null;

        OperationSearch rowSource = new OperationSearch(params);

        boolean newConnection = true;

        //request a warning on status code 500 from QB.
        rowSource.config("WarningCodes=500");

        //indicate that any sub tags should be included in the output.
        String includeRetElements = params.getValue("includeretelements");

        try {

            //variables to hold the optional max results and page size values.
            int pageSize = 0;
            int maxResults = 0;

            String currentQBVersion = params.getValue("qbxmlversion");

            String maxResultsValue = params.getValue("maxresults");
            String pageSizeValue = params.getValue("pagesize");

            //get the page size. If the value is garbage, throw an exception.
            if (!StringUtils.isEmpty(pageSizeValue)){
                try {
                    pageSize = (int)BooleanParser.parseNumber(pageSizeValue);
                } catch (ProcessingException e) {
                    throw ExceptionWrapper.wrap(e, new ErrorInfo(ErrorCategory.DATA_SOURCE,0,ExceptionWrapper.getMessage(e)));                            	                                
                }
            }

            // paging is not supported in versions prior to 5.0
            if (parseAmount(currentQBVersion) < 5.0){
                pageSize = 0;
            }

            //if a page size is specified...
            if (pageSize > 0){

                //retrieve the max results parameter. If the value is garbage throw an exception.
                if (!StringUtils.isEmpty(maxResultsValue)){                    
                    maxResults = (int)BooleanParser.parseNumber(maxResultsValue);                        
                }

                //if max result is beyond page size limit, use the smaller page size limit.
                if (maxResults <= 0 || maxResults > pageSize){
                    rowSource.setPageSize(pageSize);
                }                    
            }

            if (StringUtils.isEmpty(prevRowTag) == false && StringUtils.isEmpty(connectionID) == false && openConnections.containsKey(connectionID)){
                newConnection = false;                        
            }else{
                if (StringUtils.isEmpty(prevRowTag) == false){
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");                                                    
                }                
                if (StringUtils.isEmpty(connectionID) == false && openConnections.containsKey(connectionID)){
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
                }                
            }

            if (newConnection){                    

                //save the rowSource in the connections hashtable so it can be used for subsequent requests.
                openConnections.put(connectionID, rowSource);

                //setup some request callbacks to process the response from QB.
                completeQueryIfNoFile(params, rowSource);

                rowSource.setQueryType(21);    


                //parse the parameters, save the appropriate filters and timeframe specifiers.
                String referenceNumber = params.getValue("referencenumber");
                String customerName = params.getValue("customername");
                String customerID = params.getValue("customerid");
                String account = params.getValue("account");
                String accountID = params.getValue("accountid");
                String from = toQbDate(params.getValue("startdate"));
                String to = toQbDate(params.getValue("enddate"));


                if (!StringUtils.isEmpty(params.getValue("starttxndate"))){
                    from = toQbDate(params.getValue("starttxndate"));
                }

                if (!StringUtils.isEmpty(params.getValue("endtxndate"))){
                    to = toQbDate(params.getValue("endtxndate"));
                }

                if (!StringUtils.isEmpty(params.getValue("date")) && StringUtils.isEmpty(from) && StringUtils.isEmpty(to)){
                    from = toQbDate(params.getValue("date"));
                    to = toQbDate(params.getValue("date"));
                }


                String modDateFrom=formatDateTimeParam(params, params.getValue("startmodifieddate"));
                String modDateTo=formatDateTimeParam(params, params.getValue("endmodifieddate"));
                if (StringUtils.isEmpty(includeRetElements) == false){                    
                    rowSource.config(  "IncludeRetElements=" + includeRetElements);                
                }


                //pass the filter parameters on to the QB request object.
                applyTxnFilters(params, rowSource, referenceNumber, customerName, customerID, account, accountID, from, to, modDateFrom, modDateTo, maxResultsValue);


                //if the paid status and/or isPaid parameters were specified, prepare the filter parameter for the QB request object.
                String paidStatus = params.getValue("paidstatus").toLowerCase();                    

                if (paidStatus.equals("all")){
                    //all
                    rowSource.setPaidStatus(1);
                }else if (paidStatus.equals("paid")){
                    //paid
                    rowSource.setPaidStatus(2);
                }else if (paidStatus.equals("unpaid")){
                    //unpaid
                    rowSource.setPaidStatus(3);
                }else{                        
                    //unspecified
                    rowSource.setPaidStatus(0);
                }


                if (!StringUtils.isEmpty(params.getValue("ispaid"))){
                    String isPaid = params.getValue("ispaid");
                    if ((isPaid.equals("true")) || (isPaid.equals("t")) || (isPaid.equals("1"))){                                                 
                        rowSource.setPaidStatus(2);
                    }else if ((isPaid.equals("false")) || (isPaid.equals("f")) || (isPaid.equals("0"))){
                        rowSource.setPaidStatus(3);
                    }
                }

                //set the current page size for the current query request object.
                if (pageSize > 0 && (maxResults <= 0 || maxResults > pageSize)){
                    rowSource.setPageSize(pageSize);
                }


                //send the request to QuickBooks and wait for a response.
                logSearchRequest(params, rowSource);

                processQueryFinish(params, rowSource);

                logResponseXml(params, params.getValue("entityname")+"Query", null);

                //loop through all the result rows, checking for the max results parameter first and kill supended results at the end.
                for (int i = 0; i < rowSource.getResultCount() &&  (maxResults <= 0 || lineNumber < maxResults); i++){

                    InventoryAdjustment lineItem = newAdjustment(params);
                    lineItem.setResponseXml(String.valueOf(rowSource.getResult(i)));
                    params.removeValue(null);

                    if ((outputItem.equals("transaction")) || (outputItem.equals("lineitem") && (lineItem.getLines().size() > 0))){
                        if ((maxResults ==  ++lineNumber) || (rowSource.getRemainingCount() == 0)){
                            //done
                            writeRow(params, lineItem, "");
                        }else{
                            //not done yet
                            writeRow(params, lineItem, "" + lineNumber);
                        }
                    }else{
                        if (rowSource.getRemainingCount() > 0){
                            params.setValue("rows@next", "" + lineNumber);
                            params.send();
                        }
                    }

                }

                if ((maxResults != lineNumber || maxResults == 0)&& rowSource.getRemainingCount() != 0){
                    return;
                }

                //notify QB that we are finished with this set of result rows.
                closeSession(params, rowSource, connectionID);

            }else{                    

                //get the reference to the original query request object.
                rowSource = (OperationSearch)openConnections.get(connectionID);

                //if there are remaining result rows, send them back of the user's request.                    
                if (pageSize > 0 && rowSource.getRemainingCount() > 0){ 
                    if (maxResults > 0 && lineNumber >= maxResults){
                        //maxResults is already satisfied, clean up the current query and exit.
                        closeSession(params, rowSource, connectionID);
                        return;
                    }

                    //don't start from zero, match the requested index.
                    lineNumber = Integer.parseInt(params.getValue("rows@next"));

                    //set the request callbacks so they will begin sending response messages from the current index.
                    processQueryRequest(rowSource, params);

                    //continue where you left off.
                    for (int i = 0; i < rowSource.getResultCount() &&  (maxResults <= 0 || lineNumber < maxResults); i++){
                        InventoryAdjustment lineItem = newAdjustment(params);
                        lineItem.setResponseXml(String.valueOf(rowSource.getResult(i)));
                        params.removeValue(null);

                        if ((outputItem.equals("transaction")) || (outputItem.equals("lineitem") && (lineItem.getLines().size() > 0))){
                            if ((maxResults ==  ++lineNumber) || (rowSource.getRemainingCount() == 0)){
                                //done
                                writeRow(params, lineItem, "");
                            }else{
                                //not done yet
                                writeRow(params, lineItem, "" + lineNumber);
                            }
                        }else{
                            if (rowSource.getRemainingCount() > 0){
                                params.setValue("rows@next", "" + lineNumber);
                                params.send();
                            }
                        }

                    }

                    if ((maxResults == lineNumber && maxResults != 0)|| rowSource.getRemainingCount() == 0){                        
                        //clean up the current query and exit.
                        closeSession(params, rowSource, connectionID);                            
                    }
                } else{                        
                    //clean up the current query and exit.
                    closeSession(params, rowSource, connectionID);                        
                }                                                      
            }

        } catch (Exception e) {
            expectedExcept = e;

        } finally{
            if (expectedExcept != null){
                closeSession(params, rowSource, connectionID);
                throw ExceptionWrapper.wrap((Throwable) expectedExcept);
            }                                               
        }


    }

}
