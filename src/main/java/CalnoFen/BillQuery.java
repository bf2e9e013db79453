/*
 * Turns request parameters into a bill transaction and turns a loaded bill transaction back into
 * output rows. fillBillHeader copies the header parameters onto a BillTxn and then calls
 * fillItemLines and fillExpenseLines. Those either rebuild every line (mode 0) or apply per-row
 * ADD, UPDATE and DELETE behaviors to the lines already loaded (mode 1). saveCustomFields brackets
 * its custom field edits with get operations on the same transaction id. writeRows sends either
 * one combined row or one row per item line, expense line or linked transaction, and
 * writeBillFields fills the header columns on each sent row; each perform method arms one
 * operation on the BillTxn and runs it through RequestExecutor.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Bill processor driven by getMode: mode 0 builds a new transaction's lines from scratch, and mode
 * 1 edits the lines of a transaction already held in the BillTxn; any other mode leaves the lines
 * untouched.
 */
public class BillQuery extends BaseQueryProcessor
{
    /**
     * Column documentation for the header fields, kept as a run of output elements in one string
     * and ending with the shared custom-field documentation; the id column is filled from the
     * transaction's TxnID in writeBillFields.
     */
    public static final String headerOutputs =
                    "<output name=id           \t\t              desc='The refId of the record.'/>" +
                    "<output name=referencenumber               desc='Reference number for the transaction.'/>" +
                    "<output name=vendorname                    desc='Vendor for this transaction.'/>" +
                    "<output name=vendorid                      desc='Unique id for the vendor for this transaction.'/>" +
                    "<output name=date                          desc='Date of transaction.'/>" +
                    "<output name=duedate                       desc='Date when payment is due.'/>" +
                    "<output name=terms                         desc='Reference to terms of payment.'/>" +
                    "<output name=termsid                       desc='Reference to terms of payment.'/>" +
                    "<output name=accountspayable               desc='Reference to the Accounts Payable account.'/>" +
                    "<output name=accountspayableid             desc='Reference to the Accounts Payable account.'/>" +
                    "<output name=amount                        desc='Amount of the transaction.'/>" +
                    "<output name=includelinkedtxns             desc='Boolean indicating whether to include linked transactions in the response.'/>" +
                    "<output name=linktotxnid                   desc='The LinkToTxnId property allows you to link to an entire transaction, pulling in all of its line items.'/>" +
                    "<output name=memo                          desc='Memo for the transaction.'/>" +
                    "<output name=txnnumber                     desc='The transaction number.'/>" +
                    "<output name=timecreated                   desc='The time the transaction was created.'/>" +
                    "<output name=timemodified                  desc='The time the transaction was modified.'/>" +
                    "<output name=ispaid                        desc='Indicates whether this bill has been paid.'/>" +
                    "<output name=istaxincluded                 desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
                    BillQuery.customFieldOutputDoc;

    /**
     * Column documentation for item-line output; names ending in # are the per-line columns that
     * writeItemLines fills through addEntry with a row index, one value per line or group
     * sub-item.
     */
    public static final String itemOutputs =
                    "<output name=itemcount                        desc='The count of line items.'/>" +
                    "<output name=itemname#                      desc='The item name.'/>" +
                    "<output name=itemid#                        desc='The item id.'/>" +
                    "<output name=itemgroup#                     desc='Item group name. Reference to a group of line items this item is part of.'/>" +
                    "<output name=itemgroupid#                   desc='Item group name. Reference to a group of line items this item is part of.'/>" +
                    "<output name=itemdescription#               desc='A description of the item.'/>" +
                    "<output name=itemquantity#                  desc='The quantity of items or item group.'/>" +
                    "<output name=itemtaxcode#                   desc='Sales tax information for this item.'/>" +
                    "<output name=itemtaxcodeid#                 desc='Sales tax information for this item.'/>" +
                    "<output name=itemamount#                    desc='Total amount for this item.'/>" +
                    "<output name=itemunitofmeasure#             desc='Unit of measure describing the Quantity.'/>" +
                    "<output name=itemoverrideaccount#     \t\t\t desc='An account which will override the default account for the line item.' />" +
                    "<output name=itemoverrideaccountid#     \t\t desc='An account which will override the default account for the line item.' />" +
                    "<output name=itemcost#                      desc='Unit cost for item.'/>" +
                    "<output name=itemcustomer#                  desc='The name of the customer who ordered the item.'/>" +
                    "<output name=itemcustomerid#                desc='The unique id of the customer who ordered the item..'/>" +
                    "<output name=itemclass#                     desc='The class name of the item.'/>" +
                    "<output name=itemclassid#                   desc='The class name of the item.'/>" +
                    "<output name=iteminventorysiteid#           desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +
                    "<output name=iteminventorysitename#         desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +
                    "<output name=iteminventorysitelocationid#     desc='The inventory site location id of this item. This needs QBXML version at least 10.0.'/>" +
                    "<output name=iteminventorysitelocationname#   desc='The inventory site location name of this item. This needs QBXML version at least 10.0.'/>" +
                    "<output name=itemserialnumber#        desc='The serial number of this item. This needs QBXML version at least 11.0.'/>" +
                    "<output name=itemlotnumber#           desc='The lot number of this item. This needs QBXML version at least 11.0.'/>" +
                    "<output name=itemlineid#                    desc='The line id of the item. This lineId can be used to update this item.'/>" +
                    "<output name=itembillablestatus#            desc='Billing status of this item.'/>" +
                    BillQuery.itemCustomFieldOutputDoc;

    /**
     * Column documentation for expense-line output, matching the names ending in # that
     * writeExpenseLines sets for each expense line.
     */
    public static final String expenseOutputs =
                    "<output name=expenseitemcount     \t           desc='The count of expense lines.'/>" +
                    "<output name=expensememo#                   desc='A memo for this expense line.'/> " +
                    "<output name=expenseaccount#                desc='The account that this expense is being charged to.'/> " +
                    "<output name=expenseaccountid#              desc='The account that this expense is being charged to.'/> " +
                    "<output name=expenseamount#                 desc='The total amount of this expense line.'/> " +
                    "<output name=expensebillablestatus#         desc='The billing status of this expense line.'/> " +
                    "<output name=expensecustomer#               desc='The customer associated with this expense line.'/> " +
                    "<output name=expensecustomerid#             desc='The unique id of the customer associated with this expense line.'/> " +
                    "<output name=expenseclass#                  desc='The class name of this expense.'/> " +
                    "<output name=expenseclassid#                desc='The class name of this expense.'/> " +
                    "<output name=expensetaxcode#                desc='Sales tax information for this item.'/> " +
                    "<output name=expensetaxcodeid#              desc='Sales tax information for this item.'/> " +
                    "<output name=expenselineid#                 desc='The line id of this item. The lineId can be used to update this item.'/> " +
                    BillQuery.expenseCustomFieldOutputDoc;

