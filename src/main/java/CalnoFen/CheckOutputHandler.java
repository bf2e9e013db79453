/*
 * Converts between the flat columns of a query request and a check transaction held in CheckTxn,
 * in both directions. setHeaderFields copies header inputs into the transaction and then rebuilds
 * its item lines and expense lines. With getMode() 0, line lists are cleared and rebuilt from the
 * request rows; with mode 1, existing lines are added to, updated or deleted by line id, as the
 * per-row behavior column directs. writeTransaction turns a transaction back into output rows: one
 * combined row set, or one sent row per line. addCheck, modifyCheck, voidCheck and deleteCheck
 * prepare the transaction and pass it to RequestExecutor.
 */
package CalnoFen;

import java.util.Vector;

public class CheckOutputHandler extends BaseQueryProcessor {
    /**
     * Markup describing the header output columns; the address columns and the custom field
     * descriptions are appended from the base class.
     */
    public static final String checkHeaderOutputs = "<output name=id                                 desc='ID of the Check.'/>"
            + "<output name=account                          desc='The name of the account that funds are being drawn from.'/>"
            + "<output name=accountid                        desc='The id of the account that funds are being drawn from.'/>"
            + "<output name=amount                           desc='Amount of the transaction.'/>"
            + "<output name=memo                             desc='Memo for the transaction.'/>"
            + "<output name=payee                            desc='The name of the payee for the Check.'/>"
            + "<output name=payeeid                          desc='The id of the payee for the Check.'/>"
            + "<output name=referencenumber                  desc='Reference number for the transaction.'/>"
            + "<output name=istobeprinted                    desc='Boolean indicating whether or not the transaction is to be printed.'/>"
            + "<output name=date                             desc='Date of the transaction.'/>"
            + "<output name=txnnumber                        desc='The transaction number.'/>"
            + "<output name=timecreated                      desc='The time the check was created.'/>"
            + "<output name=timemodified                     desc='The time the check was modified.'/>"
            + "<output name=currencyname                     desc='The name of the type of currency being used.'/>"
            + "<output name=currencyid                       desc='The unique id of the type of currency being used.'/>"
            + "<output name=exchangerate                     desc='Indicates the exchange rate for the transaction.' />"
            + "<output name=istaxincluded                    desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>"
            + outputAddressXml("", "Check") + CheckOutputHandler.customFieldOutputDoc;
    /**
     * Item line column descriptions; a trailing # marks a column that carries one value per line,
     * indexed by row.
     */
    public static final String checkItemOutputs = "<output name=itemcount                         desc='The count of line items.'/>"
            + "<output name=itemname#                       desc='The item name.'/>"
            + "<output name=itemid#                         desc='The item id.'/>"
            + "<output name=itemgroup#                      desc='Item group name. Reference to a group of line items this item is part of.'/>"
            + "<output name=itemgroupid#                    desc='Item group id. Reference to a group of line items this item is part of.'/>"
            + "<output name=itemdescription#                desc='A description of the item.'/>"
            + "<output name=itemquantity#                   desc='The quantity of items or item group.'/>"
            + "<output name=itemtaxcode#                    desc='Sales tax information for this item.'/>"
            + "<output name=itemtaxcodeid#                  desc='Sales tax information for this item.'/>"
            + "<output name=itemamount#                     desc='Total amount for this item.'/>"
            + "<output name=itemunitofmeasure#              desc='Unit of measure describing the Quantity.'/>"
            + "<output name=itemcost#                       desc='Unit cost for item.'/>"
            + "<output name=itemcustomer#                   desc='The name of the customer who ordered the item.'/>"
            + "<output name=itemcustomerid#                 desc='The id of the customer who ordered the item.'/>"
            + "<output name=itemclass#                      desc='The class name of this item.'/>"
            + "<output name=itemclassid#                    desc='The class id of this item.'/>"
            + "<output name=itemoverrideaccount#            desc='An account which will override the default account for the line item.' />"
            + "<output name=itemoverrideaccountid#          desc='An account which will override the default account for the line item.' />"
            + "<output name=itemlineid#                     desc='The line id of the item. This lineId can be used to update this item.'/>"
            + "<output name=itembillablestatus#             desc='Billing status of this item.'/>"
            + "<output name=iteminventorysiteid#           desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>"
            + "<output name=iteminventorysitename#         desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>"
            + "<output name=iteminventorysitelocationid#     desc='The inventory site location id of this item. This needs QBXML version at least 10.0.'/>"
            + "<output name=iteminventorysitelocationname#   desc='The inventory site location name of this item. This needs QBXML version at least 10.0.'/>" + CheckOutputHandler.itemCustomFieldOutputDoc;
    /**
     * Expense line column descriptions, with the same per-row # convention as the item columns;
     * the shared expense custom field descriptions are appended at the end.
     */
    public static final String checkExpenseOutputs = "<output name=expenseitemcount                   desc='The number of expense items associated with the Check.'/>"
            + "<output name=expensememo#                     desc='A memo for this expense line.'/> "
            + "<output name=expenseaccount#                  desc='The account that this expense line is being charged to.'/> "
            + "<output name=expenseaccountid#                desc='The account that this expense line is being charged to.'/> "
            + "<output name=expenseamount#                   desc='The total amount of this expense line.'/> "
            + "<output name=expensebillablestatus#           desc='The billing status of this expense line.'/> "
            + "<output name=expensecustomer#                 desc='The customer associated with this expense line.'/> "
            + "<output name=expensecustomerid#               desc='The customer associated with this expense line.'/> "
            + "<output name=expenseclass#                    desc='The class name of this expense.'/> "
            + "<output name=expenseclassid#                  desc='The class name of this expense.'/> "
            + "<output name=expensetaxcode#                  desc='Sales tax information for this item.'/> "
            + "<output name=expensetaxcodeid#                desc='Sales tax information for this item.'/> "
            + "<output name=expenselineid#                   desc='The line id of this item. The lineId can be used to update this item.'/> " + CheckOutputHandler.expenseCustomFieldOutputDoc;

    /**
     * Convenience overload that passes a null outputs list through to the line readers.
     */
    protected void setHeaderFields(QbRequest requestParams, CheckTxn checkTxn) throws ProcessingException {
        setHeaderFields(requestParams, checkTxn, (Vector<String>) null);
    }

