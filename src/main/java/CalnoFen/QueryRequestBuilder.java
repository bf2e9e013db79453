/*
 * Moves data in two directions: request arguments become filter settings and QBXML fragments, and
 * a returned XML entry becomes values on the request. buildQuery hands off to buildPagedQuery,
 * which logs and stores the entry, can copy its nodes through an XPath cursor, adds line-item,
 * rate-history and custom-field blocks, records the next-page marker and sends the row.
 * applyQueryFilters reads many request values in a fixed order and sets them on an
 * OperationSearch, calling entityTypeCode and applyNameFilter along the way; later steps can
 * overwrite earlier ones. The static string builders return XML text, passing request-supplied
 * text through escapeXml.
 */
package CalnoFen;

/**
 * The helpers called without a qualifier (logResponseXml, copyResponseFields, extractTagBlocks,
 * extractDataExt, toQbDate) are not imported, so they come from BaseQueryProcessor or its
 * supertypes.
 */
public class QueryRequestBuilder extends BaseQueryProcessor{

    /**
     * <p>Builds a query from the given XML entry without a next page, mapping the entry's nodes onto the request.</p>
     * @param q A {@link QbRequest} that receives the values read from the entry.
     * @param xmlEntry The entry node that contains the desired output nodes.
     * @throws ProcessingException
     */
    public void buildQuery(QbRequest q, String xmlEntry)throws ProcessingException{
        // Builds the query without a next page and with the entry nodes mapped
        buildPagedQuery(q, xmlEntry, "", true);
    }

    /**
     * <p>Stores the given XML entry in the request, optionally maps its nodes, and commits the row.</p>
     * @param q A {@link QbRequest} that receives the values read from the entry.
     * @param xmlEntry The entry node that contains the desired output nodes.
     * @param nextPage The value stored as <var>rows@next</var>.
     * @param mapNodes Whether the nodes of the entry are mapped onto the request.
     * @throws ProcessingException
     */
    public void buildPagedQuery(QbRequest q, String xmlEntry, String nextPage, boolean mapNodes)throws ProcessingException{
        // Logging happens first, so the raw entry is recorded even when a later mapping step
        // throws.
        logResponseXml(q, null, xmlEntry);
        // The raw entry is stored whether or not mapNodes is set.
        q.setValue("xmlentry", xmlEntry);

        if (mapNodes)
        {
            // The cursor is enabled and given the whole entry with the root path "/" before its
            // element name is read, so getElementName refers to the entry's root element.
            XPathBuilder cursor = new XPathBuilder();
            cursor.setEnabled(true);
            cursor.setInput(xmlEntry);
            cursor.setXPath("/");
            // The base path is the root element's name behind a slash, e.g. a root element named
            // CustomerRet gives "/CustomerRet" as the prefix for the copied fields.
            copyResponseFields(q, cursor, "/" + cursor.getElementName());
        }

        // Line items are extracted only when IncludeLineItems reads as true (false is the
        // fallback) and the entry is not empty; the ComponentItemLineRet blocks are stored as
        // BuildAssemblyLineAggregate.
        if (StringUtils.toBoolean(q.getValue("IncludeLineItems"), false) && xmlEntry.length() > 0)
            q.setValue("BuildAssemblyLineAggregate", extractTagBlocks(xmlEntry, "ComponentItemLineRet"));

        // The entity name is compared ignoring case, so "workerscompcode" also collects the
        // RateHistory blocks.
        if (StringUtils.equalsIgnoreCase(q.getValue("entityname"), "WorkersCompCode") && xmlEntry.length() > 0)
            q.setValue("RateHistory", extractTagBlocks(xmlEntry, "RateHistory"));

        // Custom fields are set only when extraction yields something non-empty.
        String customFields = extractDataExt(q, xmlEntry);
        if (!StringUtils.isEmpty(customFields))
            q.setValue("customfields", customFields);

        // rows@next is written on every call; buildQuery passes an empty string, which marks the
        // row as having no next page.
        q.setValue("rows@next", nextPage);
        // send comes last so the row carries every value set above.
        q.send();
    }

