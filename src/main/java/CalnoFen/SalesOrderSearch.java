/*
 * Answers a sales-order search, either as a new query or as the next page of one kept in the
 * shared openConnections map under the caller's connection guid. A new query stores itself in that
 * map, builds filters from request values, runs, and writes each record that fits the output
 * scope. A continuation takes the stored OperationSearch back out of the map and reads its next
 * page. Every written record except the last carries a running count as its paging marker. The
 * session is closed once the maximum is reached or no results remain, and any failure also closes
 * it before the exception is rethrown wrapped.
 */
package CalnoFen;

import java.util.Vector;

public class SalesOrderSearch extends SalesOrderHandler implements DataSourceOperation
{
  private static String searchName = "searchsalesorders";

  @Override
  public void process(QbRequest request) throws ProcessingException
  {
    String pagingGuid = request.getValue("rows@next");
    String connectionGuid = request.getValue("connectionguid");
    String scope = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");
    Exception exception = null;
    OperationSearch queryRequest = new OperationSearch(request);
    queryRequest.config("WarningCodes=500");
    String includeRetElements = request.getValue("includeretelements");
    Vector<String> retElementNames = new Vector<String>();
    // The parsed element names are passed to every writeRecord call on both the new and the
    // continuation path.
    splitIntoList(includeRetElements, retElementNames);
    try
    {
      int maxResults = 0;
      int pageSize = 0;
      String qbXmlVersion = request.getValue("qbxmlversion");
      String strMaxResults = request.getValue("maxresults");
      String strPageSize = request.getValue("pagesize");

      if (!StringUtils.isEmpty(strPageSize))
      {
        try
        {
          pageSize = (int)BooleanParser.parseNumber(strPageSize);
        }
        catch (ProcessingException pex)
        {
          // A page size that cannot be parsed becomes a DATA_SOURCE error; the outer catch then
          // closes the session and wraps it again.
          throw ExceptionWrapper.wrap(pex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(pex)));
        } 
      }

      // A version below 5 turns paging off, which sends every later step down the unpaged path.
      if (parseAmount(qbXmlVersion) < 5)
      {
        pageSize = 0;
      }

      if (pageSize > 0)
      {
        if (!StringUtils.isEmpty(strMaxResults))
        {
          maxResults = (int)BooleanParser.parseNumber(strMaxResults);
        }

        // The page size is applied only when there is no maximum, or when the maximum is larger
        // than a page: page 100 with max 250 is paged, page 100 with max 40 is not.
        if ((maxResults <= 0) || (maxResults > pageSize))
        {
          queryRequest.setPageSize(pageSize);
        }
      }

      Boolean newRequest = true;

      // continue a paged query only when both guids are given and the connection is still open
      if (!StringUtils.isEmpty(pagingGuid) && !StringUtils.isEmpty(connectionGuid) &&
        openConnections.containsKey(connectionGuid))
      {
        newRequest = false;
      }
      else
      {
        if (!StringUtils.isEmpty(pagingGuid))
        {
          throw ErrorFactory.create(262146,
            ErrorCategory.HTTP,
            "Unable to retrieve next page of results from a closed connection.");
        }
        if (!StringUtils.isEmpty(connectionGuid) && openConnections.containsKey(connectionGuid))
        {
          throw ErrorFactory.create(262146,
            ErrorCategory.HTTP,
            "Attempted to retrieve next page of results without a starting point.");
        }
      }

      if (newRequest)
      {
        // The query is registered before it runs so that a later request carrying the same guid
        // can find it and continue.
        openConnections.put(connectionGuid, queryRequest);
        completeQueryIfNoFile(request, queryRequest);
        queryRequest.setQueryType(14);

        String refNumber = request.getValue("referencenumber");
        String custFullName = request.getValue("customername");
        String customerID = request.getValue("customerid");
        String startDate = toQbDate(request.getValue("startdate"));
        String endDate = toQbDate(request.getValue("enddate"));

        // Transaction-date values override the plain start and end dates.
        if (!StringUtils.isEmpty(request.getValue("starttxndate")))
        {
          startDate = toQbDate(request.getValue("starttxndate"));
        }

        if (!StringUtils.isEmpty(request.getValue("endtxndate")))
        {
          endDate = toQbDate(request.getValue("endtxndate"));
        }

        // A single date fills both ends of the range, but only when neither start nor end was
        // already given.
        if (!StringUtils.isEmpty(request.getValue("date")) &&
          StringUtils.isEmpty(startDate) && StringUtils.isEmpty(endDate))
        {
          startDate = toQbDate(request.getValue("date"));
          endDate = toQbDate(request.getValue("date"));
        }

        String modifiedFromDate = formatDateTimeParam(request, request.getValue("startmodifieddate"));
        String modifiedToDate = formatDateTimeParam(request, request.getValue("endmodifieddate"));

        if (!StringUtils.isEmpty(includeRetElements))
        {
          queryRequest.config("IncludeRetElements=" + includeRetElements);
        }

        applyTxnFilters(request, queryRequest, refNumber, 
          custFullName, customerID, "", "", startDate, 
          endDate, modifiedFromDate, modifiedToDate, strMaxResults);

        // The page-size rule is applied again after the filters, using the same condition as
        // above.
        if ((pageSize > 0) && ((maxResults <= 0) || (maxResults > pageSize)))
        {
          queryRequest.setPageSize(pageSize);
        }
        logSearchRequest(request, queryRequest);

        processQueryFinish(request, queryRequest);
        String itemName = null;
        String objName = request.getValue("entityname") + "Query";
        logResponseXml(request, objName, itemName);

        // Process response
        int dataCount = 0;
        int resultCount = 0;
        // dataCount counts every record examined in this batch, while resultCount counts only the
        // records written; the loop stops when either the batch is exhausted or a positive maximum
        // is reached.
        while ((dataCount < queryRequest.getResultCount()) &&
          ((maxResults <= 0) || (resultCount < maxResults)))
        {
          SalesOrderRecord sod = new SalesOrderRecord();
          sod.config("EnforceMaxLength=False");
          sod.load(queryRequest.getResult(dataCount));
          request.removeValue(null);

          // Scope "transaction" writes every record, "lineitem" and "linkedtxn" write only records
          // that have such children, and any other scope writes none.
          if (scope.equals("transaction") ||
            (scope.equals("lineitem") && (sod.getLineItemCount() > 0)) ||
            (scope.equals("linkedtxn") && (sod.getLinkedTxnCount() > 0)))
          {
            ++resultCount;

            // The last record returned carries no paging marker.
            if ((maxResults == resultCount) || (queryRequest.getRemaining() == 0))
            {
              writeRecord(request, sod, "", retElementNames);
            }
            else
            {
              writeRecord(request, sod, "" + resultCount, retElementNames);
            }
          }
          else
          {
            // A skipped record still sends the current count as rows@next when more results
            // remain, so the caller can resume.
            if (queryRequest.getRemaining() > 0)
            {
              request.setValue("rows@next", "" + resultCount);
              request.send();
            }
          }
          dataCount++;
        }

        // If all data has been returned, remove connectionGuid.
        if (((maxResults == resultCount) && (maxResults != 0)) ||
          (queryRequest.getRemaining() == 0))
        {
          closeSession(request, queryRequest, connectionGuid);
        }
      }
      else
      {
        // Retrieve previous connection request
        queryRequest = (OperationSearch)openConnections.get(connectionGuid);
        int dataCount = 0;

        if ((pageSize > 0) && (queryRequest.getRemaining() > 0))
        {
          if ((maxResults <= 0) || (dataCount < maxResults))
          {
            // Numbering continues from the caller's rows@next marker, so markers keep counting
            // across pages; a non-numeric marker throws and is handled by the outer catch.
            int resultCount = Integer.parseInt(request.getValue("rows@next"));

            // Fetches the next page into the stored query, replacing its current results.
            processQueryRequest(queryRequest, request);
            while ((dataCount < queryRequest.getResultCount()) &&
              ((maxResults <= 0) || (resultCount < maxResults)))
            {
              SalesOrderRecord sod = new SalesOrderRecord();
              sod.config("EnforceMaxLength=False");
              sod.load(queryRequest.getResult(dataCount));
              request.removeValue(null);

              if (scope.equals("transaction") ||
                (scope.equals("lineitem") && (sod.getLineItemCount() > 0)) ||
                (scope.equals("linkedtxn") && (sod.getLinkedTxnCount() > 0)))
              {
                ++resultCount;

                // The last record returned carries no paging marker.
                if ((maxResults == resultCount) || 
                  (queryRequest.getRemaining() == 0))
                {
                  writeRecord(request, sod, "", retElementNames);
                }
                else
                {
                  writeRecord(request, sod, "" + resultCount, retElementNames);
                }
              }
              else
              {
                if (queryRequest.getRemaining() > 0)
                {
                  request.setValue("rows@next", "" + resultCount);
                  request.send();
                }
              }
              dataCount++;
            }
            // If all data has been returned, remove connectionGuid.
            if (((maxResults == resultCount) && (maxResults != 0)) ||
              (queryRequest.getRemaining() == 0))
            {
              closeSession(request, queryRequest, connectionGuid);
            }
          }
          else
          {
            // hit maximum results of a page
            closeSession(request, queryRequest, connectionGuid);
          }
        }
        else
        {
          // With paging off or nothing remaining there is no page to return, so the session is
          // simply closed.
          closeSession(request, queryRequest, connectionGuid);
        }
      }
    }
    catch (Exception e)
    {
      // Holding the exception lets the finally block close the session before it is rethrown
      // wrapped, including errors that were already wrapped above.
      exception = e;
    }
    finally
    {
      if (exception != null)
      {
        // Clear previous connection request
        closeSession(request, queryRequest, connectionGuid);
        throw ExceptionWrapper.wrap(exception);
      }
    }
  }

  @Override
  public String getName()
  {
    return "";
  }
}
