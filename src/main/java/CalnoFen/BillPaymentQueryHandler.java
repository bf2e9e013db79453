package CalnoFen;

import java.util.Vector;

public class BillPaymentQueryHandler extends BillPaymentMod implements DataSourceOperation
{
	@Override
	public String getName()
	{
		return "";
	}

	/**
	 * Invokes a query and retrieves each bill payment.
	 *
	 * @param req holds the request data
	 * @exception ProcessingException an error occurred during processing
	 */
	@Override
	public void process(QbRequest req) throws ProcessingException
	{
		//initialize counter of how many queries have been retrieved
		int currentRowCount = 0;

		//retrieve the location in the results where the current
		//retrieve operation should start from
		String rowsNextCount = req.getValue("rows@next");

		//retrieve the ID for the current connection
		String connectionGUID = req.getValue("connectionguid");
		String outputItem = StringUtils.defaultIfEmpty(req.getValue("outputitem"), "transaction");

		Exception thrown = null;

		//create an object to hold the query request
		OperationSearch queryRequest = new OperationSearch(req);
		queryRequest.config("WarningCodes=500");
		
		String includeRetElements = req.getValue("includeretelements");
		Vector includeElements = new Vector();
		splitIntoList(includeRetElements, includeElements);

		try
		{
			//retrieve input fields for the query request:

			int maxRequested = 0;
			int pageSize = 0;
			String qbXmlVer = req.getValue("qbxmlversion");
			String maxResults = req.getValue("maxresults");
			String maxEntries = req.getValue("pagesize");
			if (!StringUtils.isEmpty(maxEntries))
			   try
			   {
				   pageSize = (int) BooleanParser.parseNumber(maxEntries);
			   }
			   catch (ProcessingException x) 
			   {
				   throw ExceptionWrapper.wrap(x, new ErrorInfo(ErrorCategory.DATA_SOURCE,
					   0, ExceptionWrapper.getMessage(x)));
			   } 
			      
			if( parseAmount(qbXmlVer) < 5.0 )
				pageSize = 0;
			
			if (pageSize > 0)
			{
				if (!StringUtils.isEmpty(maxResults))
					maxRequested = (int) BooleanParser.parseNumber(maxResults);
				if (maxRequested <= 0 || maxRequested > pageSize)
					queryRequest.setMaxReturned(pageSize);
			}


			//initialize a flag for determining if a new or paged query is in progress
			Boolean newQuery = true;

			//check for incorrect query parameters regarding retrieval start point
			if (!StringUtils.isEmpty(rowsNextCount) && !StringUtils.isEmpty(connectionGUID) && openConnections.containsKey(connectionGUID))
				newQuery = false;
			else
			{
				if (!StringUtils.isEmpty(rowsNextCount))
					//the data source is unable to retrieve the next page
					//when the connection has already been closed
					throw ErrorFactory.create(262146,
						ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
				if (!StringUtils.isEmpty(connectionGUID) && openConnections.containsKey(connectionGUID))
					//the data source is unable to retrieve the next page
					//when the connection ID matches a previous one that didn't have a paging flag
					throw ErrorFactory.create(262146,
						ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
			}


			//retrieve remaining fields for building the query request:

			if (newQuery)
			{

				//add the query request to the list of current connections
				openConnections.put(connectionGUID, queryRequest);

				completeQueryIfNoFile(req, queryRequest);

				queryRequest.setQueryType(41);

				//retrieve field(s) from the input request
				String ap = req.getValue("accountspayable");
				String apID = req.getValue("accountspayableid");

				String payeeName = req.getValue("payeename");
				String payeeID = req.getValue("payeeid");

				String refNumber = req.getValue("referencenumber");

				String startFilter = toQbDate(req.getValue("startdate"));
				String endFilter = toQbDate(req.getValue("enddate"));
				if(!StringUtils.isEmpty(req.getValue("starttxndate")))
					startFilter = toQbDate(req.getValue("starttxndate"));
				if(!StringUtils.isEmpty(req.getValue("endtxndate")))
					endFilter = toQbDate(req.getValue("endtxndate"));
		
				//use the field 'date' as both start and end when neither is given
				if(!StringUtils.isEmpty(req.getValue("date")) && StringUtils.isEmpty(startFilter) && StringUtils.isEmpty(endFilter)){
				    startFilter = toQbDate(req.getValue("date"));
				    endFilter = toQbDate(req.getValue("date"));
				}

				String modifyStartFilter = formatDateTimeParam(req, req.getValue("startmodifieddate"));
				String modifyEndFilter =  formatDateTimeParam(req, req.getValue("endmodifieddate"));

				if (!StringUtils.isEmpty(includeRetElements))
				{
					queryRequest.config("IncludeRetElements=" + includeRetElements);
				}

				applyTxnFilters(req, queryRequest, refNumber, payeeName, 
					payeeID, ap, apID, startFilter, endFilter, modifyStartFilter, modifyEndFilter, maxResults);

				if (pageSize > 0 && (maxRequested <= 0 || maxRequested > pageSize) )
				   queryRequest.setMaxReturned(pageSize);
				logSearchRequest(req, queryRequest);  
				
				processQueryFinish(req, queryRequest);
			 
				//execute the query
				logResponseXml(req, "BillPaymentCreditCardQuery", null);

				for (int i = 0; i < queryRequest.getResultCount() && (maxRequested <= 0 || currentRowCount < maxRequested); i++)
				{

					//instantiate a container for the current information from the data source
					RequestContext ctx = new RequestContext();
					ctx.setConfig("EnforceMaxLength=False");
					ctx.loadXml(queryRequest.getResult(i));

					//clear currently assigned output values
					req.removeValue(null);
					if( outputItem.equals("transaction")||
						(outputItem.equals("applyto")&& ctx.getAppliedCount() > 0) )
					{ 
						currentRowCount++;
						//check if there are more results than requested in the max number of
				        //results field and add only to the next count flag index if this is the last query
				        
				        if( currentRowCount != maxRequested && queryRequest.getRemaining() != 0)
				        {
				            buildRequestFor(req, ctx, "BillPayment " + (i+1), ""+currentRowCount, includeElements);
				        }
				        else
				        {
				            buildRequestFor(req, ctx, "BillPayment " + (i+1), "", includeElements);
				        }
					}
					else
						if(queryRequest.getRemaining() > 0)
						{
							req.setValue("rows@next", currentRowCount + "");
							req.send();
						}
					    
				}
				if( (maxRequested == currentRowCount && maxRequested != 0) || queryRequest.getRemaining() == 0 )
				   closeSession(req, queryRequest, connectionGUID);
			}
			else
			{
				queryRequest = (OperationSearch) openConnections.get(connectionGUID);

				if( pageSize > 0 &&
					queryRequest.getRemaining() > 0)
				{
					if( maxRequested > 0 && currentRowCount >= maxRequested )
					{
						closeSession(req, queryRequest, connectionGUID);
					}
					else
					{
						currentRowCount = Integer.parseInt(req.getValue("rows@next"));
						
						processQueryRequest(queryRequest, req);
						
						for (int i = 0; i < queryRequest.getResultCount() && (maxRequested <= 0 || currentRowCount < maxRequested); i++)
						{

							//instantiate a container for the current information from the data source
							RequestContext ctx = new RequestContext();
							ctx.setConfig("EnforceMaxLength=False");
							ctx.loadXml(queryRequest.getResult(i));

							//clear currently assigned output values
							req.removeValue(null);
							if(outputItem.equals("transaction")||
								(outputItem.equals("applyto") && ctx.getAppliedCount() > 0) )
							{
								currentRowCount++;
								if( currentRowCount != maxRequested && queryRequest.getRemaining() != 0)
								{
									buildRequestFor(req, ctx, "BillPayment " + (i+1), ""+currentRowCount, includeElements);
								}
								else
								{
									buildRequestFor(req, ctx, "BillPayment " + (i+1), "", includeElements);
								}
							}
							else
								if(queryRequest.getRemaining() > 0)
								{
									req.setValue("rows@next", currentRowCount + "");
									req.send();
								}
							 	
					}
					if( (maxRequested == currentRowCount && maxRequested != 0) || queryRequest.getRemaining() == 0 )
					   closeSession(req, queryRequest, connectionGUID);
					}
				}
				else{
					 closeSession(req, queryRequest, connectionGUID);
				}
			}

		}

		//catch and rethrow any exceptions that occurred during processing
		catch (Exception x)
		{
			thrown = x;
		}
		finally
		{
			if (thrown != null)
			{
				closeSession(req, queryRequest, connectionGUID);
				throw ExceptionWrapper.wrap((Throwable) thrown);
			}
		}
	}

}