    /*
     * applyNameFilter : Handles the name, namematch query fields so that they map a
     *                   valid QB query field.
     *
     * @param q - QbRequest object
     * @param filter - QueryFilter object
     *
     *
     */
    public static void applyNameFilter(QbRequest q, OperationSearch filter) throws ProcessingException{
    // With no name there is nothing to filter on, so the match type is ignored entirely.
    String name      = q.getValue("name");
    String nameMatch = q.getValue("namematchtype");

    if (StringUtils.isEmpty(name)) return;

    // Match types are compared case-sensitively, and a missing or unrecognised one falls through
    // to setEntityFilter; e.g. namematchtype "contains" in lower case or "EXACT" both end in the
    // entity filter.
    if (StringUtils.isEmpty(nameMatch) == false && nameMatch.equals("ENDSWITH"))
        filter.setNameEndsWith(name);
    else if(StringUtils.isEmpty(nameMatch) == false && nameMatch.equals("RANGEEND"))
        filter.setNameRangeTo(name);
    else if(StringUtils.isEmpty(nameMatch) == false && nameMatch.equals("STARTSWITH"))
        filter.setNameStartsWith(name);
    else if(StringUtils.isEmpty(nameMatch) == false && nameMatch.equals("RANGESTART"))
        filter.setNameRangeFrom(name);
    else if(StringUtils.isEmpty(nameMatch) == false && nameMatch.equals("CONTAINS"))
        filter.setNameContains(name);
    else
        filter.setEntityFilter(name);

    }


    /**
     * Maps an entity name to a numeric query type by exact, case-sensitive comparison. The codes
     * are not contiguous: 9 is never returned, nothing uses 44 to 99, and the two catch-all kinds
     * are 100 and 101. A null name throws a NullPointerException, which is why applyQueryFilters
     * checks for empty first.
     */
    public static int entityTypeCode(String entityName) throws ProcessingException {

        if      (entityName.equals("Vendor"                  )) return 1;
        else if (entityName.equals("Employee"                )) return 2;
        else if (entityName.equals("Bill"                    )) return 3;
        else if (entityName.equals("Invoice"                 )) return 4;
        else if (entityName.equals("CreditMemo"              )) return 5;
        else if (entityName.equals("VendorCredit"            )) return 6;
        else if (entityName.equals("SalesReceipt"            )) return 7;
        else if (entityName.equals("PurchaseOrder"           )) return 8;
        else if (entityName.equals("CCCredit"                )) return 10;
        else if (entityName.equals("CCCharge"                )) return 11;
        else if (entityName.equals("Customer"                )) return 12;
        else if (entityName.equals("Estimate"                )) return 13;
        else if (entityName.equals("SalesOrder"              )) return 14;
        else if (entityName.equals("TimeTracking"            )) return 15;
        else if (entityName.equals("ReceivePayment"          )) return 16;
        else if (entityName.equals("JournalEntry"            )) return 17;
        else if (entityName.equals("Item"                    )) return 18;
        else if (entityName.equals("Account"                 )) return 19;
        else if (entityName.equals("Deposit"                 )) return 20;
        else if (entityName.equals("InventoryAdjustment"     )) return 21;
        else if (entityName.equals("PriceLevel"              )) return 22;
        else if (entityName.equals("Class"                   )) return 23;
        else if (entityName.equals("CustomerType"            )) return 24;
        else if (entityName.equals("JobType"                 )) return 25;
        else if (entityName.equals("PaymentMethod"           )) return 26;
        else if (entityName.equals("PayrollItemWage"         )) return 27;
        else if (entityName.equals("SalesTaxCode"            )) return 28;
        else if (entityName.equals("ShipMethod"              )) return 29;
        else if (entityName.equals("SalesRep"                )) return 30;
        else if (entityName.equals("VendorType"              )) return 31;
        else if (entityName.equals("BillToPay"               )) return 32;
        else if (entityName.equals("ItemAssembliesCanBuild"  )) return 33;
        else if (entityName.equals("ListDeleted"             )) return 34;
        else if (entityName.equals("Preferences"             )) return 35;
        else if (entityName.equals("ReceivePaymentToDeposit" )) return 36;
        else if (entityName.equals("SalesTaxPaymentCheck"    )) return 37;
        else if (entityName.equals("TxnDeleted"              )) return 38;
        else if (entityName.equals("ItemReceipt"             )) return 39;
        else if (entityName.equals("BillPaymentCheck"        )) return 40;
        else if (entityName.equals("BillPaymentCharge"       )) return 41;
        else if (entityName.equals("StatementCharge"         )) return 42;
        else if (entityName.equals("VehicleMileage"          )) return 43;
        else if (entityName.equals("OtherTransaction"        )) return 100;
        else if (entityName.equals("OtherList"               )) return 101;

        // Unknown names give -1; applyQueryFilters passes that value on to setQueryType unchanged.
        return -1;

    }