    /**
     * Each optional input is copied only when hasValue accepts it, so columns absent from the
     * request leave the transaction's current values unchanged. The header is filled first; then
     * item lines are read, then expense lines.
     */
    protected void setHeaderFields(QbRequest requestParams, CheckTxn checkTxn, Vector<String> outputs) throws ProcessingException {
        String value = null;
        int lines = checkTxn.getExpenseLineCount() + checkTxn.getItemLineCount();
        value = requestParams.getValue("account");
        if (hasValue(value)) {
            checkTxn.setAccountName(value);
        }
        value = requestParams.getValue("accountid");
        if (hasValue(value)) {
            checkTxn.setAccountId(value);
        }
        // The address is always rebuilt from the unprefixed address columns, with the
        // transaction's current address passed in as the starting point.
        checkTxn.setAddress(this.buildAddress(requestParams, "", checkTxn.getAddress()));
        value = requestParams.getValue("memo");
        if (hasValue(value)) {
            checkTxn.setMemo(value);
        }
        value = requestParams.getValue("payee");
        if (hasValue(value)) {
            checkTxn.setPayeeName(value);
        }
        value = requestParams.getValue("payeeid");
        if (hasValue(value)) {
            checkTxn.setPayeeId(value);
        }
        value = requestParams.getValue("referencenumber");
        if (hasValue(value)) {
            checkTxn.setReferenceNumber(value);
        }
        value = requestParams.getValue("istobeprinted");
        if (hasValue(value)) {
            checkTxn.setToBePrinted(BooleanParser.parseBoolean(value));
        }
        // Currency, exchange rate, tax inclusion and apply-to-transaction values have no typed
        // setters here, so they are written as Name=value strings through field().
        value = requestParams.getValue("istaxincluded");
        if (hasValue(value)) {
            // A value that StringUtils.toBoolean cannot read falls back to false, so the stored
            // text is always true or false.
            checkTxn.field("IsTaxIncluded=" + StringUtils.toBoolean(value, false));
        }
        value = requestParams.getValue("currencyname");
        if (hasValue(value)) {
            checkTxn.field("CurrencyName=" + value);
        }
        value = requestParams.getValue("currencyid");
        if (hasValue(value)) {
            checkTxn.field("CurrencyId=" + value);
        }
        value = requestParams.getValue("exchangerate");
        if (hasValue(value)) {
            checkTxn.field("ExchangeRate=" + value);
        }
        value = requestParams.getValue("applychecktotxnid");
        if (hasValue(value)) {
            checkTxn.field("ApplyCheckToTxnId=" + value);
        }
        value = requestParams.getValue("applychecktotxnamount");
        if (hasValue(value)) {
            // The applied amount is cut to 2 decimal places before it is stored, the same scale
            // used for line amounts.
            checkTxn.field("ApplyCheckToTxnAmount=" + truncateDecimals(value, 2));
        }
        value = requestParams.getValue("date");
        if (hasValue(value)) {
            // The request date is converted with toQbDate before it is stored on the transaction.
            checkTxn.setDate(this.toQbDate(value));
        }
        // Item lines are read before expense lines. Each reader works on its own line list and its
        // own request columns.
        this.readItemLines(requestParams, checkTxn, outputs);
        this.readExpenseLines(requestParams, checkTxn, outputs);
    }

    /**
     * Applies custom field name and value pairs to the check, executing a modify request through
     * modifyCheck. In mode 1 it then calls addCheckItemCustomFields for the line-level fields.
     */
    protected void setCustomFields(QbRequest requestParams, CheckTxn checkTxn) throws ProcessingException {
        int num = requestParams.getCount("customfield_name");
        int v = 0;
        // Limits what the response returns to the transaction id, edit sequence and custom field
        // data.
        checkTxn.field("IncludeRetElements=TxnID,EditSequence,DataExtRet");
        // The transaction id is read once here and handed to every modifyCheck call below, which
        // sets it back on the transaction before executing.
        String itemId = checkTxn.getTxnId();
        if (num > 0) {
            // When any customfield_name entries exist, one modify request is executed here, before
            // the loop sets any custom field on the transaction.
            this.modifyCheck(requestParams, checkTxn, itemId);
        }
        String currentCustomFieldName;
        String currentCustomFieldValue;
        // Entries with an empty name are skipped. A missing value for a named entry is stored as
        // an empty string, so that name is still sent.
        for(int i = 0; i < num; ++i) {
            currentCustomFieldName = requestParams.getText("customfield_name", i);
            if (!StringUtils.isEmpty(currentCustomFieldName)) {
                currentCustomFieldValue = requestParams.getText("customfield_value", i);
                checkTxn.setCustomField(currentCustomFieldName, currentCustomFieldValue != null ? currentCustomFieldValue : "");
                v = 1;
            }
        }
        // v becomes 1 only after at least one named field is set. Only then does a second modify
        // request run, this time carrying the custom fields.
        if (v != 0) {
            this.modifyCheck(requestParams, checkTxn, itemId);
        }
        if (this.getMode() == 1) {
            this.addCheckItemCustomFields(requestParams, checkTxn);
        }
    }

    /**
     * An empty outputs list makes writeHeaderFields emit every header column, and the empty next
     * value is sent as the rows@next marker.
     */
    protected void setAllFields(QbRequest requestParams, CheckTxn checkTxn) throws ProcessingException {
        this.writeTransaction(requestParams, checkTxn, "", new Vector());
    }

    /**
     * outputitem picks the row layout. "expenseitem" sends one row per expense line, and
     * "lineitem" sends one row per item line. Any other value, or none, builds a single combined
     * row set and sends it once.
     */
    protected void writeTransaction(QbRequest requestParams, CheckTxn checkTxn, String next, Vector<String> outputs) throws ProcessingException {
        // The raw response XML is logged before any output is written.
        this.logResponseXml(requestParams, null, checkTxn.getResponseXml());
        String outputItem = requestParams.getValue("outputitem");
        if (StringUtils.isEmpty(outputItem) || !outputItem.equals("expenseitem")) {
            if (!StringUtils.isEmpty(outputItem) && outputItem.equals("lineitem")) {
                this.writeItemLines(requestParams, checkTxn, true, next, outputs);
            } else {
                // In the combined layout the header columns are written once. The expense and item
                // writers each number their rows from 0, and the two sets use different column
                // names.
                this.writeHeaderFields(requestParams, checkTxn, outputs);
                this.writeExpenseLines(requestParams, checkTxn, false, next, outputs);
                this.writeItemLines(requestParams, checkTxn, false, next, outputs);
                // rows@next is set just before the single send, so the continuation marker goes
                // out with the combined result.
                requestParams.setValue("rows@next", next);
                requestParams.send();
            }
        } else {
            // In the per-line layouts the line writer calls writeHeaderFields and send for each
            // row itself, so every sent row repeats the header values.
            this.writeExpenseLines(requestParams, checkTxn, true, next, outputs);
        }

    }

