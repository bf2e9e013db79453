package CalnoFen;

import java.util.Vector;

/**
 * Queries QuickBooks for vendors.
 */
public class VendorQueryHandler extends VendorRequestAdapter implements DataSourceOperation
{

	/**
	 * Invokes a query and retrieves each result.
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
				// look up a single vendor by its exact name
				TxnRequest txnRequest = new TxnRequest(req);
				String nameMatchType = StringUtils.defaultIfEmpty(req.getValue("namematchtype"), "");
				txnRequest.setConfig("WarningCodes=500");
				if (nameMatchType.equals("EXACT"))
				{
					String name = req.getValue("name");
					if (StringUtils.isEmpty(name))
						throw ErrorFactory.create(262146,
							ErrorCategory.HTTP, "Please enter the {0} fullname to search for in QuickBooks.", "Vendor");
					try
					{
						applyTxnSecondaryValue(req, txnRequest, name);
					}
					finally
					{
						logRequestXml(req, "Vendor Get Request:", txnRequest.getRequestXml());
					}
					readFields(req, txnRequest, includeElements);
					return;
				}
				
				//add the query request to the list of current connections
				openConnections.put(connectionGUID, queryRequest);

				completeQueryIfNoFile(req, queryRequest);
				
				queryRequest.setQueryType(1);

				String startFilter = toQbDate(req.getValue("startdate"));
				String endFilter = toQbDate(req.getValue("enddate"));

				//modified dates take precedence over start and end dates
				if(!StringUtils.isEmpty(req.getValue("startmodifieddate")))
					startFilter = toQbDate(req.getValue("startmodifieddate"));
				if(!StringUtils.isEmpty(req.getValue("endmodifieddate")))
					endFilter = toQbDate(req.getValue("endmodifieddate"));
				
				String minBalance = req.getValue("minbalance");
				String maxBalance = req.getValue("maxbalance");
				String totalBalance = req.getValue("totalbalance");
				if(!StringUtils.isEmpty(totalBalance)){
				   queryRequest.config("TotalBalance=" + totalBalance);
				}
				if(!StringUtils.isEmpty(maxBalance)){
					queryRequest.setMaxTotalBalance(maxBalance);
				}
				if(!StringUtils.isEmpty(minBalance)){
					queryRequest.setMinTotalBalance(minBalance);
				}
		
				if (!StringUtils.isEmpty(includeRetElements))
				{
					queryRequest.config("IncludeRetElements=" + includeRetElements);
				}

				applyNameFilters(req, queryRequest, startFilter, endFilter, maxResults);
				
				if (pageSize > 0 && (maxRequested <= 0 || maxRequested > pageSize) )
				   queryRequest.setMaxReturned(pageSize);
				logSearchRequest(req, queryRequest);  
				
				processQueryFinish(req, queryRequest);
				 
				//execute the query
				logResponseXml(req, req.getValue("entityname") + "Query", null);

				for (int i = 0; i < queryRequest.getResultCount() && (maxRequested <= 0 || currentRowCount < maxRequested); i++)
				{

					//instantiate a container for the current information from the data source
					TxnRequest ctx = new TxnRequest();
					ctx.setConfig("EnforceMaxLength=False");
					ctx.loadXml(queryRequest.getResult(i));
					//clear currently assigned output values
					req.removeValue(null);
					currentRowCount++;
					//check if there are more results than requested in the max number of
					//results field and add only to the next count flag index if this is the last query
					if( currentRowCount != maxRequested && queryRequest.getRemaining() != 0)
					{
					    req.setValue("rows@next", currentRowCount + "");
					}
					readFields(req, ctx, includeElements);
					 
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
							TxnRequest ctx = new TxnRequest();
							ctx.setConfig("EnforceMaxLength=False");
							ctx.loadXml(queryRequest.getResult(i));

							//clear currently assigned output values
							req.removeValue(null);
							currentRowCount++;
							if( currentRowCount != maxRequested && queryRequest.getRemaining() != 0)
							{
								req.setValue("rows@next", currentRowCount + "");
								
							}
							
							readFields(req, ctx, includeElements);
						 	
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

	@Override
	public String getName() {
		return "";
	}

}