    /**
     * <p>Fills in the given QueryFilter with data from the query arguments
     *    comprising the given QbRequest.</p>
     *
     * @param request - QbRequest containing values for FilterKey
     * @param filter  - QueryFilter containing predicates for a query
     * @throws ProcessingException
     *
     */

    public static void applyQueryFilters(QbRequest request, OperationSearch filter) throws ProcessingException{
        String activeStatus = request.getValue("activestatus");
        String date = "";
        String entityName = "";
        String accountId = "";
        String accountName = "";
        String referenceNumber = "";
        String referenceNumberMatch = "";
        String endModifiedDate = "";
        String startModifiedDate = "";
        String startTxnDate = "";
        String endTxnDate = "";
        String maxTotalBalance = "";
        String minTotalBalance = "";
        String specialQueryType = "";
        String tmpValue = "";
        int queryTypeCode = -1;


        // Any non-empty value other than "false" in any case turns line items on, e.g. "no" or "0"
        // both give true.
        if (!StringUtils.isEmpty(request.getValue("includelineitems")))
        {
            if(request.getValue("includelineitems").toLowerCase().equals("false"))
                filter.setIncludeLineItems(false);
            else
                filter.setIncludeLineItems(true);
        }

        // activestatus maps to 0 when empty, 3 for ALL, 1 for ACTIVE and 2 for INACTIVE, compared
        // case-sensitively; any other value leaves the filter's status as it was.
        if (StringUtils.isEmpty(activeStatus))
        {
            filter.setActiveStatus(0);
        }
        else
            if (activeStatus.equals("ALL"))
            {
                filter.setActiveStatus(3);
            }
            else
                if (activeStatus.equals("ACTIVE"))
                {
                    filter.setActiveStatus(1);
                }
                else
                    if (activeStatus.equals("INACTIVE"))
                    {
                        filter.setActiveStatus(2);
                    }

        // isactive is read after activestatus, so it wins: activestatus "ALL" with isactive "T"
        // ends as 1. An unrecognised isactive value keeps the earlier choice.
        if (!StringUtils.isEmpty(request.getValue("isactive")))
        {
            tmpValue = request.getValue("isactive");
            tmpValue = tmpValue.toLowerCase();
            if (tmpValue.equals("true") || tmpValue.equals("t") || tmpValue.equals("1"))
            {
                filter.setActiveStatus(1); //active status active.
            }
            else
                if (tmpValue.equals("false") || tmpValue.equals("f") || tmpValue.equals("0"))
                {
                    filter.setActiveStatus(2); //active status inactive.
                }
        }

        /*  This section handles incoming field referencenumber/referencenumbermatch */

        referenceNumber = request.getValue("referencenumber");

        // A reference number with no match type sets no reference filter at all.
        if (!StringUtils.isEmpty(referenceNumber))
        {
            referenceNumberMatch = request.getValue("referencenumbermatchtype");
            if (!StringUtils.isEmpty(referenceNumberMatch))
            {
                // Upper-casing lets "startswith" and "STARTSWITH" behave the same.
                referenceNumberMatch = referenceNumberMatch.toUpperCase();
                if (referenceNumberMatch.equals("EXACT"))
                {
                    filter.setRefNumber(referenceNumber);
                }
                else
                    if (referenceNumberMatch.equals("STARTSWITH"))
                    {
                        filter.setRefNumberStartsWith(referenceNumber);
                    }
                    else
                        if (referenceNumberMatch.equals("ENDSWITH"))
                        {
                            filter.setRefNumberEndsWith(referenceNumber);
                        }
                        else
                            if (referenceNumberMatch.equals("CONTAINS"))
                            {
                                filter.setRefNumberContains(referenceNumber);
                            }
                            else
                                if (referenceNumberMatch.equals("RANGE"))
                                {
                                    try {
                                        // A RANGE value is split on colons: "100:200" gives from
                                        // 100 to 200, and ":200" gives an empty lower bound with
                                        // 200 as the upper one. "100", "1:2:3" and "100:" fail the
                                        // length check, the last because split drops trailing
                                        // empty strings.
                                        String[] tokens = referenceNumber.split(":");

                                        if (tokens.length == 2)
                                        {
                                            filter.setRefNumberRangeFrom(tokens[0]);
                                            filter.setRefNumberRangeTo(tokens[1]);
                                        }
                                        else
                                            throw new IllegalArgumentException();

                                    }
                                    catch (Exception e)
                                    {
                                        // Any failure inside the range parsing is rethrown as
                                        // error 393220 with the raw reference number; the unknown
                                        // match type below uses the same code.
                                        throw ErrorFactory.create(393220,
                                            ErrorCategory.SQL,
                                            "A matchtype of RANGE was specified, but an invalid range was specified in referencenumber: {0}",
                                            referenceNumber);
                                    }
                                }
                                else
                                    throw ErrorFactory.create(393220,
                                        ErrorCategory.SQL,
                                        "An unknown matchtype was specified: {0}.",
                                        referenceNumberMatch);
            }
        }

        /*  This section sets up the query type and the transaction filter names. */
        entityName = request.getValue("querytype");
        if (!StringUtils.isEmpty(entityName))
        {

            // An unknown querytype still reaches setQueryType, as -1.
            queryTypeCode = entityTypeCode(entityName);
            filter.setQueryType(queryTypeCode);

            // Code 100 (OtherTransaction) switches the filter names to the transaction-wide
            // variants unless the object is BuildAssembly or Transfer.
            if (queryTypeCode == 100 && !request.getValue("objectname").equals("BuildAssembly") && !request.getValue("objectname").equals("Transfer"))
            {
                filter.addConfig("ModifiedDateRangeFilterName=TransactionModifiedDateRangeFilter");
                filter.addConfig("TxnDateRangeFilterName=TransactionDateRangeFilter");
                filter.addConfig("AccountFilter=TransactionAccountFilter");
            }
        }

        /* This section sets up the date filters */
        endModifiedDate = toQbDate(request.getValue("endmodifieddate"));
        // Date values go through toQbDate before use; the balance, account and special type values
        // are used as given.
        startModifiedDate = toQbDate(request.getValue("startmodifieddate"));
        startTxnDate = toQbDate(request.getValue("starttxndate"));
        endTxnDate = toQbDate(request.getValue("endtxndate"));
        maxTotalBalance = request.getValue("maxtotalbalance");
        minTotalBalance = request.getValue("mintotalbalance");
        specialQueryType = request.getValue("specialquerytype");
        date = toQbDate(request.getValue("date"));
        accountId = request.getValue("accountid");
        accountName = request.getValue("accountname");



        // For ItemSites queries (any case) none of the date, balance or account filters below are
        // applied.
        if (!StringUtils.equalsIgnoreCase(specialQueryType, "ItemSites")) {

            // A single date fills both ends of the transaction date range, but only when neither
            // starttxndate nor endtxndate is given; date plus starttxndate ignores date.
            if (!StringUtils.isEmpty(date) && StringUtils.isEmpty(startTxnDate) && StringUtils.isEmpty(endTxnDate))
            {
                filter.setFromTxnDate(date);
                filter.setToTxnDate(date);
            }

            if (!StringUtils.isEmpty(startModifiedDate))
                filter.setFromModifiedDate(startModifiedDate);

            if (!StringUtils.isEmpty(endModifiedDate))
                filter.setToModifiedDate(endModifiedDate);

            if (!StringUtils.isEmpty(startTxnDate))
                filter.setFromTxnDate(startTxnDate);

            if (!StringUtils.isEmpty(endTxnDate))
                filter.setToTxnDate(endTxnDate);

            if (!StringUtils.isEmpty(maxTotalBalance))
                filter.setMaxTotalBalance(maxTotalBalance);

            if (!StringUtils.isEmpty(minTotalBalance))
                filter.setMinTotalBalance(minTotalBalance);

            if(!StringUtils.isEmpty(accountId))
                filter.setAccountId(accountId);

            if(!StringUtils.isEmpty(accountName))
                filter.setAccountFilter(accountName);
        }

        /* This section sets up the name filter */
        applyNameFilter(request, filter);


        // The type name keeps the caller's original case; only the copy below is lower-cased for
        // comparison.
        if (!StringUtils.isEmpty(specialQueryType))
            filter.setTypeName(specialQueryType);


        String verbType = request.getValue("specialquerytype");
        if (!StringUtils.isEmpty(verbType))
        {

            verbType = verbType.toLowerCase();

            // Each listed verb gets MaxReturned 0 and an empty IncludeRetElements entry, which the
            // inline comments describe as removing those parameters.
            if (verbType.equals("account") ||
                verbType.equals("accounttaxlineinfo") ||
                verbType.equals("arrefundcreditcard") ||
                verbType.equals("billtopay") ||
                verbType.equals("billingrate") ||
                verbType.equals("class") ||
                verbType.equals("companyactivity") ||
                verbType.equals("company") ||
                verbType.equals("currency") ||
                verbType.equals("customermsg") ||
                verbType.equals("customertype") ||
                verbType.equals("dataeventrecoveryinfo") ||
                verbType.equals("dataextdef") ||
                verbType.equals("datedriventerms") ||
                verbType.equals("employee") ||
                verbType.equals("form1099categoryaccountmapping") ||
                verbType.equals("host") ||
                verbType.equals("inventorysite") ||
                verbType.equals("itemassembliescanbuild") ||
                verbType.equals("listdeleted") ||
                verbType.equals("jobtype") ||
                verbType.equals("othername")  ||
                verbType.equals("paymentmethod") ||
                verbType.equals("payrollitemnonwage") ||
                verbType.equals("payrollitemwage") ||
                verbType.equals("preferences") ||
                verbType.equals("pricelevel") ||
                verbType.equals("receivepaymenttodeposit") ||
                verbType.equals("salesrep") ||
                verbType.equals("salestaxcode") ||
                verbType.equals("salestaxpayable") ||
                verbType.equals("shipmethod") ||
                verbType.equals("standardterms") ||
                verbType.equals("template") ||
                verbType.equals("terms") ||
                verbType.equals("todo") ||
                verbType.equals("txndeleted") ||
                verbType.equals("unitofmeasureset") ||
                verbType.equals("vehicle") ||
                verbType.equals("vendortype") ||
                verbType.equals("workerscompcode") )
            {

                /* These verbs support neither the maxreturned nor the includeretelements param */

                filter.setMaxReturned(0); // Removes maxreturned param
                filter.addConfig("IncludeRetElements="); // Removes includeRetElement for unsupported Verbs
            }

            // A supplied includeretelements value is added after the clearing entry above, so for
            // a listed verb both entries are added, in that order.
            tmpValue = request.getValue("includeretelements");
            if(!StringUtils.isEmpty(tmpValue))
            {
                filter.addConfig("IncludeRetElements=" + tmpValue);
            }

            // For buildassembly the line-item choice moves from the filter flag to an
            // IncludeComponentLineItems entry; only "true" or "false" in any case adds one.
            if (verbType.equals("buildassembly"))
            {
                filter.setIncludeLineItems(false); //Removes the IncludeLineItems option as it is not supported by qb.

                if (!StringUtils.isEmpty(request.getValue("includelineitems")))
                {
                    if(request.getValue("includelineitems").toLowerCase().equals("false"))
                        filter.addConfig("IncludeComponentLineItems=False");
                    else
                        if(request.getValue("includelineitems").toLowerCase().equals("true"))
                        filter.addConfig("IncludeComponentLineItems=True");
                }
            }

            if (verbType.equals("transfer"))
                filter.setIncludeLineItems(false); //Removes the includelineitems option.

            // These verbs reset the active status to 0, overriding anything set from activestatus
            // or isactive earlier.
            if (verbType.equals("template") || verbType.equals("preferences") || (verbType.equals("host")))
                filter.setActiveStatus(0); /* sets the activestatus to 0
                        for certain verbs which do not support
                        this option*/

            if (verbType.equals("listdeleted"))
                filter.addConfig("DeletionType=" + request.getValue("ListDelType"));

            // The deletion type values are copied as given, with no check.
            if (verbType.equals("txndeleted"))
                filter.addConfig("DeletionType=" + request.getValue("TxnDelType"));

            // The detail level entry is added only for the transaction verb and only when
            // DetailLevel is supplied.
            if (verbType.equals("transaction") && !StringUtils.isEmpty(request.getValue("DetailLevel")))
            {
                filter.addConfig("TransactionDetailLevelFilter=" + request.getValue("DetailLevel"));
            }

        }
    }