    /**
     * An empty outputs list means "write everything". Otherwise a header column is written only
     * when outputs contains the matching response element name, such as AccountRef for account and
     * accountid.
     */
    private void writeHeaderFields(QbRequest requestParams, CheckTxn checkTxn, Vector<String> outputs) throws ProcessingException {
        int max = outputs.size();
        if (max == 0 || outputs.contains("AccountRef")) {
            requestParams.setValue("accountid", checkTxn.getAccountId());
            requestParams.setValue("account", checkTxn.getAccountName());
        }

        if (max == 0 || outputs.contains("PayeeEntityRef")) {
            requestParams.setValue("payeeid", checkTxn.getPayeeId());
            requestParams.setValue("payee", checkTxn.getPayeeName());
        }

        if (max == 0 || outputs.contains("CurrencyRef")) {
            requestParams.setValue("currencyid", checkTxn.field("CurrencyId"));
            requestParams.setValue("currencyname", checkTxn.field("CurrencyName"));
        }

        if (max == 0 || outputs.contains("TxnID")) {
            requestParams.setValue("id", checkTxn.getTxnId());
        }

        if (max == 0 || outputs.contains("Address")) {
            this.readAddressFields(requestParams, "", checkTxn.getAddress());
        }

        // && binds tighter than ||. With an empty outputs list the amount is written even when it
        // is empty; the emptiness check applies only when outputs names Amount.
        if (max == 0 || outputs.contains("Amount") && !StringUtils.isEmpty(checkTxn.getAmount())) {
            requestParams.setValue("amount", checkTxn.getAmount());
        }

        if (max == 0 || outputs.contains("Memo")) {
            requestParams.setValue("memo", checkTxn.getMemo());
        }

        if (max == 0 || outputs.contains("RefNumber")) {
            requestParams.setValue("referencenumber", checkTxn.getRefNumber());
        }

        if (max == 0 || outputs.contains("IsToBePrinted")) {
            // The boolean is turned into the text "true" or "false" by appending an empty string.
            requestParams.setValue("istobeprinted", checkTxn.isToBePrinted()+"");
        }

        if (max == 0 || outputs.contains("IsTaxIncluded")) {
            // The +"" turns a null field result into the text "null" rather than leaving the value
            // unset.
            requestParams.setValue("istaxincluded", checkTxn.field("IsTaxIncluded")+"");
        }

        if (max == 0 || outputs.contains("ExchangeRate")) {
            requestParams.setValue("exchangerate", checkTxn.field("ExchangeRate")+"");
        }

        // Unlike the amount test, this condition is parenthesized, so an empty date is skipped in
        // every case.
        if ((max == 0 || outputs.contains("TxnDate")) && !StringUtils.isEmpty(checkTxn.getDate())) {
            requestParams.setValue("date", checkTxn.getDate());
        }

        if (max == 0 || outputs.contains("TxnNumber")) {
            requestParams.setValue("txnnumber", checkTxn.field("TransactionNumber"));
        }

        if ((max == 0 || outputs.contains("TimeCreated")) && !StringUtils.isEmpty(checkTxn.field("TimeCreated"))) {
            requestParams.setValue("timecreated", checkTxn.field("TimeCreated"));
        }

        if ((max == 0 || outputs.contains("TimeModified")) && !StringUtils.isEmpty(checkTxn.field("TimeModified"))) {
            requestParams.setValue("timemodified", checkTxn.field("TimeModified"));
        }

        // The line counts are always written, as itemcount and expenseitemcount, when the relevant
        // element is requested, including a count of 0.
        int itemLines = checkTxn.getItemLineCount();
        if (max == 0 || outputs.contains("ItemLineRet")) {
            requestParams.setValue("itemcount", itemLines + "");
        }

        int expenseLines = checkTxn.getExpenseLineCount();
        if (max == 0 || outputs.contains("ExpenseLineRet")) {
            requestParams.setValue("expenseitemcount", expenseLines + "");
        }

        // The raw ExpenseLineRet blocks are copied from the response XML only when the request's
        // IncludeLineItems flag reads as true and at least one expense line exists.
        if ((max == 0 || outputs.contains("ExpenseLineRet")) && StringUtils.toBoolean(requestParams.getValue("IncludeLineItems"), false) && checkTxn.getExpenseLineCount()>0) {
            requestParams.setValue("ExpenseItemAggregate", this.extractTagBlocks(checkTxn.getResponseXml(), "ExpenseLineRet"));
        }

        // The item aggregate is built by concatenating each item line's stored XML in line order,
        // under the same flag and non-empty conditions as the expense aggregate.
        if ((max == 0 || outputs.contains("ItemLineRet")) && StringUtils.toBoolean(requestParams.getValue("IncludeLineItems"), false) && checkTxn.getItemLineCount()>0) {
            String status = "";

            for(int i = 0; i < checkTxn.getItemLineCount(); ++i) {
                status = status + checkTxn.getItemLineXml(i);
            }

            requestParams.setValue("ItemAggregate", status);
        }

        // Custom field values found in the response XML are stored as output last, after the
        // header columns.
        this.storeCustomFieldOutputs(requestParams, checkTxn.getResponseXml());
    }

    /**
     * Writes one set of expense columns per expense line. In the combined layout line i goes to
     * row i; in the single-line layout every line uses row 0 and is sent right away.
     */
    private void writeExpenseLines(QbRequest requestParams, CheckTxn checkTxn, boolean singleLine, String next, Vector<String> outputs) throws ProcessingException {
        // Starting at -1 makes the first pre-increment give row 0. For three lines the combined
        // layout writes rows 0, 1 and 2.
        int rowIndex = -1;

        for(int i = 0; i < checkTxn.getExpenseLineCount(); ++i) {
            if (singleLine) {
                rowIndex = 0;
            } else {
                ++rowIndex;
            }

            requestParams.addEntry("expensememo", checkTxn.getExpenseMemo(i), rowIndex);
            requestParams.addEntry("expenseaccount", checkTxn.getExpenseAccount(i), rowIndex);
            requestParams.addEntry("expenseaccountid", checkTxn.getExpenseAccountId(i), rowIndex);
            // The amount column is added only when the line has a non-empty amount. The other
            // columns are added whatever their value.
            if (!StringUtils.isEmpty(checkTxn.getExpenseAmount(i))) {
                requestParams.addEntry("expenseamount", checkTxn.getExpenseAmount(i), rowIndex);
            }

            // The stored billable status is turned back into its text form with
            // formatBillableStatus, the reverse of the parse done when lines are read.
            requestParams.addEntry("expensebillablestatus", BillableStatusUtils.formatBillableStatus(checkTxn.getExpenseBillableStatus(i)), rowIndex);
            requestParams.addEntry("expensecustomer", checkTxn.getExpenseCustomer(i), rowIndex);
            requestParams.addEntry("expensecustomerid", checkTxn.getExpenseCustomerId(i), rowIndex);
            requestParams.addEntry("expenseclass", checkTxn.getExpenseClass(i), rowIndex);
            requestParams.addEntry("expenseclassid", checkTxn.getExpenseClassId(i), rowIndex);
            requestParams.addEntry("expensetaxcode", checkTxn.getExpenseTaxCode(i), rowIndex);
            requestParams.addEntry("expensetaxcodeid", checkTxn.getExpenseTaxCodeId(i), rowIndex);
            requestParams.addEntry("expenselineid", checkTxn.getExpenseLineId(i), rowIndex);
            // Expense custom fields are taken from the ExpenseLineAggregate[i] field that
            // readExpenseLines may have rewritten, not from the typed getters.
            requestParams.addEntry("expensecustomfields", this.extractDataExt(requestParams, checkTxn.field("ExpenseLineAggregate[" + i + "]")), rowIndex);
            // Each row is sent with a full copy of the header columns and the rows@next marker.
            if (singleLine) {
                this.writeHeaderFields(requestParams, checkTxn, outputs);
                requestParams.setValue("rows@next", next);
                requestParams.send();
            }
        }

    }