    /**
     * Copies each header parameter onto the bill only when hasValue accepts it, so an absent
     * parameter leaves whatever the bill already holds, which in mode 1 is the loaded
     * transaction's value. Tax totals, exchange rate and the tax-included flag have no typed
     * setters and go through config as Name=value strings. Item lines are filled first and expense
     * lines second, after all header fields.
     */
    protected void fillBillHeader(QbRequest params, BillTxn pOrder) throws ProcessingException
    {

        String includeretelements = params.getValue("includeretelements");
        Vector<String> elementList = new Vector<String>();
        splitIntoList(includeretelements, elementList);

        String referenceNumber = params.getValue("referencenumber");
        int itemsToAdd = pOrder.getExpenseLineCount() + pOrder.getItemLineCount();

        if (hasValue(referenceNumber))
        {
            pOrder.setRefNumber(referenceNumber);
        }

        String vendorName = params.getValue("vendorname");
        if (hasValue(vendorName))
        {
            pOrder.setVendorName(vendorName);
        }

        String vendorid = params.getValue("vendorid");
        if (hasValue(vendorid))
        {
            pOrder.setVendorId(vendorid);
        }

        String orderDate = params.getValue("date");
        if (hasValue(orderDate))
        {
            // Both the transaction date and the due date pass through toQbDate before they reach
            // the bill, so callers give dates in the request's format and not the bill's.
            pOrder.setTxnDate(toQbDate(orderDate));
        }

        String dueDate = params.getValue("duedate");
        if (hasValue(dueDate))
        {
            pOrder.setDueDate(toQbDate(dueDate));
        }

        String terms = params.getValue("terms");
        if (hasValue(terms))
        {
            pOrder.setTermsName(terms);
        }

        String termsId = params.getValue("termsid");
        if (hasValue(termsId))
        {
            pOrder.setTermsId(termsId);
        }

        String accountspayable = params.getValue("accountspayable");
        if (hasValue(accountspayable))
        {
            pOrder.setAPAccountName(accountspayable);
        }

        String accountspayableid = params.getValue("accountspayableid");
        if (hasValue(accountspayableid))
        {
            pOrder.setAPAccountId(accountspayableid);
        }

        String memo = params.getValue("memo");
        if (hasValue(memo))
        {
            pOrder.setMemo(memo);
        }

        String includelinkedtxns = params.getValue("includelinkedtxns");
        if (hasValue(includelinkedtxns))
        {
            // includelinkedtxns is parsed by BooleanParser, while istaxincluded below uses
            // StringUtils.toBoolean with a default of false; the two flags can therefore treat the
            // same text differently.
            pOrder.setIncludeLinkedTxns(BooleanParser.parseBoolean(includelinkedtxns));
        }

        String linktotxnid = params.getValue("linktotxnid");
        if (hasValue(linktotxnid))
        {
            pOrder.setLinkToTxnId(linktotxnid);
        }

        String tax1total = params.getValue("tax1total");
        if (hasValue(tax1total))
        {
            // config takes a single Name=value string, so the total is appended as given, with no
            // numeric check here; for example tax1total 12.50 becomes Tax1Total=12.50.
            pOrder.config("Tax1Total=" + tax1total);
        }

        String tax2total = params.getValue("tax2total");
        if (hasValue(tax2total))
        {
            pOrder.config("Tax2Total=" + tax2total);
        }

        String exchangerate = params.getValue("exchangerate");
        if (hasValue(exchangerate))
        {
            pOrder.config("ExchangeRate=" + exchangerate);
        }

        String istaxincluded = params.getValue("istaxincluded");
        if (hasValue(istaxincluded))
        {
            // A value that StringUtils.toBoolean cannot read falls back to false, so the config
            // string becomes IsTaxIncluded=false and no error is raised.
            pOrder.config("IsTaxIncluded=" + StringUtils.toBoolean(istaxincluded, false));
        }

        // Both line fillers read getMode again, so the same request drives the header and the
        // lines in one mode.
        this.fillItemLines(params, pOrder);
        this.fillExpenseLines(params, pOrder);
    }