    /**
     * <p>Builds the ItemTypeFilter or the ItemSiteFilter of QBXML.</p>
     * @param q An instance of {@link QbRequest} from which the query arguments will be
     *          retrieved.
     * @throws ProcessingException
     * @return  A QBXML ItemTypeFilter, or an ItemSiteFilter, or an empty string.
     */
    public static String buildItemFilter(QbRequest q)throws ProcessingException{
        // ItemType takes precedence: when it is set, the item and site references are not read at
        // all.
        String itemFilter = "";
        String itemSiteFilter = "";
        if (!StringUtils.isEmpty(q.getValue("ItemType")))
            itemFilter = "<ItemTypeFilter>" +
                         escapeXml(q.getValue("ItemType")) +
                         "</ItemTypeFilter>";

        else {
            // For both the item and the site, a ListID is preferred over a FullName.
            if (!StringUtils.isEmpty(q.getValue("ItemInventoryRef_ListID"))) {
                itemSiteFilter = itemSiteFilter +        "<ItemFilter>" +
                                 "<ListID>" +
                                 escapeXml(q.getValue("ItemInventoryRef_ListID")) +
                                 "</ListID>" +
                                 "</ItemFilter>";

            }

            else
                if (!StringUtils.isEmpty(q.getValue("ItemInventoryRef_FullName")))
                    itemSiteFilter = itemSiteFilter +
                                     "<ItemFilter>" +
                                     "<FullName>" +
                                     escapeXml(q.getValue("ItemInventoryRef_FullName")) +
                                     "</FullName>" +
                                     "</ItemFilter>";
            // The site part is appended after the item part, so both can sit in one
            // ItemSiteFilter.
            if (!StringUtils.isEmpty(q.getValue("InventorySiteRef_ListID")))
                itemSiteFilter = itemSiteFilter + "<SiteFilter>" +
                                 "<ListID>" +
                                 escapeXml(q.getValue("InventorySiteRef_ListID")) +
                                 "</ListID>" +
                                 "</SiteFilter>";

            else
                if (!StringUtils.isEmpty(q.getValue("InventorySiteRef_FullName")))
                    itemSiteFilter = itemSiteFilter + "<SiteFilter>" +
                                     "<FullName>" +
                                     escapeXml(q.getValue("InventorySiteRef_FullName")) +
                                     "</FullName>" +
                                     "</SiteFilter>";
            // The wrapper is added only when at least one part was built; e.g. item FullName "A&B"
            // and site ListID "80" give
            // <ItemSiteFilter><ItemFilter><FullName>A&amp;B</FullName></ItemFilter><SiteFilter><ListID>80</ListID></SiteFilter></ItemSiteFilter>.
            // With nothing set, an empty string is returned.
            if (!StringUtils.isEmpty(itemSiteFilter)) {
                itemFilter = itemFilter + "<ItemSiteFilter>" + itemSiteFilter + "</ItemSiteFilter>";

            }
        }
        return itemFilter;
    }