    /**
     * Writes item lines with the same row numbering as writeExpenseLines. A line that has an item
     * group produces a group row followed by one row for each item the group object reports.
     */
    private void writeItemLines(QbRequest requestParams, CheckTxn checkTxn, boolean singleLine, String next, Vector<String> outputs) throws ProcessingException {
        int rowIndex = -1;

        int i;
        // rowIndex runs apart from i, because group lines can use more than one row each. In the
        // combined layout a group with two contained items takes three consecutive rows.
        for(i = 0; i < checkTxn.getItemLineCount(); ++i) {
            if (singleLine) {
                rowIndex = 0;
            } else {
                ++rowIndex;
            }

            requestParams.addEntry("itemname", checkTxn.getItemName(i), rowIndex);
            requestParams.addEntry("itemid", checkTxn.getItemId(i), rowIndex);
            requestParams.addEntry("itemlineid", checkTxn.getItemLineId(i), rowIndex);
            requestParams.addEntry("itemgroup", checkTxn.getItemGroup(i), rowIndex);
            requestParams.addEntry("itemgroupid", checkTxn.getItemGroupId(i), rowIndex);
            requestParams.addEntry("itemdescription", checkTxn.getItemDescription(i), rowIndex);
            if (!StringUtils.isEmpty(checkTxn.getItemQuantity(i))) {
                requestParams.addEntry("itemquantity", checkTxn.getItemQuantity(i), rowIndex);
            }

            requestParams.addEntry("itemtaxcode", checkTxn.getItemTaxCode(i), rowIndex);
            requestParams.addEntry("itemtaxcodeid", checkTxn.getItemTaxCodeId(i), rowIndex);
            requestParams.addEntry("itemunitofmeasure", checkTxn.getItemUnitOfMeasure(i), rowIndex);
            requestParams.addEntry("itemoverrideaccount", checkTxn.getItemOverrideAccount(i), rowIndex);
            requestParams.addEntry("itemoverrideaccountid", checkTxn.getItemOverrideAccountId(i), rowIndex);
            if (!StringUtils.isEmpty(checkTxn.getItemCost(i))) {
                requestParams.addEntry("itemcost", checkTxn.getItemCost(i), rowIndex);
            }

            requestParams.addEntry("itemcustomer", checkTxn.getItemCustomer(i), rowIndex);
            requestParams.addEntry("itemcustomerid", checkTxn.getItemCustomerId(i), rowIndex);
            requestParams.addEntry("itemclass", checkTxn.getItemClass(i), rowIndex);
            requestParams.addEntry("itemclassid", checkTxn.getItemClassId(i), rowIndex);
            // Billable status is turned into text with formatBillableStatus, matching the expense
            // writer.
            requestParams.addEntry("itembillablestatus", BillableStatusUtils.formatBillableStatus(checkTxn.getItemBillableStatus(i)), rowIndex);
            // Inventory site values are read through LineItems[i].Name field paths, the same paths
            // readItemLines uses to store them.
            requestParams.addEntry("iteminventorysiteid", checkTxn.field("LineItems["+i+"].InventorySiteId"), rowIndex);
            requestParams.addEntry("iteminventorysitename", checkTxn.field("LineItems["+i+"].InventorySiteName"), rowIndex);
            requestParams.addEntry("iteminventorysitelocationid", checkTxn.field("LineItems["+i+"].InventorySiteLocationId"), rowIndex);
            requestParams.addEntry("iteminventorysitelocationname", checkTxn.field("LineItems["+i+"].InventorySiteLocationName"), rowIndex);
            if (!StringUtils.isEmpty(checkTxn.getItemGroup(i))) {
                // item group line: write the group row, then one row per contained item
                GroupLineItem group = new GroupLineItem();
                // The group object is built from the line's stored XML. Its count and the
                // contained items the inner loop walks come from that object.
                group.setCount(0);
                // The group amount comes from the transaction-level getGroupAmount(), not from
                // line i.
                group.setGroupAmount(checkTxn.getGroupAmount());
                group.setLineXml(checkTxn.getItemLineXml(i));
                // For a group row, itemamount is the group amount and is written only when
                // non-empty.
                if (!StringUtils.isEmpty(group.getGroupAmount())) {
                    requestParams.addEntry("itemamount", group.getGroupAmount(), rowIndex);
                }

                // Group rows read their custom fields with extractDataExtRet, passing the
                // request's customFieldMode. Plain lines use extractDataExt instead.
                requestParams.addEntry("itemcustomfields", this.extractDataExtRet(requestParams, checkTxn.getItemLineXml(i), true, requestParams.getValue("customFieldMode")), rowIndex);
                // In the single-line layout the group row is sent before its contained items, so
                // it arrives first.
                if (singleLine) {
                    this.writeHeaderFields(requestParams, checkTxn, outputs);
                    requestParams.setValue("rows@next", next);
                    requestParams.send();
                }

                // Each contained item takes its own row. In the combined layout that is the next
                // index; in the single-line layout it is row 0 again, sent at once.
                for(int j = 0; j < group.getCount(); ++j) {
                    if (singleLine) {
                        rowIndex = 0;
                    } else {
                        ++rowIndex;
                    }

                    if (!StringUtils.isEmpty(group.getItemAmount(j))) {
                        requestParams.addEntry("itemamount", group.getItemAmount(j), rowIndex);
                    }

                    requestParams.addEntry("itemname", group.getItemName(j), rowIndex);
                    requestParams.addEntry("itemid", group.getItemId(j), rowIndex);
                    requestParams.addEntry("itemlineid", group.getItemLineId(j), rowIndex);
                    // Every contained row repeats the group's name and id, which ties it back to
                    // its group row.
                    requestParams.addEntry("itemgroup", group.getGroupName(), rowIndex);
                    requestParams.addEntry("itemgroupid", group.getGroupId(), rowIndex);
                    requestParams.addEntry("itemdescription", group.getItemDescription(j), rowIndex);
                    if (!StringUtils.isEmpty(group.getItemQuantity(j))) {
                        requestParams.addEntry("itemquantity", group.getItemQuantity(j), rowIndex);
                    }

                    requestParams.addEntry("itemtaxcode", group.getItemTaxCode(j), rowIndex);
                    requestParams.addEntry("itemtaxcodeid", group.getItemTaxCodeId(j), rowIndex);
                    requestParams.addEntry("itemunitofmeasure", group.getItemUnitOfMeasure(j), rowIndex);
                    requestParams.addEntry("itemoverrideaccount", group.getItemOverrideAccount(j), rowIndex);
                    requestParams.addEntry("itemoverrideaccountid", group.getItemOverrideAccountId(j), rowIndex);
                    if (!StringUtils.isEmpty(group.getItemCost(j))) {
                        requestParams.addEntry("itemcost", group.getItemCost(j), rowIndex);
                    }

                    requestParams.addEntry("itemcustomer", group.getItemCustomer(j), rowIndex);
                    requestParams.addEntry("itemcustomerid", group.getItemCustomerId(j), rowIndex);
                    requestParams.addEntry("itemclass", group.getItemClass(j), rowIndex);
                    requestParams.addEntry("itemclassid", group.getItemClassId(j), rowIndex);
                    requestParams.addEntry("itembillablestatus", BillableStatusUtils.formatBillableStatus(group.getItemBillableStatus(j)), rowIndex);
                    // Contained item custom fields come from each item's own custom field XML in
                    // the group object.
                    requestParams.addEntry("itemcustomfields", this.extractDataExt(requestParams, group.getCustomFieldsXml(j)), rowIndex);
                    if (singleLine) {
                        this.writeHeaderFields(requestParams, checkTxn, outputs);
                        requestParams.setValue("rows@next", next);
                        requestParams.send();
                    }
                }
            } else {
                // A plain line's custom fields are read from the line's stored XML. Its amount is
                // written only when non-empty, as for expense lines.
                requestParams.addEntry("itemcustomfields", this.extractDataExt(requestParams, checkTxn.getItemLineXml(i)), rowIndex);
                if (!StringUtils.isEmpty(checkTxn.getItemAmount(i))) {
                    requestParams.addEntry("itemamount", checkTxn.getItemAmount(i), rowIndex);
                }

                if (singleLine) {
                    this.writeHeaderFields(requestParams, checkTxn, outputs);
                    requestParams.setValue("rows@next", next);
                    requestParams.send();
                }
            }
        }

    }