    /**
     * Applies the indexed item parameters to the bill's item lines. In mode 0 the row count is the
     * highest attribute number among the request's item* children, existing lines are cleared and
     * each row z appends one line. In mode 1 the row count is the number of item_behavior values,
     * and each row must carry a behavior. Non-ADD rows find their line by itemlineid, and lines
     * that belong to an item group are kept aside as GroupLineItem objects and written back after
     * the loop. When deleteabsentlines contains billlineitems, original lines that no row named
     * are removed.
     */
    private void fillItemLines(QbRequest params, BillTxn billTxn) throws ProcessingException
    {
        // Snapshot of the line ids present before any change; the absent-line sweep at the end
        // uses it to find lines the request did not mention. It stays null outside mode 1.
        String[] linkIds = null;

        // One GroupLineItem per existing line that has a group id, built from that line's raw
        // aggregate; marker rows edit these in memory and they are written back into the bill
        // after the row loop.
        Vector<GroupLineItem> itemGroupLines = new Vector<GroupLineItem>();
        // Number of parameter rows to walk; it stays 0 for any mode other than 0 or 1, and then
        // the row loop does nothing.
        int behaviorCount = 0;
        // mode 1 modifies an existing transaction, mode 0 creates a new one
        if (getMode() == 1)
        {
            // remember the existing line ids and keep the existing item groups
            linkIds = new String[billTxn.getItemLineCount()];
            for (int i = 0; i < billTxn.getItemLineCount(); i++)
            {
                linkIds[i] = billTxn.getItemLineId(i);
                if (!StringUtils.isEmpty(billTxn.getItemGroupId(i)))
                {
                    GroupLineItem newLine = new GroupLineItem();
                    newLine.setMode(0);
                    newLine.setQbxmlVersion(billTxn.getQbxmlVersion());
                    newLine.setAggregate(billTxn.getItemAggregate(i));
                    itemGroupLines.add(newLine);
                }
            }

            // In mode 1 the row count comes from the count of item_behavior values alone, so item
            // fields given beyond the last behavior value are never visited.
            behaviorCount = params.getCount("item_behavior");
        }
        else if (getMode() == 0)
        {
            // Each item* child of the request is asked for its integer attribute, and the largest
            // becomes the row count; children with attributes 1, 3 and 2 give 3 rows, indexed 0 to
            // 2.
            Bridge ci = params.createRequest();
            String[] lineIds = ci.listChildren("item*"); 
            for (int i = 0; i < lineIds.length; i++)
            {
                if (ci.getAttributeInt(lineIds[i]) > behaviorCount)
                    behaviorCount = ci.getAttributeInt(lineIds[i]);
            }
            // Existing lines are dropped so the new transaction holds exactly the rows given, and
            // row z lands at line index z after the append below.
            billTxn.clearItemLines();
        }
        // Comma-terminated list of the line ids the rows referred to, such as 'A,B,'; the sweep
        // searches it with a leading comma added, so ',A,' cannot match inside ',XA,'.
        String updatedlineids = "";
        for (int z = 0; z < behaviorCount; z++)
        {
            // getText reads the z-th value of each indexed parameter; a value can be null when a
            // row omits a field, and the UPDATE fallback below tests for exactly that null.
            String lineId = params.getText("itemlineid", z);
            String itemName = params.getText("itemname", z);
            String itemId = params.getText("itemid", z);
            String description = params.getText("itemdescription", z);
            String quantity = params.getText("itemquantity", z);
            String unitOfMeasure = params.getText("itemunitofmeasure", z);
            String itemCost = params.getText("itemcost", z);
            String totalPrice = params.getText("itemamount", z);
            String itemCustomer = params.getText("itemcustomer", z);
            String itemCustomerId = params.getText("itemcustomerid", z);
            String itemClass = params.getText("itemclass", z);
            String itemClassId = params.getText("itemclassid", z);
            String taxCodeName = params.getText("itemtaxcode", z);
            String taxCodeId = params.getText("itemtaxcodeid", z);
            String itemBillableStatus = params.getText("itembillablestatus", z);
            String itemOverrideAccount = params.getText("itemoverrideaccount", z);
            String itemOverrideAccountId = params.getText("itemoverrideaccountid", z);
            String itemGroup = params.getText("itemgroup", z);
            String itemGroupId = params.getText("itemgroupid", z);

            String behavior = params.getText("item_behavior", z);

            String inventorySiteId = params.getText("iteminventorysiteid", z);
            String inventorySiteName = params.getText("iteminventorysitename", z);
            String inventorySiteLocationId = params.getText("iteminventorysitelocationid", z);
            String inventorySiteLocationName = params.getText("iteminventorysitelocationname", z);
            String serialNumber = params.getText("itemserialnumber", z);
            String lotNumber = params.getText("itemlotnumber", z);

            // Defaults to the row index, which is the line index in mode 0; mode 1 replaces it
            // with the position of the matched line or of the appended one.
            int lineToUpdate = z;
            if (getMode() == 1)
            {
                // A mode 1 row without a behavior stops the whole fill with error 393218, leaving
                // lines already changed by earlier rows as they are.
                if (StringUtils.isEmpty(behavior))
                    throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "item_behavior");

                // A row that names a group, a group id or a line id is first passed to
                // applyLineItem together with the kept group lines. When that returns true the row
                // needs nothing further here and the loop moves to the next row; otherwise it is
                // handled as an ordinary line below.
                if (!(StringUtils.isEmpty(itemGroup) && StringUtils.isEmpty(itemGroupId) && StringUtils.isEmpty(lineId)))
                {
                    // This a marker line. Update the existing item group in
                    // memory.
                    if (applyLineItem(itemGroupLines, 0, params, z))
                        continue;
                }

                // Any behavior other than ADD, compared without regard to case, needs an
                // itemlineid that matches an existing line, and a missing match raises error
                // 393220. For example 'update' with itemlineid B on lines A, B, C sets
                // lineToUpdate to 1 and appends 'B,' to updatedlineids.
                if (!behavior.toUpperCase().equals("ADD"))
                {
                    if (StringUtils.isEmpty(lineId))
                        throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "itemlineid");

                    updatedlineids += lineId + ",";

                    boolean found = false;
                    for (int k = 0; k < billTxn.getItemLineCount(); k++)
                    {
                        if (lineId.equals(billTxn.getItemLineId(k)))
                        {
                            found = true;
                            lineToUpdate = k;
                            break;
                        }
                    }
                    if (!found)
                        throw ErrorFactory.create(393220, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", lineId);
                }
                else
                {
                    // ADD rows get the line id -1 and a new line; with 3 lines present
                    // lineToUpdate becomes 3, the index the appended line receives.
                    lineId = "-1";
                    lineToUpdate = billTxn.getItemLineCount(); // will add a line to the last position
                    billTxn.addItemLine();
                }

                // DELETE removes the located line and skips the field writes. Positions after it
                // shift down, but later rows still reach their lines correctly because they look
                // them up by id rather than by index.
                if (behavior.toUpperCase().equals("DELETE"))
                {
                    billTxn.removeItemLine(lineToUpdate);
                    continue;
                }
                // For UPDATE, group and item identifiers that are null in the row are taken from
                // the current line, so the isGroup test below still sees the line's existing group
                // and the setters rewrite the same identifiers.
                if (behavior.toUpperCase().equals("UPDATE"))
                {
                    if (itemGroup == null)
                        itemGroup = billTxn.getItemGroupName(lineToUpdate);
                    if (itemGroupId == null)
                        itemGroupId = billTxn.getItemGroupId(lineToUpdate);
                    if (itemName == null)
                        itemName = billTxn.getItemName(lineToUpdate);
                    if (itemId == null)
                        itemId = billTxn.getItemId(lineToUpdate);
                }

                // Writes the line id back onto the line, which for an ADD row stores -1 on the new
                // line.
                billTxn.setItemLineId(lineToUpdate, lineId);
            }
            else if (getMode() == 0)
            {
                // Mode 0 appends one line per row after the earlier clear, so line z receives row
                // z's values.
                billTxn.addItemLine();
            }

            // a line is an item group when a group name or group id is given
            boolean isGroup = false;
            if (!StringUtils.isEmpty(itemGroup) || !StringUtils.isEmpty(itemGroupId))
            {
                isGroup = true;
            }

            // Quantity and unit of measure apply to both plain and group lines; quantity is cut to
            // 5 decimals by truncateDecimals before it is set.
            if (!StringUtils.isEmpty(quantity))
            {
                billTxn.setItemQuantity(lineToUpdate, truncateDecimals(quantity, 5));
            }

            if (hasValue(unitOfMeasure))
            {
                billTxn.setItemUnitOfMeasure(lineToUpdate, unitOfMeasure);
            }

            // Don't add other line item info if we are adding item groups
            if (isGroup)
            {
                // A group line takes only its group name and id; the item, cost, amount and
                // inventory fields of the row are ignored for it.
                if (!StringUtils.isEmpty(itemGroup))
                {
                    billTxn.setItemGroupName(lineToUpdate, itemGroup);
                }
                if (!StringUtils.isEmpty(itemGroupId))
                {
                    billTxn.setItemGroupId(lineToUpdate, itemGroupId);
                }
            }
            else
            {
                // For plain lines each field is written only when present, so an UPDATE keeps
                // stored values for any field the row leaves out. Identifiers, cost and amount are
                // tested with isEmpty, descriptive fields with hasValue, and cost and amount are
                // cut to 5 decimals.
                if (!StringUtils.isEmpty(itemName))
                {
                    billTxn.setItemName(lineToUpdate, itemName);
                }
                if (!StringUtils.isEmpty(itemId))
                {
                    billTxn.setItemId(lineToUpdate, itemId);
                }
                if (hasValue(description))
                {
                    billTxn.setItemDescription(lineToUpdate, description);
                }
                if (!StringUtils.isEmpty(itemCost))
                {
                    billTxn.setItemCost(lineToUpdate, truncateDecimals(itemCost, 5));
                }
                if (!StringUtils.isEmpty(totalPrice))
                {
                    billTxn.setItemAmount(lineToUpdate, truncateDecimals(totalPrice, 5));
                }
                if (hasValue(itemCustomer))
                {
                    billTxn.setItemCustomerName(lineToUpdate, itemCustomer);
                }
                if (hasValue(itemCustomerId))
                {
                    billTxn.setItemCustomerId(lineToUpdate, itemCustomerId);
                }
                if (hasValue(itemClass))
                {
                    billTxn.setItemClassName(lineToUpdate, itemClass);
                }
                if (hasValue(itemClassId))
                {
                    billTxn.setItemClassId(lineToUpdate, itemClassId);
                }
                if (hasValue(taxCodeName))
                {
                    billTxn.setItemTaxCodeName(lineToUpdate, taxCodeName);
                }
                if (hasValue(taxCodeId))
                {
                    billTxn.setItemTaxCodeId(lineToUpdate, taxCodeId);
                }
                if (!StringUtils.isEmpty(itemBillableStatus))
                {
                    // The billable status text is converted by
                    // BillableStatusUtils.parseBillableStatus before being set on the line.
                    billTxn.setItemBillableStatus(lineToUpdate, BillableStatusUtils.parseBillableStatus(itemBillableStatus));
                }
                if (hasValue(itemOverrideAccount))
                {
                    billTxn.setItemOverrideAccountName(lineToUpdate, itemOverrideAccount);
                }
                if (hasValue(itemOverrideAccountId))
                {
                    billTxn.setItemOverrideAccountId(lineToUpdate, itemOverrideAccountId);
                }
                // Inventory site, location, serial and lot values have no typed setters and are
                // set through config keys of the form LineItems[index].Field=value; with
                // lineToUpdate 2 and site id S1 the string is LineItems[2].InventorySiteId=S1.
                if (hasValue(inventorySiteId))
                {
                    billTxn.config("LineItems[" + lineToUpdate + "].InventorySiteId=" + inventorySiteId);
                }
                if (hasValue(inventorySiteName))
                {
                    billTxn.config("LineItems[" + lineToUpdate + "].InventorySiteName=" + inventorySiteName);
                }
                if (hasValue(inventorySiteLocationName))
                {
                    billTxn.config("LineItems[" + lineToUpdate + "].InventorySiteLocationName=" + inventorySiteLocationName);
                }
                if (hasValue(inventorySiteLocationId))
                {
                    billTxn.config("LineItems[" + lineToUpdate + "].InventorySiteLocationId=" + inventorySiteLocationId);
                }
                if (hasValue(serialNumber))
                {
                    billTxn.config("LineItems[" + lineToUpdate + "].SerialNumber=" + serialNumber);
                }
                if (hasValue(lotNumber))
                {
                    billTxn.config("LineItems[" + lineToUpdate + "].LotNumber=" + lotNumber);
                }
            }

            // on update transaction if the total price is not present and quantity
            // and item cost are then re-calculate total price
            if (getMode() == 1)
            {
                if (behavior.toUpperCase().equals("UPDATE"))
                {
                    if (StringUtils.isEmpty(totalPrice))
                    {
                        double linePrice = 0;
                        double curQuan = 0;
                        // Cost and quantity are read back from the line, so they combine what this
                        // row just set with what the line already held.
                        double curCost = this.parseAmount(billTxn.getItemCost(lineToUpdate));
                        double newQuan = this.parseAmount(billTxn.getItemQuantity(lineToUpdate));

                        // If either quantity or cost are not defined, don't update price
                        if (curCost >= 0 && newQuan >= 0)
                        {
                            // The product is formatted with 2 decimals; cost 12.5 and quantity 4
                            // set the amount to 50.00.
                            billTxn.setItemAmount(lineToUpdate, formatNumber(curCost * newQuan, 2));
                        }
                    }
                }
            }

            // custom field process code goes here
            if (getMode() == 0)
            {
                // because this is for list object the top level name will be ItemLineAdd or ItemGroupLineAdd
                String customFields = buildDataExtAggregate(params, "ItemCustomFields", z);
                // When buildDataExtAggregate returns custom fields for row z, the line's aggregate
                // is rebuilt. The text between its first '>' and last '<' is kept and wrapped in
                // ItemGroupLineAdd or ItemLineAdd, chosen by isGroup, with the custom fields
                // placed before the closing tag. For example an aggregate shaped <X><A/></X> on a
                // plain line becomes <ItemLineAdd><A/>, then the fields, then </ItemLineAdd>.
                if (!StringUtils.isEmpty(customFields))
                {
                    String itemLinePrefix = isGroup ? "<ItemGroupLineAdd>" : "<ItemLineAdd>";
                    String itemLinePostfix = isGroup ? "</ItemGroupLineAdd>" : "</ItemLineAdd>";
                    // Row index z is used as the line index here, which holds only because mode 0
                    // cleared the lines and appended one per row.
                    String itemXML = billTxn.getItemAggregate(z);
                    // strip the wrapper and append the custom fields
                    itemXML = itemLinePrefix + itemXML.substring(itemXML.indexOf(">") + 1, itemXML.lastIndexOf("<")) + customFields + itemLinePostfix;

                    billTxn.setItemAggregate(z, itemXML);
                }
            }
        }

