/*
 * Handles an account lookup request in one of two ways. With namematchtype EXACT, it fetches one
 * account by its full name through an AccountRecord and writes that record's fields. Otherwise it
 * runs an OperationSearch filtered by date range, account type, names and a result cap, and writes
 * each returned account. Both the search and the single record get WarningCodes=500.
 */
package CalnoFen;

import java.util.Vector;

public class QbAccountQuery extends AccountXmlMapper implements RequestHandler
{
    @Override
    public String getName() {
        return "";
    }
    
    @Override
    public void process(final QbRequest req) throws ProcessingException {
        final OperationSearch query = new OperationSearch(req);
        query.addConfig("WarningCodes=500");
        // The requested return elements. They are split into vecARE for the exact path and passed
        // unsplit as IncludeRetElements to the search.
        String strARE = req.getValue("includeretelements");
        Vector vecARE = new Vector();
        this.splitIntoList(strARE, vecARE);
        String typeOfMatch = StringUtils.defaultIfEmpty(req.getValue("namematchtype"), "");
        AccountRecord acct = new AccountRecord(req);
        acct.addConfig("WarningCodes=500");
        // EXACT requires a name and skips the search entirely. The request XML is logged even when
        // the lookup throws.
        if (typeOfMatch.equals("EXACT")) {
            String fullNamePath = req.getValue("name");
            if (StringUtils.isEmpty(fullNamePath)) {
                throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the {0} fullname to search for in QuickBooks.", "Account");
            }
            try {
                this.applyAccountSecondaryValue(req, acct, fullNamePath);
            }
            finally {
                this.logRequestXml(req, "Account Get Request:", acct.getRequestXml());
            }
            this.writeOutputFields(req, acct, vecARE);
            return;
        }
        query.setQueryType(19);
        // Modified-date bounds, when given, override startdate and enddate. For example, with both
        // startdate and startmodifieddate set, startmodifieddate is used.
        String startTime = this.formatDateTimeParam(req, req.getValue("startdate"));
        String endTime = this.formatDateTimeParam(req, req.getValue("enddate"));
        if (!StringUtils.isEmpty(req.getValue("startmodifieddate"))) {
            startTime = this.formatDateTimeParam(req, req.getValue("startmodifieddate"));
        }
        if (!StringUtils.isEmpty(req.getValue("endmodifieddate"))) {
            endTime = this.formatDateTimeParam(req, req.getValue("endmodifieddate"));
        }
        String typeFilter = req.getValue("type");
        // Matching is case-insensitive because the value is upper-cased first. An unrecognized
        // value sets no account type on the search.
        if (!StringUtils.isEmpty(typeFilter)) {
            typeFilter = typeFilter.toUpperCase();
            if (typeFilter.equals("ACCOUNTSPAYABLE")) {
                query.setAccountType(1);
            }
            else if (typeFilter.equals("ACCOUNTSRECEIVABLE")) {
                query.setAccountType(2);
            }
            else if (typeFilter.equals("BANK")) {
                query.setAccountType(3);
            }
            else if (typeFilter.equals("COSTOFGOODSSOLD")) {
                query.setAccountType(4);
            }
            else if (typeFilter.equals("CREDITCARD")) {
                query.setAccountType(5);
            }
            else if (typeFilter.equals("EQUITY")) {
                query.setAccountType(6);
            }
            else if (typeFilter.equals("EXPENSE")) {
                query.setAccountType(7);
            }
            else if (typeFilter.equals("FIXEDASSET")) {
                query.setAccountType(8);
            }
            else if (typeFilter.equals("INCOME")) {
                query.setAccountType(9);
            }
            else if (typeFilter.equals("LONGTERMLIABILITY")) {
                query.setAccountType(10);
            }
            else if (typeFilter.equals("OTHERASSET")) {
                query.setAccountType(11);
            }
            else if (typeFilter.equals("OTHERCURRENTASSET")) {
                query.setAccountType(12);
            }
            else if (typeFilter.equals("OTHERCURRENTLIABILITY")) {
                query.setAccountType(13);
            }
            else if (typeFilter.equals("OTHEREXPENSE")) {
                query.setAccountType(14);
            }
            else if (typeFilter.equals("OTHERINCOME")) {
                query.setAccountType(15);
            }
            else if (typeFilter.equals("NONPOSTING")) {
                query.setAccountType(16);
            }
        }
        if (!StringUtils.isEmpty(strARE)) {
            query.addConfig("IncludeRetElements=" + strARE);
        }
        String maxResults = req.getValue("maxresults");
        this.applyNameFilters(req, query, startTime, endTime, maxResults);
        int max = 0;
        int count = 0;
        // No maxresults, or a value of 0 or below, writes every result. For example, maxresults 2
        // with 5 results writes only the first 2.
        if (!StringUtils.isEmpty(maxResults)) {
            max = (int)BooleanParser.parseNumber(maxResults);
        }
        this.logSearchRequest(req, query);
        this.processQueryFinish(req, query);
        this.logResponseXml(req, "AccountQuery", null);
        for (int i = 0; i < query.getResultCount() && (max <= 0 || count < max); ++i) {
            // Each result gets a fresh record with EnforceMaxLength turned off before it is loaded
            // and written.
            acct = new AccountRecord();
            acct.addConfig("EnforceMaxLength=False");
            acct.loadResult(query.getResult(i));
            req.removeValue(null);
            ++count;
            this.writeAllOutput(req, acct);
        }
    }
}
