package CalnoFen;

import java.util.Vector;

/**
 * Handles a transaction query filtered by reference number, vendor, account,
 * dates and paid status, with support for paging through the results.
 */
public class TransactionQueryHandler extends VendorCreditProcessor implements DataSourceOperation
{

	@Override
	public void process(QbRequest req) throws ProcessingException
	{
	    String continuationValue = req.getValue( "rows@next" );
	    String connectionGuid = req.getValue( "connectionguid" );
	    String outputItem = StringUtils.defaultIfEmpty( req.getValue( "outputitem" ), "transaction" );
	    int rowCount = 0; // Keep track of records that have been outputted.
	    // Track errors so the query object can be closed in the
	    // case of an error.
	    Exception ex = null;
	    OperationSearch query = new OperationSearch( req );

	    query.config( "WarningCodes=500" );
	    // Include Ret Elements.
	    String includeRetElements = req.getValue( "includeretelements" );
	    Vector vIncludeRetElements = new Vector();
	    splitIntoList( includeRetElements, vIncludeRetElements );
	    try
	    {
	      int intMaxResults = 0;
	      int intPageSize = 0;
	      String apiVersion = req.getValue( "qbxmlversion" );
	      String maxResults = req.getValue( "maxresults" );

	      // Check if the page size was passed in.
	      String pageSize = req.getValue( "pagesize" );
	      if( ! StringUtils.isEmpty( pageSize ) )
	      {
          try
          {
            intPageSize = (int) BooleanParser.parseNumber( pageSize );
          }
          catch( ProcessingException pe )
          {
            throw ExceptionWrapper.wrap( pe, new ErrorInfo( ErrorCategory.DATA_SOURCE, 0, 
                ExceptionWrapper.getMessage( pe ) ) );
          }
	      }

	      // Ensure the request was made with a significant API version for paging.
	      if( parseAmount( apiVersion ) < 5.0 )
	      {
	        // Unset PageSize
	        intPageSize = 0;
	      }

	      if( intPageSize > 0 )
	      {
    	      if( !StringUtils.isEmpty( maxResults ) )
    	      {
    	        intMaxResults = (int) BooleanParser.parseNumber( maxResults );
    	      }
    
    	      // Apply Page Size unless MaxResults already fits in one page.
    	      if( intMaxResults <= 0 || intMaxResults > intPageSize )
    	      {
    	        query.setPageSize( intPageSize );
    	      }
	      }
	      
	      Boolean bStartQuery = true;

	      // If passed next then attempt to retrieve next for query.
	      if( !StringUtils.isEmpty( continuationValue ) && !StringUtils.isEmpty( connectionGuid ) && openConnections.containsKey( connectionGuid ) )
	      {
	        bStartQuery = false;
	      }
	      else if( !StringUtils.isEmpty( continuationValue ) )
	      {
	        // Throw an error, user attempted to start a query with 
	        // Next but no open query exists for the connection
	        throw ErrorFactory.create( 262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection." );
	      }    
	      else if( !StringUtils.isEmpty( connectionGuid ) && openConnections.containsKey( connectionGuid ) )
	      {
	        // Throw an error, user attempted to continue a query without specifying a starting point
	        throw ErrorFactory.create( 262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point." );
	      }    

	      if( bStartQuery )
	      {
	        // Add the query object to the hashtable.
	        openConnections.put( connectionGuid, query );

	        // Apply filters to query request object.
	        completeQueryIfNoFile( req, query );

	        query.setQueryType( 6 );

	        String strRefNumber = req.getValue( "referencenumber" );
	        String strVendor = req.getValue( "vendorname" );
          String strVendorId = req.getValue( "vendorid" );
	        String strAccount = req.getValue( "accountspayable" );
          String strAccountId = req.getValue( "accountspayableid" );
          String strStartDate = toQbDate( req.getValue( "startdate" ) );
          String strEndDate = toQbDate( req.getValue( "enddate" ) );

	        // Prefer the transaction date range when given.
	        if( !StringUtils.isEmpty( req.getValue( "starttxndate" ) ) )
	        {
	          strStartDate = toQbDate( req.getValue( "starttxndate" ) );
	        }

	        if( !StringUtils.isEmpty( req.getValue( "endtxndate" ) ) )
	        {
	          strEndDate = toQbDate( req.getValue( "endtxndate" ) );
	        }

	        // Treat the date as a date range when no range was given in the request
	        if( !StringUtils.isEmpty( req.getValue( "date" ) ) && StringUtils.isEmpty( strStartDate ) && StringUtils.isEmpty( strEndDate ) )
	        {
	          strStartDate = toQbDate( req.getValue( "date" ) );
	          strEndDate = toQbDate( req.getValue( "date" ) );
	        }

          String strStartMod = formatDateTimeParam( req, req.getValue( "startmodifieddate" ) );
          String strEndMod = formatDateTimeParam( req, req.getValue( "endmodifieddate" ) );

	        // Only replace the default when the include ret list was set
	        if( !StringUtils.isEmpty( includeRetElements ) )
	        {
	          query.config( "IncludeRetElements=" + includeRetElements );
	        }

	        applyTxnFilters( req, query, strRefNumber, strVendor, strVendorId, 
               strAccount, strAccountId, strStartDate, strEndDate, 
               strStartMod, strEndMod, maxResults );

	        // Set Paid or Unpaid Status;
	        String strPaidStatus = req.getValue( "paidstatus" ).toLowerCase();
	        if( strPaidStatus.equals( "all" ) )
	        {
	          query.setPaidStatus( 1 );
	        }
	        else if( strPaidStatus.equals( "paid" ) )
	        {
	          query.setPaidStatus( 2 );
	        }
	        else if( strPaidStatus.equals( "unpaid" ) )
	        {
	          query.setPaidStatus( 3 );
	        }
	        else
	        {
	          query.setPaidStatus( 0 );
	        }

	        // Apply Page Size unless MaxResults already fits in one page.
	        if( intPageSize > 0 )
	        {
	          if( intMaxResults <= 0 || intMaxResults > intPageSize )
	          {
	            query.setPageSize( intPageSize );
	          }
	        }

	        logSearchRequest( req, query );

	        processQueryFinish( req, query );

	        // Output query request.
	        logResponseXml( req, req.getValue( "entityname" ) + "Query", null );

	        // Cycle through the result set for this particular call
	        for( int intRowCount = 0; intRowCount < query.getResultCount()
	                && ( intMaxResults <= 0 || rowCount < intMaxResults ); intRowCount++ )
	        {
	          VendorCreditRet TxnResp = new VendorCreditRet();
	          TxnResp.setConfig( "EnforceMaxLength=False" );
	          TxnResp.load( query.getResult( intRowCount ) );

	          req.removeValue( null );

	          // Output the record only if it has the requested output item
	          if( outputItem.equals( "transaction" )
	                  || ( outputItem.equals( "lineitem" ) && TxnResp.getLineItemCount() > 0 )
	                  || ( outputItem.equals( "expenseitem" ) && TxnResp.getExpenseItemCount() > 0 )
	                  || ( outputItem.equals( "linkedtxn" ) && TxnResp.getLinkedTxnCount() > 0 ) )
	          {
	            // Only give a continuation token when more rows may follow
	            if( intMaxResults == ++rowCount || query.getRemainingCount() == 0 )
	            {
	              writeTransaction( req, TxnResp, "", vIncludeRetElements );
	            }
	            else
	            {
	              writeTransaction( req, TxnResp, rowCount + "", vIncludeRetElements );
	            }
	          }
	          else
	          {
	            if( query.getRemainingCount() > 0 )
	            {
	              req.setValue( "rows@next", "" + rowCount );
	              req.send();
	            }
	          }
	        }

	        // if there are no more records to page or if the MaxResults boundary was reached.
	        if( intMaxResults == rowCount && intMaxResults != 0 || query.getRemainingCount() == 0 )
	        {
	          closeSession( req, query, connectionGuid );
	        }
	      }
	      else
	      {
	        // Resume an existing Query Request
	        query = (OperationSearch) openConnections.get( connectionGuid );

	        if( intPageSize > 0 && query.getRemainingCount() > 0 )
	        {
	          // Only process the request if a page result request has
	          // not crossed the MaxResults boundary.
	          if( intMaxResults > 0 && rowCount >= intMaxResults )
	          {
	            closeSession( req, query, connectionGuid );
	          }
	          else
	          {
	            int intRowCount = Integer.parseInt( req.getValue( "rows@next" ) );

	            // Add paging controls to the QueryRequest
	            processQueryRequest( query, req );

	            for( int intIndex = 0; intIndex < query.getResultCount()
	                    && ( intMaxResults <= 0 || intRowCount < intMaxResults ); intIndex++ )
	            {
	              VendorCreditRet TxnResp = new VendorCreditRet();
	              TxnResp.setConfig( "EnforceMaxLength=False" );
	              TxnResp.load( query.getResult( intIndex ) );

	              req.removeValue( null );

	              // Output the record only if it has the requested output item
	              if( outputItem.equals( "transaction" )
	                      || ( outputItem.equals( "lineitem" ) && TxnResp.getLineItemCount() > 0 )
	                      || ( outputItem.equals( "expenseitem" ) && TxnResp.getExpenseItemCount() > 0 )
	                      || ( outputItem.equals( "linkedtxn" ) && TxnResp.getLinkedTxnCount() > 0 ) )
	              {
	                // Only give a continuation token when more rows may follow
	                if( intMaxResults == ++intRowCount || query.getRemainingCount() == 0 )
	                {
	                  writeTransaction( req, TxnResp, "", vIncludeRetElements );
	                }
	                else
	                {
	                  writeTransaction( req, TxnResp, intRowCount + "", vIncludeRetElements );
	                }
	              }
	              else
	              {
	                // Don't advertise next if there are no more results
	                // in the result set
	                if( query.getRemainingCount() > 0 )
	                {
	                  req.setValue( "rows@next", "" + intRowCount );
	                  req.send();
	                }
	              }
	            }

	            // if there are no more records to page or
	            // if the MaxResults boundary was reached.
	            if( intMaxResults == intRowCount && intMaxResults != 0 || query.getRemainingCount() == 0 )
	            {
	              closeSession( req, query, connectionGuid );
	            }
	          }
	        }
	        else
	        {
	          // If the user was attempting to continue retrieving
	          // data remove the existing query record.
	          closeSession( req, query, connectionGuid );
	        }
	      }

	    }
	    catch( Exception e )
	    {
	      ex = e;
	    }
	    finally
	    {
	      if( ex != null )
	      {
	        // Clear out query object from memory if 
	        // the user attempted to page through 
	        // the result set.
	        closeSession( req, query, connectionGuid );

	        // Rethrow originating exception
	        throw ExceptionWrapper.wrap( ex );
	      }
	    }
	}

  @Override
  public String getName()
  {
    return "";
  }

}
