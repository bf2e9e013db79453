/*
 * Handles a paged item-receipt search. It reads filters and paging options from the QbRequest,
 * then either runs a new OperationSearch or continues one stored in openConnections under the
 * connection GUID. The first call registers the query, applies the filters and runs it; a
 * follow-up call carrying rows@next resumes from that row count. Rows are filtered by outputitem
 * and emitted as output fields, suffixed with their running count unless they are the last.
 * closeSession is called once the limit is reached or nothing remains, and on any exception, which
 * is then rethrown wrapped.
 */
package CalnoFen;

import java.util.Vector;

public class SearchItemReceiptQuery extends ItemReceiptHandler implements DataSourceOperation {
  private static String requestType = "searchitemreceipt";

  @Override
  public void process(QbRequest params) throws ProcessingException {
    OperationSearch query;
    // Counts emitted rows; on a continuation it restarts from the rows@next value.
    int processed = 0;
    Exception ex = null;
    String nextPage = params.getValue("rows@next");
    String connectionGuid = params.getValue("connectionguid");
    // Defaults to transaction, which emits every row; lineitem, expenseitem and linkedtxn emit
    // only rows that have lines, expenses or linked transactions.
    String outputItem = StringUtils.defaultIfEmpty(params.getValue("outputitem"), "transaction");
    query = new OperationSearch(params);

    query.config("WarningCodes=500");

    String includeRetElements = params.getValue("includeretelements");
    Vector retElements = new Vector();
    splitIntoList(includeRetElements, retElements);
    try {
      String parser;
      int maxReturned = 0;
      int requestedPageSize = 0;
      String qbVersion = params.getValue("qbxmlversion");
      String maxRawValue = params.getValue("maxresults");
      String pageSizeValue = params.getValue("pagesize");

      if (!StringUtils.isBlank(pageSizeValue)) {
        try {
          // A page size that fails to parse is rewrapped as a DATA_SOURCE error.
          requestedPageSize = (int) BooleanParser.parseNumber(pageSizeValue);
        } catch (ProcessingException te) {
          throw ExceptionWrapper.wrap(te, new ErrorInfo(
              ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(te)));
        }
      }

      // paging avaliable only in qb vesion greater or equal than 5.0
      if (parseAmount(qbVersion) < 5.0)
        requestedPageSize = 0;

      // maxresults is read only when paging is on, and the page size caps the query when the limit
      // is 0 or larger. Example: page size 50 with maxresults 200 sets max returned to 50, while
      // maxresults 20 skips setMaxReturned here and the loop stops after 20 rows.
      if (requestedPageSize > 0) {

        if (!StringUtils.isBlank(maxRawValue))
          maxReturned = (int) BooleanParser.parseNumber(maxRawValue);

        if ((maxReturned <= 0) || (maxReturned > requestedPageSize))
          query.setMaxReturned(requestedPageSize);
      }

      // rows@next together with a known connection continues the search. rows@next alone, or a
      // known connection without rows@next, raises error 262146.
      boolean runQuery = true;
      if (!StringUtils.isBlank(nextPage) && !StringUtils.isBlank(connectionGuid)
          && openConnections.containsKey(connectionGuid))
        runQuery = false;
      else if (!StringUtils.isBlank(nextPage))
        throw ErrorFactory.create(262146, ErrorCategory.HTTP,
            "Unable to retrieve next page of results from a closed connection.");
      else if (!StringUtils.isBlank(connectionGuid) && openConnections.containsKey(connectionGuid))
        throw ErrorFactory.create(262146, ErrorCategory.HTTP,
            "Attempted to retrieve next page of results without a starting point.");

      if (runQuery) {
        // The query is registered under the GUID before it runs, so a later page request can find
        // it.
        openConnections.put(connectionGuid, query);
        completeQueryIfNoFile(params, query);
        query.setQueryType(39);

        String refNum = params.getValue("referencenumber");
        String vendorFullName = params.getValue("vendorname");
        String vendorId = params.getValue("vendorid");
        String acctPayableFullName = params.getValue("accountspayable");
        String acctPayableId = params.getValue("accountspayableid");
        String strtDate = toQbDate(params.getValue("startdate"));
        String endDate = toQbDate(params.getValue("enddate"));
        // Transaction-date parameters override startdate and enddate when present.
        if (!StringUtils.isBlank(params.getValue("starttxndate")))
          strtDate = toQbDate(params.getValue("starttxndate"));

        if (!StringUtils.isBlank(params.getValue("endtxndate")))
          endDate = toQbDate(params.getValue("endtxndate"));

        String strtModDate = formatDateTimeParam(params, params.getValue("startmodifieddate"));
        String endModDate = formatDateTimeParam(params, params.getValue("endmodifieddate"));

        if (!StringUtils.isBlank(includeRetElements))
          query.config("IncludeRetElements=" + includeRetElements);

        applyTxnFilters(params, query, refNum, vendorFullName, vendorId, acctPayableFullName,
            acctPayableId, strtDate, endDate, strtModDate, endModDate, maxRawValue);

        // The same page cap is applied again after applyTxnFilters, which also receives
        // maxresults.
        if (requestedPageSize > 0 && ((maxReturned <= 0) || (maxReturned > requestedPageSize)))
          query.setMaxReturned(requestedPageSize);

        logSearchRequest(params, query);

        processQueryFinish(params, query);

        logResponseXml(params, params.getValue("entityname") + "Query", null);

        for (int row = 0; row < query.getResultCount(); row++) {
          // Stops once maxresults rows have been emitted, even if the page held more.
          if (maxReturned > 0 && processed >= maxReturned)
            break;

          ItemReceiptTxn leg = new ItemReceiptTxn();
          leg.addOption("EnforceMaxLength=False");
          parser = query.getResult(row);
          leg.setRow(parser);
          params.removeValue(null);

          if (outputItem.equals("transaction")
              || outputItem.equals("lineitem") && leg.getLineCount() > 0
              || outputItem.equals("expenseitem") && leg.getExpenseCount() > 0
              || outputItem.equals("linkedtxn") && leg.getLinkedCount() > 0) {
            ++processed;
            // The row that reaches the limit, or any row when nothing remains, gets an empty
            // suffix; other rows use their running count. For example, with max 3 and results
            // remaining, rows get 1, 2 and then an empty suffix.
            if ((maxReturned == processed) || query.getRemaining() == 0)
              addOutputFields(params, leg, "", retElements);
            else
              addOutputFields(params, leg, processed + "", retElements);
          } else if (query.getRemaining() > 0) {
            // A row rejected by outputitem while results remain stores the count so far as
            // rows@next and sends the request.
            params.setValue("rows@next", processed + "");
            params.send();
          }
        }

        // Otherwise the query stays in openConnections for the next page request.
        if ((maxReturned != 0 && (maxReturned == processed)) || query.getRemaining() == 0)
          closeSession(params, query, connectionGuid);
      } else {
        // The continuation path reuses the stored query; without paging, or with nothing
        // remaining, it only calls closeSession.
        query = (OperationSearch) openConnections.get(connectionGuid);
        if (requestedPageSize <= 0 || query.getRemaining() <= 0) {
          closeSession(params, query, connectionGuid);
        } else {
          if (maxReturned > 0 && processed >= maxReturned) {
            closeSession(params, query, connectionGuid);
          } else {
            // A missing or non-numeric rows@next throws here, and the finally block turns that
            // into closeSession plus a wrapped exception.
            processed = Integer.parseInt(params.getValue("rows@next"));

            // Fetches the next page before reading rows; the loop below follows the same rules as
            // the first-page loop.
            processQueryRequest(query, params);

            for (int row = 0; row < query.getResultCount(); row++) {
              if (maxReturned > 0 && processed >= maxReturned)
                break;

              ItemReceiptTxn leg = new ItemReceiptTxn();

              leg.addOption("EnforceMaxLength=False");
              parser = query.getResult(row);
              leg.setRow(parser);
              params.removeValue(null);

              if (outputItem.equals("transaction")
                  || outputItem.equals("lineitem") && leg.getLineCount() > 0
                  || outputItem.equals("expenseitem") && leg.getExpenseCount() > 0
                  || outputItem.equals("linkedtxn") && leg.getLinkedCount() > 0) {
                ++processed;
                if ((maxReturned == processed) || query.getRemaining() == 0)
                  addOutputFields(params, leg, "", retElements);
                else
                  addOutputFields(params, leg, processed + "", retElements);
              } else if (query.getRemaining() > 0) {
                params.setValue("rows@next", processed + "");
                params.send();
              }
            }

            if ((maxReturned != 0 && (maxReturned == processed)) || query.getRemaining() == 0)
              closeSession(params, query, connectionGuid);
          }
        }
      }

    } catch (java.lang.Exception t) {
      // The exception is kept so the finally block can call closeSession before rethrowing it
      // wrapped.
      ex = t;
      return;
    } finally {
      if (ex != null) {
        closeSession(params, query, connectionGuid);
        throw ExceptionWrapper.wrap(ex);
      } // end if()
    } // end finally
  }

  @Override
  public String getName() {
    return "";
  }
}