    /**
     * Rebuilds the transaction's item lines from the request rows. Mode 0 starts from an empty
     * list; mode 1 applies the ADD, UPDATE and DELETE behaviors to the existing lines, optionally
     * removes lines the request did not mention, and sets a clear flag when every line is gone.
     */
    private void readItemLines(QbRequest requestParams, CheckTxn checkTxn, Vector<String> outputs) throws ProcessingException {
        String[] existingLineIds = null;
        Vector itemGroupLines = new Vector();
        int lines = 0;
        // Mode 1, which the error text below ties to updates, needs a snapshot of the line ids
        // taken before any change. That snapshot is what lets deleteabsentlines find the original
        // lines later.
        if (this.getMode() == 1) {
            existingLineIds = new String[checkTxn.getItemLineCount()];

            int count;
            for(count = 0; count < checkTxn.getItemLineCount(); ++count) {
                existingLineIds[count] = checkTxn.getItemLineId(count);
                // Existing group lines are wrapped in GroupLineItem objects, so that rows matched
                // by applyLineItem can change them, and their XML is written back after the main
                // loop.
                if (!StringUtils.isEmpty(checkTxn.getItemGroupId(count))) {
                    GroupLineItem group = new GroupLineItem();
                    group.setCount(0);
                    group.setGroupAmount(checkTxn.getGroupAmount());
                    group.setLineXml(checkTxn.getItemLineXml(count));
                    itemGroupLines.add(group);
                }
            }

            // In mode 1 the number of rows is the number of item_behavior entries. A row without a
            // behavior therefore cannot be processed.
            lines = requestParams.getCount("item_behavior");
        } else if (this.getMode() == 0) {
            // In mode 0 the row count is the largest integer attribute among the request children
            // matching item*. If those attributes were 2 and 3, lines would be 3.
            Bridge param = requestParams.createRequest();
            String[] fieldNames = param.listChildren("item*");
            lines = 0;

            int i;
            for(i = 0; i < fieldNames.length; ++i) {
                if (param.getAttributeInt(fieldNames[i]) > lines) {
                    lines = param.getAttributeInt(fieldNames[i]);
                }
            }

            // Clearing ensures the request rows become the complete set of item lines. Each row
            // then appends one line, so line j equals row i.
            checkTxn.clearItemLines();
        }

        // A comma-terminated list of the line ids the request has touched, such as "12,7,", used
        // later by deleteabsentlines.
        String handledLineIds = "";

        for(int i = 0; i < lines; ++i) {
            String lineId = requestParams.getText("itemlineid", i);
            String itemName = requestParams.getText("itemname", i);
            String itemId = requestParams.getText("itemid", i);
            String description = requestParams.getText("itemdescription", i);
            String quantity = requestParams.getText("itemquantity", i);
            String unitOfMeasure = requestParams.getText("itemunitofmeasure", i);
            String cost = requestParams.getText("itemcost", i);
            String amount = requestParams.getText("itemamount", i);
            String customerName = requestParams.getText("itemcustomer", i);
            String customerId = requestParams.getText("itemcustomerid", i);
            String className = requestParams.getText("itemclass", i);
            String classId = requestParams.getText("itemclassid", i);
            String taxCode = requestParams.getText("itemtaxcode", i);
            String taxCodeId = requestParams.getText("itemtaxcodeid", i);
            String billableStatus = requestParams.getText("itembillablestatus", i);
            // The variable names are paired against their columns: overrideAccountId holds
            // itemoverrideaccount and itemGroupId holds itemgroup. Each is passed on below in that
            // same pairing.
            String overrideAccountId = requestParams.getText("itemoverrideaccount", i);
            String overrideAccountName = requestParams.getText("itemoverrideaccountid", i);
            String itemGroupId = requestParams.getText("itemgroup", i);
            String itemGroupName = requestParams.getText("itemgroupid", i);
            String behavior = requestParams.getText("item_behavior", i);
            String inventorySiteId = requestParams.getText("iteminventorysiteid", i);
            String inventorySiteName = requestParams.getText("iteminventorysitename", i);
            String inventorySiteLocationId = requestParams.getText("iteminventorysitelocationid", i);
            String inventorySiteLocationName = requestParams.getText("iteminventorysitelocationname", i);

            // j is the index of the transaction line this row writes to. It starts as the row
            // index and is moved in mode 1 to the matched or newly added line.
            int j = i;

            if (this.getMode() == 1) {
                // Every row in mode 1 must state a behavior. Otherwise the whole read fails with
                // error 393218.
                if (StringUtils.isEmpty(behavior)) {
                    throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "item_behavior");
                }

                if (!StringUtils.isEmpty(itemGroupId) || !StringUtils.isEmpty(itemGroupName) || !StringUtils.isEmpty(lineId)) {
                    // A row that names a group or a line id is first offered to the saved group
                    // lines. If one of them takes it, the row is consumed and no top-level line is
                    // touched.
                    boolean matched = this.applyLineItem(itemGroupLines, 0, requestParams, i);
                    if (matched) {
                        continue;
                    }
                }

                // Any behavior other than ADD, compared without regard to case, targets an
                // existing line, so a line id is required and must match a current line.
                if (!behavior.toUpperCase().equals("ADD")) {
                    if (StringUtils.isEmpty(lineId)) {
                        throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "itemlineid");
                    }

                    // The id is recorded as handled before the search, even for DELETE, so
                    // deleteabsentlines will not remove it a second time.
                    handledLineIds = handledLineIds + lineId + ",";

                    // Linear search by line id. The loop stops at the first match or leaves j
                    // equal to the line count when nothing matches.
                    for(j = 0; j < checkTxn.getItemLineCount() && !lineId.equals(checkTxn.getItemLineId(j)); ++j) {
                    }

                    if (j == checkTxn.getItemLineCount()) {
                        throw ErrorFactory.create(393220, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", lineId);
                    }
                } else {
                    // New lines get the line id "-1". j is the count taken before addItemLine, so
                    // it addresses the line just added; with 4 lines, the new line is at index 4.
                    lineId = "-1";
                    j = checkTxn.getItemLineCount();
                    checkTxn.addItemLine();
                }

                // DELETE removes the matched line and skips all field handling for that row.
                if (behavior.toUpperCase().equals("DELETE")) {
                    checkTxn.removeItemLine(j);
                    continue;
                }

                if (behavior.toUpperCase().equals("UPDATE")) {
                    // On UPDATE, a column that is null falls back to the existing line's value. An
                    // empty, non-null column does not fall back.
                    if (itemGroupId == null) {
                        itemGroupId = checkTxn.getItemGroup(j);
                    }

                    if (itemGroupName == null) {
                        itemGroupName = checkTxn.getItemGroupId(j);
                    }

                    if (itemName == null) {
                        itemName = checkTxn.getItemName(j);
                    }

                    if (itemId == null) {
                        itemId = checkTxn.getItemId(j);
                    }
                }

                // This stores the matched id, or "-1" for ADD, on the line at index j.
                checkTxn.setItemLineId(j, lineId);
            } else if (this.getMode() == 0) {
                // Mode 0 appends one line per row; j is still equal to i.
                checkTxn.addItemLine();
            }

            // A row counts as a group line when either group column is non-empty. Group lines get
            // only quantity, unit of measure and the group reference; the item-level columns in
            // the else branch are ignored for them.
            boolean isItemGroup = false;
            if (!StringUtils.isEmpty(itemGroupId) || !StringUtils.isEmpty(itemGroupName)) {
                isItemGroup = true;
            }

            // Quantity and cost are cut to 5 decimal places and amounts to 2, for both groups and
            // plain items.
            if (!StringUtils.isEmpty(quantity)) {
                checkTxn.setItemQuantity(j, truncateDecimals(quantity, 5));
            }

            if (this.hasValue(unitOfMeasure)) {
                checkTxn.setItemUnitOfMeasure(j, unitOfMeasure);
            }

            if (isItemGroup) {
                if (!StringUtils.isEmpty(itemGroupId)) {
                    checkTxn.setItemGroup(j, itemGroupId);
                }

                if (!StringUtils.isEmpty(itemGroupName)) {
                    checkTxn.setItemGroupId(j, itemGroupName);
                }
            } else {
                if (!StringUtils.isEmpty(itemName)) {
                    checkTxn.setItemName(j, itemName);
                }

                if (!StringUtils.isEmpty(itemId)) {
                    checkTxn.setItemId(j, itemId);
                }

                if (this.hasValue(description)) {
                    checkTxn.setItemDescription(j, description);
                }

                if (!StringUtils.isEmpty(cost)) {
                    checkTxn.setItemCost(j, truncateDecimals(cost, 5));
                }

                if (!StringUtils.isEmpty(amount)) {
                    checkTxn.setItemAmount(j, truncateDecimals(amount, 2));
                }

                if (this.hasValue(customerName)) {
                    checkTxn.setItemCustomer(j, customerName);
                }

                if (this.hasValue(customerId)) {
                    checkTxn.setItemCustomerId(j, customerId);
                }

                if (this.hasValue(className)) {
                    checkTxn.setItemClass(j, className);
                }

                if (this.hasValue(classId)) {
                    checkTxn.setItemClassId(j, classId);
                }

                if (this.hasValue(taxCode)) {
                    checkTxn.setItemTaxCode(j, taxCode);
                }

                if (this.hasValue(taxCodeId)) {
                    checkTxn.setItemTaxCodeId(j, taxCodeId);
                }

                if (!StringUtils.isEmpty(billableStatus)) {
                    // The billable status text is parsed with parseBillableStatus before it is
                    // stored.
                    checkTxn.setItemBillableStatus(j, BillableStatusUtils.parseBillableStatus(billableStatus));
                }

                if (this.hasValue(overrideAccountId)) {
                    checkTxn.setItemOverrideAccount(j, overrideAccountId);
                }

                if (this.hasValue(overrideAccountName)) {
                    checkTxn.setItemOverrideAccountId(j, overrideAccountName);
                }

                if (this.hasValue(inventorySiteId)) {
                    // Inventory site values have no typed setters and go into the line through
                    // LineItems[j].Name=value field paths.
                    checkTxn.field("LineItems["+j+"].InventorySiteId=" + inventorySiteId);
                }

                if (this.hasValue(inventorySiteName)) {
                    checkTxn.field("LineItems["+j+"].InventorySiteName=" + inventorySiteName);
                }

                if (this.hasValue(inventorySiteLocationName)) {
                    checkTxn.field("LineItems["+j+"].InventorySiteLocationName=" + inventorySiteLocationName);
                }

                if (this.hasValue(inventorySiteLocationId)) {
                    checkTxn.field("LineItems["+j+"].InventorySiteLocationId=" + inventorySiteLocationId);
                }
            }

            // on update without an explicit amount, recompute it from cost and quantity
            if (this.getMode() == 1 && behavior.toUpperCase().equals("UPDATE") && StringUtils.isEmpty(amount)) {
                double amountDbl = 0.0;
                double priceDbl = 0.0;
                double costDbl = this.parseAmount(checkTxn.getItemCost(j));
                double quantityDbl = this.parseAmount(checkTxn.getItemQuantity(j));
                // The amount is recomputed only when both parsed values are non-negative. A cost
                // of 2.5 and a quantity of 4 store 10 formatted to 2 decimals.
                if (costDbl >= 0.0 && quantityDbl >= 0.0) {
                    checkTxn.setItemAmount(j, this.formatNumber(costDbl * quantityDbl, 2));
                }
            }

            // In mode 0, custom fields for row i are merged into the XML of line i, which is the
            // same line because j equals i in this mode.
            if (this.getMode() == 0) {
                String customFieldsXml = this.buildDataExtAggregate(requestParams, "ItemCustomFields", i);
                if (!StringUtils.isEmpty(customFieldsXml)) {
                    // The outer element that wraps the line depends on whether the row is a group
                    // line.
                    String substituteBeforeTag = isItemGroup ? "<ItemGroupLineAdd>" : "<ItemLineAdd>";
                    String substituteAfterTag = isItemGroup ? "</ItemGroupLineAdd>" : "</ItemLineAdd>";
                    String rawXml = checkTxn.getItemLineXml(i);
                    // Keeps everything between the first > and the last <, dropping the outer
                    // tags. For example, <X><A>1</A></X> becomes <A>1</A>, and after the next two
                    // steps <ItemLineAdd><A>1</A>…custom fields…</ItemLineAdd>.
                    rawXml = rawXml.substring(rawXml.indexOf(">") + 1, rawXml.lastIndexOf("<"));
                    rawXml = rawXml + customFieldsXml;
                    rawXml = substituteBeforeTag + rawXml + substituteAfterTag;
                    checkTxn.setItemLineXml(i, rawXml);
                }
            }
        }

