/*
 * Runs a paged journal entry search and sends each result as a response row. A first request
 * builds an OperationSearch from the request's filters, caches it in openConnections under the
 * connection GUID, runs it and emits rows. A later request that carries rows@next and the same
 * GUID resumes the cached search instead of building a new one. The session is closed once
 * maxResults rows are reached, when no results remain, or when any exception occurs; in the last
 * case the exception is then rethrown wrapped.
 */
package CalnoFen;

import java.util.Vector;

public class JournalEntrySearchHandler extends JournalEntryQuery implements
    DataSourceOperation
{
  private static String queryName = "searchjournalentries";

  @Override
  public String getName()
  {
    return "";
  }

  /**
   * Searches for journal entries.
   *
   * @param request
   *          the request
   *
   * @exception ProcessingException
   *              thrown in case of exception
   */
  @Override
  public void process(QbRequest request)
      throws ProcessingException
  {
    int numRowsFetched = 0;
    String nextRowsSet = request.getValue("rows@next");
    String connectionGuid = request.getValue("connectionguid");
    String outputItem = StringUtils.defaultIfEmpty(request.getValue("outputitem"),
        "transaction");
    Exception processingEx = null;
    OperationSearch data = new OperationSearch(request);
    data.config("WarningCodes=500");

    String includeRetElements = request.getValue("includeretelements");
    Vector includeRetElementsList = new Vector();
    splitIntoList(includeRetElements, includeRetElementsList);

    try
    {
      int maxResults = 0;
      int pageSize = 0;

      String qbxmlVersion = request.getValue("qbxmlversion");
      String maxResultsStr = request.getValue("maxresults");
      String pageSizeStr = request.getValue("pagesize");
      if (!StringUtils.isEmpty(pageSizeStr))
      {
        try
        {
          // A pagesize that cannot be parsed is rethrown as a data-source error that keeps the
          // original message.
          pageSize = (int) BooleanParser.parseNumber(pageSizeStr);
        }
        catch (ProcessingException pex)
        {
          throw ExceptionWrapper.wrap(pex, new ErrorInfo(
              ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(pex)));
        }
      }

      // Paging is turned off for qbXML versions below 5.0, so qbxmlversion 4.1 with pagesize 50
      // runs unpaged.
      if (parseAmount(qbxmlVersion) < 5.0)
        pageSize = 0;

      if (pageSize > 0)
      {
        if (!StringUtils.isEmpty(maxResultsStr))
          maxResults = (int) BooleanParser.parseNumber(maxResultsStr);

        // A page size is set only when there is no positive row limit or the limit is larger than
        // one page. For example, pagesize 50 with maxresults 20 stays unpaged, while maxresults
        // 200 pages by 50.
        if (maxResults <= 0 || maxResults > pageSize)
          data.setPageSize(pageSize);
      }

      Boolean firstPageFetch = true;
      // A request continues an earlier search only when it has both rows@next and a GUID whose
      // search is still cached. Any other request is treated as a first page.
      if (!StringUtils.isEmpty(nextRowsSet)
          && !StringUtils.isEmpty(connectionGuid)
          && openConnections
              .containsKey(connectionGuid))
      {

        firstPageFetch = false;
      }
      else
      {
        if (!StringUtils.isEmpty(nextRowsSet))
        {
          // This is thrown inside the try, so the catch below also closes the session for this
          // GUID before the error is rethrown.
          throw ErrorFactory
              .create(
                  262146,
                  ErrorCategory.HTTP,
                  "Unable to retrieve next page of results from a closed connection.");
        }
        else if (!StringUtils.isEmpty(connectionGuid)
            && openConnections
                .containsKey(connectionGuid))
        {
          // A first-page request whose GUID already has a cached search is rejected instead of
          // starting that search again.
          throw ErrorFactory
              .create(
                  262146,
                  ErrorCategory.HTTP,
                  "Attempted to retrieve next page of results without a starting point.");
        }
      }

      if (firstPageFetch.booleanValue())
      {
        // The search is cached before it runs, so later page requests can find it by GUID.
        openConnections.put(connectionGuid, data); // cache the data fetch
                                                      // object

        completeQueryIfNoFile(request, data);

        data.setQueryType(17);

        String referenceNumber = request.getValue("referencenumber");
        String lineEntityName = request.getValue("lineentityname");
        String lineEntityId = request.getValue("lineentityid");
        String lineAccount = request.getValue("lineaccount");
        String lineAccountId = request.getValue("lineaccountid");
        String startDate = toQbDate(
            request.getValue("startdate"));
        String endDate = toQbDate(
            request.getValue("enddate"));

        // Transaction-date parameters override startdate and enddate. The single date parameter
        // fills both ends only when neither end is set after that.
        if (!StringUtils.isEmpty(request.getValue("starttxndate")))
          startDate = toQbDate(request.getValue("starttxndate"));

        if (!StringUtils.isEmpty(request.getValue("endtxndate")))
          endDate = toQbDate(request.getValue("endtxndate"));

        if (!StringUtils.isEmpty(request.getValue("date"))
            && StringUtils.isEmpty(startDate)
            && StringUtils.isEmpty(endDate))
        {
          startDate = toQbDate(request.getValue("date"));
          endDate = toQbDate(request.getValue("date"));
        }

        String startModifiedDate = formatDateTimeParam(
            request, request.getValue("startmodifieddate"));
        String endModifiedDate = formatDateTimeParam(
            request, request.getValue("endmodifieddate"));

        if (!StringUtils.isEmpty(includeRetElements))
          data.config("IncludeRetElements="
              + includeRetElements);

        applyTxnFilters(request, data, referenceNumber, lineEntityName,
            lineEntityId, lineAccount, lineAccountId, startDate, endDate,
            startModifiedDate, endModifiedDate, maxResultsStr);

        data.setIterateResults(false);
        // This adds paging attributes if pagesize is positive and less
        // than maxResults (when maxResults is positive)
        if (pageSize > 0 && (maxResults <= 0 || maxResults > pageSize))
          data.setPageSize(pageSize);

        logSearchRequest(request, data);
        processQueryFinish(request, data);

        logResponseXml(request,
            request.getValue("entityname") + "Query", null);
        // The loop stops at the end of the fetched results, or once maxResults rows have been
        // emitted when maxResults is positive.
        for (int i = 0; i < data.getResultCount()
            && (maxResults <= 0 || numRowsFetched < maxResults); i++)
        {
          JournalEntryData journalEntryData = new JournalEntryData();
          journalEntryData.config("EnforceMaxLength=False");
          Object qbSdkAssociate = data.getResult(i);
          journalEntryData.load(qbSdkAssociate);
          request.removeValue(null);

          if (outputItem.equals("transaction")
              || (outputItem.equals("lineitem") && journalEntryData
                  .getLineCount() > 0))
          {
            // The pre-increment counts this row before the comparison. With maxresults 3, the
            // third row gets an empty marker instead of 3, and so does the row emitted when no
            // results remain.
            if (maxResults == ++numRowsFetched
                || data.getRemaining() == 0)
              buildResponseRows(request, journalEntryData,
                  "", includeRetElementsList);
            else
              buildResponseRows(request, journalEntryData, ""
                  + numRowsFetched, includeRetElementsList);
          }
          else
          {
            // A line-item search skips entries without lines. When more results remain, it sets
            // rows@next to the count so far and calls send.
            if (data.getRemaining() > 0)
            {
              request.setValue("rows@next", "" + numRowsFetched);
              request.send();
            }
          }
        }

        // The session is closed once a positive row limit is reached or the search reports nothing
        // remaining.
        if ((maxResults == numRowsFetched && maxResults != 0)
            || data.getRemaining() == 0)
        {
          closeSession(request, data, connectionGuid);
        }
      }
      else
      {
        // On a continuation the cached search is reused, and the filters in this request are not
        // applied again.
        data = (OperationSearch) openConnections.get(connectionGuid);

        // Without paging, or with nothing remaining, there is no further page, so the session is
        // closed.
        if (pageSize > 0 && data.getRemaining() > 0)
        {
          if (maxResults <= 0 || numRowsFetched < maxResults)
          {
            // rows@next carries the count reached by the previous page, so numbering continues
            // from it: a value of 50 gives the first row here the marker 51.
            int currentRow = Integer.parseInt(request
                .getValue("rows@next"));

            processQueryRequest(data, request);

            for (int i = 0; i < data.getResultCount()
                && (maxResults <= 0 || currentRow < maxResults); i++)
            {
              JournalEntryData journalEntryData = new JournalEntryData();
              journalEntryData.config("EnforceMaxLength=False");
              Object qbSdkAssociate = data.getResult(i);
              journalEntryData.load(qbSdkAssociate);
              request.removeValue(null);

              if (outputItem.equals("transaction")
                  || (outputItem.equals("lineitem") && journalEntryData
                      .getLineCount() > 0))
              {
                if (maxResults == ++currentRow
                    || data.getRemaining() == 0)
                  buildResponseRows(request, journalEntryData,
                      "", includeRetElementsList);
                else
                  buildResponseRows(request, journalEntryData, ""
                      + currentRow, includeRetElementsList);
              }
              else
              {
                if (data.getRemaining() > 0)
                {
                  request.setValue("rows@next", "" + currentRow);
                  request.send();
                }
              }
            }

            if ((maxResults == currentRow && maxResults != 0)
                || data.getRemaining() == 0)
            {
              closeSession(request, data, connectionGuid);
            }
          }
          else
          {
            closeSession(request, data, connectionGuid);
          }
        }
        else
        {
          closeSession(request, data, connectionGuid);
        }
      }
    }
    catch (Exception ex)
    {
      // The exception is held so the finally block can close the session before rethrowing it
      // wrapped.
      processingEx = ex;
    }
    finally
    {
      if (processingEx != null)
      {
        closeSession(request, data, connectionGuid);
        throw ExceptionWrapper.wrap((Throwable) processingEx);
      }
    }
  }
}
