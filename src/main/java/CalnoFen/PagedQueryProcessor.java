/*
 * Runs a paged credit card charge query and emits each selected transaction as output rows.
 * Between calls, the open search is kept in the shared openConnections map under the caller's
 * connection guid. A call with no rows@next token, whose guid is not already open, starts a new
 * search: it reads filters, dates, paid status and paging limits from the request, runs the query
 * and emits results. A later call passing both the token and a still-open guid resumes that search
 * from the row count in the token. The stored search is closed when maxresults rows have been
 * emitted, when no results remain, or when any step throws.
 */
package CalnoFen;

import java.util.Vector;

public class PagedQueryProcessor extends ItemExpenseTxnHandler implements DataSourceOperation {
    @Override
    public void process(QbRequest qbRequest) throws ProcessingException {
        // Running count of emitted rows; on resume it restarts from the number in rows@next and is
        // compared against maxresults.
        int n3 = 0;
        final String rowsTokenInput = qbRequest.getValue("rows@next");
        final String connectionGuidInput = qbRequest.getValue("connectionguid");
        // Selects which transactions are emitted: transaction emits all, while lineitem and
        // expenseitem emit only those with item or expense lines.
        final String outputitem = StringUtils.defaultIfEmpty(qbRequest.getValue("outputitem"), "transaction");
        // Holds any exception from the try block so that the finally block can close the session
        // before rethrowing it wrapped.
        Exception t = null;
        OperationSearch queryRequest2 = new OperationSearch(qbRequest);
        queryRequest2.config("WarningCodes=500");
        final String s6 = qbRequest.getValue("includeretelements");
        // Element names from includeretelements, split into a list that is passed to addOutputRows
        // for every emitted transaction.
        final Vector vector = new Vector();
        this.splitIntoList(s6, vector);
        try {
            int n4 = 0;
            int n5 = 0;
            final String value = qbRequest.getValue("qbxmlversion");
            final String value2 = qbRequest.getValue("maxresults");
            final String s = qbRequest.getValue("pagesize");
            // The page size stays 0, meaning no paging, when pagesize is empty; a value that fails
            // to parse is rethrown as a data source error.
            if (!StringUtils.isEmpty(s)) {
                try {
                    n5 = (int) BooleanParser.parseNumber(s);
                }
                catch (final ProcessingException ex) {
                    throw ExceptionWrapper.wrap(ex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(ex)));
                }
            }
            // Paging is turned off when the parsed qbxmlversion is below 5.0, so the later
            // page-size and resume checks see 0.
            if (parseAmount(value) < 5.0) {
                n5 = 0;
            }
            if (n5 > 0) {
                if (!StringUtils.isEmpty(value2)) {
                    n4 = (int) BooleanParser.parseNumber(value2);
                }
                // A page size is set only when maxresults is unset or larger; for example,
                // pagesize 100 with maxresults 50 sets none, while maxresults 500 sets 100.
                if (n4 <= 0 || n4 > n5) {
                    queryRequest2.setPageSize(n5);
                }
            }
            Boolean o = Boolean.valueOf(true);
            // Resume mode needs a non-empty token and a guid that still has an open search; any
            // other combination starts a new search unless it is rejected below.
            if (!StringUtils.isEmpty(rowsTokenInput) && !StringUtils.isEmpty(connectionGuidInput) && CalnoFen.PagedQueryProcessor.openConnections.containsKey(connectionGuidInput)) {
                o = false;
            }
            else {
                // A token whose guid has no open search cannot be continued.
                if (!StringUtils.isEmpty(rowsTokenInput)) {
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
                }
                // An open guid without a token has no row position to resume from.
                if (!StringUtils.isEmpty(connectionGuidInput) && CalnoFen.PagedQueryProcessor.openConnections.containsKey(connectionGuidInput)) {
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
                }
            }
            if (o) {
                // Registers the search before it runs, so later calls with this guid can resume it
                // and the error path can close it.
                CalnoFen.PagedQueryProcessor.openConnections.put(connectionGuidInput, queryRequest2);
                this.completeQueryIfNoFile(qbRequest, queryRequest2);
                queryRequest2.setQueryType(11);
                final String value3 = qbRequest.getValue("referencenumber");
                final String value4 = qbRequest.getValue("payeename");
                final String value5 = qbRequest.getValue("payeeid");
                final String value6 = qbRequest.getValue("accountname");
                final String value7 = qbRequest.getValue("accountid");
                // starttxndate and endtxndate override startdate and enddate; date fills both ends
                // only when neither bound is set.
                String qbDate = this.toQbDate(qbRequest.getValue("startdate"));
                String qbDate2 = this.toQbDate(qbRequest.getValue("enddate"));
                if (!StringUtils.isEmpty(qbRequest.getValue("starttxndate"))) {
                    qbDate = this.toQbDate(qbRequest.getValue("starttxndate"));
                }
                if (!StringUtils.isEmpty(qbRequest.getValue("endtxndate"))) {
                    qbDate2 = this.toQbDate(qbRequest.getValue("endtxndate"));
                }
                if (!StringUtils.isEmpty(qbRequest.getValue("date")) && StringUtils.isEmpty(qbDate) && StringUtils.isEmpty(qbDate2)) {
                    qbDate = this.toQbDate(qbRequest.getValue("date"));
                    qbDate2 = this.toQbDate(qbRequest.getValue("date"));
                }
                final String formatDateTimeParam = this.formatDateTimeParam(qbRequest, qbRequest.getValue("startmodifieddate"));
                final String formatDateTimeParam2 = this.formatDateTimeParam(qbRequest, qbRequest.getValue("endmodifieddate"));
                if (!StringUtils.isEmpty(s6)) {
                    queryRequest2.config("IncludeRetElements=" + s6);
                }
                this.applyTxnFilters(qbRequest, queryRequest2, value3, value4, value5, value6, value7, qbDate, qbDate2, formatDateTimeParam, formatDateTimeParam2, value2);
                queryRequest2.setIterateResults(false);
                // Paid status codes: all is 1, paid is 2, unpaid is 3, anything else is 0; an
                // ispaid value below then overrides this with 2 or 3.
                final String lowerCase = qbRequest.getValue("paidstatus").toLowerCase();
                queryRequest2.setPaidStatus(0);
                if (lowerCase.equals("all")) {
                    queryRequest2.setPaidStatus(1);
                }
                else if (lowerCase.equals("paid")) {
                    queryRequest2.setPaidStatus(2);
                }
                else if (lowerCase.equals("unpaid")) {
                    queryRequest2.setPaidStatus(3);
                }
                else {
                    queryRequest2.setPaidStatus(0);
                }
                // Only the listed true or false spellings change the status; any other ispaid
                // value keeps the paidstatus result.
                if (!StringUtils.isEmpty(qbRequest.getValue("ispaid"))) {
                    final String value8 = qbRequest.getValue("ispaid");
                    if (value8.equals("true") || value8.equals("t") || value8.equals("1")) {
                        queryRequest2.setPaidStatus(2);
                    }
                    else if (value8.equals("false") || value8.equals("f") || value8.equals("0")) {
                        queryRequest2.setPaidStatus(3);
                    }
                }
                if (n5 > 0 && (n4 <= 0 || n4 > n5)) {
                    queryRequest2.setPageSize(n5);
                }
                logSearchRequest(qbRequest, queryRequest2);
                processQueryFinish(qbRequest, queryRequest2);
                logResponseXml(qbRequest, "CreditCardChargeQuery", null);
                // Walks the fetched results, stopping early once n3 reaches a positive maxresults.
                for (int i = 0; i < queryRequest2.getResultCount() && (n4 <= 0 || n3 < n4); ++i) {
                    final CreditCardChargeTxn creditCardChargeTxn = new CreditCardChargeTxn();
                    creditCardChargeTxn.config("EnforceMaxLength=False");
                    creditCardChargeTxn.load(queryRequest2.getResult(i));
                    qbRequest.removeValue(null);
                    // Transactions not selected by outputitem are not emitted; while results
                    // remain, the current count is stored as rows@next and the request is sent
                    // instead.
                    if (!outputitem.equals("transaction") && (!outputitem.equals("lineitem") || creditCardChargeTxn.getItemLineCount() <= 0) && (!outputitem.equals("expenseitem") || creditCardChargeTxn.getExpenseLineCount() <= 0)) {
                        if (queryRequest2.getRemaining() <= 0) {
                            continue;
                        }
                        qbRequest.setValue("rows@next", "" + n3);
                        qbRequest.send();
                    }
                    else if (n4 == ++n3 || queryRequest2.getRemaining() == 0) {
                        // n3 was incremented in the condition above; a row that reaches maxresults
                        // or leaves nothing remaining gets an empty token, and other rows get n3
                        // as the next token, so with maxresults 3 the third row gets an empty
                        // token.
                        this.addOutputRows(qbRequest, creditCardChargeTxn, "", vector);
                    }
                    else {
                        this.addOutputRows(qbRequest, creditCardChargeTxn, "" + n3, vector);
                    }
                }
                // Closes when a non-zero maxresults was reached exactly or no results remain;
                // otherwise the search stays open for the next call.
                if (n4 == n3 && n4 != 0 || queryRequest2.getRemaining() == 0) {
                    this.closeSession(qbRequest, queryRequest2, connectionGuidInput);
                }
            }
            else {
                // Resumes the stored search; pagesize and maxresults are taken from this request.
                queryRequest2 = (OperationSearch) CalnoFen.PagedQueryProcessor.openConnections.get(connectionGuidInput);
                // Nothing is fetched when paging is off or the stored search has no remaining
                // results; the session is only closed.
                if (n5 <= 0 || queryRequest2.getRemaining() <= 0) {
                    this.closeSession(qbRequest, queryRequest2, connectionGuidInput);
                }
                else if (n4 > 0 && n3 >= n4) {
                    this.closeSession(qbRequest, queryRequest2, connectionGuidInput);
                }
                else {
                    // Restores the row count from the token; a non-numeric token throws, and the
                    // catch and finally blocks then close the session.
                    n3 = Integer.parseInt(qbRequest.getValue("rows@next"));
                    // Fetches the next page before its results are walked the same way as on the
                    // first call.
                    this.processQueryRequest(queryRequest2, qbRequest);
                    for (int j = 0; j < queryRequest2.getResultCount() && (n4 <= 0 || n3 < n4); ++j) {
                        final CreditCardChargeTxn creditCardChargeTxn2 = new CreditCardChargeTxn();
                        creditCardChargeTxn2.config("EnforceMaxLength=False");
                        creditCardChargeTxn2.load(queryRequest2.getResult(j));
                        qbRequest.removeValue(null);
                        if (!outputitem.equals("transaction") && (!outputitem.equals("lineitem") || creditCardChargeTxn2.getItemLineCount() <= 0) && (!outputitem.equals("expenseitem") || creditCardChargeTxn2.getExpenseLineCount() <= 0)) {
                            if (queryRequest2.getRemaining() <= 0) {
                                continue;
                            }
                            qbRequest.setValue("rows@next", "" + n3);
                            qbRequest.send();
                        }
                        else if (n4 == ++n3 || queryRequest2.getRemaining() == 0) {
                            this.addOutputRows(qbRequest, creditCardChargeTxn2, "", vector);
                        }
                        else {
                            this.addOutputRows(qbRequest, creditCardChargeTxn2, "" + n3, vector);
                        }
                    }
                    if (n4 == n3 && n4 != 0 || queryRequest2.getRemaining() == 0) {
                        this.closeSession(qbRequest, queryRequest2, connectionGuidInput);
                    }
                }
            }
        }
        catch (Exception t2) {
            t = t2;
        }
        finally {
            // Any failure, including the token checks above, closes the session for this guid
            // before the exception is rethrown wrapped.
            if (t != null) {
                this.closeSession(qbRequest, queryRequest2, connectionGuidInput);
                throw ExceptionWrapper.wrap(t);
            }
        }
    }
    
    @Override
    public String getName() {
        return "";
    }
}