        if (this.getMode() == 1) {
            // Saved group lines are written back after all rows have been applied. A group with a
            // real id replaces the XML of the line with that id; a group whose id is "-1" is
            // appended as a new line.
            for(int k = 0; k < itemGroupLines.size(); ++k) {
                int count = checkTxn.getItemLineCount();
                GroupLineItem group = (GroupLineItem)itemGroupLines.get(k);
                String lineId = group.getLineId();
                // Group ids written back here are added to the handled list, so deleteabsentlines
                // keeps them.
                if (!lineId.equals("-1")) {
                    handledLineIds = handledLineIds + lineId + ",";

                    for(int j = 0; j < count; ++j) {
                        if (lineId.equals(checkTxn.getItemLineId(j))) {
                            checkTxn.setItemLineXml(j, group.getLineXml());
                            break;
                        }
                    }
                } else {
                    // count was read before addItemLine, so setItemLineXml targets the appended
                    // line.
                    checkTxn.addItemLine();
                    checkTxn.setItemLineXml(count, group.getLineXml());
                }
            }

            // Runs only when deleteabsentlines, compared in lower case, contains checklineitems.
            // Every line id from the snapshot that the request did not handle is then removed.
            if (this.getMode() == 1 && !StringUtils.isEmpty(requestParams.getValue("deleteabsentlines")) && requestParams.getValue("deleteabsentlines").toLowerCase().contains("checklineitems")) {
                for(int k = 0; k < existingLineIds.length; ++k) {
                    String lineId = existingLineIds[k];
                    // A comma is added in front so that only whole ids match. With handled "12,7,"
                    // the search text is ",12,7,": ",7," is found and ",2," is not.
                    if (("," + handledLineIds).indexOf("," + lineId + ",") == -1) {
                        for(int j = 0; j < checkTxn.getItemLineCount(); ++j) {
                            if (lineId.equals(checkTxn.getItemLineId(j))) {
                                checkTxn.removeItemLine(j);
                                break;
                            }
                        }
                    }
                }
            }

            // If rows were processed and no lines remain, ClearItemLinesFlag is set.
            if (lines > 0 && checkTxn.getItemLineCount() == 0) {
                checkTxn.field("ClearItemLinesFlag=True");
            }
        }

    }

    /**
     * Expense counterpart of readItemLines. It follows the same mode 0 rebuild and mode 1 ADD,
     * UPDATE and DELETE rules, but has no groups, no UPDATE fallback to the existing values and no
     * amount recompute.
     */
    private void readExpenseLines(QbRequest requestParams, CheckTxn checkTxn, Vector<String> outputs) throws ProcessingException {
        String[] existingLineIds = null;
        int lines = 0;
        if (this.getMode() == 1) {
            existingLineIds = new String[checkTxn.getExpenseLineCount()];

            for(int i = 0; i < checkTxn.getExpenseLineCount(); ++i) {
                existingLineIds[i] = checkTxn.getExpenseLineId(i);
            }

            // In mode 1 the row count comes from expensebehavior, written without an underscore,
            // unlike item_behavior.
            lines = requestParams.getCount("expensebehavior");
        } else if (this.getMode() == 0) {
            Bridge param = requestParams.createRequest();
            // In mode 0 the row count is the largest integer attribute among the expense*
            // children, and the expense list is cleared so that row i builds line i.
            String[] fieldNames = param.listChildren("expense*");
            lines = 0;

            int i;
            for(i = 0; i < fieldNames.length; ++i) {
                if (param.getAttributeInt(fieldNames[i]) > lines) {
                    lines = param.getAttributeInt(fieldNames[i]);
                }
            }

            checkTxn.clearExpenseLines();
        }

        String handledLineIds = "";

        for(int i = 0; i < lines; ++i) {
            String account = requestParams.getText("expenseaccount", i);
            String accountId = requestParams.getText("expenseaccountid", i);
            String memo = requestParams.getText("expensememo", i);
            String amount = requestParams.getText("expenseamount", i);
            String billableStatus = requestParams.getText("expensebillablestatus", i);
            String customer = requestParams.getText("expensecustomer", i);
            String customerId = requestParams.getText("expensecustomerid", i);
            String expenseClass = requestParams.getText("expenseclass", i);
            String expenseClassId = requestParams.getText("expenseclassid", i);
            String taxCode = requestParams.getText("expensetaxcode", i);
            String taxCodeId = requestParams.getText("expensetaxcodeid", i);
            String lineId = requestParams.getText("expenselineid", i);
            String behavior = requestParams.getText("expensebehavior", i);

            int j = i;

            if (this.getMode() == 1) {
                // Every mode 1 expense row needs a behavior. Without one the read fails with error
                // 393218.
                if (StringUtils.isEmpty(behavior)) {
                    throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "expensebehavior");
                }

                // Non-ADD rows must name an existing expense line id. The id is recorded as
                // handled before the search, so a later deleteabsentlines pass keeps it.
                if (!behavior.toUpperCase().equals("ADD")) {
                    if (StringUtils.isEmpty(lineId)) {
                        throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "expenselineid");
                    }

                    handledLineIds = handledLineIds + lineId + ",";

                    // The search stops at the first expense line with this id. If none matches, j
                    // equals the count and error 393220 follows.
                    for(j = 0; j < checkTxn.getExpenseLineCount() && !lineId.equals(checkTxn.getExpenseLineId(j)); ++j) {
                    }

                    if (j == checkTxn.getExpenseLineCount()) {
                        throw ErrorFactory.create(393220, ErrorCategory.SQL, "The expense item of lineid {0} can not be found.", lineId);
                    }
                } else {
                    // ADD creates a line with id "-1" at index j, the count taken before
                    // addExpenseLine.
                    lineId = "-1";
                    j = checkTxn.getExpenseLineCount();
                    checkTxn.addExpenseLine();
                }

                // DELETE removes the line and skips the field updates for the row.
                if (behavior.toUpperCase().equals("DELETE")) {
                    checkTxn.removeExpenseLine(j);
                    continue;
                }

                // The matched id, or "-1" for ADD, is stored on the line.
                checkTxn.setExpenseLineId(j, lineId);
            } else if (this.getMode() == 0) {
                checkTxn.addExpenseLine();
            }

            if (!StringUtils.isEmpty(account)) {
                checkTxn.setExpenseAccount(j, account);
            }

            if (!StringUtils.isEmpty(accountId)) {
                checkTxn.setExpenseAccountId(j, accountId);
            }

            if (this.hasValue(memo)) {
                checkTxn.setExpenseMemo(j, memo);
            }

            if (!StringUtils.isEmpty(amount)) {
                // The expense amount is cut to 2 decimal places.
                checkTxn.setExpenseAmount(j, truncateDecimals(amount, 2));
            }

            if (!StringUtils.isEmpty(billableStatus)) {
                checkTxn.setExpenseBillableStatus(j, BillableStatusUtils.parseBillableStatus(billableStatus));
            }

            if (this.hasValue(customer)) {
                checkTxn.setExpenseCustomer(j, customer);
            }

            if (this.hasValue(customerId)) {
                checkTxn.setExpenseCustomerId(j, customerId);
            }

            if (this.hasValue(expenseClass)) {
                checkTxn.setExpenseClass(j, expenseClass);
            }

            if (this.hasValue(expenseClassId)) {
                checkTxn.setExpenseClassId(j, expenseClassId);
            }

            if (this.hasValue(taxCode)) {
                checkTxn.setExpenseTaxCode(j, taxCode);
            }

            if (this.hasValue(taxCodeId)) {
                checkTxn.setExpenseTaxCodeId(j, taxCodeId);
            }

            // In mode 0, custom fields are merged into the ExpenseLineAggregate[i] XML. The outer
            // element is stripped and replaced with ExpenseLineAdd, the same way item lines are
            // handled.
            if (this.getMode() == 0) {
                String customFieldsXml = this.buildDataExtAggregate(requestParams, "ExpenseCustomFields", i);
                if (!StringUtils.isEmpty(customFieldsXml)) {
                    String substituteBeforeTag = "<ExpenseLineAdd>";
                    String substituteAfterTag = "</ExpenseLineAdd>";
                    String rawXml = checkTxn.field("ExpenseLineAggregate[" + i + "]");
                    rawXml = rawXml.substring(rawXml.indexOf(">") + 1, rawXml.lastIndexOf("<"));
                    rawXml = rawXml + customFieldsXml;
                    rawXml = substituteBeforeTag + rawXml + substituteAfterTag;
                    checkTxn.field("ExpenseLineAggregate[" + i + "]=" + rawXml);
                }
            }
        }

        // Expense lines from the snapshot whose ids are not in the handled list are removed, but
        // only when deleteabsentlines contains checkexpenselines.
        if (this.getMode() == 1 && !StringUtils.isEmpty(requestParams.getValue("deleteabsentlines")) && requestParams.getValue("deleteabsentlines").toLowerCase().contains("checkexpenselines")) {
            for(int i = 0; i < existingLineIds.length; ++i) {
                String lineId = existingLineIds[i];
                // The leading comma turns the search into a whole-id match against the
                // comma-terminated handled list.
                if (("," + handledLineIds).indexOf("," + lineId + ",") == -1) {
                    for(int j = 0; j < checkTxn.getExpenseLineCount(); ++j) {
                        if (lineId.equals(checkTxn.getExpenseLineId(j))) {
                            checkTxn.removeExpenseLine(j);
                            break;
                        }
                    }
                }
            }
        }

        // If rows were processed and no expense lines remain, ClearExpenseLinesFlag is set.
        if (this.getMode() == 1 && lines > 0 && checkTxn.getExpenseLineCount() == 0) {
            checkTxn.field("ClearExpenseLinesFlag=True");
        }

    }

    /**
     * prepareAdd runs on the transaction before it is executed.
     */
    protected void addCheck(QbRequest requestParams, CheckTxn checkTxn) throws ProcessingException {
        checkTxn.prepareAdd();
        RequestExecutor.execute(checkTxn, requestParams, null);
    }

    /**
     * Whatever value is passed in is set as the transaction id before executing. setCustomFields
     * passes the transaction's own id.
     */
    protected void modifyCheck(QbRequest requestParams, CheckTxn checkTxn, String editSequence) throws ProcessingException {
        checkTxn.setTxnId(editSequence);
        RequestExecutor.execute(checkTxn, requestParams, null);
    }

    /**
     * prepareVoid runs on the transaction before it is executed.
     */
    protected void voidCheck(QbRequest requestParams, CheckTxn checkTxn) throws ProcessingException {
        checkTxn.prepareVoid();
        RequestExecutor.execute(checkTxn, requestParams, null);
    }

    /**
     * prepareDelete runs on the transaction before it is executed.
     */
    protected void deleteCheck(QbRequest requestParams, CheckTxn checkTxn) throws ProcessingException {
        checkTxn.prepareDelete();
        RequestExecutor.execute(checkTxn, requestParams, null);
    }
}
