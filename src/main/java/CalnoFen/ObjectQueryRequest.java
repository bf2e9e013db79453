/*
 * Turns a parsed query into one of several named backend requests and writes the returned rows as
 * results. process prepares state, reads parameters and checks the protocol version before calling
 * buildQuery. buildQuery takes filter values from a ResultBuilder and picks a request name from
 * the count mode and objectType. It records every choice as an attribute on the shared columnInfo,
 * sends the request with this object as the sink, and then writes output according to the object
 * type. Each returned item arrives through accept and is appended to rows, which buildQuery clears
 * before each send.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;

public class ObjectQueryRequest extends QbxmlEntityProcessor implements
  ItemSink, DataSourceOperation {
  // =========================================================================
  // INITIALIZATION
  // =========================================================================

  /**
   *
   * @param request QbRequest
   * @throws ProcessingException
   */
  @Override
  public void process(QbRequest request) throws ProcessingException {
    initialize(request);

    //handle all the parameters.
    readParameters(request);

    ensureQbxmlVersion(request);

    //build the qbxml request.
    try {
      buildQuery(request);
    }
    catch (ProcessingException e) {
      // Every ProcessingException raised while building or sending goes through rethrowAuthError
      // rather than straight to the caller.
      rethrowAuthError(e);
    }
  }

  /**
   * Generate the Request for all Query Types
   * @param request QbRequest
   * @throws ProcessingException
   */
  public void buildQuery(QbRequest request) throws ProcessingException {
    // Stays empty when no branch below matches, which makes the check near the end throw error
    // 393220.
    String requestName = "";

    ResultBuilder queryBuilder = buildResult(request);
    queryBuilder.setEntityName(mapEntityName(entityName));
    queryBuilder.buildQuery(queryService.getStatement(), columnInfo);
   
    String countMode = queryBuilder.getCountModeName();
    // Filled only in count mode, where it holds the columns built for the count result.
    List asnInfo = new ArrayList();
    String retElements = withLineElements(queryBuilder.getSelectColumns());
    String lineListID = queryBuilder.getIdValue();
    // Custom line tables; when any are present, rows are later written together with their
    // subtables.
    tables = queryBuilder.getCustomLines();

    //Set PageSize parameter in request
    if (!StringUtils.isEmpty(connection.getProperty("PageSize"))) {
      // Only a positive PageSize is forwarded. For example, 500 becomes pagesize "500", while 0 or
      // less adds nothing.
      int pageSize = connection.getInt("PageSize", 0);
      if (pageSize > 0) {
        columnInfo.setAttribute("pagesize", pageSize + "");
      }
    }

    // Count mode takes precedence over objectType, and querytype falls back to the entity name
    // when the request gives none.
    if (countMode.equals("CountOnly")) {
      requestName = "qbGetCount";
      columnInfo.setAttribute("specialquerytype", entityName);
      columnInfo.setAttribute("objectname", entityName);
      if (!StringUtils.isEmpty(request.getValue(
        "querytype"))) {
        columnInfo.setAttribute("querytype", request.getValue(
          "querytype"));
      }
      else {
        columnInfo.setAttribute("querytype", entityName);
      }

      // Count columns are built only when a statement is present; otherwise asnInfo stays empty.
      if (queryService != null && queryService.getStatement() != null) {
        asnInfo = ConfigParser.createColumns("count",
                                         queryService.getStatement());
      }
    }
    else if ( (objectType.equals("KnownList")) ||
             (objectType.equals("KnownTransaction"))) {
      // KnownList or KnownTransaction
      if ( (entityName.equals("Company")) ||
          (!StringUtils.isEmpty(lineListID))) {
        // Company, or any explicit ID, asks for a single record with the entity-specific get.
        // Otherwise a search runs and the id attribute is dropped.
        requestName = "qbGet" + entityName;
        columnInfo.setAttribute("id", lineListID);
      }
      else {
        requestName = "qbSearch" + entityName;
        columnInfo.removeAttribute("id");
      }
    }
    else if ( (objectType.equals("List")
        || objectType.equals("Transaction"))) {
      // List or Transaction
      if (StringUtils.isEmpty(lineListID)) {
        requestName = "qbSearchEntities";
        columnInfo.removeAttribute("id");
      }
      else {
        requestName = "qbGet";
        columnInfo.setAttribute("id", lineListID);
      }

      // List and Transaction use generic request names, so the object type, object name and a
      // required querytype are carried as attributes instead. A missing querytype fails with
      // 327682.
      if (objectType.equals("Transaction")) {
        columnInfo.setAttribute("objecttype",
                                "Txn");
      }
      else {
        columnInfo.setAttribute("objecttype",
                                "List");
      }
      columnInfo.setAttribute("specialquerytype", entityName);
      columnInfo.setAttribute("objectname", entityName);

      if (StringUtils.isEmpty(request.getValue(
      "querytype"))) {
        throw ErrorFactory.create(327682,
                                                ErrorCategory.DATA_SOURCE,
                                                "A querytype must be specified if the object type is {0}.",
                                                objectType);
      }
      else {
        columnInfo.setAttribute("querytype", request.getValue(
          "querytype"));
      }
    }
    else if (objectType.equals("LineItem")) {
      //Transaction LineItem
      requestName = "qbSearch" + entityName;

      if (!StringUtils.isEmpty(lineListID)) {
        requestName = "qbGet" + entityName;

        // A line item ID may carry a filter after a pipe; for example, "80-1|3" sends id "80-1"
        // and sets filterValue to "3".
        String[] arr = StringUtils.split(lineListID, "|");
        columnInfo.setAttribute("id", arr[0]);

        if (arr.length > 1) {
          filterValue = arr[1];
        }
      }
      else {
        columnInfo.removeAttribute("id");
      }
    }
    else if (objectType.equals("OtherCollection")) {
      //Other Query Object
      requestName = "qbSearchEntities";
      // OtherCollection takes its object type from the request's listtype value and, like List,
      // requires a querytype, failing here with error 393218 without one.
      columnInfo.setAttribute("specialquerytype", entityName);
      columnInfo.setAttribute("objectname", entityName);

      if (StringUtils.isEmpty(request.getValue(
      "querytype"))) {
        throw ErrorFactory.create(393218,
                                                ErrorCategory.SQL,
                                                "A querytype must be specified if the object type is {0}.",
                                                objectType);
      }
      else {
        columnInfo.setAttribute("querytype", request.getValue(
          "querytype"));
      }

      columnInfo.setAttribute("objecttype",
                              request.getValue(
                                "listtype"));

      mapEntityName(entityName);

      if (!StringUtils.isEmpty(lineListID)) {
        requestName = "qbGet";
        // When the ID is the entity key, it is sent as it is. Otherwise its first part is also
        // embedded, XML-escaped, in a hand-built raw request stored as rawxml.
        if (queryBuilder.isEntityIdKey()) {
          columnInfo.setAttribute("id", lineListID);
        }
        else {
          String[] arr = StringUtils.split(lineListID, "|");
          columnInfo.setAttribute("id", arr[0]);

          if (arr.length > 1) {
            filterValue = arr[1];
          }

          String version = columnInfo.getAttribute("qbxmlversion");
          // Example: entity Invoice, listtype attribute Txn and ID part 1-2 produce
          // ...<InvoiceQueryRq><TxnID>1-2</TxnID></InvoiceQueryRq>... Note that lineItemsOption
          // reads includelineitems as it stands at this point, before the transaction override
          // further down is applied.
          String reqPiece = "<?xml version=\"1.0\" ?><?qbxml version=\"" + version
              +
              "\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\"><" +
              entityName + "QueryRq><" +
              columnInfo.getAttribute("listtype") +
              "ID>" +
              XmlValueReader.escapeXml(arr[0]) +
              "</" +
              columnInfo.getAttribute("listtype") +
              "ID>" + lineItemsOption() + "</" +
              entityName +
              "QueryRq></QBXMLMsgsRq></QBXML>";

          columnInfo.setAttribute("rawxml", reqPiece);
        }
      }
      else {
        columnInfo.removeAttribute("id");
      }
    }

    // Paid and active status are set for every request type.
    columnInfo.setAttribute("PaidStatus", queryBuilder.getPaidStatus());
    columnInfo.setAttribute("ActiveStatus", queryBuilder.getActiveStatus());

    // A row limit is passed only when enhanced SQL is off or there is no subquery, and only for a
    // SELECT with positive max rows; max rows 10 gives maxresults "10".
    if (! (connection.getBoolean("supportenhancedsql", true)) ||
        (queryService.getStatement().getSubquery() == null)) {
      if (queryService.getType() == QueryType.SELECT &&
          queryService.getOptions().getMaxRows() > 0) {
        columnInfo.setAttribute("maxresults",
                                "" + queryService.getOptions().getMaxRows());
      }
    }
    columnInfo.setAttribute("includeretelements", retElements);
    columnInfo.setAttribute("customFieldMode",
                            connection.getProperty(Constants.
                                                   customFieldMode));

    String modifiedFrom = queryBuilder.getModifiedFrom();
    String modifiedTo = queryBuilder.getModifiedTo();
    String dateFrom = queryBuilder.getDateFrom();
    String dateTo = queryBuilder.getDateTo();

    // The transaction-date and modified-date ranges are exclusive. Any modified bound switches
    // this code to the modified pair, and the date pair is not set.
    if (StringUtils.isEmpty(modifiedFrom)
        && StringUtils.isEmpty(modifiedTo)) {
      //If no modifyFrom or modifyTo, use date filters
      columnInfo.setAttribute("starttxndate", dateFrom);
      columnInfo.setAttribute("endtxndate", dateTo);
    }
    else {
      //If anything in modifyFrom or modifyTo, use modified filter
      columnInfo.setAttribute("startmodifieddate", modifiedFrom);
      columnInfo.setAttribute("endmodifieddate", modifiedTo);
    }
    // Equals, then Less than, then greater than...
    if (! (StringUtils.isEmpty(queryBuilder.getBalanceEqual()))) {
      columnInfo.setAttribute("totalbalance",
                              queryBuilder.getBalanceEqual());
    }
    else if (! (StringUtils.isEmpty(queryBuilder.getBalanceTo()))) {
      columnInfo.setAttribute("maxbalance",
                              queryBuilder.getBalanceTo());
    }
    else {
      columnInfo.setAttribute("minbalance",
                              queryBuilder.getBalanceFrom());
    }
    // The name, reference number, entity, item, account and class filters are removed when absent,
    // while the match modes and type filters are only set when present.
    if (! (StringUtils.isEmpty(queryBuilder.getNameFilter()))) {
      columnInfo.setAttribute("name",
                              queryBuilder.getNameFilter());
    }
    else {
      columnInfo.removeAttribute("name");
    }
    if (! (StringUtils.isEmpty(queryBuilder.getNameMatchMode()))) {
      columnInfo.setAttribute("namematchtype",
                              queryBuilder.getNameMatchMode());
    }
    if (! (StringUtils.isEmpty(queryBuilder.getRefNumberFilter()))) {
      columnInfo.setAttribute("referencenumber",
                              queryBuilder.getRefNumberFilter());
    }
    else {
      columnInfo.removeAttribute("referencenumber");
    }
    if (! (StringUtils.isEmpty(queryBuilder.getRefNumberMatchMode()))) {
      columnInfo.setAttribute("referencenumbermatchtype",
                              queryBuilder.getRefNumberMatchMode());
    }
    if (! (StringUtils.isEmpty(queryBuilder.getEntityFilter()))) {
      columnInfo.setAttribute("entity",
                              queryBuilder.getEntityFilter());
    }
    else {
      columnInfo.removeAttribute("entity");
    }
    if (! (StringUtils.isEmpty(queryBuilder.getEntityNameFilter()))) {
      columnInfo.setAttribute("entitytype",
                              queryBuilder.getEntityNameFilter());
    }
    if (! (StringUtils.isEmpty(queryBuilder.getItemFilter()))) {
      columnInfo.setAttribute("item",
                              queryBuilder.getItemFilter());
    }
    else {
      columnInfo.removeAttribute("item");
    }
    if (! (StringUtils.isEmpty(queryBuilder.getItemNameFilter()))) {
      columnInfo.setAttribute("itemtype",
                              queryBuilder.getItemNameFilter());
    }
    if (! (StringUtils.isEmpty(queryBuilder.getAccountFilter()))) {
      columnInfo.setAttribute("account",
                              queryBuilder.getAccountFilter());
    }
    else {
      columnInfo.removeAttribute("account");
    }
    if (! (StringUtils.isEmpty(queryBuilder.getAccountNameFilter()))) {
      columnInfo.setAttribute("accounttype",
                              queryBuilder.getAccountNameFilter());
    }
    if (! (StringUtils.isEmpty(queryBuilder.getClassFilter()))) {
      columnInfo.setAttribute("class",
                              queryBuilder.getClassFilter());
    }
    else {
      columnInfo.removeAttribute("class");
    }
    if (! (StringUtils.isEmpty(queryBuilder.getClassNameFilter()))) {
      columnInfo.setAttribute("classtype",
                              queryBuilder.getClassNameFilter());
    }
    if (! (StringUtils.isEmpty(queryBuilder.getTxnDelTypes()))) {
      columnInfo.setAttribute("deltype",
                              queryBuilder.getTxnDelTypes());
    }
    if (! (StringUtils.isEmpty(queryBuilder.getTypeFilter()))) {
      columnInfo.setAttribute("txntype",
                              queryBuilder.getTypeFilter());
    }
    if (! (StringUtils.isEmpty(queryBuilder.getDetailLevel()))) {
      columnInfo.setAttribute("detaillevel",
                              queryBuilder.getDetailLevel());
    }
    if (! (StringUtils.isEmpty(queryBuilder.getPostingStatus()))) {
      columnInfo.setAttribute("postingstatus",
                              queryBuilder.getPostingStatus());
    }

    //For templates, remove the active, name and modified date filters
    if (queryService.getStatement().getTableName().equalsIgnoreCase(
      "templates")) {
      // These removals run after the filters were set, so they take effect for the templates
      // table.
      columnInfo.removeAttribute("isactive");
      columnInfo.removeAttribute("name");
      columnInfo.removeAttribute("startmodifieddate");
      columnInfo.removeAttribute("endmodifieddate");
    }

    // The entityname attribute is lowercased directly, so it must already be present. For
    // transaction entities, line items are turned off.
    if (columnInfo.getAttribute("entityname").
        toLowerCase().equals("transaction")) {
      columnInfo.setAttribute("includelineitems", "false");
    }

    if (StringUtils.isEmpty(requestName)) {
      throw ErrorFactory.create(393220,
                                                ErrorCategory.DATA_SOURCE,
                                                "Unknown {0}. Please set one of the following: {1}.",
                                                "ObjectType",
                                                "KnownList, KnownTransaction, LineItem, List, or Transaction");
    }

    // The queryid attribute serves as the connection GUID. A session is stored only for a new
    // GUID, so the first one stored stays.
    String connectionGUID = (String) request.getAttribute("queryid");

    if (sharedCache.containsKey(connectionGUID) == false) {
      sharedCache.put(connectionGUID, connection.getSession());
    }
    columnInfo.setAttribute("connectionguid", connectionGUID);

    // accept appends to rows, so clearing before each send keeps only this response's items.
    rows.clear();
    ( (QbRequest) request).
        sendRequest(RequestNames.lookup(requestName), columnInfo,
                                         this, request.createEnvelope());

    // Lowercased after the first send, before readNextCursor or writeChildRows use it.
    if (!StringUtils.isEmpty(lineKey)) {
      lineKey = lineKey.toLowerCase();
    }

    if (requestName.equals("qbGetCount")) {
      // Needs at least one returned row; that row's count attribute is written as the single
      // result.
      ConfigParser.writeValue(asnInfo,
                                      ( (EventPayload) rows.get(0)).getAttrValue("count", true),
                                      request.createResponse());
      request.send();
    }
    else if (objectType.equals("List") ||
               objectType.equals("Transaction") ||
               objectType.equals("KnownList") ||
               objectType.equals("KnownTransaction")) {
      // With no custom line tables, plain rows are written; otherwise rows are written together
      // with their subtables.
      if (tables.size() < 1) {
        writeRows();
      }
      else {
        writeRowsWithSubtables();
      }
    }
    else if (objectType.equals("LineItem")) {
      // Each non-empty value from readNextCursor replaces id and resends the same request,
      // clearing rows first. An empty value ends the loop.
      String newID = readNextCursor(lineKey, false);
      while (!StringUtils.isEmpty(newID)) {
        columnInfo.setAttribute("id", newID);
        rows.clear();

        ( (QbRequest) request).
            sendRequest(RequestNames.lookup(requestName), columnInfo, this);

        newID = readNextCursor(lineKey, false);
      }
    }
    else if (objectType.equals("OtherCollection")) {
      writeChildRows(lineKey);
    }
  }

  /** The query element that asks for the lines the table's script asks for (includelineitems); build assemblies name theirs component lines. */
  private String lineItemsOption() throws ProcessingException {
    // Example: includelineitems true with entity Invoice gives
    // <IncludeLineItems>true</IncludeLineItems>, while a false value gives an empty string.
    if (!StringUtils.toBoolean(columnInfo.getAttribute("includelineitems"), false)) {
      return "";
    }
    String option = entityName.equals("BuildAssembly") ? "IncludeComponentLineItems" : "IncludeLineItems";
    return "<" + option + ">true</" + option + ">";
  }

  /**
   * Get the name of the request to execute.
   *
   * @return String
   */
  @Override
  public String getName() {
    return "quickbooksadoDesktopSelect";
  }

  @Override
  public void accept(Bridge item) throws ProcessingException {
    // The item must be a DataSource; its payload is appended to rows for buildQuery to write.
    EventPayload individualRow = ( (DataSource) item).getItem();
    rows.add(individualRow);
  }
}
