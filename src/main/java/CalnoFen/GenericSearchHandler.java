/*
 * Builds a search from request values, runs it and emits each result row, keeping open searches in
 * the shared openConnections map keyed by connectionguid so that a later call can page through the
 * rest. A first call (no rows@next) configures the OperationSearch from paging, active-status,
 * reference-number and special-query-type values, then finishes the query and writes rows through
 * buildPagedQuery. A continuation call (rows@next plus a known guid) reuses the stored search and
 * numbers rows from rows@next. closeSession runs when maxRows is reached, when no results remain,
 * or when any exception occurs; in the last case the exception is then rethrown wrapped.
 */
package CalnoFen;

public class GenericSearchHandler extends QueryRequestBuilder implements DataSourceOperation {
    /**
     * Caps the rows emitted across all pages of one search; zero or negative means no cap. The row
     * loops, the close checks and the page-size decision all test it.
     */
    int maxRows;

    @Override
    public void process(QbRequest request)
            throws ProcessingException {
        // Starting row index for a continuation call; together with connectionguid it decides
        // which branch below runs.
        String rowsNext = request.getValue("rows@next");
        String connection = request.getValue("connectionguid");
        // Defaults to true when parseXML is absent; the flag is passed unchanged to every
        // buildPagedQuery call.
        boolean base64 = StringUtils.toBoolean(request.getValue("parseXML"), true);
        // Holds any failure so that the finally block can close the session before rethrowing.
        Exception ex = null;
        OperationSearch results = new OperationSearch(request);
        results.addConfig("WarningCodes=500");
        try {
            int pageSize = 0;
            int processed = 0;
            String pageSizeString = request.getValue("pagesize");
            if (!StringUtils.isEmpty(pageSizeString)) {
                try {
                    pageSize = (int) BooleanParser.parseNumber(pageSizeString);
                } catch (ProcessingException wu) {
                    // Parse failures are rethrown as DATA_SOURCE errors that keep the original
                    // message.
                    throw ExceptionWrapper.wrap(wu, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(wu)));
                }
            }
            // Versions below 5.0 turn paging off. For example, qbxmlversion 4.1 with pagesize 50
            // leaves pageSize at 0.
            double version = parseAmount(request.getValue("qbxmlversion"));
            if (version < 5.0D) {
                pageSize = 0;
            }
            if (pageSize > 0) {
                // A page size is set only when the search iterates and maxRows does not already
                // fit in one page. With pagesize 50, maxRows 20 sets no page size, while maxRows 0
                // or 100 sets 50.
                if ((results.getIterateResults()) && ((this.maxRows <= 0) || (this.maxRows > pageSize))) {
                    results.setPageSize(pageSize);
                }
            }
            if (request.getValue("qbxmlversion") != null) {
                results.setQbxmlVersion(request.getValue("qbxmlversion"));
            }
            // Stays true (fresh search) unless rows@next and connectionguid are both given and
            // that guid already has a stored search.
            Boolean _new = Boolean.valueOf(true);
            if ((!StringUtils.isEmpty(rowsNext)) &&
                    (!StringUtils.isEmpty(connection)) &&
                    (openConnections.containsKey(connection))) {
                _new = Boolean.valueOf(false);
            } else {
                if (!StringUtils.isEmpty(rowsNext)) {
                    // rows@next refers to a search that is not stored under the given guid, or no
                    // guid was given.
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
                }
                if ((!StringUtils.isEmpty(connection)) &&
                        (openConnections.containsKey(connection))) {
                    // A guid that is still open can only be continued with rows@next, so a new
                    // search cannot start under it until it is closed.
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
                }
            }
            if (_new.booleanValue()) {
                if (!StringUtils.isEmpty(connection)) {
                    // The search is registered before any filters are applied, so a later
                    // continuation receives this same object with its configuration.
                    openConnections.put(connection, results);
                }
                // Only the value false (any case) turns line items off. Any other non-empty value
                // turns them on, and an absent value keeps the search's default.
                if (!StringUtils.isEmpty(request.getValue("includelineitems"))) {
                    if (request.getValue("includelineitems").toLowerCase().equals("false")) {
                        results.setIncludeLineItems(false);
                    } else {
                        results.setIncludeLineItems(true);
                    }
                }
                // Empty maps to 0, ALL to 3, ACTIVE to 1 and INACTIVE to 2. Matching is
                // case-sensitive, and any other text leaves the status as it was.
                String activeStatus = request.getValue("activestatus");
                if (StringUtils.isEmpty(activeStatus)) {
                    results.setActiveStatus(0);
                } else if (activeStatus.equals("ALL")) {
                    results.setActiveStatus(3);
                } else if (activeStatus.equals("ACTIVE")) {
                    results.setActiveStatus(1);
                } else if (activeStatus.equals("INACTIVE")) {
                    results.setActiveStatus(2);
                }
                // isactive is applied after activestatus, so it overrides it. true/t/1 give 1 and
                // false/f/0 give 2; other values change nothing.
                if (!StringUtils.isEmpty(request.getValue("isactive"))) {
                    String isActive = request.getValue("isactive").toLowerCase();
                    if ((isActive.equals("true")) || (isActive.equals("t")) || (isActive.equals("1"))) {
                        results.setActiveStatus(1);
                    } else if ((isActive.equals("false")) || (isActive.equals("f")) || (isActive.equals("0"))) {
                        results.setActiveStatus(2);
                    }
                }
                String referenceNumber = request.getValue("referencenumber");
                if (!StringUtils.isEmpty(referenceNumber)) {
                    String matchType = request.getValue("referencenumbermatchtype");
                    // Without a match type the reference number is ignored entirely. The match
                    // type itself is compared case-insensitively.
                    if (!StringUtils.isEmpty(matchType)) {
                        String matchTypeUpper = matchType.toUpperCase();
                        if (matchTypeUpper.equals("EXACT")) {
                            results.setRefNumber(referenceNumber);
                        } else if (matchTypeUpper.equals("STARTSWITH")) {
                            results.setRefNumberStartsWith(referenceNumber);
                        } else if (matchTypeUpper.equals("ENDSWITH")) {
                            results.setRefNumberEndsWith(referenceNumber);
                        } else if (matchTypeUpper.equals("CONTAINS")) {
                            results.setRefNumberContains(referenceNumber);
                        } else if (matchTypeUpper.equals("RANGE")) {
                            try {
                                // RANGE expects from:to. For example, 100:200 sets from 100 and to
                                // 200. Inputs such as 100, 100: or 1:2:3 do not split into exactly
                                // two parts and end in the error below, which shows the original
                                // value.
                                String[] split = referenceNumber.split(":");

                                if (split.length == 2) {
                                    results.setRefNumberRangeFrom(split[0]);
                                    results.setRefNumberRangeTo(split[1]);
                                } else {
                                    throw new IllegalArgumentException();
                                }
                            } catch (Exception e) {
                                throw ErrorFactory.create(393220, ErrorCategory.SQL, "A matchtype of RANGE was specified, but an invalid range was specified in referencenumber: {0}", new Object[]{referenceNumber});
                            }
                        } else {
                            throw ErrorFactory.create(393220, ErrorCategory.SQL, "An unknown matchtype was specified: {0}.", new Object[]{matchTypeUpper});
                        }
                    }
                }
                String queryType = request.getValue("querytype");
                if (!StringUtils.isEmpty(queryType)) {
                    // May be overridden further down when specialquerytype selects itemsites.
                    results.setQueryType(entityTypeCode(queryType));
                }
                String specialQueryType = request.getValue("specialquerytype");
                if (!StringUtils.isEmpty(specialQueryType)) {
                    results.setTypeName(specialQueryType);
                    String specialQueryTypeLower = specialQueryType.toLowerCase();
                    // itemsites sets fixed query and item codes. When a filter is built,
                    // include-ret elements are appended and paging is turned off, because the raw
                    // criteria are sent as they are.
                    if (specialQueryTypeLower.equals("itemsites")) {
                        results.setQueryType(18);
                        results.setItemType(13);
                        String itemSiteCriteria = buildItemFilter(request);
                        if (!StringUtils.isEmpty(itemSiteCriteria)) {
                            itemSiteCriteria = itemSiteCriteria + buildListIncludeRetElements(request);
                            results.setPageSize(0);
                            results.addConfig("RawSearchCriteriaXML=" + itemSiteCriteria);
                        }
                    } else if (specialQueryTypeLower.equals("transaction")) {
                        // The transaction filters are built with the search's current
                        // maximum-returned value.
                        String transactionCriteria = buildQueryFilters(request, results.getMaxReturned());
                        if (!StringUtils.isEmpty(transactionCriteria)) {
                            transactionCriteria = transactionCriteria + buildListIncludeRetElements(request);
                            results.addConfig("RawSearchCriteriaXML=" + transactionCriteria);
                        }
                    } else {
                        // Dates are converted through toQbDate before the emptiness checks, so a
                        // value that converts to empty counts as absent.
                        String endmodifieddate = toQbDate(request.getValue("endmodifieddate"));
                        String startmodifieddate = toQbDate(request.getValue("startmodifieddate"));
                        String starttxndate = toQbDate(request.getValue("starttxndate"));
                        String endtxndate = toQbDate(request.getValue("endtxndate"));
                        String maxtotalbalance = request.getValue("maxtotalbalance");
                        String mintotalbalance = request.getValue("mintotalbalance");
                        String date = toQbDate(request.getValue("date"));
                        String accountId = request.getValue("accountid");
                        String accountName = request.getValue("accountname");
                        // date fills both transaction bounds only when neither explicit bound is
                        // given. With date=X and starttxndate=Y, only the from-date Y is set and
                        // date is ignored.
                        if (!StringUtils.isEmpty(date)) {
                            if ((StringUtils.isEmpty(starttxndate)) && (StringUtils.isEmpty(endtxndate))) {
                                results.setFromTxnDate(date);
                                results.setToTxnDate(date);
                            }
                        }
                        if (!StringUtils.isEmpty(startmodifieddate)) {
                            results.setFromModifiedDate(startmodifieddate);
                        }
                        if (!StringUtils.isEmpty(endmodifieddate)) {
                            results.setToModifiedDate(endmodifieddate);
                        }
                        if (!StringUtils.isEmpty(starttxndate)) {
                            results.setFromTxnDate(starttxndate);
                        }
                        if (!StringUtils.isEmpty(endtxndate)) {
                            results.setToTxnDate(endtxndate);
                        }
                        if (!StringUtils.isEmpty(maxtotalbalance)) {
                            results.setMaxTotalBalance(maxtotalbalance);
                        }
                        if (!StringUtils.isEmpty(mintotalbalance)) {
                            results.setMinTotalBalance(mintotalbalance);
                        }
                        if (!StringUtils.isEmpty(accountId)) {
                            results.setAccountId(accountId);
                        }
                        if (!StringUtils.isEmpty(accountName)) {
                            results.setAccountFilter(accountName);
                        }
                        applyNameFilter(request, results);
                        // For these list types, iteration and paging are both switched off after
                        // the filters above are set.
                        if ((specialQueryTypeLower.equals("account")) || (specialQueryTypeLower.equals("accounttaxlineinfo")) ||
                                (specialQueryTypeLower.equals("arrefundcreditcard")) ||
                                (specialQueryTypeLower.equals("billtopay")) || (specialQueryTypeLower.equals("billingrate")) ||
                                (specialQueryTypeLower.equals("class")) || (specialQueryTypeLower.equals("companyactivity")) ||
                                (specialQueryTypeLower.equals("company")) || (specialQueryTypeLower.equals("currency")) ||
                                (specialQueryTypeLower.equals("customermsg")) || (specialQueryTypeLower.equals("customertype")) ||
                                (specialQueryTypeLower.equals("dataeventrecoveryinfo")) || (specialQueryTypeLower.equals("dataextdef")) ||
                                (specialQueryTypeLower.equals("datedriventerms")) || (specialQueryTypeLower.equals("employee")) ||
                                (specialQueryTypeLower.equals("form1099categoryaccountmapping")) || (specialQueryTypeLower.equals("host")) ||
                                (specialQueryTypeLower.equals("inventorysite")) || (specialQueryTypeLower.equals("itemassembliescanbuild")) ||
                                (specialQueryTypeLower.equals("listdeleted")) || (specialQueryTypeLower.equals("jobtype")) ||
                                (specialQueryTypeLower.equals("othername")) || (specialQueryTypeLower.equals("paymentmethod")) ||
                                (specialQueryTypeLower.equals("payrollitemnonwage")) ||
                                (specialQueryTypeLower.equals("payrollitemwage")) || (specialQueryTypeLower.equals("preferences")) ||
                                (specialQueryTypeLower.equals("pricelevel")) || (specialQueryTypeLower.equals("receivepaymenttodeposit")) ||
                                (specialQueryTypeLower.equals("salesrep")) || (specialQueryTypeLower.equals("salestaxcode")) ||
                                (specialQueryTypeLower.equals("salestaxpayable")) || (specialQueryTypeLower.equals("shipmethod")) ||
                                (specialQueryTypeLower.equals("standardterms")) || (specialQueryTypeLower.equals("template")) ||
                                (specialQueryTypeLower.equals("terms")) || (specialQueryTypeLower.equals("todo")) ||
                                (specialQueryTypeLower.equals("txndeleted")) || (specialQueryTypeLower.equals("unitofmeasureset")) ||
                                (specialQueryTypeLower.equals("vehicle")) || (specialQueryTypeLower.equals("vendortype")) ||
                                (specialQueryTypeLower.equals("workerscompcode"))) {
                            results.setIterateResults(false);
                            results.setPageSize(0);
                        }
                        String includeRetElements = request.getValue("includeretelements");
                        if (!StringUtils.isEmpty(includeRetElements)) {
                            results.addConfig("IncludeRetElements=" + includeRetElements);
                        }
                        // Per-type adjustments run last. For template, preferences and host, the
                        // reset to 0 overrides anything that activestatus or isactive set earlier.
                        if (specialQueryTypeLower.equals("buildassembly")) {
                            results.setIncludeLineItems(false);
                            // pageSize may already be 0 here for versions below 5.0.
                            String buildQueryOptions = buildQueryOptions(request, pageSize);
                            results.addConfig("RawSearchCriteriaXML=" + buildQueryOptions);
                        } else if (specialQueryTypeLower.equals("transfer")) {
                            results.setIncludeLineItems(false);
                        } else if ((specialQueryTypeLower.equals("template")) ||
                                (specialQueryTypeLower.equals("preferences")) ||
                                (specialQueryTypeLower.equals("host"))) {
                            results.setActiveStatus(0);
                        } else if (specialQueryTypeLower.equals("listdeleted")) {
                            results.addConfig("DeletionType=" + request.getValue("ListDelType"));
                        } else if (specialQueryTypeLower.equals("txndeleted")) {
                            results.addConfig("DeletionType=" + request.getValue("TxnDelType"));
                        }
                    }
                }
                // Order matters here: the query is completed, logged and finished before any
                // results are read.
                completeQueryIfNoFile(request, results);
                logSearchRequest(request, results);
                processQueryFinish(request, results);
                logResponseXml(request, request.getValue("entityname") + "Query", null);
                // id stays empty until a row is produced while results still remain on the search.
                // From then on it carries the running row index.
                String id = "";
                // Stops at the result count or when processed reaches a positive maxRows.
                for (int i = 0; (i < results.getResultCount()) && ((this.maxRows <= 0) || (processed < this.maxRows)); i++) {
                    if (results.getRemainingCount() > 0) {
                        id = processed + "";
                    }
                    request.removeValue(null);
                    buildPagedQuery(request, results.getResult(i), id, base64);
                    processed++;
                }
                // The search stays in openConnections for the next call unless the row cap was hit
                // exactly or nothing remains. For example, maxRows 0 with 40 results remaining
                // keeps it open.
                if (((this.maxRows == processed) && (this.maxRows != 0)) || (results.getRemainingCount() == 0)) {
                    closeSession(request, results, connection);
                }
            } else {
                // Continue paging a query that is still open for this connection.
                results = (OperationSearch) openConnections.get(connection);
                // pageSize comes from this call's pagesize. When it is absent or the stored search
                // has nothing left, the session is closed without emitting rows.
                if ((pageSize <= 0) || (results.getRemainingCount() <= 0)) {
                    closeSession(request, results, connection);
                } else {
                    if ((this.maxRows > 0) && (processed >= this.maxRows)) {
                        closeSession(request, results, connection);
                    }
                    int i = 0;
                    String id = "";
                    // Row numbering resumes at rows@next, so maxRows counts across pages. With
                    // rows@next 40 and maxRows 50, at most 10 more rows are emitted. A non-integer
                    // value throws, which closes the session in the finally block.
                    processed = Integer.parseInt(rowsNext);
                    // Fetches the next page into the stored search before its rows are read.
                    processQueryRequest(results, request);
                    while ((i < results.getResultCount()) && ((this.maxRows <= 0) || (processed < this.maxRows))) {
                        if (results.getRemainingCount() > 0) {
                            id = processed + "";
                        }
                        request.removeValue(null);
                        buildPagedQuery(request, results.getResult(i), id, base64);
                        i++;
                        processed++;
                    }
                    if (((this.maxRows == processed) && (this.maxRows != 0)) || (results.getRemainingCount() == 0)) {
                        closeSession(request, results, connection);
                    }
                }
            }
        } catch (Exception e) {
            ex = e;
        } finally {
            // Only on failure: the session is closed first, and the error is then rethrown
            // wrapped. On success, closing is left to the checks above.
            if (ex != null) {
                closeSession(request, results, connection);
                throw ExceptionWrapper.wrap(ex);
            }
        }
    }

    @Override
    public String getName() {
        return "";
    }
}
