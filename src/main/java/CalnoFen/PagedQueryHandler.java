/*
 * Answers check-transaction queries one page at a time. The first request builds a search from its
 * filters, keeps it in openConnections under the connection id and writes each matching
 * transaction, tagging rows with the next row number while results remain. A later request that
 * carries that id and a rows@next value resumes the stored search. The session is closed when the
 * row limit is reached, no results remain, or an error occurs.
 */
package CalnoFen;

import java.util.Vector;

public class PagedQueryHandler extends CheckOutputHandler
  implements DataSourceOperation
{
  @Override
  public String getName()
  {
    return "";
  }

  @Override
  public void process(QbRequest request)
    throws ProcessingException
  {
    int count = 0;
    String nextRow = request.getValue("rows@next");
    String connectionGuid = request.getValue("connectionguid");
    // The output item defaults to transaction when no value is given.
    String outputItem = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");
    Exception error = null;
    OperationSearch query = new OperationSearch(request);
    query.config("WarningCodes=500");
    String retElements = request.getValue("includeretelements");
    Vector retElementList = new Vector();
    // The included return elements are split into a list for writeTransaction, and the raw string
    // is also passed to the query config on the first page.
    splitIntoList(retElements, retElementList);
    try
    {
      int maxResults = 0; int pageSize = 0;
      String version = request.getValue("qbxmlversion");
      String maxResultsValue = request.getValue("maxresults");
      String pageSizeValue = request.getValue("pagesize");
      if (!StringUtils.isEmpty(pageSizeValue)) {
        try {
          pageSize = (int)BooleanParser.parseNumber(pageSizeValue);
        }
        catch (ProcessingException ex) {
          throw ExceptionWrapper.wrap(ex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(ex)));
        }
      }
      // Paging needs qbXML version 5.0 or later; for example version "4.0" forces pageSize to 0,
      // so all results come back at once.
      if (parseAmount(version) < 5.0D) pageSize = 0;
      if (pageSize > 0) {
        if (!StringUtils.isEmpty(maxResultsValue)) maxResults = (int)BooleanParser.parseNumber(maxResultsValue);
        // A page size is set only if there is no row limit or the limit is larger than a page;
        // with a limit of 50 and a page size of 100 the limit already fits in one page.
        if ((maxResults <= 0) || (maxResults > pageSize))
          query.setPageSize(pageSize);
      }
      Boolean firstPage = Boolean.valueOf(true);
      // Resuming needs all three: a next-row value, a connection id, and a search still stored
      // under that id.
      if ((!StringUtils.isEmpty(nextRow)) && (!StringUtils.isEmpty(connectionGuid)) && (this.openConnections.containsKey(connectionGuid))) {
        firstPage = Boolean.valueOf(false);
      } else {
        // A next-row value without a stored search means the session was closed already.
        if (!StringUtils.isEmpty(nextRow)) {
          throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
        }
        if ((!StringUtils.isEmpty(connectionGuid)) && (this.openConnections.containsKey(connectionGuid))) {
          throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
        }
      }
      if (firstPage.booleanValue()) {
        // The search is stored before it runs, so later requests can find it and the error path
        // can close it.
        this.openConnections.put(connectionGuid, query);
        applyConnectionSettings(request, query);
        query.setQueryType(9);

        String referenceNumber = request.getValue("referencenumber");
        String payee = request.getValue("payee");
        String payeeId = request.getValue("payeeid");
        String account = request.getValue("account");
        String accountId = request.getValue("accountid");
        String startDate = toQbDate(request.getValue("startdate"));
        String endDate = toQbDate(request.getValue("enddate"));
        // Transaction-date values override the plain start and end dates.
        if (!StringUtils.isEmpty(request.getValue("starttxndate"))) {
          startDate = toQbDate(request.getValue("starttxndate"));
        }
        if (!StringUtils.isEmpty(request.getValue("endtxndate"))) {
          endDate = toQbDate(request.getValue("endtxndate"));
        }
        // A single date is used as both start and end only when neither end of the range is set.
        if ((!StringUtils.isEmpty(request.getValue("date"))) && (StringUtils.isEmpty(startDate)) && (StringUtils.isEmpty(endDate)))
        {
          startDate = toQbDate(request.getValue("date"));
          endDate = toQbDate(request.getValue("date"));
        }
        String startModified = formatDateTimeParam(request, request.getValue("startmodifieddate"));
        String endModified = formatDateTimeParam(request, request.getValue("endmodifieddate"));

        if (!StringUtils.isEmpty(retElements)) {
          query.config("IncludeRetElements=" + retElements);
        }

        applyTxnFilters(request, query, referenceNumber, payee, payeeId, account, accountId, startDate, endDate, startModified, endModified, maxResultsValue);

        query.setIterateResults(false);

        if ((pageSize > 0) && ((maxResults <= 0) || (maxResults > pageSize))) {
          query.setPageSize(pageSize);
        }

        logSearchRequest(request, query);

        processQueryFinish(request, query);
        logRequestXml(request, "CheckQuery", null);
        for (int row = 0; (row < query.getResultCount()) && ((maxResults <= 0) || (count < maxResults)); row++) {
          CheckTxn txn = new CheckTxn(request);
          txn.config("EnforceMaxLength=False");
          txn.load(query.getResult(row));

          request.removeValue(null);

          // A row is not written when the output item is neither transaction nor a matching line
          // or expense item kind with at least one such item; instead the current position is sent
          // as rows@next while results remain.
          if ((!outputItem.equals("transaction")) && (
            (!outputItem.equals("lineitem")) || (txn.getLineItemCount() <= 0)) && 
            ((!outputItem.equals("expenseitem")) || (txn.getExpenseItemCount() <= 0)))
          {
            if (query.getRemainingCount() > 0) {
              request.setValue("rows@next", "" + count);
              request.send();
            }
          }
          else if ((maxResults != ++count) && (query.getRemainingCount() != 0)) {
            writeTransaction(request, txn, "" + count, retElementList);
          }
          else {
            writeTransaction(request, txn, "", retElementList);
          }
        }

        // The session ends once the limit is reached exactly or the search has no remaining
        // results.
        if (((maxResults == count) && (maxResults != 0)) || (query.getRemainingCount() == 0)) {
          closeSession(request, query, connectionGuid);
        }
      }
      else {
        // The search stored by the first page is reused here, including its filters and page size.
        query = (OperationSearch)this.openConnections.get(connectionGuid);

        if ((pageSize > 0) && (query.getRemainingCount() > 0))
        {
          if ((maxResults > 0) && (count >= maxResults)) {
            closeSession(request, query, connectionGuid);
          }
          else {
            // Numbering continues from the next-row value the caller sent back, so the limit
            // counts rows across all pages.
            int rowNumber = Integer.parseInt(request.getValue("rows@next"));
            processQueryRequest(query, request);
            for (int row = 0; (row < query.getResultCount()) && ((maxResults <= 0) || (rowNumber < maxResults)); row++) {
              CheckTxn txn = new CheckTxn(request);
              txn.config("EnforceMaxLength=False");
              txn.load(query.getResult(row));

              request.removeValue(null);

              if ((!outputItem.equals("transaction")) && (
                (!outputItem.equals("lineitem")) || (txn.getLineItemCount() <= 0)) && 
                ((!outputItem.equals("expenseitem")) || (txn.getExpenseItemCount() <= 0)))
              {
                if (query.getRemainingCount() > 0) {
                  request.setValue("rows@next", "" + rowNumber);
                  request.send();
                }
              }
              else if ((maxResults != ++rowNumber) && (query.getRemainingCount() != 0)) {
                writeTransaction(request, txn, "" + rowNumber, retElementList);
              }
              else {
                writeTransaction(request, txn, "", retElementList);
              }
            }

            if (((maxResults == rowNumber) && (maxResults != 0)) || (query.getRemainingCount() == 0)) {
              closeSession(request, query, connectionGuid);
            }
          }
        }
        else {
          // Without paging or remaining results there is nothing left to fetch, so the stored
          // search is closed.
          closeSession(request, query, connectionGuid);
        }
      }
    }
    catch (Exception ex)
    {
      // The error is kept rather than rethrown here, so that the finally block can close the
      // session before wrapping and throwing it.
      error = ex;
      return;
    }
    finally
    {
      if (error != null) {
        closeSession(request, query, connectionGuid);
        throw ExceptionWrapper.wrap((Throwable)error);
      }
    }
  }
}
