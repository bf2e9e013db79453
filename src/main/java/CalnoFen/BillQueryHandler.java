/*
 * Answers a bill query request in pages: it reads filters, paging and output options from the
 * QbRequest, runs an OperationSearch, and writes each matching BillTxn as a row. A first call
 * stores the search in openConnections under the connectionguid. Later calls that carry rows@next
 * and the same connectionguid resume that search. Rows are written through writeRows, while a
 * skipped row only sends a rows@next marker. closeSession is called once the row cap is reached,
 * no results remain, or any exception occurs.
 */
package CalnoFen;

import java.util.Vector;

public class BillQueryHandler extends BillQuery implements DataSourceOperation
{
    @Override
    public void process( QbRequest preq )
        throws ProcessingException
    {
        // Counts only the rows actually written in this call; it is checked against maxResults and
        // becomes the rows@next value.
        int rowIndex = 0;

		/*
		** Fetch the parameters.
		*/
        
        String nextpage = preq.getValue( "rows@next" );
        String cid = preq.getValue( "connectionguid" );
        String outputItem = StringUtils.defaultIfEmpty(
        		preq.getValue( "outputitem" ),
        		"transaction" );

        Exception excptn = null;

        OperationSearch qry = new OperationSearch( preq );
		qry.addConfig( "WarningCodes=500");

        String includeRet      = preq.getValue( "includeretelements" );
        Vector<String> returnValues  = new Vector<>();
   		// Fills returnValues from includeretelements; the same list is passed to every writeRows
   		// call below.
   		splitIntoList( includeRet, returnValues );

		try
		{
			int maxResults = 0;
			int pageSize = 0;

            String qbVersion = 
                preq.getValue( "qbxmlversion" );
			String sMaxResults = 
				preq.getValue( "maxresults" );
			String pageSizeValue = 
				preq.getValue( "pagesize" );

			/*
			** Get the page size
			*/
			if (!StringUtils.isEmpty( pageSizeValue) )
			{
				try
				{
					// A parse failure is rewrapped as a DATA_SOURCE error carrying the original
					// message, unlike maxresults below, which goes to the general catch.
					pageSize = 
						(int) BooleanParser.parseNumber(
						pageSizeValue);
				}
				catch(ProcessingException pe)
				{
					throw(ExceptionWrapper.wrap( pe, 
                        new ErrorInfo(
						ErrorCategory.DATA_SOURCE, 0,
						ExceptionWrapper.getMessage( pe ) ) ) );
				}
			}

			/*
			** Paging needs qbXML version 5.0 or later
			*/
			if ( parseAmount(
					qbVersion ) < 5.0  )
			{
				// Zeroing pageSize turns paging off for the rest of the method, including the
				// continuation branch.
				pageSize = 0; 
			}
        
			/*
			** Use the page size unless max results is smaller.
			*/
			if (pageSize > 0)
			{
				if(!StringUtils.isEmpty(sMaxResults))
				{
						maxResults = (int) 
							BooleanParser.parseNumber( sMaxResults );
				}
							
				// A maxResults of zero or less means no cap. For example, pagesize 100 with
				// maxresults 50 leaves the search unpaged because the loop stops after 50 rows,
				// while maxresults 250 sets a page size of 100.
				if (maxResults <= 0 || maxResults > pageSize )
				{
					qry.setPageSize( pageSize );
				}
			}

			// Three cases follow. Rows@next without an open connection is rejected, and an open
			// connection without rows@next is rejected. Only rows@next plus an open connectionguid
			// resumes a stored search, and every other case starts a new one.
			Boolean needQuery = true;
			/*
			** Check if we should do query or try to send next page
			*/
			if ( StringUtils.isEmpty( nextpage ) || 
				StringUtils.isEmpty( cid ) || 
				!openConnections.containsKey( cid ) )
			{
				if ( !StringUtils.isEmpty( nextpage ) )
				{
					throw ErrorFactory.create( 
						262146,
						ErrorCategory.HTTP,
						"Unable to retrieve next page of results " +
						"from a closed connection.");
				}
				else if ( !StringUtils.isEmpty( cid ) &&
					openConnections.containsKey( cid ) )
				{
					throw ErrorFactory.create( 
						262146,
						ErrorCategory.HTTP,
						"Attempted to retrieve next page of results " +
						"without a starting point.");
				}
			}
			else
			{      
				needQuery = false;
			}

			if ( needQuery )
			{
				/*
				** Add qry to the hash table
				*/
				openConnections.put( cid, qry );

				completeQueryIfNoFile(preq,qry);
				qry.setQueryType( 3 );

				String txnID = preq.getValue("referencenumber");
				String payeeName = preq.getValue("vendorname");
				String payeeID = preq.getValue("vendorid");
				String accountname = preq.getValue("accountspayable");
				String accountID = preq.getValue("accountspayableid");
				// Startdate and enddate are defaults that starttxndate and endtxndate override;
				// date fills both ends only when neither end is set.
				String startDate = toQbDate(preq.getValue("startdate"));
                String endDate = toQbDate(preq.getValue("enddate"));

				if(!StringUtils.isEmpty(preq.getValue("starttxndate")))
					startDate = toQbDate(preq.getValue("starttxndate"));
				if(!StringUtils.isEmpty(preq.getValue("endtxndate")))
					endDate = toQbDate(preq.getValue("endtxndate"));


				if(!StringUtils.isEmpty(preq.getValue("date")) && 
					StringUtils.isEmpty(startDate) && StringUtils.isEmpty(endDate))
				{
					startDate = toQbDate(preq.getValue("date"));
					endDate = toQbDate(preq.getValue("date"));
				}

				String modifiedDateFrom=formatDateTimeParam(preq,preq.getValue("startmodifieddate"));
				String modifiedDateTo=formatDateTimeParam(preq,preq.getValue("endmodifieddate"));

				if(!StringUtils.isEmpty(includeRet))
				{
					qry.addConfig( 
						"IncludeRetElements="+ includeRet );
				}
				
				applyTxnFilters(preq, qry, 
					txnID, payeeName, payeeID, accountname, accountID, startDate, endDate, modifiedDateFrom, modifiedDateTo, sMaxResults);

				String status = 
					preq.getValue("paidstatus");

				
				status = status.toLowerCase();
				// Paidstatus maps all to 1, paid to 2, unpaid to 3 and anything else to 0. A
				// non-empty ispaid then overrides this: true, t or 1 gives 2, false, f or 0 gives
				// 3, and other values keep the paidstatus code.
				qry.setPaidStatus(0);
				if(status.equals("all"))
				{
					qry.setPaidStatus(1);
				}
				else if(status.equals("paid"))
				{
					qry.setPaidStatus(2);
				}
				else if(status.equals("unpaid"))
				{
					qry.setPaidStatus(3);
				}
				else 
					qry.setPaidStatus(0);

				if(!StringUtils.isEmpty(preq.getValue("ispaid")))
				{
					String ispaid = preq.getValue("ispaid");
					if(ispaid.equals("true") || ispaid.equals("t") || ispaid.equals("1"))
					{
						qry.setPaidStatus(2);
					}
					else if(ispaid.equals("false") || ispaid.equals("f") || ispaid.equals("0"))
					{
						qry.setPaidStatus(3);
					}
				}


				if ( pageSize > 0 )
				{
					if ( maxResults <= 0 || maxResults > pageSize )
					{
						qry.setPageSize( pageSize );
					}

				}
		
				logSearchRequest(preq, qry);
                // Called after every filter and the page size are set on qry, and before its
                // results and remaining count are read.
                processQueryFinish(preq, qry);
                logResponseXml(preq, "BillQuery", null);

                // Stops at the last fetched result or once maxResults rows have been written.
                for( int i = 0;
                	i < qry.getResultCount() && 
                	(maxResults <= 0 || rowIndex < maxResults); 
                	i++)
				{
    	            BillTxn txn = new BillTxn(); 
                    txn.addConfig("EnforceMaxLength=False");
        			txn.setAggregate( qry.getResult(i) );

                    preq.removeValue( null );

            		// A row is written when outputitem is transaction, or when it is lineitem,
            		// expenseitem or linkedtxn and the bill has at least one item of that kind;
            		// e.g. outputitem lineitem skips a bill with no line items.
            		if ( !outputItem.equals("transaction" ) && 
					    !( outputItem.equals("lineitem") &&
                    	   txn.getLineItemCount()> 0) && 
					    !( outputItem.equals("expenseitem") &&
					       txn.getExpenseItemCount()> 0) &&
					    !( outputItem.equals("linkedtxn") &&
	                       txn.getLinkedTxnCount() > 0) )
	                {
						/*
		                ** Don't output the row's attributes and children
        		        */

        		        if (qry.getRemainingCount() > 0) 
                        {
        		            // For a skipped row with results still pending, only the current
        		            // written-row count is sent as rows@next.
        		            preq.setValue( "rows@next", "" + rowIndex);
        	               preq.send();
        				}
        			}
				    else 
                    { 
					    rowIndex++;

						// The third writeRows argument is empty for the row that reaches
						// maxResults or the last fetched row with nothing remaining, and is the
						// running count for every other row.
						if ( maxResults == rowIndex && 
                		  	maxResults != 0 ) 
	                    {
		    	            writeRows( preq, txn, "", returnValues );
		 				}
	    		         /*
		        		** Is this the last row fetched?
    		    	    */
	                	else if (qry.getRemainingCount() == 0)
		                {
    		        	    writeRows( preq, txn, "", returnValues );
        			    }
	    	            else
		                {
    		        	    writeRows( preq, txn, "" + rowIndex, 
        			    							returnValues );
        			    }
        			}
				}

				// Output is complete, so the stored search is closed; otherwise it stays in
				// openConnections for the next page request.
				if ( ( maxResults == rowIndex &&
                		maxResults != 0 )  || 
                	qry.getRemainingCount() == 0) 
			    {
		            closeSession( preq, qry, cid ); 
                }
    		}
			else
			{
				// Continuation: resumes the search stored by an earlier call under this
				// connectionguid.
				qry = (OperationSearch) openConnections.get( cid );
		
				if ( pageSize > 0 && qry.getRemainingCount()  > 0)
				{
					if ( ( maxResults > 0 && rowIndex >= maxResults ))
					{
						closeSession( preq, qry, cid );
					}
					else
					{
						// The count resumes from rows@next, so the maxResults cap spans pages.
						// E.g. rows@next 100 with maxresults 150 allows 50 more rows. A
						// non-integer value throws and reaches the catch below.
						int iRowCount = 
							Integer.parseInt(preq.getValue( 
    	            		"rows@next" ));

						// Called with the stored search before this page's results are read.
						processQueryRequest( qry, preq );
						
			            for ( int i = 0;
        			            i < qry.getResultCount() && 
                				(maxResults <= 0 || iRowCount < maxResults); 
                				i++)
						{
    			            BillTxn txn = new BillTxn(); 
    		                txn.addConfig("EnforceMaxLength=False");
        					txn.setAggregate( qry.getResult(i) );

        		            preq.removeValue( null );

  					        if (!outputItem.equals("transaction") && 
							    !(outputItem.equals("lineitem") &&
                    			  txn.getLineItemCount() > 0) && 
							    !(outputItem.equals("expenseitem") &&
                				  txn.getExpenseItemCount() > 0) &&
							    !(outputItem.equals("linkedtxn") &&
                    			  txn.getLinkedTxnCount() > 0) )
            	        {
								/*
        	            	    ** Don't output the row's attributes and children
    	    	                */
	    	                if (qry.getRemainingCount() > 0) 
        	                {
    	        	            preq.setValue( "rows@next", "" + iRowCount);

                                preq.send();
				                }
        				}
    				    else 
                        { 
					        iRowCount++;
	
    						// Here the row that reaches maxResults or ends the results gets an
    						// empty third argument; other rows get the running count.
    						if ( maxResults == iRowCount || 
					        		(qry.getRemainingCount() == 0) ) 
		                    {
		    	                writeRows( preq, txn, "", 
        			    								returnValues );
				    			}
    		                else
        	                {
    		        	        writeRows( preq, txn, "" + 
        			    		iRowCount, returnValues );
        				    }
        			    }
					}

					if ( ( maxResults == iRowCount &&
	                		maxResults != 0 ) || 
					    qry.getRemainingCount() == 0) 
			        {
			            closeSession(preq, qry, cid); 
                    }
				}	
			}			
		else
			{
	            // With paging off or nothing remaining, the stored search is closed without
	            // writing rows.
	            closeSession( preq, qry, cid );
			}
		}
		}
        catch (Exception e)
        {
            // Held so that finally can close the session first and then rethrow the exception
            // wrapped.
            excptn = e;
        } 
        finally 
        {
            if (excptn != null)  
            { 
                closeSession(preq, qry, cid);
            	throw ExceptionWrapper.wrap((Throwable) excptn);
            }
        }
    }

    @Override
    public String getName()
    {
        return "";
    }
}
