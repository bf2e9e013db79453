/*
 * Answers a receive-payment query request, with optional paging. A new query stores its
 * OperationSearch in openConnections under the connectionguid value, applies the transaction
 * filters, runs the search and writes one response per row. A later request carrying rows@next and
 * a stored guid resumes that search for the next page. The session is closed when the row limit is
 * reached or nothing remains. Any exception also closes the session and is rethrown wrapped.
 */
package CalnoFen;

import java.util.Vector;

public class ReceivePaymentQuery extends ReceivePaymentHandler implements DataSourceOperation
{
  @Override
  public String getName()
  {
    return "";
  }

  @Override
  public void process(QbRequest request) throws ProcessingException
  {
    // Counts rows written. It is compared with maxresults and sent back as the rows@next value.
    int rowCount = 0;
    String rowsNext = request.getValue("rows@next");
    String query = request.getValue("connectionguid");
    // With "applyto", only rows that have apply-to entries are written; "transaction", the
    // default, writes every row.
    String outputItem = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");

    Exception deferredError = null;
    OperationSearch sql = new OperationSearch(request);

    sql.addConfig("WarningCodes=500");

    String includeRetElements = request.getValue("includeretelements");
    Vector returnElementArr = new Vector();
    splitIntoList(includeRetElements, returnElementArr);

    try
    {
      int maxReturn = 0;

      int pageSize = 0;
      String quickbooksVersion = request.getValue("qbxmlversion");
      String rowsReturned = request.getValue("maxresults");
      String rowSize = request.getValue("pagesize");

      if (!StringUtils.isEmpty(rowSize)) {
        try {
          // A page size that cannot be parsed is rewrapped as a DATA_SOURCE error that keeps the
          // original error code.
          pageSize = (int)BooleanParser.parseNumber(rowSize);
        } catch (ProcessingException ex) {
          throw ExceptionWrapper.wrap(ex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getCode(ex)));
        }

      }

      // Paging needs qbXML 5.0 or later
      if (parseAmount(quickbooksVersion) < 5.0D) pageSize = 0;

      // maxresults is read only when paging is on, and the page size limits each call when
      // maxresults is absent or larger. Example: pagesize 50 and maxresults 120 fetch 50 rows per
      // call.
      if (pageSize > 0) {
        if (!StringUtils.isEmpty(rowsReturned)) {
          maxReturn = (int)BooleanParser.parseNumber(rowsReturned);
        }
        if ((maxReturn <= 0) || (maxReturn > pageSize)) {
          sql.setMaxReturned(pageSize);
        }

      }

      Boolean isNewQuery = Boolean.valueOf(true);

      // Resuming needs both rows@next and a stored guid. rows@next alone means the session is
      // gone, and a stored guid without rows@next means no resume point was given.
      if ((!StringUtils.isEmpty(rowsNext)) && (!StringUtils.isEmpty(query)) && (this.openConnections.containsKey(query)))
      {
        isNewQuery = Boolean.valueOf(false);
      } else { if (!StringUtils.isEmpty(rowsNext))
        {
          throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
        }if ((!StringUtils.isEmpty(query)) && (this.openConnections.containsKey(query)))
        {
          throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
        }
      }

      if (isNewQuery.booleanValue()) {
        // The search is stored before it runs, so the error path in finally can close it.
        this.openConnections.put(query, sql);
        completeQueryIfNoFile(request, sql);
        sql.setQueryType(16);
      }
      else
      {
        sql = (OperationSearch)this.openConnections.get(query);

        // A resumed request with paging off, or with nothing left, only closes the session.
        if ((pageSize <= 0) || (sql.getRemainingCount() <= 0))
        {
          closeSession(request, sql, query);
          return;
        }

        if ((maxReturn > 0) && (rowCount >= maxReturn))
        {
          closeSession(request, sql, query);
          return;
        }

        // The count continues from the client's rows@next value. A non-numeric value throws, and
        // the session is closed in finally.
        rowCount = Integer.parseInt(request.getValue("rows@next"));
        processQueryRequest(sql, request);

        for (int rowLoop = 0; (rowLoop < sql.getResultCount()) && ((maxReturn <= 0) || (rowCount < maxReturn)); rowLoop++) {
          TxnTarget responseRow = new TxnTarget();
          responseRow.addConfig("EnforceMaxLength=False");
          responseRow.load(sql.getResult(rowLoop));

          request.removeValue(null);

          if ((outputItem.equals("transaction")) || ((outputItem.equals("applyto")) && (responseRow
            .getApplyToCount() > 0)))
          {
            // The count is incremented first. Rows written before the limit is reached, while rows
            // remain, carry the count as the next marker, and the last row carries "". With
            // maxresults 3, rows get "1", "2" and then "".
            if ((maxReturn != ++rowCount) && (sql.getRemainingCount() != 0))
            {
              writeResponse(request, responseRow, "ReceivePayment " + (rowLoop + 1), "" + rowCount, returnElementArr);
            }
            else
              writeResponse(request, responseRow, "ReceivePayment " + (rowLoop + 1), "", returnElementArr);
          }
          else if (sql.getRemainingCount() > 0) {
            request.setValue("rows@next", "" + rowCount);
            request.send();
          }
        }

        if (((maxReturn == rowCount) && (maxReturn != 0)) || (sql.getRemainingCount() == 0))
        {
          closeSession(request, sql, query);
        }

        return;
      }

      String refNumber = request.getValue("referencenumber");
      String customerName = request.getValue("customername");
      String customerId = request.getValue("customerid");
      String accountName = request.getValue("deposittoaccountname");
      String accountId = request.getValue("deposittoaccountid");
      String startDate = request.getValue("startdate");
      String endDate = request.getValue("enddate");
      String startTxnDate = request.getValue("starttxndate");
      String endTxnDate = request.getValue("endtxndate");
      String txnDate = request.getValue("date");
      String startModifiedDate = request.getValue("startmodifieddate");
      String endModifiedDate = request.getValue("endmodifieddate");

      // starttxndate and endtxndate override startdate and enddate, and date sets both ends only
      // when neither end is set by then.
      startDate = toQbDate(startDate);
      endDate = toQbDate(endDate);

      if (!StringUtils.isEmpty(startTxnDate)) {
        startDate = toQbDate(request.getValue("starttxndate"));
      }
      if (!StringUtils.isEmpty(endTxnDate)) {
        endDate = toQbDate(request.getValue("endtxndate"));
      }
      if ((!StringUtils.isEmpty(txnDate)) && (StringUtils.isEmpty(startDate)) && 
        (StringUtils.isEmpty(endDate)))
      {
        startDate = toQbDate(request.getValue("date"));
        endDate = toQbDate(request.getValue("date"));
      }

      startModifiedDate = formatDateTimeParam(request, startModifiedDate);
      endModifiedDate = formatDateTimeParam(request, endModifiedDate);

      if (!StringUtils.isEmpty(includeRetElements)) {
        sql.addConfig("IncludeRetElements=" + includeRetElements);
      }
      applyTxnFilters(request, sql, refNumber, customerName, customerId, accountName, accountId, startDate, endDate, startModifiedDate, endModifiedDate, rowsReturned);

      sql.setIterateResults(false);

      if ((pageSize > 0) && ((maxReturn <= 0) || (maxReturn > pageSize))) {
        sql.setMaxReturned(pageSize);
      }
      logSearchRequest(request, sql);
      processQueryFinish(request, sql);

      logResponseXml(request, request.getValue("entityname") + "Query", null);

      for (int rowLoop = 0; (rowLoop < sql.getResultCount()) && ((maxReturn <= 0) || (rowCount < maxReturn)); rowLoop++) {
        TxnTarget responseRow = new TxnTarget();
        responseRow.addConfig("EnforceMaxLength=False");
        responseRow.load(sql.getResult(rowLoop));

        request.removeValue(null);

        if ((outputItem.equals("transaction")) || ((outputItem.equals("applyto")) && (responseRow
          .getApplyToCount() > 0)))
        {
          if ((maxReturn != ++rowCount) && (sql.getRemainingCount() != 0))
          {
            writeResponse(request, responseRow, "ReceivePayment " + (rowLoop + 1), "" + rowCount, returnElementArr);
          }
          else
            writeResponse(request, responseRow, "ReceivePayment " + (rowLoop + 1), "", returnElementArr);
        }
        else if (sql.getRemainingCount() > 0) {
          request.setValue("rows@next", "" + rowCount);
          request.send();
        }
      }

      // Same close rule as on the resumed path: the limit is reached or the search is exhausted.
      if (((maxReturn == rowCount) && (maxReturn != 0)) || (sql.getRemainingCount() == 0))
        closeSession(request, sql, query);
    }
    catch (Exception caught) {
      // The error is held so that finally can close the session before rethrowing it wrapped.
      deferredError = caught;
    } finally {
      if (deferredError != null) {
        closeSession(request, sql, query);

        throw ExceptionWrapper.wrap((Throwable)deferredError);
      }
    }
  }
}
