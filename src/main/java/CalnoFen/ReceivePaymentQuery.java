package CalnoFen;

import java.util.Vector;

public class ReceivePaymentQuery extends ReceivePaymentAdapter implements RequestHandler2
{
  @Override
  public String getResourceName()
  {
    return "";
  }

  @Override
  public void handleRequest(QbRequest request) throws ProcessingException
  {
    int rowCount = 0;
    String rowsNext = request.getParameter("rows@next");
    String query = request.getParameter("connectionguid");
    String outputItem = StringUtils.defaultIfEmpty(request.getParameter("outputitem"), "transaction");

    Exception deferredError = null;
    QueryRequest2 sql = new QueryRequest2(request);

    sql.addConfig("WarningCodes=500");

    String includeRetElements = request.getParameter("includeretelements");
    Vector returnElementArr = new Vector();
    parseIncludeElements(includeRetElements, returnElementArr);

    try
    {
      int maxReturn = 0;

      int pageSize = 0;
      String quickbooksVersion = request.getParameter("qbxmlversion");
      String rowsReturned = request.getParameter("maxresults");
      String rowSize = request.getParameter("pagesize");

      if (!StringUtils.isNullOrEmpty(rowSize)) {
        try {
          pageSize = (int)BooleanParser.parseNumber(rowSize);
        } catch (ProcessingException ex) {
          throw ErrorUtils.wrap(ex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ErrorUtils.getCode(ex)));
        }

      }

      // Paging needs qbXML 5.0 or later
      if (parseVersion(quickbooksVersion) < 5.0D) pageSize = 0;

      if (pageSize > 0) {
        if (!StringUtils.isNullOrEmpty(rowsReturned)) {
          maxReturn = (int)BooleanParser.parseNumber(rowsReturned);
        }
        if ((maxReturn <= 0) || (maxReturn > pageSize)) {
          sql.setMaxReturned(pageSize);
        }

      }

      Boolean isNewQuery = Boolean.valueOf(true);

      if ((!StringUtils.isNullOrEmpty(rowsNext)) && (!StringUtils.isNullOrEmpty(query)) && (this.activeQueries.containsKey(query)))
      {
        isNewQuery = Boolean.valueOf(false);
      } else { if (!StringUtils.isNullOrEmpty(rowsNext))
        {
          throw ErrorFactory2.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
        }if ((!StringUtils.isNullOrEmpty(query)) && (this.activeQueries.containsKey(query)))
        {
          throw ErrorFactory2.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
        }
      }

      if (isNewQuery.booleanValue()) {
        this.activeQueries.put(query, sql);
        configureRequest(request, sql);
        sql.setFlags(16);
      }
      else
      {
        sql = (QueryRequest2)this.activeQueries.get(query);

        if ((pageSize <= 0) || (sql.getRemainingCount() <= 0))
        {
          closeQuery(request, sql, query);
          return;
        }

        if ((maxReturn > 0) && (rowCount >= maxReturn))
        {
          closeQuery(request, sql, query);
          return;
        }

        rowCount = Integer.parseInt(request.getParameter("rows@next"));
        fetchNextPage(sql, request);

        for (int rowLoop = 0; (rowLoop < sql.getResultCount()) && ((maxReturn <= 0) || (rowCount < maxReturn)); rowLoop++) {
          ResponseRecord responseRow = new ResponseRecord();
          responseRow.addConfig("EnforceMaxLength=False");
          responseRow.load(sql.getResult(rowLoop));

          request.beginRow(null);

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
            request.setParameter("rows@next", "" + rowCount);
            request.commitRow();
          }
        }

        if (((maxReturn == rowCount) && (maxReturn != 0)) || (sql.getRemainingCount() == 0))
        {
          closeQuery(request, sql, query);
        }

        return;
      }

      String refNumber = request.getParameter("referencenumber");
      String customerName = request.getParameter("customername");
      String customerId = request.getParameter("customerid");
      String accountName = request.getParameter("deposittoaccountname");
      String accountId = request.getParameter("deposittoaccountid");
      String startDate = request.getParameter("startdate");
      String endDate = request.getParameter("enddate");
      String startTxnDate = request.getParameter("starttxndate");
      String endTxnDate = request.getParameter("endtxndate");
      String txnDate = request.getParameter("date");
      String startModifiedDate = request.getParameter("startmodifieddate");
      String endModifiedDate = request.getParameter("endmodifieddate");

      startDate = formatDate(startDate);
      endDate = formatDate(endDate);

      if (!StringUtils.isNullOrEmpty(startTxnDate)) {
        startDate = formatDate(request.getParameter("starttxndate"));
      }
      if (!StringUtils.isNullOrEmpty(endTxnDate)) {
        endDate = formatDate(request.getParameter("endtxndate"));
      }
      if ((!StringUtils.isNullOrEmpty(txnDate)) && (StringUtils.isNullOrEmpty(startDate)) && 
        (StringUtils.isNullOrEmpty(endDate)))
      {
        startDate = formatDate(request.getParameter("date"));
        endDate = formatDate(request.getParameter("date"));
      }

      startModifiedDate = formatDateTime(request, startModifiedDate);
      endModifiedDate = formatDateTime(request, endModifiedDate);

      if (!StringUtils.isNullOrEmpty(includeRetElements)) {
        sql.addConfig("IncludeRetElements=" + includeRetElements);
      }
      applyFilters(request, sql, refNumber, customerName, customerId, accountName, accountId, startDate, endDate, startModifiedDate, endModifiedDate, rowsReturned);

      sql.setStrict(false);

      if ((pageSize > 0) && ((maxReturn <= 0) || (maxReturn > pageSize))) {
        sql.setMaxReturned(pageSize);
      }
      applyOptions(request, sql);
      executeQuery(request, sql);

      writeHeader(request, request.getParameter("entityname") + "Query", null);

      for (int rowLoop = 0; (rowLoop < sql.getResultCount()) && ((maxReturn <= 0) || (rowCount < maxReturn)); rowLoop++) {
        ResponseRecord responseRow = new ResponseRecord();
        responseRow.addConfig("EnforceMaxLength=False");
        responseRow.load(sql.getResult(rowLoop));

        request.beginRow(null);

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
          request.setParameter("rows@next", "" + rowCount);
          request.commitRow();
        }
      }

      if (((maxReturn == rowCount) && (maxReturn != 0)) || (sql.getRemainingCount() == 0))
        closeQuery(request, sql, query);
    }
    catch (Exception caught) {
      deferredError = caught;
    } finally {
      if (deferredError != null) {
        closeQuery(request, sql, query);

        throw ErrorUtils.toProcessingException((Throwable)deferredError);
      }
    }
  }
}