        // Kept group lines are written back. One with a real line id replaces the aggregate of the
        // line carrying that id and is recorded as updated for the sweep; one whose id is -1 is
        // appended as a new line.
        if (getMode() == 1)
        {
            for (int j = 0; j < itemGroupLines.size(); j++)
            {
                // pos is the count taken before any append, which is the index an appended line
                // receives.
                int pos = billTxn.getItemLineCount();
                GroupLineItem newLine = itemGroupLines.get(j);
                String lineId = newLine.getLineId();
                if (!lineId.equals("-1"))
                {
                    updatedlineids += lineId + ",";
                    for (int k = 0; k < pos; k++)
                    {
                        if (lineId.equals(billTxn.getItemLineId(k)))
                        {
                            billTxn.setItemAggregate(k, newLine.getAggregate());
                            break;
                        }
                    }
                }
                else
                {
                    billTxn.addItemLine();
                    billTxn.setItemAggregate(pos, newLine.getAggregate());
                }
            }

            if (getMode() == 1)
            {
                // deleteabsentlines is lowercased and matched as a substring, so a value such as
                // 'BillLineItems,BillExpenseItems' turns on both this sweep and the expense sweep.
                // Each original id is removed by searching the current lines by id, which stays
                // correct after earlier removals shift positions.
                if (!StringUtils.isEmpty(params.getValue("deleteabsentlines")) && params.getValue("deleteabsentlines").toLowerCase().contains("billlineitems"))
                {
                    for (int k = 0; k < linkIds.length; k++)
                    {
                        String lineid = linkIds[k];
                        // With updatedlineids 'A,C,' the searched text is ',A,C,', so line B is
                        // not found there and is removed while A and C are kept.
                        if (("," + updatedlineids).indexOf("," + lineid + ",") == -1)
                        {
                            for (int x = 0; x < billTxn.getItemLineCount(); x++)
                            {
                                if (lineid.equals(billTxn.getItemLineId(x)))
                                {
                                    billTxn.removeItemLine(x);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The flag is set only when rows were processed yet no item line remains, for example
            // after every line was deleted; with no rows at all the lines are left alone.
            if (behaviorCount > 0 && billTxn.getItemLineCount() == 0)
            {
                // call this to clear the line items
                billTxn.config("ClearItemLinesFlag=True");
            }
        }
    }

    /**
     * Expense-line counterpart of fillItemLines, without group handling or price recalculation.
     * Mode 0 clears the lines and appends one per row, up to the highest expense* attribute. Mode
     * 1 requires an expensebehavior value per row, finds non-ADD rows by expenselineid, appends a
     * line for ADD and removes the line for DELETE. Afterwards it sweeps lines the request did not
     * name when deleteabsentlines contains billexpenseitems.
     */
    private void fillExpenseLines(QbRequest params, BillTxn billTxn) throws ProcessingException
    {
        // Ids of the expense lines present before any change; the final sweep uses them, and they
        // stay null outside mode 1.
        String[] linkIds = null;

        int behaviorCount = 0;
        if (getMode() == 1)
        {
            linkIds = new String[billTxn.getExpenseLineCount()];
            for (int i = 0; i < billTxn.getExpenseLineCount(); i++)
            {
                linkIds[i] = billTxn.getExpenseLineId(i);
            }
            // The mode 1 row count comes from expensebehavior, spelled without the underscore used
            // by item_behavior.
            behaviorCount = params.getCount("expensebehavior");
        }
        else if (getMode() == 0)
        {
            // As for item lines, the highest integer attribute among the expense* children gives
            // the row count, and the old lines are cleared so row z becomes line z.
            Bridge ci = params.createRequest();
            String[] expLineIds = ci.listChildren("expense*");
            for (int i = 0; i < expLineIds.length; i++)
            {
                if (ci.getAttributeInt(expLineIds[i]) > behaviorCount)
                    behaviorCount = ci.getAttributeInt(expLineIds[i]);
            }
            billTxn.clearExpenseLines();
        }
        // Comma-terminated ids of lines the rows referred to, searched with a leading comma by the
        // sweep below.
        String updatedlineids = "";
        for (int z = 0; z < behaviorCount; z++)
        {
            String account = params.getText("expenseaccount", z);
            String accountId = params.getText("expenseaccountid", z);

            String memo = params.getText("expensememo", z);
            String amount = params.getText("expenseamount", z);
            String billableStatus = params.getText("expensebillablestatus", z);
            String customer = params.getText("expensecustomer", z);
            String customerid = params.getText("expensecustomerid", z);
            String cls = params.getText("expenseclass", z);
            String clsid = params.getText("expenseclassid", z);
            String taxCodeName = params.getText("expensetaxcode", z);
            String taxCodeId = params.getText("expensetaxcodeid", z);
            String lineId = params.getText("expenselineid", z);
            String behavior = params.getText("expensebehavior", z);
            // Starts as the row index; mode 1 replaces it with the matched line's position or the
            // index of the appended line.
            int lineNum = z;
            // expenseMode processing 
            if (getMode() == 1)
            {
                // A mode 1 row with no behavior throws error 393218 before any line change for
                // that row.
                if (StringUtils.isEmpty(behavior))
                    throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "expensebehavior");
                // Non-ADD rows need an existing expenselineid; the first line with that id sets
                // lineNum, and a missing match raises error 393220.
                if (!behavior.toUpperCase().equals("ADD"))
                {
                    if (StringUtils.isEmpty(lineId))
                        throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "expenselineid");
                    updatedlineids += lineId + ",";
                    boolean found = false;
                    for (int j = 0; j < billTxn.getExpenseLineCount(); j++)
                    {
                        if (lineId.equals(billTxn.getExpenseLineId(j)))
                        {
                            found = true;
                            lineNum = j;
                            break;
                        }
                    }
                    if (!found)
                    {
                        throw ErrorFactory.create(393220, ErrorCategory.SQL, "The expense item of lineid {0} can not be found.", lineId);
                    }
                }
                else
                { 	   //add          
                    // ADD rows get the line id -1 and a line appended at the end; with 2 expense
                    // lines present, lineNum becomes 2.
                    lineId = "-1";
                    /*
                       * will add a line to the last position
                           */
                    lineNum = billTxn.getExpenseLineCount();
                    billTxn.addExpenseLine();
                }
                // DELETE removes the located line and skips the field writes; later rows find
                // their lines by id, so the shift in positions does not affect them.
                if (behavior.toUpperCase().equals("DELETE"))
                {
                    billTxn.removeExpenseLine(lineNum);
                    continue;
                }
                // The line id is written back, which stores -1 on a line added in this pass.
                billTxn.setExpenseLineId(lineNum, lineId);
            }
            else if (getMode() == 0)
            {
                // After the clear, each mode 0 row appends one line, so line z holds row z.
                billTxn.addExpenseLine();
            }
            // set the values of the line
            if (!StringUtils.isEmpty(account))
            {
                billTxn.setExpenseAccountName(lineNum, account);
            }
            if (!StringUtils.isEmpty(accountId))
            {
                billTxn.setExpenseAccountId(lineNum, accountId);
            }
            if (hasValue(memo))
            {
                billTxn.setExpenseMemo(lineNum, memo);
            }
            if (!StringUtils.isEmpty(amount))
            {
                // The expense amount is cut to 2 decimals, while item cost and amount use 5.
                billTxn.setExpenseAmount(lineNum, truncateDecimals(amount, 2));
            }
            if (!StringUtils.isEmpty(billableStatus))
            {
                billTxn.setExpenseBillableStatus(lineNum, BillableStatusUtils.parseBillableStatus(billableStatus));
            }
            if (hasValue(customer))
            {
                billTxn.setExpenseCustomerName(lineNum, customer);
            }
            if (hasValue(customerid))
            {
                billTxn.setExpenseCustomerId(lineNum, customerid);
            }
            if (hasValue(cls))
            {
                billTxn.setExpenseClassName(lineNum, cls);
            }
            if (hasValue(clsid))
            {
                billTxn.setExpenseClassId(lineNum, clsid);
            }
            if (hasValue(taxCodeName))
            {
                billTxn.setExpenseTaxCodeName(lineNum, taxCodeName);
            }
            if (hasValue(taxCodeId))
            {
                billTxn.setExpenseTaxCodeId(lineNum, taxCodeId);
            }
            if (getMode() == 0)
            {
                // because this is for list object the top level name will be ExpenseLineAdd
                String customFields = buildDataExtAggregate(params, "ExpenseCustomFields", z);
                // Expense aggregates have no typed accessor. The raw XML is read with the key
                // ExpenseLineAggregate[z] alone and written back by appending =xml to the same
                // key, using the same inner-text slice and custom-field placement as the item
                // lines.
                if (!StringUtils.isEmpty(customFields))
                {
                    String expenseLinePrefix = "<ExpenseLineAdd>";
                    String expenseLinePostfix = "</ExpenseLineAdd>";
                    String expenseXML = billTxn.config("ExpenseLineAggregate[" + z + "]");
                    // strip the wrapper and append the custom fields
                    expenseXML = expenseLinePrefix + expenseXML.substring(expenseXML.indexOf(">") + 1, expenseXML.lastIndexOf("<")) + customFields + expenseLinePostfix;

                    billTxn.config("ExpenseLineAggregate[" + z + "]=" + expenseXML);
                }
            }
        }
        if (getMode() == 1)
        {
            // The lowercased deleteabsentlines value must contain billexpenseitems. Each original
            // expense line id missing from updatedlineids is then removed by finding it again
            // among the current lines by id.
            if (!StringUtils.isEmpty(params.getValue("deleteabsentlines")) && params.getValue("deleteabsentlines").toLowerCase().contains("billexpenseitems"))
            {
                for (int i = 0; i < linkIds.length; i++)
                {
                    String lineid = linkIds[i];
                    // With updatedlineids 'E1,' the searched text is ',E1,', so an original line
                    // E2 counts as absent and is removed.
                    if (("," + updatedlineids).indexOf("," + lineid + ",") == -1)
                    {
                        for (int j = 0; j < billTxn.getExpenseLineCount(); j++)
                        {
                            if (lineid.equals(billTxn.getExpenseLineId(j)))
                            {
                                billTxn.removeExpenseLine(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // ClearExpenseLinesFlag is set only when rows were processed and no expense line remains.
        if (getMode() == 1 && behaviorCount > 0 && billTxn.getExpenseLineCount() == 0)
        {
            billTxn.config("ClearExpenseLinesFlag=True");
        }
    }

    /**
     * Sets transaction-level custom fields from paired customfield_name and customfield_value
     * parameters, matched by index. The return elements are narrowed to TxnID, EditSequence and
     * DataExtRet before anything runs. A get for the transaction runs first when any names were
     * given, and runs again only if at least one non-empty name was set. In mode 1 item-line
     * custom fields are then handled by addBillItemCustomFields.
     */
    protected void saveCustomFields(QbRequest params, BillTxn billTxn) throws ProcessingException
    {
        boolean itemaddedOrEdited = false;
        int iFieldCount = params.getCount("customfield_name");

        billTxn.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");
        // The id is captured before the first get, so both gets address the same transaction even
        // if the bill's state changes between them.
        String currentEdit = billTxn.getTxnId();

        if (iFieldCount > 0)
        {
            performGet(params, billTxn, currentEdit);
        }

        for (int i = 0; i < iFieldCount; i++)
        {
            String customFieldName = params.getText("customfield_name", i);
            if (!StringUtils.isEmpty(customFieldName))
            {
                String customFieldValuestring = params.getText("customfield_value", i);
                // A missing value is sent as an empty string rather than null; rows with an empty
                // name are skipped and do not count toward the second get.
                billTxn.setCustomField(customFieldName, customFieldValuestring != null ? customFieldValuestring : "");
                itemaddedOrEdited = true;
            }
        }

        if (itemaddedOrEdited)
        {
            performGet(params, billTxn, currentEdit);
        }

        if (getMode() == 1)
        {
            addBillItemCustomFields(params, billTxn);
        }
    }

    /**
     * The empty filter list makes writeBillFields emit every header column.
     */
    protected void writeResults(QbRequest params, BillTxn billTxn) throws ProcessingException
    {
        writeRows(params, billTxn, new Vector<String>());
    }

    /**
     * Same as the four-argument form with an empty next link.
     */
    protected void writeRows(QbRequest params, BillTxn billTxn, Vector<String> optionalReturnObjects) throws ProcessingException
    {
        writeRows(params, billTxn, "", optionalReturnObjects);
    }

    /**
     * Logs the response aggregate, then dispatches on outputitem. The values lineitem, expenseitem
     * and linkedtxn send one row per line, each repeating the header fields. Any other value, or
     * none, builds a single row holding the header plus all item lines, expense lines and linked
     * transactions as indexed entries, and sends it once with rows@next set.
     */
    protected void writeRows(QbRequest params, BillTxn billTxn, String nextLink, Vector<String> optionalReturnObjects) throws ProcessingException
    {
        logResponseXml(params, null, billTxn.getResponseAggregate());

        String outputitem = params.getValue("outputitem");

        // The outputitem comparisons are exact and case-sensitive, so a value such as 'LineItem'
        // falls through to the combined row.
        if (!StringUtils.isEmpty(outputitem) && outputitem.equals("lineitem"))
        {
            this.writeItemLines(params, billTxn, true, nextLink, optionalReturnObjects);
        }
        else if (!StringUtils.isEmpty(outputitem) && outputitem.equals("expenseitem"))
        {
            this.writeExpenseLines(params, billTxn, true, nextLink, optionalReturnObjects);
        }
        else if (!StringUtils.isEmpty(outputitem) && outputitem.equals("linkedtxn"))
        {
            this.writeLinkedTxns(params, billTxn, true, nextLink, optionalReturnObjects);
        }
        else
        {
            this.writeBillFields(params, billTxn, optionalReturnObjects);
            this.writeItemLines(params, billTxn, false, nextLink, optionalReturnObjects);
            this.writeExpenseLines(params, billTxn, false, nextLink, optionalReturnObjects);
            this.writeLinkedTxns(params, billTxn, false, nextLink, optionalReturnObjects);
            params.setValue("rows@next", nextLink);
            params.send();
        }
    }
    /**
     * Copies header values into output columns. An empty optionalReturnObjects means write
     * everything; otherwise a column group is written only if its element name is in the list,
     * such as VendorRef for both vendor columns. includelinkedtxns and linktotxnid ignore the
     * filter and are written every time.
     */
    private void writeBillFields(QbRequest params, BillTxn billTxn, Vector<String> optionalReturnObjects) throws ProcessingException
    {
        int l = optionalReturnObjects.size();

        if (l == 0 || optionalReturnObjects.contains("TxnID"))
            params.setValue("id", billTxn.getTxnId());
        if (l == 0 || optionalReturnObjects.contains("RefNumber"))
            params.setValue("referencenumber", billTxn.getRefNumber());
        // The amount column comes from the AmountDue config value rather than a typed getter.
        if (l == 0 || optionalReturnObjects.contains("AmountDue"))
            params.setValue("amount", billTxn.config("AmountDue"));
        if (l == 0 || optionalReturnObjects.contains("Memo"))
            params.setValue("memo", billTxn.getMemo());
        params.setValue("includelinkedtxns", "" + billTxn.getIncludeLinkedTxns());
        params.setValue("linktotxnid", billTxn.getLinkToTxnId());

        if (l == 0 || optionalReturnObjects.contains("ExchangeRate"))
            params.setValue("exchangerate", billTxn.config("ExchangeRate"));
        if (l == 0 || optionalReturnObjects.contains("IsTaxIncluded"))
            params.setValue("istaxincluded", billTxn.config("IsTaxIncluded"));

        // txnnumber is read from the TransactionNumber config value.
        if (l == 0 || optionalReturnObjects.contains("TxnNumber"))
            params.setValue("txnnumber", billTxn.config("TransactionNumber"));
        if (l == 0 || optionalReturnObjects.contains("IsPaid"))
            params.setValue("ispaid", "" + billTxn.getIsPaid());

        if (l == 0 || optionalReturnObjects.contains("VendorRef"))
        {
            params.setValue("vendorname", billTxn.getVendorName());
            params.setValue("vendorid", billTxn.getVendorId());
        }
        if (l == 0 || optionalReturnObjects.contains("APAccountRef"))
        {
            params.setValue("accountspayable", billTxn.getAPAccountName());
            params.setValue("accountspayableid", billTxn.getAPAccountId());
        }
        if (l == 0 || optionalReturnObjects.contains("TermsRef"))
        {
            params.setValue("terms", billTxn.getTermsName());
            params.setValue("termsid", billTxn.getTermsId());
        }

        if (l == 0 || optionalReturnObjects.contains("CurrencyRef"))
        {
            params.setValue("currencyname", billTxn.config("CurrencyName"));
            params.setValue("currencyid", billTxn.config("CurrencyId"));
        }

        // Dates and times are written only when non-empty, so an unset value leaves the column
        // untouched rather than blank.
        if ((l == 0 || optionalReturnObjects.contains("TxnDate")) && !StringUtils.isEmpty(billTxn.getTxnDate()))
        {
            params.setValue("date", billTxn.getTxnDate());
        }

        if ((l == 0 || optionalReturnObjects.contains("DueDate")) && !StringUtils.isEmpty(billTxn.getDueDate()))
        {
            params.setValue("duedate", billTxn.getDueDate());
        }

        if ((l == 0 || optionalReturnObjects.contains("TimeCreated")) && !StringUtils.isEmpty(billTxn.config("TimeCreated")))
        {
            params.setValue("timecreated", billTxn.config("TimeCreated"));
        }
        if ((l == 0 || optionalReturnObjects.contains("TimeModified")) && !StringUtils.isEmpty(billTxn.config("TimeModified")))
        {
            params.setValue("timemodified", billTxn.config("TimeModified"));
        }
        // open amount is only returned for QBXML versions above 6.1
        if (l == 0 || optionalReturnObjects.contains("OpenAmount"))
        {
            // qbxmlversion is parsed as a number, so 7.0 passes the test and 6.1 itself does not.
            double version = parseAmount(params.getValue("qbxmlversion"));
            if (version > 6.1)
            {
                if (!StringUtils.isEmpty(billTxn.config("OpenAmount")))
                {
                    params.setValue("openamount", billTxn.config("OpenAmount"));
                }
            }
        }

        // Raw line XML is added only when IncludeLineItems reads as true, defaulting to false, and
        // the bill has such lines. Expense lines are the ExpenseLineRet blocks cut from the
        // response, while item lines in the next block are built by concatenating each line's
        // aggregate.
        if ((l == 0 || optionalReturnObjects.contains("ExpenseLineRet")) && StringUtils.toBoolean(params.getValue("IncludeLineItems"), false) && billTxn.getExpenseLineCount() > 0)
        {
            String subxml = extractTagBlocks(billTxn.getResponseAggregate(), "ExpenseLineRet");
            params.setValue("ExpenseItemAggregate", subxml);
        }

        if ((l == 0 || optionalReturnObjects.contains("ItemLineRet")) && StringUtils.toBoolean(params.getValue("IncludeLineItems"), false) && billTxn.getItemLineCount() > 0)
        {
            String subxml = "";
            for (int i = 0; i < billTxn.getItemLineCount(); i++)
            {
                subxml += billTxn.getItemAggregate(i);
            }
            params.setValue("ItemAggregate", subxml);
        }

        // This reads the capitalized IncludeLinkedTxns request parameter, which is separate from
        // the includelinkedtxns column written above from the bill.
        if ((l == 0 || optionalReturnObjects.contains("LinkedTxn")) && StringUtils.toBoolean(params.getValue("IncludeLinkedTxns"), false) && billTxn.getLinkedTxnCount() > 0)
        {
            String subxml = extractTagBlocks(billTxn.getResponseAggregate(), "LinkedTxn");
            params.setValue("TransactionAggregate", subxml);
        }

        // Custom field columns are taken from the full response aggregate after the other columns,
        // whatever the filter list holds.
        storeCustomFieldOutputs(params, billTxn.getResponseAggregate());
    }

    // this will return all the linked transaction for an bill transaction
    private void writeLinkedTxns(QbRequest params, BillTxn billTxn, boolean nextLineItem, String nextLink, Vector<String> optionalReturnObjects) throws ProcessingException
    {
        // z is the row index given to addEntry. In per-line mode it stays 0 and each linked
        // transaction is sent as its own row with the header fields. In combined mode it counts up
        // from 0, so 3 linked transactions fill indices 0 to 2 of one row. The date and amount are
        // added only when non-empty.
        int z = -1;
        int txnCount = billTxn.getLinkedTxnCount();
        params.setValue("transactioncount", "" + txnCount);
        for (int i = 0; i < txnCount; i++)
        {
            if (nextLineItem)
            {
                z = 0;
            }
            else
            {
                z++;
            }

            params.addEntry("transactionid", billTxn.getLinkedTxnId(i), z);
            if (!StringUtils.isEmpty(billTxn.getLinkedTxnDate(i)))
            {
                params.addEntry("transactiondate", billTxn.getLinkedTxnDate(i), z);
            }
            params.addEntry("transactionlinktype", billTxn.getLinkedTxnLinkType(i), z);
            params.addEntry("transactionreferencenumber", billTxn.getLinkedTxnRefNumber(i), z);
            params.addEntry("transactiontype", billTxn.getLinkedTxnType(i), z);
            if (!StringUtils.isEmpty(billTxn.getLinkedTxnAmount(i)))
            {
                params.addEntry("transactionamount", billTxn.getLinkedTxnAmount(i), z);
            }

            // In per-line mode rows@next and the header fields are set before each send, so every
            // sent row is complete on its own.
            if (nextLineItem)
            {
                params.setValue("rows@next", nextLink);
                writeBillFields(params, billTxn, optionalReturnObjects);
                params.send();
            }
        }
    }

    //this will return all the expense lines for an bill transaction
    private void writeExpenseLines(QbRequest params, BillTxn billTxn, boolean nextLineItem, String nextLink, Vector<String> optionalReturnObjects) throws ProcessingException
    {
        // Expense columns are set with setValue on the same names ending in # for every line, with
        // no row index; z feeds only the getters, the ExpenseLineAggregate key and
        // expenselinenumber, which is z+1.
        int count = billTxn.getExpenseLineCount();
        params.setValue("expenseitemcount", "" + count);
        for (int z = 0; z < count; z++)
        {
            params.setValue("expensememo#", billTxn.getExpenseMemo(z));
            params.setValue("expenseaccount#", billTxn.getExpenseAccountName(z));
            params.setValue("expenseaccountid#", billTxn.getExpenseAccountId(z));
            params.setValue("expenseamount#", billTxn.getExpenseAmount(z));

            params.setValue("expensebillablestatus#", BillableStatusUtils.formatBillableStatus(billTxn.getExpenseBillableStatus(z)));
            params.setValue("expensecustomer#", billTxn.getExpenseCustomerName(z));
            params.setValue("expensecustomerid#", billTxn.getExpenseCustomerId(z));
            params.setValue("expenseclass#", billTxn.getExpenseClassName(z));
            params.setValue("expenseclassid#", billTxn.getExpenseClassId(z));
            params.setValue("expensetaxcode#", billTxn.getExpenseTaxCodeName(z));
            params.setValue("expensetaxcodeid#", billTxn.getExpenseTaxCodeId(z));
            params.setValue("expenselineid#", billTxn.getExpenseLineId(z));
            params.setValue("expenselinenumber#", "" + (z + 1));

            // The line's custom fields come from its raw ExpenseLineAggregate[z] config value
            // passed through extractDataExt.
            String cf = billTxn.config("ExpenseLineAggregate[" + z + "]");
            cf = extractDataExt(params, cf);
            params.setValue("expensecustomfields#", cf);

            // In per-line mode each expense line is sent as its own row, with the header fields
            // added before the send.
            if (nextLineItem)
            {
                writeBillFields(params, billTxn, optionalReturnObjects);
                params.setValue("rows@next", nextLink);
                params.send();
            }
        }
    }

    // this will return all the item lines for an bill transaction
    private void writeItemLines(QbRequest params, BillTxn billTxn, boolean nextLineItem, String nextLink, Vector<String> optionalReturnObjects) throws ProcessingException
    {
        // Item columns go through addEntry at index z, which stays 0 in per-line mode and counts
        // up in combined mode. itemCount numbers output rows from 1 across group rows and their
        // sub-items alike. A plain line, a group with 2 items and another plain line get line
        // numbers 1, 2, 3, 4 and 5.
        int count = billTxn.getItemLineCount();
        int itemCount = 1;

        int z = -1;
        params.setValue("itemcount", "" + count);

        for (int i = 0; i < count; i++)
        {
            if (nextLineItem)
            {
                z = 0;
            }
            else
            {
                z++;
            }

            params.addEntry("itemname", billTxn.getItemName(i), z);
            params.addEntry("itemid", billTxn.getItemId(i), z);
            params.addEntry("itemlineid", billTxn.getItemLineId(i), z);
            params.addEntry("itemlinenumber", "" + (itemCount++), z);
            params.addEntry("itemgroup", billTxn.getItemGroupName(i), z);
            params.addEntry("itemgroupid", billTxn.getItemGroupId(i), z);
            params.addEntry("itemdescription", billTxn.getItemDescription(i), z);
            params.addEntry("itemquantity", billTxn.getItemQuantity(i), z);
            params.addEntry("itemtaxcode", billTxn.getItemTaxCodeName(i), z);
            params.addEntry("itemtaxcodeid", billTxn.getItemTaxCodeId(i), z);

            params.addEntry("itemunitofmeasure", billTxn.getItemUnitOfMeasure(i), z);
            params.addEntry("itemcost", billTxn.getItemCost(i), z);
            params.addEntry("itemcustomer", billTxn.getItemCustomerName(i), z);
            params.addEntry("itemcustomerid", billTxn.getItemCustomerId(i), z);
            params.addEntry("itemclass", billTxn.getItemClassName(i), z);
            params.addEntry("itemclassid", billTxn.getItemClassId(i), z);
            params.addEntry("itembillablestatus", BillableStatusUtils.formatBillableStatus(billTxn.getItemBillableStatus(i)), z);
            params.addEntry("iteminventorysiteid", billTxn.config("LineItems[" + i + "].InventorySiteId"), z);
            params.addEntry("iteminventorysitename", billTxn.config("LineItems[" + i + "].InventorySiteName"), z);
            params.addEntry("iteminventorysitelocationid", billTxn.config("LineItems[" + i + "].InventorySiteLocationId"), z);
            params.addEntry("iteminventorysitelocationname", billTxn.config("LineItems[" + i + "].InventorySiteLocationName"), z);
            params.addEntry("itemserialnumber", billTxn.config("LineItems[" + i + "].SerialNumber"), z);
            params.addEntry("itemlotnumber", billTxn.config("LineItems[" + i + "].LotNumber"), z);
            // A line with a group name is expanded. Its aggregate is loaded into a GroupLineItem,
            // the group row takes the group's amount and its custom fields from extractDataExtRet,
            // and each sub-item then becomes a row carrying the group's name and id. In per-line
            // mode the group row and every sub-item are sent separately.
            if (!StringUtils.isEmpty(billTxn.getItemGroupName(i)))
            {
                // Here will loop through the ItemGroup and its subitems.
                GroupLineItem newLine = new GroupLineItem();
                newLine.setMode(0);
                newLine.setQbxmlVersion(billTxn.getQbxmlVersion());
                newLine.setAggregate(billTxn.getItemAggregate(i));
                params.addEntry("itemamount", newLine.getAmount(), z);
                String ci = extractDataExtRet(params, billTxn.getItemAggregate(i), true, params.getValue("customFieldMode"));
                params.addEntry("itemcustomfields", ci, z);

                if (nextLineItem)
                {
                    writeBillFields(params, billTxn, optionalReturnObjects);
                    params.setValue("rows@next", nextLink);
                    params.send();
                }

                // In combined mode z advances for each sub-item, so a group at index 0 with 2
                // items puts them at 1 and 2 and the next line at 3.
                for (int j = 0; j < newLine.getItemCount(); j++)
                {
                    if (nextLineItem)
                    {
                        z = 0;
                    }
                    else
                    {
                        z++;
                    }

                    params.addEntry("itemamount", newLine.getItemAmount(j), z);
                    params.addEntry("itemname", newLine.getItemName(j), z);
                    params.addEntry("itemid", newLine.getItemId(j), z);
                    params.addEntry("itemlineid", newLine.getItemLineId(j), z);

                    params.addEntry("itemlinenumber", "" + (itemCount++), z);

                    params.addEntry("itemgroup", newLine.getGroupName(), z);
                    params.addEntry("itemgroupid", newLine.getGroupId(), z);
                    params.addEntry("itemdescription", newLine.getItemDescription(j), z);
                    params.addEntry("itemquantity", newLine.getItemQuantity(j), z);
                    params.addEntry("itemtaxcode", newLine.getItemTaxCodeName(j), z);
                    params.addEntry("itemtaxcodeid", newLine.getItemTaxCodeId(j), z);
                    params.addEntry("itemunitofmeasure", newLine.getItemUnitOfMeasure(j), z);
                    params.addEntry("itemcost", newLine.getItemCost(j), z);
                    params.addEntry("itemcustomer", newLine.getItemCustomerName(j), z);
                    params.addEntry("itemcustomerid", newLine.getItemCustomerId(j), z);
                    params.addEntry("itemclass", newLine.getItemClassName(j), z);
                    params.addEntry("itemclassid", newLine.getItemClassId(j), z);
                    params.addEntry("itembillablestatus", BillableStatusUtils.formatBillableStatus(newLine.getItemBillableStatus(j)), z);

                    String customFields = extractDataExt(params, newLine.getItemAggregate(j));
                    params.addEntry("itemcustomfields", customFields, z);

                    if (nextLineItem)
                    {
                        writeBillFields(params, billTxn, optionalReturnObjects);
                        params.setValue("rows@next", nextLink);
                        params.send();
                    }
                }
            }
            else
            {
                // A plain line takes its custom fields from its own aggregate and its stored
                // amount, and in per-line mode it is sent as one row.
                String customFields = extractDataExt(params, billTxn.getItemAggregate(i));
                params.addEntry("itemcustomfields", customFields, z);
                params.addEntry("itemamount", billTxn.getItemAmount(i), z);
                if (nextLineItem)
                {
                    writeBillFields(params, billTxn, optionalReturnObjects);
                    params.setValue("rows@next", nextLink);
                    params.send();
                }
            }
        }
    }

    /**
     * Arms the bill for an add and runs it through RequestExecutor.execute with the request; the
     * other perform methods differ only in the operation armed first.
     */
    protected void performAdd(QbRequest params, BillTxn bill) throws ProcessingException
    {
        bill.add();
        RequestExecutor.execute(bill, params, null);
    }

    /**
     * itemNumber is the id handed to get; saveCustomFields passes the TxnID it captured before its
     * first get.
     */
    protected void performGet(QbRequest params, BillTxn bill, String itemNumber) throws ProcessingException
    {
        bill.get(itemNumber);
        RequestExecutor.execute(bill, params, null);
    }

    protected void performUpdate(QbRequest params, BillTxn bill) throws ProcessingException
    {
        // Arms an update on the bill as currently filled, then executes it with the request.
        bill.update();
        RequestExecutor.execute(bill, params, null);
    }

    protected void performDelete(QbRequest params, BillTxn bill) throws ProcessingException
    {
        // Arms a delete on the bill, then executes it with the request.
        bill.delete();
        RequestExecutor.execute(bill, params, null);
    }
}
