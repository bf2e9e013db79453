/*
 * Runs a paged invoice search from request parameters and streams each matching invoice back
 * through the request. A first call builds an OperationSearch from filters, dates and paid status,
 * stores it in openConnections under the connection GUID and runs it; a later call carrying both
 * rows@next and that GUID resumes the stored search. Rows are counted against maxresults, and the
 * session is closed once the limit is met, no results remain, or an exception escapes.
 */
package CalnoFen;

import java.util.Locale;
import java.util.Vector;

public class SearchInvoicesQuery extends InvoiceTranslator implements DataSourceOperation
{
	private static String entityTag = "searchinvoices";

	@Override
	public void process(QbRequest request) throws ProcessingException {
		// maxRows stays 0, meaning no row limit, unless paging is active and maxresults is given.
		int maxRows = 0;
		int pageSize = 0;
		
		int rows = 0;
		Locale locale = Locale.getDefault();
		if (!StringUtils.isEmpty(request.getValue("rcculture")))
			locale = BaseQueryProcessor.parseLocale(request.getValue("rcculture"));
		
    // Are we resuming an existing enumeration or carrying on from a prior one?
		String pageNumberVar = request.getValue("rows@next");
		String connectionGuid = request.getValue("connectionguid");

		String defaultOutputItem = "transaction";

		// Values other than transaction, lineitem and linkedtxn match no branch in the row loops,
		// so no invoice is written.
		String outputItem = StringUtils.defaultIfEmpty(request.getValue("outputitem"), defaultOutputItem);

		Exception pendingException = null;
		OperationSearch invoiceRequest = new OperationSearch(request);
		invoiceRequest.addConfig("WarningCodes=500");

		String selectedRetElements = request.getValue("includeretelements");
		Vector includedRetElemList = new Vector();
		// The parsed list is passed to every writeInvoice call.
		splitIntoList(selectedRetElements, includedRetElemList);		
		try
		{
			String rawVersion = request.getValue("qbxmlversion");
			String maxResultsString = request.getValue("maxresults");
			String pageSizeTemp = request.getValue("pagesize");
			if (! StringUtils.isEmpty(pageSizeTemp))
			{
				try
				{
					pageSize = (int) BooleanParser.parseNumber(pageSizeTemp);
				}
				catch (ProcessingException ex)
				{
					// A bad pagesize becomes a data source error; the outer catch then closes the
					// session and wraps it again.
					throw ExceptionWrapper.wrap(ex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0,
							ExceptionWrapper.getMessage(ex)));
				}

			}

      // Paging is only used from version 5.0 on.
      double ver = parseAmount(rawVersion);
      // Example: qbxmlversion 4.0 gives ver 4.0, so pageSize drops to 0 and neither maxresults
      // parsing nor the page-size cap applies.
      if (ver < 5.0){
        pageSize = 0;
      }  
      
      if (pageSize > 0){
        if (! StringUtils.isEmpty(maxResultsString))
          maxRows = (int) BooleanParser.parseNumber(maxResultsString);
        
        // Example: pagesize 50 with maxresults 120 or none caps each fetch at 50; with maxresults
        // 20 no cap is set and the row loop stops at 20.
        if ( (maxRows <= 0) || (maxRows > pageSize) ){
        	invoiceRequest.setMaxReturned(pageSize);
        }
      }

			Boolean firstQuery = true;

			// Continuation needs both values non-empty and the GUID present in openConnections;
			// anything else starts a new search or fails below.
			if ( ( !( StringUtils.isEmpty(pageNumberVar) || StringUtils.isEmpty(connectionGuid) ) )
			    && (openConnections.containsKey(connectionGuid)) )
			{
				firstQuery = false;
			}
      else
      {
        // Semantics for connection parameters.
        // 1 Page number and known GUID -> continuation of a previous conversation
        // 2 Page number without a known GUID -> error
        // 3 Known GUID without page number -> error
        // 4 Otherwise -> new conversation
        if (!StringUtils.isEmpty(pageNumberVar)) {
          throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
        }
        else if (!StringUtils.isEmpty(connectionGuid) && openConnections.containsKey(connectionGuid)) {
          throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
        }
      }

			if (firstQuery)
			{
				// The search is registered before it runs, so later pages and the finally block
				// can reach it by GUID.
				openConnections.put(connectionGuid, invoiceRequest);
				completeQueryIfNoFile(request, invoiceRequest);
				invoiceRequest.setQueryType(4);

				String refNumber = request.getValue("referencenumber");
				String customerName = request.getValue("customername");
				String customerId = request.getValue("customerid");
				String account = request.getValue("account");
				String accountid = request.getValue("accountid");
				String startDate = request.getValue("startdate");
				startDate = toQbDate(startDate);
				String endDate = request.getValue("enddate");
				endDate = toQbDate(endDate);
				String startTxnDate = request.getValue("starttxndate");
				if (!StringUtils.isEmpty(startTxnDate))
					startDate = toQbDate(startTxnDate);
				String endTxnDate = request.getValue("endtxndate");
				if (!StringUtils.isEmpty(endTxnDate))
					endDate = toQbDate(endTxnDate);
				String datePattern = request.getValue("date");
				// date fills both bounds only when neither was set, for example date alone makes
				// startDate and endDate the same converted value.
				if (!StringUtils.isEmpty(datePattern))
					if (StringUtils.isEmpty(startDate) && StringUtils.isEmpty(endDate))
					{
						startDate = toQbDate(datePattern);
						endDate = toQbDate(datePattern);
					}

				String startModDate = request.getValue("startmodifieddate");
				startModDate = formatDateTimeParam(request, startModDate);
				String endModDate = request.getValue("endmodifieddate");
				endModDate = formatDateTimeParam(request, endModDate);

				if (!StringUtils.isEmpty(selectedRetElements))
				{
					invoiceRequest.addConfig("IncludeRetElements=" + selectedRetElements);
				}

				applyTxnFilters(request, invoiceRequest, refNumber, customerName, customerId, account, accountid, startDate, endDate, startModDate, endModDate, maxResultsString);

				// An unrecognized paidstatus falls through to status 0.
				String paidStatus = request.getValue("paidstatus").toLowerCase();

				if (paidStatus.equals("all"))
				{
					invoiceRequest.setPaidStatus(1);
				}
				else if (paidStatus.equals("paid"))
				{
					invoiceRequest.setPaidStatus(2);
				}
				else if (paidStatus.equals("unpaid"))
				{
					invoiceRequest.setPaidStatus(3);
				}
				else
				{
					invoiceRequest.setPaidStatus(0);
				}

				// ispaid overrides paidstatus; matching is case-sensitive and any other value
				// keeps the status chosen above.
				if (!StringUtils.isEmpty(request.getValue("ispaid")))
				{
					String isPaid = request.getValue("ispaid");
					if (isPaid.equals("true") || isPaid.equals("t") || isPaid.equals("1"))
						invoiceRequest.setPaidStatus(2);
					else if (isPaid.equals("false") || isPaid.equals("f") || isPaid.equals("0"))
						invoiceRequest.setPaidStatus(3);
				}
				
				if (pageSize > 0)
				{ 
					if ((maxRows <= 0) || (maxRows > pageSize))
						invoiceRequest.setMaxReturned(pageSize);
				}

				logSearchRequest(request, invoiceRequest);
				processQueryFinish(request, invoiceRequest);
				logResponseXml(request, request.getValue("entityname") + "Query", null);

				// The loop ends at the last fetched result or once rows reaches a positive
				// maxRows.
				for (int i = 0; i < invoiceRequest.getResultCount() && (maxRows <= 0 || rows < maxRows); i++)
				{

					InvoiceRequest invoice = new InvoiceRequest();
					invoice.addConfig("EnforceMaxLength=False");
					invoice.parseResponse(invoiceRequest.getResult(i));

					request.removeValue(null);
					// lineitem and linkedtxn output skip invoices lacking those children.
					if (outputItem.equals("transaction")
							|| (outputItem.equals("lineitem") && (invoice.getLineItemCount() > 0))
							|| (outputItem.equals("linkedtxn") && (invoice.getLinkedTxnCount() > 0)))
					{

						// Example: maxRows 3 with results remaining writes markers "1" and "2",
						// then an empty marker on row 3; with maxRows 0 the marker is empty only
						// when getRemaining returns 0.
						rows++;
						// The last row carries no next page marker.
						if (maxRows != rows && invoiceRequest.getRemaining() != 0)
							writeInvoice(request, invoice, rows + "", includedRetElemList, locale);
						else
							writeInvoice(request, invoice, "", includedRetElemList, locale);
					}
					else
					{ // Disregard Transaction.
						// A skipped invoice still sends the current count as rows@next while
						// results remain, so the caller can ask for the next page.
						if (invoiceRequest.getRemaining() > 0)
						{
							request.setValue("rows@next", rows + "");
							request.send();
						}
					}
				}
				// && binds tighter than ||, so the session closes when a nonzero limit is met
				// exactly or the search is exhausted.
				if (maxRows == rows && maxRows != 0 || invoiceRequest.getRemaining() == 0)
				{
					closeSession(request, invoiceRequest, connectionGuid);
				}
			}
			else
			{
				invoiceRequest = (OperationSearch) openConnections.get(connectionGuid);
				// Continue only while paging is active and results remain.
				if (pageSize > 0 && invoiceRequest.getRemaining() > 0)
				{
					if ( (maxRows <= 0) || (rows < maxRows) )
					{
						// Counting resumes from the number the caller sent back, so markers and
						// the maxRows check continue across pages; a non-numeric value throws and
						// closes the session.
						rows = Integer.parseInt(request.getValue("rows@next"));			  	
						processQueryRequest(invoiceRequest, request);

						for (int i = 0; i < invoiceRequest.getResultCount() && (maxRows <= 0 || rows < maxRows); i++)
						{
							InvoiceRequest invoice = new InvoiceRequest();
							invoice.addConfig("EnforceMaxLength=False");
							invoice.parseResponse(invoiceRequest.getResult(i));

							request.removeValue(null);
							if (outputItem.equals("transaction")
									|| (outputItem.equals("lineitem") && (invoice.getLineItemCount() > 0))
									|| (outputItem.equals("linkedtxn") && (invoice.getLinkedTxnCount() > 0)))
							{

								rows++;
								// The last row carries no next page marker.
								if (maxRows != rows && invoiceRequest.getRemaining() != 0)
									writeInvoice(request, invoice, rows + "", includedRetElemList, locale);
								else
									writeInvoice(request, invoice, "", includedRetElemList, locale);
							}
							else
							{ // Disregard Transaction.
								if (invoiceRequest.getRemaining() > 0)
								{
									request.setValue("rows@next", rows + "");
									request.send();
								}
							}
						}

						if (maxRows == rows && maxRows != 0 || invoiceRequest.getRemaining() == 0)
						{
							closeSession(request, invoiceRequest, connectionGuid);
						}
					}
					else
					{
						// Enough records were already returned, so just close the connection.
						closeSession(request, invoiceRequest, connectionGuid);
					}
				} 
				else
					closeSession(request, invoiceRequest, connectionGuid);
			}
		} catch (Exception ex)
		{
			pendingException = ex;
		} finally
		{
			if (pendingException != null)
			{
				// Runs only on failure: the session is closed whether or not the search was
				// registered, then the exception is wrapped and rethrown.
				closeSession(request, invoiceRequest, connectionGuid);
				throw ExceptionWrapper.wrap(pendingException);
			}
		}
	}

	@Override
	public String getName()
	{
		return "";
	}

}