    // Escapes the characters that would break the XML element text
    private static String escapeXml(String value) {
        // Ampersands are replaced first so the entities added afterwards are not escaped again:
        // "<" becomes "&lt;", not "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }


    /**
     * <p>Builds the query options of QBXML.</p>
     * @param request       An instance of {@link QbRequest} from which the query arguments will be
     *                      retrieved.
     * @param maxReturned Maximum number of records returned per request/response iterator.
     * @throws ProcessingException
     * @return  The QBXML query option elements.
     */
    public static String buildQueryOptions(QbRequest request,int maxReturned)throws ProcessingException{
        // A maxReturned of zero or less leaves out the MaxReturned element.
        StringBuilder query = new StringBuilder();
        if(maxReturned>0)
            query.append("<MaxReturned>").append(maxReturned).append("</MaxReturned>");
        // Only "true" or "false", in any case, adds an IncludeComponentLineItems element; other
        // values add nothing.
        if (StringUtils.equalsIgnoreCase(request.getValue("includelineitems"), "false"))
            query.append("<IncludeComponentLineItems>false</IncludeComponentLineItems>");

        else
        if (StringUtils.equalsIgnoreCase(request.getValue("includelineitems"), "true"))
            query.append("<IncludeComponentLineItems>true</IncludeComponentLineItems>");

		/*
		 * Without includeRetElements only OwnerID 0 is requested
		 */
		if(StringUtils.isEmpty(request.getValue("includeRetElements")))
			query.append("<OwnerID>0</OwnerID>");
		else{
			// Listed return elements get TxnID as the key that must always be included, and
			// OwnerID 0 is still added when the list mentions DataExtRet.
			query.append(buildIncludeRetElements(request,"TxnID"));
			//If the DataExtRet is present need to set the OwnerID to 0.
            if(StringUtils.contains(request.getValue("includeRetElements"),"DataExtRet",true)){
                query.append("<OwnerID>0</OwnerID>");
            }

		}

        // The result holds the options in a fixed order: MaxReturned, IncludeComponentLineItems,
        // then the return elements and OwnerID.
        return StringUtils.asString(query);
    }

    /**
     * List entities are keyed by ListID, so that key is forced into the return element list.
     */
    public static String buildListIncludeRetElements(QbRequest request) throws ProcessingException{
        return buildIncludeRetElements(request, "ListID");
    }

    public static String buildIncludeRetElements(QbRequest request,String primaryKey) throws ProcessingException{

    	// The comma-separated list may come back null, which the check below handles by returning
    	// an empty string without adding the key.
    	String[] params = StringUtils.split(request.getValue("includeretelements"),true,",");
    	StringBuilder returnVal = new StringBuilder();
    	if(params!=null && params.length>0){
    		boolean addListId = false;
    		// The flag records whether the caller already listed the key, compared
    		// case-sensitively: "Name,ListID" yields two elements, while "Name" yields Name
    		// followed by an appended ListID.
    		for(int i=0;i<params.length;i++){
    			if(!addListId && params[i].equals(primaryKey))
    				addListId = true;
    			// Each listed name is escaped; the primary key appended below is written as passed
    			// in.
    			returnVal.append("<IncludeRetElement>").append(escapeXml(params[i])).append("</IncludeRetElement>");
    		}
    		if(!addListId)
    			returnVal.append("<IncludeRetElement>").append(primaryKey).append("</IncludeRetElement>");
    	}
    	return StringUtils.asString(returnVal);

    }


}
