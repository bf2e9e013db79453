/*
 * Inserts rows by sending QBXML requests, either from one INSERT statement or from each row of an
 * INSERT ... SELECT source table. executeObject picks the request name from the object type and
 * then takes one of three routes. It sends a single request, or folds all source rows into one
 * line-item or collection request, or builds one INSERT per row and collects those rows' request
 * fragments for flushBatch to send in groups. accept receives every response and uses the batching
 * flag to decide whether it collects fragments and rows or raw XML. Outcomes for each row build up
 * in batchResults and are written to the store after the source is read.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class BatchRequestProcessor extends QbxmlEntityProcessor implements ItemSink,DataSourceOperation
{
  /**
   * QBXML request fragments gathered by accept outside a flush; flushBatch wraps them in one
   * message, then replaces the list.
   */
  private ArrayList<String> batchRequests = new ArrayList<String>();
  /**
   * True only while flushBatch runs, which switches accept from collecting fragments and rows to
   * appending raw XML responses.
   */
  private boolean batching = false;
  /**
   * One result record per outcome: a success or error for each parsed batch response, plus an
   * error record for each row whose request threw.
   */
  private Vector<Bridge> batchResults = new Vector<Bridge>();
  /**
   * Raw XML responses appended by accept during a flush; parsed and then reset by flushBatch.
   */
  private StringBuilder rawResponses = new StringBuilder();
  /**
   * Maps a value read from the source table to "Form;id" or "Form;name", e.g. "Customer;id"; keys
   * are the values, so a value repeated across rows is stored once.
   */
  private HashMap lookupColumns = new HashMap();

  /**
   * Processes the given request.
   * @param request The request to process.
   * @exception ProcessingException Thrown if an error occurs executing
   * the request.
   */
  @Override
  public void process(QbRequest request) throws ProcessingException
  {
    // Kept in the field because dispatch, flushBatch and collectLookups send through this.request
    // rather than through a parameter.
    this.request = request;
    initialize(request);

    ensureQbxmlVersion(request);

    readParameters(request);

    try
    {
      executeObject(request);
    }
    catch (ProcessingException e)
    {

      rethrowAuthError(e);
    }
  }

  public void executeObject (QbRequest request) throws ProcessingException
  {
    String requestName = "";
    // useBatch stays false and conn stays null on the single-statement path; both are set only
    // once a source SELECT exists.
    boolean useBatch = false;
    int requestId = 1;
    ResultStore conn = null;

    ResultBuilder filter = this.buildResult(request);
    filter.setColumnMode("selectindividualcolumns");

    // Known types put the entity into the request name, e.g. entity Customer gives
    // "qbAddCustomer"; generic collections send plain "qbAdd" and carry the type and name as the
    // objecttype and objectname attributes.
    if(this.objectType.equals("KnownList") || this.objectType.equals("KnownTransaction"))
      requestName = "qbAdd" + entityName;
    else if(this.objectType.equals("List") || this.objectType.equals("Transaction") || this.objectType.equals("OtherCollection"))
    {
      requestName = "qbAdd";  // The object type is "List" or "Txn" unless a "listtype" is given.
      filter.setAggregateMode(true);
      // Without a listtype, OtherCollection falls into the else branch and so is sent as "Txn",
      // the same as Transaction.
      if(!StringUtils.isEmpty(this.columnInfo.getAttribute("listtype")))
        this.columnInfo.setAttribute("objecttype", this.columnInfo.getAttribute("listtype"));
      else
      	if(this.objectType.equals("List"))
      		this.columnInfo.setAttribute("objecttype", "List");
      	else
      		this.columnInfo.setAttribute("objecttype", "Txn");
      this.columnInfo.setAttribute("objectname", this.entityName);
    }
    else if(this.objectType.equals("LineItem"))
    {
      requestName = "qbAdd" + entityName;
      // Dynamically adjust this request to be an update instead of an add
      String idCol = mapEntityName(this.entityName);
      // The id is read from the request settings under the mapped entity name plus "id"; a
      // non-empty value switches the request to qbUpdate<entity> and is sent as the id attribute.
      String idValue = (String) ConfigParser.getEntry(ConfigParser.getSettings(request), idCol + "id");
      if(!StringUtils.isEmpty(idValue))
      {
        requestName = "qbUpdate" + this.entityName;
        this.columnInfo.setAttribute("id", idValue);
      }
    }

    // Any other object type leaves the name empty and fails here before any request is sent.
    if(StringUtils.isEmpty(requestName))
      throw ErrorFactory.create(327682, ErrorCategory.DATA_SOURCE, "Unknown {0}. Please set one of the following: {1}.", "ObjectType", "KnownList, KnownTransaction, LineItem, List, or Transaction.");

    // accept fills rows with response items, and dispatch reads them by position to recover ids,
    // so items left from an earlier call would misalign the ids.
    this.rows.clear();  // Start with a clean slate.

    // Without a source SELECT, or without a parsed insert at all, the whole statement goes out as
    // one unbatched request.
    if(this.queryService.getInsert() == null || this.queryService.getInsert().getSelect() == null)
    {
      sendRequest(useBatch, filter, this.queryService.getInsert(), requestName, conn, this.columnInfo);
      return;
    }

    boolean superImportant = true;
    // Tables whose rows reference customers, accounts or vendors need their lookups collected first.
    boolean isLookupTable = StringUtils.containsValue(new String[]{"CreditMemos", "Estimates", "Invoices", "SalesOrders", "SalesReceipts", "InventoryAdjustments", "PurchaseOrders"}, this.queryService.getInsert().getTableName(), true);

    // A missing or zero batchsize, or one above 500, becomes 500; e.g. batchsize=1000 gives 500.
    int batchSize = StringUtils.toInt(this.connection.getProperty("batchsize"), 0);
    if(batchSize == 0 || batchSize > 500)
      batchSize = 500;
    useBatch = superImportant;
    this.columnInfo.setAttribute("batchsize", batchSize + "");
    conn = this.connection.getStore();
    // collectLookups and the row loop each fetch the source table from the store by the parsed
    // name of the SELECT's table.
    String service = this.queryService.getInsert().getSelect().getTable().getName();
    ResultTable batchIdPV = null;
    try
    {
      if (isLookupTable)
      {
        collectLookups (conn.getTable(TableRef.parse(service).getTableName()), this.queryService.getInsert().getTableName());
      }
      batchIdPV = conn.getTable(TableRef.parse(service).getTableName());
    }
    catch (Exception ex)
    {
      throw ExceptionWrapper.wrap(ex);
    }
    Hashtable oldVals = null;

    if(batchIdPV != null)
    {
      // An empty source sends nothing and writes no results.
      if(batchIdPV.rowCount() > 0)
      {
        oldVals = new Hashtable();
        // The LinkedHashMap keeps columns in first-seen order, which fixes the column order of the
        // OtherCollection INSERT built after the loop.
        HashMap<String, ArrayList<String>> lineValues = new java.util.LinkedHashMap<String, ArrayList<String>>();

        ColumnMapping colMeta = new ColumnMapping(batchIdPV, queryService.getInsert().getSelect().getColumns(), queryService.getInsert().getColumns(), queryService.getInsert().getTable(), this.connection);
        
        while(batchIdPV.next())
        {
          Bridge rowPassed = request.createEnvelope();
          StringUtils.copyAttributes(this.columnInfo, rowPassed, false);
          // All rows build one request: columnInfo gathers each row's attributes, so after n rows
          // requestId is n+1 and the request holds n numbered lines.
          if(StringUtils.equalsIgnoreCase(this.objectType, "LineItem"))
          {
            String tableName = lineBehaviorName(this.lineKey); // For the tablename

            for(int i = 0; i < colMeta.sourceFields.length; i++)
            {
              ResultColumn colInfo = colMeta.columns[i];
              String colName = colInfo.getName();
              String colVal = batchIdPV.getValue(i);

              // Array columns are numbered by row, e.g. Item in rows 1 and 2 becomes Item#1 and
              // Item#2; every other column must hold the same value in every row and is stored in
              // oldVals the first time it appears.
              if(StringUtils.toBoolean(colInfo.getProperty("other:isArray"), false))
                rowPassed.setAttribute(colName + "#" + String.valueOf(requestId), colVal);
              else if(oldVals.containsKey(colName))
              {
                if(!oldVals.get(colName).equals(colVal))
                {
                  throw ErrorFactory.create(393220, ErrorCategory.SQL, "Multiple values found for the {0} column. Please specify only a single value.", colName);
                }
              }
              else
              {
                rowPassed.setAttribute(colName, colVal);
                oldVals.put(colName, colVal);
              }
            }

            // Add the remaining row information.
            rowPassed.setAttribute(tableName + "#" + String.valueOf(requestId++), "ADD");
            // Copying back into columnInfo carries the numbered attributes from row to row into
            // the single final request.
            StringUtils.copyAttributes(rowPassed, this.columnInfo, false);
          }
          else if(this.objectType.equals("OtherCollection"))
          {
            // The rows are the lines of one object: a line column is sent as the row's aggregate (Column#n), the others once.
            for(int i = 0; i < colMeta.sourceFields.length; i++)
            {
              ResultColumn colInfo = colMeta.columns[i];
              String colName = colInfo.getName();
              String colVal = batchIdPV.getValue(i);
              boolean line = StringUtils.toBoolean(colInfo.getProperty("other:isArray"), false);
              // Line-column keys get a "#" prefix so the final INSERT can tell them apart; a
              // header column keeps only its first value, and any different later value is an
              // error.
              ArrayList<String> values = lineValues.computeIfAbsent((line ? "#" : "") + colName, k -> new ArrayList<String>());
              if(line || values.isEmpty())
                values.add(colVal);
              else if(!String.valueOf(values.get(0)).equals(String.valueOf(colVal)))
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "Multiple values found for the {0} column. Please specify only a single value.", colName);
            }
            // Counts rows so that dispatch reports one result per line.
            requestId++;
          }
          else
          {
            // Run the batch once it is full.
            if(batchRequests.size() == batchSize)
            {
              this.flushBatch();
            }
            // Process as a batch.
            StringBuilder colNames = new StringBuilder();
            StringBuilder colVals = new StringBuilder();
            for(int i = 0; i < colMeta.sourceFields.length; i++)
            {
              ResultColumn colInfo = colMeta.columns[i];
              String colName = colInfo.getName();
              String colVal = batchIdPV.getValue(i);
              colNames.append(colName).append(", ");
              // Each value is quoted, with embedded single quotes doubled, e.g. O'Brien becomes
              // 'O''Brien', so it parses as one literal.
              colVals.append("'").append(StringUtils.replace(colVal, "'", "''")).append("'").append(", ");
            }
            // Drops the trailing ", " left by the loop.
            if(colNames.length() > 1)
              colNames.setLength(colNames.length() - 2);
            if(colVals.length() > 1)
              colVals.setLength(colVals.length() - 2);
            String query = "INSERT INTO " + this.queryService.getInsert().getTable().getName() + " (" + colNames.toString() + ") VALUES (" + colVals.toString() + ")";
            QueryService sq = QueryService.parse(query);
            rowPassed.setAttribute("isParentBulk","true");
            try
            {
              // sendRequest decides for each request whether it is marked as a batch request or
              // stays on dispatch's batched path.
              this.sendRequest(useBatch, filter, sq.getInsert(), requestName, conn, rowPassed);
            }
            catch(ProcessingException ex)
            {
              // A failing row does not stop the loop; its error and quoted values are kept as a
              // result record and the next row is processed.
              Bridge cmem = ContextFactory.createContext();
              cmem.setAttribute("Success", "false");
              cmem.setAttribute("ErrorStatusCode", "500");
              cmem.setAttribute("ErrorMessage", StringUtils.describe(ex));
              cmem.setAttribute("ErrorDescription", "Insert Values: " + colVals.toString());
              this.batchResults.add(cmem);
            }
          }
        }
        // Sends whatever is still pending, e.g. 1200 rows at batch size 500 leave 200 after the
        // two flushes made during the loop.
        if(batchRequests.size() > 0)
          this.flushBatch();
        if(this.batchResults.size() > 0)
        {
          // All outcomes gathered during the loop are written in one call.
          ConfigParser.writeResults(null, conn, this.batchResults);
        }
      
        if(this.objectType.equals("OtherCollection"))
        {
          StringBuilder colNames = new StringBuilder();
          StringBuilder colVals = new StringBuilder();
          for(String key : lineValues.keySet())
          {
            ArrayList<String> values = lineValues.get(key);
            for(int n = 0; n < values.size(); n++)
            {
              // a line column ("#" marked) names the line it belongs to: Column#n
              colNames.append(colNames.length() > 0 ? ", " : "").append(key.startsWith("#") ? key.substring(1) + "#" + (n + 1) : key);
              colVals.append(colVals.length() > 0 ? ", " : "").append(values.get(n) == null ? "NULL" : "'" + StringUtils.replace(values.get(n), "'", "''") + "'");
            }
          }
          QueryService sq = QueryService.parse("INSERT INTO " + this.queryService.getInsert().getTable().getName() + " (" + colNames + ") VALUES (" + colVals + ")");
          filter.session = this.connection;
          filter.buildListRequest(sq.getInsert(), this.columnInfo);
          dispatch(useBatch, requestName, requestId, conn, this.columnInfo); // as the lines of a LineItem table: one count per line
        }
        if(StringUtils.equalsIgnoreCase(this.objectType, "LineItem"))
        {
          // Looks for an id column named after the entity, ignoring case, e.g. entity Invoice
          // matches InvoiceID; only a header column kept in oldVals can match, never an array
          // column.
          String testId = this.entityName.toLowerCase()+"id";
          for(Object key : oldVals.keySet()) // oldVals holds the columns under the names the table's script gives them
            if(((String) key).equalsIgnoreCase(testId))
              testId = (String) key;
          // When found, the combined request becomes qbUpdate<entity> and carries that id.
          if(oldVals.containsKey(testId))
          {
            requestName = "qbUpdate" + this.entityName;
            this.columnInfo.setAttribute("id", (String) oldVals.get(testId));
          }
          
          // One request for all lines; requestId is the row count plus one, so dispatch reports
          // one result per line.
          dispatch(useBatch, requestName, requestId, conn, this.columnInfo);
        }
      }
    }
  }

  /**
   * Builds one request from a single INSERT into requestCmem and passes requestId 2 to dispatch,
   * so a batched send reports exactly one result row.
   */
  private void sendRequest(boolean useBatch, ResultBuilder filter, InsertStatement sq, String requestName, ResultStore conn, Bridge requestCmem) throws ProcessingException
  {
    filter.session = this.connection;
    // Each row's envelope is a copy of columnInfo, so without this these attributes would go out
    // with every batched row.
    if(useBatch)  // If we're batching, we need to clean up the variables.
    {
      requestCmem.removeAttribute("property");
      requestCmem.removeAttribute("propertyvalue");
      requestCmem.removeAttribute("propertytype");
    }
    filter.buildListRequest(sq, requestCmem);

    if(StringUtils.startsWith(requestName, "qbUpdate", false))
    {
      // Update requests also get their indexed columns written with "ADD".
      writeIndexedColumns(requestCmem, "ADD");
      // Since we're doing an update, we need to tell the update request to return our info.
      requestCmem.setAttribute("includeretelements", filter.getSelectColumns());
    }
    this.tables = filter.getCustomLines(); // Stored for reading the response later.
    // A request marked SupportsBatch goes through dispatch's unbatched path with isBatchRequest
    // set; every other request stays on the batched path.
    if(useBatch && StringUtils.toBoolean(requestCmem.getAttribute("SupportsBatch"), false))  // Not ALL requests support batch.
    {
      useBatch = false;
      requestCmem.setAttribute("isBatchRequest", "true");
    }
    this.dispatch(useBatch, requestName, 2, conn, requestCmem);
  }

  /**
   * On the batched path the send is followed by requestId - 1 result rows put into the store; on
   * the other path the response rows are written according to the object type.
   */
  private void dispatch(boolean useBatch, String requestName, int requestId, ResultStore conn, Bridge requestCmem) throws ProcessingException
  {
    if(useBatch)
    {
      int success = 1;
      String errorMessage = "";
      String errorDescription = "";

      // A failed send is not thrown: its message and detail go into every result row, and success
      // drops to 0.
      try
      {
        this.request.sendRequest(RequestNames.lookup(requestName), requestCmem, this);
      }
      catch(Exception ex)
      {
        errorMessage = ExceptionWrapper.getMessage(ex);
        errorDescription = "" + ExceptionWrapper.getDetail(ex);
        success = 0;
      }

      // Fixes the positions of the six result columns, Id at 0 through AffectedRows at 5, which
      // the value list below fills in the same order.
      int index = 0;
      HashMap colMetaBulkReturn = new HashMap();
      colMetaBulkReturn.put("Id",        index++);
      colMetaBulkReturn.put("Success",   index++);
      colMetaBulkReturn.put("ErrorStatusCode",  index++);
      colMetaBulkReturn.put("ErrorMessage",  index++);
      colMetaBulkReturn.put("ErrorDescription",index++);
      colMetaBulkReturn.put("AffectedRows", index++);

      // Report the result of every request in the batch.

      int currentResRow = 1;
      while(currentResRow < requestId)
      {
        // Recover the id of the record from the subqueries.
        String currentId = "";
        // Ids come from response rows by position, and only while rows has fewer entries than
        // requestId and holds an entry for this result; otherwise Id stays empty, e.g. requestId 3
        // with two rows gives ids to results 1 and 2.
        if(this.rows.size() < requestId && currentResRow <= this.rows.size())
        {
          EventPayload currResRow = (EventPayload) this.rows.get(currentResRow - 1);
          currentId = currResRow.getAttrValue("id", true);
        }

        //Recover the envelope for the resulting row.
        Bridge resRow = this.request.createEnvelope();
        resRow.setModified(true);
        Vector vals = new Vector();
        vals.add(StringUtils.defaultIfEmpty(currentId, ""));
        vals.add(((success != 0) ? "true" : "false"));
        vals.add(errorDescription);
        vals.add(errorMessage);
        vals.add("");
        vals.add(((success != 0) ? "1" : "0"));

        resRow.setMap(colMetaBulkReturn);
        resRow.setList(vals);

        try
        {
          // Every result row goes under the one key LastResultInfo; a store failure is wrapped and
          // stops the reporting.
          conn.put("LastResultInfo", resRow);
        }
        catch(Exception ex)
        {
          throw ExceptionWrapper.wrap(ex);
        }

        currentResRow++;
      }
      // E.g. requestId 4 reports three result rows and three affected rows on success, and none on
      // failure.
      setAffectedRows(success != 0 ? requestId - 1 : 0);
    }
    else
    {
      // Unlike the batched path, a failure here is not caught and reaches the caller.
      this.request.sendRequest(RequestNames.lookup(requestName), requestCmem, (ItemSink)this);
      if(!StringUtils.isEmpty(this.lineKey))
        this.lineKey = this.lineKey.toLowerCase();
      // This is a batch of one, but sent individually.
      setAffectedRows(1);
      if(this.objectType.equals("List") || this.objectType.equals("Transaction") || this.objectType.equals("KnownList") || this.objectType.equals("KnownTransaction"))
      {
        // If there are no subtables use this
        if(this.tables.size() < 1)
        {
          writeRows();
        }
        else
        {
          // If there are subtables use this
          writeRowsWithSubtables();
        }
      }
      else if(this.objectType.equals("LineItem"))
      {
        readNextCursor(this.lineKey, true);
      }
      else if(this.objectType.equals("OtherCollection"))
      {
      	this.writeChildRows(this.lineKey);
      }
    }
  }

  @Override
  public String getName()
  {
    return "quickbooksadoDesktopInsert";
  }

  @Override
  public void accept(Bridge cmem) throws ProcessingException
  {
    // Outside a flush, an item carrying QBBatchRequestAggregate is a fragment kept for the next
    // batch, and any other item is a data row; during a flush, each item's raw XML response is
    // appended instead.
    if(!this.batching)
    {
      if(!StringUtils.isEmpty(cmem.getAttribute("QBBatchRequestAggregate")))
      {
        batchRequests.add(cmem.getAttribute("QBBatchRequestAggregate"));
      }
      else
      {
        // Items that are not aggregates must be DataSource instances, or the cast throws.
        EventPayload curRow = ((DataSource)cmem).getItem();
        rows.add(curRow);
      }
    }
    else
    {
      rawResponses.append(cmem.getAttribute("RawXMLResponse"));
    }
  }

  private void flushBatch() throws ProcessingException
  {
    this.batching = true; // Responses are now collected as raw XML.
    Bridge requestEnv = ContextFactory.createContext();
    // The envelope starts from the request's own attributes and configuration.
    StringUtils.copyAttributes(this.request.createRequest(), requestEnv, false);
    Constants.configure(this.request, requestEnv);

    // Construct final request.
    requestEnv.setAttribute("qbxmlversion", this.columnInfo.getAttribute("qbxmlversion"));
    requestEnv.setAttribute("OutputRawResponse", "true");
    requestEnv.setAttribute("isBatchRequest", "true");

    StringBuilder sb = new StringBuilder();
    String version = this.columnInfo.getAttribute("qbxmlversion");

    // A version without a dot gets ".0", e.g. 13 becomes 13.0, while 13.0 is kept as it is.
    if(!StringUtils.contains(this.columnInfo.getAttribute("qbxmlversion"), ".", false)){version = this.columnInfo.getAttribute("qbxmlversion") + ".0";}
    sb.append(StringUtils.format("<?xml version=\"1.0\" ?>\r\n<?qbxml version=\"{0}\"?>\r\n<QBXML><QBXMLMsgsRq onError=\"continueOnError\">", version));
    for(String s : this.batchRequests)
    {
      sb.append(s);
    }
    sb.append("</QBXMLMsgsRq></QBXML>");
    requestEnv.setAttribute("RawXML", sb.toString());

    // Execute the batch request.
    this.request.sendRequest(new RawXmlRequest(), requestEnv, this);

    // Now let's parse the output and write rows.
    XmlResponseParser parser = new XmlResponseParser(this.request);
    parser.setValidating(false);
    // Each child of QBXMLMsgsRs is one response; an error severity gives a failure record with its
    // status code and message, and anything else gives a success record whose Id comes from the
    // attribute named by batchIdcolumn.
    parser.parse(this.rawResponses.toString(), "/QBXML/QBXMLMsgsRs/*");
    if(parser.size() > 0)
    {
      for (Bridge cmem : parser.getResults())
      {
        Bridge cmemToSend = ContextFactory.createContext();
        if(StringUtils.equalsIgnoreCase(cmem.getAttribute("_@statusseverity"), "error"))
        {
          cmemToSend.setAttribute("Success", "false");
          cmemToSend.setAttribute("ErrorStatusCode", cmem.getAttribute("_@statuscode"));
          cmemToSend.setAttribute("ErrorMessage", cmem.getAttribute("_@statusmessage"));
        }
        else
        {
          cmemToSend.setAttribute("Id", cmem.getAttribute(this.columnInfo.getAttribute("batchIdcolumn")));
          cmemToSend.setAttribute("Success", "true");
        }
        this.batchResults.add(cmemToSend);
      }
    }
    // Clears the state so the next batch starts empty and accept collects fragments again.
    batchRequests = new ArrayList<String>();
    rawResponses = new StringBuilder();
    this.batching = false;
  }

  /**
   * Maps each source row's value to the kind of lookup it needs, then stores the map under
   * lookupcolumns in the request settings and sends one lookup request for all of them.
   */
  private void collectLookups (ResultTable idPV, String tableName) throws ProcessingException
  {
    if(idPV != null)
    {
      if(idPV.rowCount() > 0)
      {
        String baseLookupForm = "";
        // Sales documents look up customers, inventory adjustments look up accounts and purchase
        // orders look up vendors; any other table leaves the form empty and records nothing,
        // though the settings and lookup request are still sent.
        if (StringUtils.containsValue(new String[]{"CreditMemos", "Estimates", "Invoices", "SalesOrders", "SalesReceipts"}, tableName, true))
        {
            baseLookupForm = "Customer";
        }
        else if (StringUtils.equalsIgnoreCase("InventoryAdjustments", tableName))
        {
          baseLookupForm = "Account";
        }
        else if (StringUtils.equalsIgnoreCase("PurchaseOrders", tableName))
        {
            baseLookupForm = "Vendor";
        }

        while(idPV.next())
        {
          if(!StringUtils.isEmpty(baseLookupForm))
          {
            // Accounts are looked up by name from the account column; customers and vendors use an
            // <form>id column when one exists, e.g. Customerid, and otherwise fall back to
            // <form>name.
            if (StringUtils.equalsIgnoreCase(baseLookupForm, "Account"))
            {
              lookupColumns.put(idPV.getValue(StringUtils.indexOf(idPV.getColumnNames(),"account")), baseLookupForm + ";name");
            }
            else
            if (StringUtils.indexOf(idPV.getColumnNames(), baseLookupForm + "id")>-1)
            {
              lookupColumns.put(idPV.getValue(StringUtils.indexOf(idPV.getColumnNames(), baseLookupForm + "id")), baseLookupForm + ";id");
            }
            else if (StringUtils.indexOf(idPV.getColumnNames(), baseLookupForm + "name")>-1)
            {
              lookupColumns.put(idPV.getValue(StringUtils.indexOf(idPV.getColumnNames(), baseLookupForm + "name")), baseLookupForm + ";name");
            }
          }
        }
        ConfigParser.setValue(ConfigParser.getSettings(request), "lookupcolumns", lookupColumns);
        this.request.sendRequest(new LookupQueryRequest(), this.columnInfo, null);
      }
    }
  }
}
