package CalnoFen;

import java.util.Vector;

/**
 * <p/>
 * <p>Base functionality for transaction handlers that use an item section</p>
 * <p/>
 * <p/>
 * This contains the functionality for processing with transactions that
 * contain an item section (e.g. credit card charge transaction).
 */
public class ItemExpenseTxnHandler extends BaseQueryProcessor {
    //-----------------------------------------------------------------------------------------------------
    // output definitions.

    /** descriptions of the outputs of this handler */
    public static final String outputSpec =

        "<output name=id           \t\t            desc='The refId of the record.'/>" +
        "<output name=accountid                   desc='The account id, reference to the bank or credit card company.'/>" +
        "<output name=accountname                 desc='The account name, reference to the bank or credit card company.'/>" +
        "<output name=memo                        desc='Memo to appear on internal reports only.'/>" +
        "<output name=payeeid                     desc='The payee id, reference to entity from whom merchandise was purchased.'/>" +
        "<output name=payeename                   desc='The payee name, reference to entity from whom merchandise was purchased.'/>" +
        "<output name=referencenumber             desc='Reference number for the transaction.'/>" +
        "<output name=date                        desc='Date of transaction.'/>" +
        "<output name=amount                      desc='The amount of transaction.'/>" +
        "<output name=exchangerate                desc='Exchange Rate is the market price for which this currency can be exchanged for the currency used by the QuickBooks company file as the 'home' currency.'/>" +
        "<output name=istaxincluded               desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
        "<output name=timemodified                desc='When the transaction was modified.'/>" +
        "<output name=timecreated                 desc='When the transaction was created.'/>" +
        "<output name=TxnNumber                   desc='The transaction number.'/>" +
        customFieldOutputDoc +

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
        
        "<output name=itemcount                      desc='The count of line items.'/>" +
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
        "<output name=itemlineid#                    desc='The line id of the item. This lineId can be used to update this item.'/>" +
        "<output name=itembillablestatus#            desc='Billing status of this item.'/>" +
        "<output name=iteminventorysiteid#           desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +
        "<output name=iteminventorysitename#         desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +
        "<output name=iteminventorysitelocationid#     desc='The inventory site location id of this item. This needs QBXML version at least 10.0.'/>" +
        "<output name=iteminventorysitelocationname#   desc='The inventory site location name of this item. This needs QBXML version at least 10.0.'/>";

    /**
     * Applies the request values to a credit card charge transaction.
     * @param params The parameters for the current request
     * @param txn The transaction for the current request
     * @throws ProcessingException
     */
    protected void applyTxnFields(QbRequest params, CreditCardChargeTxn txn) throws ProcessingException {
        String accountId, accountName, memo, payeeId, payeeName, refNumber, date, exchangeRate, isTaxIncluded;

        int itemCount = txn.expenseCount() + txn.itemCount();

        if (hasValue(accountId = params.getValue("accountid")))
            txn.setAccountId(accountId);
            
        if (hasValue(accountName = params.getValue("accountname")))
            txn.setAccountName(accountName);
            
        if (hasValue(memo = params.getValue("memo")))
            txn.setMemo(memo);
            
        if (hasValue(payeeId = params.getValue("payeeid")))
            txn.setPayeeId(payeeId);

        if (hasValue(payeeName = params.getValue("payeename")))
            txn.setPayeeName(payeeName);

        if (hasValue(refNumber = params.getValue("referencenumber")))
            txn.setRefNumber(refNumber);

        if (hasValue(date = params.getValue("date")))
            txn.setTxnDate(toQbDate(date));


        String tax1Total, tax2Total;
        if (hasValue(tax1Total = params.getValue("tax1total")))
            txn.extraField("Tax1Total=" + tax1Total);
            
        if (hasValue(tax2Total = params.getValue("tax2total")))
            txn.extraField("Tax2Total=" + tax2Total);
        
        if (hasValue(exchangeRate = params.getValue("exchangerate")))
            txn.extraField("ExchangeRate=" + exchangeRate);
            
        if (hasValue(isTaxIncluded = params.getValue("istaxincluded")))
            txn.extraField("IsTaxIncluded=" + StringUtils.toBoolean(isTaxIncluded, false));
            
            
        // ------------------------------------------------------------------------------------
        // now do the item section and the expense section (if any).
        applyItemLines(params, txn);
        applyExpenseLines(params, txn);

    }

    /**
     * Helper function that applies item request values to a transaction.
     * @param params The parameters for the current request
     * @param txn The transaction for the current request
     * @throws ProcessingException
     */
    private void applyItemLines(QbRequest params, CreditCardChargeTxn txn) throws ProcessingException {
        String[] createdLineIdArray = null;
        String lineId, itemName, itemId, groupName, groupId, description,
               quantity, unitOfMeasure, cost, amount, customer, customerId,
               className, classId, taxCode, taxCodeId, billableStatus, behavior;
        int lineIndex, lineCount, groupFlag;

        String seenIds = "";
        String inventorysiteid;
        String inventorysitename;
        String inventorysitelocationid;
        String inventorysitelocationname;

        
        String overrideAccount, overrideAccountId;

        // Group lines of the existing transaction.
        Vector groupLines = new Vector();
        lineCount = 0;

        // mode 1 is update, mode 0 is add
        if (getMode() == 1) {
            // Record the id of the lines returned from QB so
            // that we can later remove deleted ids
            createdLineIdArray = new String[txn.itemCount()];
            for(int c = 0; c < txn.itemCount() ; c++) {
                createdLineIdArray[c] = txn.getItemLineId(c);

                String txString = txn.getItemGroupId(c);
                if (StringUtils.isEmpty(txString) == false) {
                    GroupLineItem gli = new GroupLineItem();
                    gli.setIndex(0);
                    gli.setAggregate(txn.getItemAggregate());
                    gli.setXml(txn.getItemXml(c));
                    groupLines.add(gli);
                }
            }
            lineCount = params.getCount("item_behavior");
        } else if (getMode() == 0) {
            // Count the item lines given in the request.
            Bridge request = params.createRequest();
            String[] lineIdValues = request.listChildren("item*");
            
            // Locate the number of lines
            lineCount = 0;
            for (int c = 0; c < lineIdValues.length; c++) {
                if (request.getAttributeInt(lineIdValues[c]) > lineCount) {
                    lineCount = request.getAttributeInt(lineIdValues[c]);
                }
            }
            
            // Clear the line items in the current transaction
            txn.clearItemLines();
        }

        for (int c = 0; c < lineCount ; c++) {

            lineId           = params.getText("itemlineid", c);
            itemName         = params.getText("itemname", c);
            itemId           = params.getText("itemid", c);
            description      = params.getText("itemdescription", c);
            quantity         = params.getText("itemquantity", c);
            unitOfMeasure    = params.getText("itemunitofmeasure", c);
            cost             = params.getText("itemcost", c);
            amount           = params.getText("itemamount", c);
            customer         = params.getText("itemcustomer", c);
            customerId       = params.getText("itemcustomerid", c);
            className        = params.getText("itemclass", c);
            classId          = params.getText("itemclassid", c);
            taxCode          = params.getText("itemtaxcode", c);
            taxCodeId        = params.getText("itemtaxcodeid", c);
            billableStatus   = params.getText("itembillablestatus", c);
            overrideAccount = params.getText("itemoverrideaccount", c);
            overrideAccountId = params.getText("itemoverrideaccountid", c);
            groupName        = params.getText("itemgroup", c);
            groupId          = params.getText("itemgroupid", c);
            behavior         = params.getText("item_behavior", c);
            inventorysiteid         = params.getText("iteminventorysiteid", c);
            inventorysitename         = params.getText("iteminventorysitename", c);
            inventorysitelocationid         = params.getText("iteminventorysitelocationid", c);
            inventorysitelocationname         = params.getText("iteminventorysitelocationname", c);
            
            // default line index to the current row
            lineIndex = c;

            if (getMode() == 1) {
                if (StringUtils.isEmpty(behavior))
                    throw ErrorFactory.create(393218, ErrorCategory.SQL,
                            "The {0} must be specified for Update items.", "item_behavior");

                // Rows naming a group or an existing line may be handled as grouped item lines.
                if (StringUtils.isEmpty(groupName) == false || StringUtils.isEmpty(groupId) == false || 
                    StringUtils.isEmpty(lineId) == false) {
                    // continue to next row if we have handled this row as a grouped item line
                    if (applyLineItem(groupLines, 0, params, c) == true) {
                        continue;
                    }
                }

                if (behavior.toUpperCase().equals("ADD") == false) {
                    if (StringUtils.isEmpty(lineId))
                        throw ErrorFactory.create(393218, ErrorCategory.SQL,
                            "The {0} must be specified for update or delete line items.",
                            "itemlineid");
                            
                    seenIds += lineId + ",";

                    // if we have an update or delete, we need to find the matching line item.
                    for (lineIndex = 0; lineIndex < txn.itemCount(); lineIndex++) {
                        if (lineId.equals(txn.getItemLineId(lineIndex)) == true)
                            break;
                    }
                    if (lineIndex == txn.itemCount()) {
                        throw ErrorFactory.create(393220, ErrorCategory.SQL,
                                "The line item of lineid {0} can not be found.", lineId);
                    }
                } else {
                    // otherwise, the line does not exist yet, and therefore, will not exist yet
                    // in the index, so the lineIndex must be at the end of the item count.
                    lineId = "-1";
                    lineIndex = txn.itemCount();

                    // add a new item line to the end of the list.
                    txn.addItemLine();
                }
            
                if (behavior.toUpperCase().equals("DELETE")) {
                    // process the line item deletion.
                    txn.removeItemLine(lineIndex);
                    continue;
                } else if (behavior.toUpperCase().equals("UPDATE")) {
                    // Values not given are taken from the existing line
                    if (groupName == null)
                        groupName = txn.getItemGroup(lineIndex);
                    if (groupId == null)
                        groupId = txn.getItemGroupId(lineIndex);
                    if (itemName == null)
                        itemName = txn.getItemName(lineIndex);
                    if (itemId == null)
                        itemId = txn.getItemId(lineIndex);
                }
                
                txn.setItemLineId(lineIndex, lineId);

            } else if (getMode() == 0) {
                // add a new item line for this row
                txn.addItemLine();
            }
            
            groupFlag = 0;
            if (StringUtils.isEmpty(groupName) == false || StringUtils.isEmpty(groupId) == false) {
                groupFlag = 1;
            }

            if (StringUtils.isEmpty(quantity) == false) {
                txn.setItemQuantity(lineIndex, truncateDecimals(quantity, 5));
            }
            if (hasValue(unitOfMeasure)) {
                txn.setItemUnitOfMeasure(lineIndex, unitOfMeasure);
            }

            if (groupFlag != 0) {
                if (StringUtils.isEmpty(groupName) == false) {
                    txn.setItemGroup(lineIndex, groupName);
                }
                if (StringUtils.isEmpty(groupId) == false) {
                    txn.setItemGroupId(lineIndex, groupId);
                }
            } else {
                if (StringUtils.isEmpty(itemName) == false) {
                    txn.setItemName(lineIndex, itemName);
                }
                if (StringUtils.isEmpty(itemId) == false) {
                    txn.setItemId(lineIndex, itemId);
                }

                if (hasValue(description)) {
                    txn.setItemDescription(lineIndex, description);
                }
                if (StringUtils.isEmpty(cost) == false) {
                    txn.setItemCost(lineIndex, truncateDecimals(cost, 5));
                }
                if (StringUtils.isEmpty(amount) == false) {
                    txn.setItemAmount(lineIndex, truncateDecimals(amount, 2));
                }
                if (hasValue(customer)) {
                    txn.setItemCustomer(lineIndex, customer);
                }
                if (hasValue(customerId)) {
                    txn.setItemCustomerId(lineIndex, customerId);
                }
                if (hasValue(className)) {
                    txn.setItemClass(lineIndex, className);
                }
                if (hasValue(classId)) {
                    txn.setItemClassId(lineIndex, classId);
                }
                if (hasValue(taxCode)) {
                    txn.setItemTaxCode(lineIndex, taxCode);
                }
                if (hasValue(taxCodeId)) {
                    txn.setItemTaxCodeId(lineIndex, taxCodeId);
                }
                if (StringUtils.isEmpty(billableStatus) == false) {
                    txn.setItemBillableStatus(lineIndex, BillableStatusUtils.parseBillableStatus(billableStatus));
                }
                if (hasValue(overrideAccount)) {
                    txn.setItemOverrideAccount(lineIndex, overrideAccount);
                }
                if (hasValue(overrideAccountId)) {
                    txn.setItemOverrideAccountId(lineIndex, overrideAccountId);
                }
                    
                if (hasValue(inventorysiteid)) {
                    txn.extraField("LineItems[" + lineIndex + "].InventorySiteId=" + inventorysiteid);
                }
                    
                if (hasValue(inventorysitename)) {
                    txn.extraField("LineItems[" + lineIndex + "].InventorySiteName=" + inventorysitename);
                }
                if (hasValue(inventorysitelocationname)) {
                    txn.extraField("LineItems[" + lineIndex + "].InventorySiteLocationName=" + inventorysitelocationname);
                }
                if (hasValue(inventorysitelocationid)) {
                    txn.extraField("LineItems[" + lineIndex + "].InventorySiteLocationId=" + inventorysitelocationid);
                }
            }

            // Recalculate the amount from the line's cost and quantity when no amount was given
            if (getMode() == 1 && behavior.toUpperCase().equals("UPDATE") && StringUtils.isEmpty(amount) == true) {
                double dbQuantity = 0, dbCost = 0;

                dbCost = parseAmount(txn.getItemCost(lineIndex));
                dbQuantity = parseAmount(txn.getItemQuantity(lineIndex));

                if (dbCost >= 0 && dbQuantity >= 0) {
                    txn.setItemAmount(lineIndex, formatNumber(dbCost * dbQuantity, 2));
                }
            }
            
            if (getMode() == 0) {
                String customFieldAggregate = buildDataExtAggregate(params, "ItemCustomFields", c);

                if (StringUtils.isEmpty(customFieldAggregate) == false) {
                    String openTag, closeTag, fastTag;

                    openTag = groupFlag != 0 ? "<ItemGroupLineAdd>" : "<ItemLineAdd>";
                    closeTag = groupFlag != 0 ? "</ItemGroupLineAdd>" : "</ItemLineAdd>";
                    fastTag = txn.getItemXml(c);

                    // append the custom fields here
                    txn.setItemXml(c, openTag + fastTag.substring(fastTag.indexOf(">") + 1, fastTag.lastIndexOf("<")) + customFieldAggregate + closeTag);
                }
            }
        }

        if (getMode() == 1) {
            // Apply any grouped items at this point
            for (int c=0; c < groupLines.size(); c++) {
                int numLineItems = txn.itemCount();
                GroupLineItem gli = (GroupLineItem)groupLines.get(c);
                String id = gli.getGroupLineId();
                if (id.equals("-1") == false) {
                    seenIds = seenIds + id + ",";
                    for (int i=0; i<numLineItems; i++) {
                        if (id.equals(txn.getItemLineId(i)) == true) {
                            txn.setItemXml(i, gli.getXml());
                            break;
                        }
                    }
                } else {
                    // new grouped item
                    txn.addItemLine();
                    txn.setItemXml(numLineItems, gli.getXml());
                }
            }

            if ((getMode() == 1) &&
                (StringUtils.isEmpty(params.getValue("deleteabsentlines")) == false)) {
                String lines = params.getValue("deleteabsentlines");
                if (lines.toLowerCase().contains("creditcardchargelineitems")) {
                    // For any items not seen, remove from the transaction.
                    for (int idx = 0; idx < createdLineIdArray.length; idx++) {
                        String debugID = createdLineIdArray[idx];
                        if (("," + seenIds).indexOf("," + debugID + ",") == -1) {
                            for (int i=0; i<txn.itemCount(); i++) {
                                if (debugID.equals(txn.getItemLineId(i)) == true) {
                                    txn.removeItemLine(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (lineCount > 0 && txn.itemCount() == 0) {
                txn.extraField("ClearItemLinesFlag=True");
            }
        } // update mode
    }

    /**
     * Helper function that applies expense request values to a transaction.
     * @param params The parameters for the current request
     * @param txn The transaction for the current request
     * @throws ProcessingException
     */
    private void applyExpenseLines(QbRequest params, CreditCardChargeTxn txn) throws ProcessingException {
        String account, accountId, memo, amount, billableStatus, customer,
               customerId, className, classId, taxCode, taxCodeId, lineId, behavior;

        int lineIndex, lineCount;

        String[] createdLineIdArray = null;
        String seenIds = "";

        lineCount = 0;

        // mode 1 is update, mode 0 is add
        if (getMode() == 1) {
            createdLineIdArray = new String[txn.expenseCount()];
            for(int c = 0; c < txn.expenseCount(); c++) {
                createdLineIdArray[c] = txn.getExpenseLineId(c);
            }

            lineCount = params.getCount("expensebehavior");
        } else if (getMode() == 0) {
            // Count the expense lines given in the request.
            Bridge request = params.createRequest();
            String[] lineIdValues = request.listChildren("expense*");
            
            // Locate the number of lines
            lineCount = 0;
            for (int c = 0; c < lineIdValues.length; c++ ) {
                if (request.getAttributeInt(lineIdValues[c]) > lineCount) {
                    lineCount = request.getAttributeInt(lineIdValues[c]);
                }
            }
            
            // Clear the line items in the current transaction
            txn.clearExpenseLines();
        }

        // Specify the request lines.
        for (int c = 0; c < lineCount ; c++) {
            account          = params.getText("expenseaccount", c);
            accountId        = params.getText("expenseaccountid", c);
            memo             = params.getText("expensememo", c);
            amount           = params.getText("expenseamount", c);
            billableStatus   = params.getText("expensebillablestatus", c);
            customer         = params.getText("expensecustomer", c);
            customerId       = params.getText("expensecustomerid", c);
            className        = params.getText("expenseclass", c);
            classId          = params.getText("expenseclassid", c);
            taxCode          = params.getText("expensetaxcode", c);
            taxCodeId        = params.getText("expensetaxcodeid", c);
            lineId           = params.getText("expenselineid", c);
            behavior         = params.getText("expensebehavior", c);

            // default line index to the current row
            lineIndex = c;
            if (getMode() == 1) {
                int j;

                if (StringUtils.isEmpty(behavior))
                    throw ErrorFactory.create(393218, ErrorCategory.SQL,
                            "The {0} must be specified for Update items.", "expensebehavior");

                if (behavior.toUpperCase().equals("ADD") == false) {
                    if (StringUtils.isEmpty(lineId))
                        throw ErrorFactory.create(393218, ErrorCategory.SQL,
                            "The {0} must be specified for update or delete line items.", "expenselineid");

                    seenIds = seenIds + lineId + ",";

                    // find the matching expense line
                    for (j = 0; j < txn.expenseCount(); j++) {
                        if (lineId.equals(txn.getExpenseLineId(j)) == true)
                            break;
                    }
                    lineIndex = j;
                    if (j == txn.expenseCount()) {
                        throw ErrorFactory.create(393220, ErrorCategory.SQL,
                                "The expense item of lineid {0} can not be found.", lineId);
                    }
                } else {
                    // assign a placeholder id and use the index of the last item, since
                    // we will be adding the item to the request
                    lineId = "-1";
                    lineIndex = txn.expenseCount();

                    // add a new item line at the end of the list
                    txn.addExpenseLine();
                }
            
                if (behavior.toUpperCase().equals("DELETE")) {
                    txn.removeExpenseLine(lineIndex);
                    continue;
                }
                
                txn.setExpenseLineId(lineIndex, lineId);

            } else if (getMode() == 0) {
                txn.addExpenseLine();
            }


            if (StringUtils.isEmpty(account) == false) {
                txn.setExpenseAccount(lineIndex, account);
            }
            if (StringUtils.isEmpty(accountId) == false) {
                txn.setExpenseAccountId(lineIndex, accountId);
            }
            if (hasValue(memo)) {
                txn.setExpenseMemo(lineIndex, memo);
            }
            if (StringUtils.isEmpty(amount) == false) {
                txn.setExpenseAmount(lineIndex, truncateDecimals(amount, 2));
            }
            if (StringUtils.isEmpty(billableStatus) == false) {
                txn.setExpenseBillableStatus(lineIndex, BillableStatusUtils.parseBillableStatus(billableStatus));
            }
            if (hasValue(customer)) {
                txn.setExpenseCustomer(lineIndex, customer);
            }
            if (hasValue(customerId)) {
                txn.setExpenseCustomerId(lineIndex, customerId);
            }
            if (hasValue(className)) {
                txn.setExpenseClass(lineIndex, className);
            }
            if (hasValue(classId)) {
                txn.setExpenseClassId(lineIndex, classId);
            }
            if (hasValue(taxCode)) {
                txn.setExpenseTaxCode(lineIndex, taxCode);
            }
            if (hasValue(taxCodeId)) {
                txn.setExpenseTaxCodeId(lineIndex, taxCodeId);
            }

            if (getMode() == 0) {
                String customFieldAggregate = buildDataExtAggregate(params, "ExpenseCustomFields", c);

                if (StringUtils.isEmpty(customFieldAggregate) == false) {
                    String openTag, closeTag, fastTag;

                    openTag = "<ExpenseLineAdd>";
                    closeTag = "</ExpenseLineAdd>";
                    fastTag = txn.extraField("ExpenseLineAggregate[" + c + "]");

                    // append the custom fields here
                    txn.extraField("ExpenseLineAggregate[" + c + "]=" +
                            openTag + fastTag.substring(fastTag.indexOf(">") + 1, fastTag.lastIndexOf("<")) + customFieldAggregate + closeTag);
                }
            }
        }

        // If in update mode, find any lines that were deleted via deleteabsentlines
        // and remove those lines from the transaction.
        if ((getMode() == 1) && 
            (StringUtils.isEmpty(params.getValue("deleteabsentlines")) == false)) {
            String lines = params.getValue("deleteabsentlines");
            if (lines.toLowerCase().contains("creditcardchargeexpenseitems")) {
                for (int idx = 0; idx < createdLineIdArray.length; idx++) {
                    String debugID = createdLineIdArray[idx];
                    if (("," + seenIds).indexOf("," + debugID + ",") == -1) {
                        for (int i=0; i<txn.expenseCount(); i++) {
                            if (debugID.equals(txn.getExpenseLineId(i)) == true) {
                                txn.removeExpenseLine(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if ((getMode() == 1) && (lineCount > 0) && (txn.expenseCount() == 0)) {
            txn.extraField("ClearExpenseLinesFlag=True");
        }
    }

    /**
     * Applies custom fields for a credit card charge.  This not only applies
     * the custom fields, but also applies custom fields for the items and
     * expenses as well.
     * @param params values from the request
     * @param txn QuickBooks credit card charge object
     * @throws ProcessingException
     */
    protected void applyCustomFields(QbRequest params, CreditCardChargeTxn txn) throws ProcessingException {
        // Iterate over all the custom field names provided in the request
        int numCustomFields = params.getCount("customfield_name");
        boolean didSetCustomFields = false;

        txn.extraField("IncludeRetElements=TxnID,EditSequence,DataExtRet");

        // process any retrieve and update requests
        String idValue = txn.getTxnId();
        if (numCustomFields > 0)
            processById(params, txn, idValue);

        for (int c=0; c < numCustomFields; c++) {

            // Get the custom field information
            String name = params.getText("customfield_name", c);
            if (StringUtils.isEmpty(name) == false) {
                String value = params.getText("customfield_value", c);

                if (value == null)
                    value = "";

                // add the custom field
                txn.setCustomField(name, value);
                didSetCustomFields = true;
            }
        }

        // if we set any custom fields update with the information provided
        if (didSetCustomFields) {
            processById(params, txn, idValue);
        }
        
        if (getMode() == 1) {
            addCreditCardChargeItemCustomFields(params, txn);
        }
    }

    /**
     * Add the parts of the resulting XML with the fields specified in the output
     * @param params request information from client servlets
     * @param txn The transaction object being output
     * @throws ProcessingException
     */
    protected void addOutputs(QbRequest params, CreditCardChargeTxn txn) throws ProcessingException {
        // add the txn values to the end of the output
        String firstItem = "";
        addOutputRows(params, txn, firstItem, new Vector<String>());
    }

    /**
     * Writes output for the current CreditCardChargeTxn item.
     * @param params request information from the caller.
     * @param txn transaction for this credit card charge
     * @param nextKey The right most key of the item
     * @param fieldFilter The filter used to determine which fields to return in the XML output aggregate
     * @throws ProcessingException
     */
    protected void addOutputRows(QbRequest params, CreditCardChargeTxn txn, String nextKey, Vector<String> fieldFilter) throws ProcessingException {

        logResponseXml(params, null, txn.getExpenseAggregate());

        String value = params.getValue("outputitem");

        if (StringUtils.isEmpty(value) == false && value.equals("lineitem"))
            addItemRows(params, txn, true, nextKey, fieldFilter);
        else if (StringUtils.isEmpty(value) == false && value.equals("expenseitem"))
            addExpenseRows(params, txn, true, nextKey, fieldFilter);
        else {
            addTxnOutputs(params, txn, fieldFilter);
            addItemRows(params, txn, false, nextKey, fieldFilter);
            addExpenseRows(params, txn, false, nextKey, fieldFilter);

            // send the results to the client.
            params.setValue("rows@next", nextKey);
            params.send();
        }
    }

    /**
     * Inserts a list of values to be returned to the caller
     * @param params request information from the caller
     * @param txn The credit card charge object that we are processing
     * @param fieldFilter The list of fields to output
     * @throws ProcessingException
     */
    private void addTxnOutputs(QbRequest params, CreditCardChargeTxn txn, Vector<String> fieldFilter) throws ProcessingException {
        int filterSize = fieldFilter.size();

        // attach all the values of the transaction object as nodes in the result
        if (filterSize == 0 || fieldFilter.contains("AccountRef")) {
            params.setValue("accountid", txn.getAccountId());
            params.setValue("accountname", txn.getAccountName());
        }

        if (filterSize == 0 || fieldFilter.contains("PayeeEntityRef")) {
            params.setValue("payeeid", txn.getPayeeId());
            params.setValue("payeename", txn.getPayeeName());
        }

        if (filterSize == 0 || fieldFilter.contains("TxnID")) {
            params.setValue("id", txn.getTxnId());
        }
        
        if (filterSize == 0 || fieldFilter.contains("Memo")) {
            params.setValue("memo", txn.getMemo());
        }

        if (filterSize == 0 || fieldFilter.contains("RefNumber")) {
            params.setValue("referencenumber", txn.getRefNumber());
        }

        if (filterSize == 0 || fieldFilter.contains("ExchangeRate")) {
            params.setValue("exchangerate", txn.extraField("ExchangeRate"));
        }

        if (filterSize == 0 || fieldFilter.contains("IsTaxIncluded")) {
            params.setValue("istaxincluded", txn.extraField("IsTaxIncluded"));
        }

        params.setValue("amount", txn.getAmount());

        if ((filterSize == 0 || fieldFilter.contains("TxnDate")) &&
            !StringUtils.isEmpty(txn.getTxnDate()))
            params.setValue("date", txn.getTxnDate());

        if ((filterSize == 0 || fieldFilter.contains("TimeModified")) &&
            !StringUtils.isEmpty(txn.extraField("TimeModified")))
            params.setValue("timemodified", txn.extraField("TimeModified"));

        if ((filterSize == 0 || fieldFilter.contains("TimeCreated")) &&
            !StringUtils.isEmpty(txn.extraField("TimeCreated")))
            params.setValue("timecreated", txn.extraField("TimeCreated"));

        if (filterSize == 0 || fieldFilter.contains("ExpenseLineRet")) {
            int expenseItemCount = txn.expenseCount();
            params.setValue("expenseitemcount", "" + expenseItemCount);
        }

        if (filterSize == 0 || fieldFilter.contains("ItemLineRet")) {
            int itemCount = txn.itemCount();
            params.setValue("itemcount", "" + itemCount);
        }

        if ((filterSize == 0 || fieldFilter.contains("ExpenseLineRet")) &&
            StringUtils.toBoolean(params.getValue("IncludeLineItems"), false) &&
             txn.expenseCount() > 0) {
            String rawXml = extractTagBlocks(txn.getExpenseAggregate(), "ExpenseLineRet");
            params.setValue("ExpenseItemAggregate", rawXml);
        }

        if ((filterSize == 0 || fieldFilter.contains("ItemLineRet")) &&
            StringUtils.toBoolean(params.getValue("IncludeLineItems"), false) &&
            txn.itemCount() > 0) {
            String rawXml = "";
            for (int idx = 0; idx < txn.itemCount() ; idx++)
                rawXml += txn.getItemXml(idx);
            params.setValue("ItemAggregate", rawXml);
        }
        
        if (filterSize == 0 || fieldFilter.contains("TxnNumber")) {
            params.setValue("TxnNumber", txn.extraField("TransactionNumber"));
        }

        // ------------------------------------------------------------------------------------------------------------
        // Begin custom data extensions support
        // ------------------------------------------------------------------------------------------------------------

        storeCustomFieldOutputs(params, txn.getExpenseAggregate());
    }

    /**
     * Writes output for the current CreditCardChargeTxn expense item.
     * @param params request information from the caller.
     * @param txn transaction for this credit card charge
     * @param addTransactionOutputs flag indicating whether we should output transaction information or not
     * @param nextKey the right most key of the item
     * @param fieldFilter the filter used to determine which fields to return in the XML output aggregate
     * @throws ProcessingException
     */
    private void addExpenseRows(QbRequest params, CreditCardChargeTxn txn, boolean addTransactionOutputs, String nextKey, Vector<String> fieldFilter) throws ProcessingException {
        int idx = -1;

        for (int c = 0; c < txn.expenseCount(); c++) {
            if (addTransactionOutputs)
                idx = 0;
            else
                idx++;

            // attach all the values of the expense line as nodes in the result.
            params.addEntry("expensememo", txn.getExpenseMemo(c), idx);
            params.addEntry("expenseaccount", txn.getExpenseAccount(c), idx);
            params.addEntry("expenseaccountid", txn.getExpenseAccountId(c), idx);
            if ( ! StringUtils.isEmpty(txn.getExpenseAmount(c)) ) {
                params.addEntry("expenseamount", txn.getExpenseAmount(c), idx);
            }
            params.addEntry("expensebillablestatus", BillableStatusUtils.formatBillableStatus(txn.getExpenseBillableStatus(c)), idx);
            params.addEntry("expensecustomer", txn.getExpenseCustomer(c), idx);
            params.addEntry("expensecustomerid", txn.getExpenseCustomerId(c), idx);
            params.addEntry("expenseclass", txn.getExpenseClass(c), idx);
            params.addEntry("expenseclassid", txn.getExpenseClassId(c), idx);
            params.addEntry("expensetaxcode", txn.getExpenseTaxCode(c), idx);
            params.addEntry("expensetaxcodeid", txn.getExpenseTaxCodeId(c), idx);
            params.addEntry("expenselineid", txn.getExpenseLineId(c), idx);
            
            params.addEntry("expenselinenumber", ""+(c+1), idx);

            if (addTransactionOutputs == true) {
                // add the transaction values to this row
                addTxnOutputs(params, txn, fieldFilter);

                // send the results to the client.
                params.setValue("rows@next", nextKey);
                params.send();
            }
        }
    }

    /**
     * Writes output for the current CreditCardChargeTxn line item.
     * @param params request parameters being processed.
     * @param txn The CreditCardChargeTxn to be processed.
     * @param addTransactionOutputs Indicates if the transaction outputs should be sent.
     * @param nextKey The right most key of the item
     * @param fieldFilter Set of fields to filter from output results.
     * @throws ProcessingException
     */
    private void addItemRows(QbRequest params, CreditCardChargeTxn txn, boolean addTransactionOutputs, String nextKey, Vector<String> fieldFilter) throws ProcessingException {
        int idx = -1, lineNum=1;
        GroupLineItem gli = null;
        for (int c = 0; c < txn.itemCount(); c++) {
            if (addTransactionOutputs)
                idx = 0;
            else
                idx++;

            // attach all the values of the item line as nodes in the result.
            params.addEntry("itemname", txn.getItemName(c), idx);
            params.addEntry("itemid", txn.getItemId(c), idx);
            params.addEntry("itemlineid", txn.getItemLineId(c), idx);
            params.addEntry("itemlinenumber", ""+lineNum++, idx);

            // add the grouped item values
            params.addEntry("itemgroup", txn.getItemGroup(c), idx);
            params.addEntry("itemgroupid", txn.getItemGroupId(c), idx);

            params.addEntry("itemdescription", txn.getItemDescription(c), idx);

            if ( ! StringUtils.isEmpty(txn.getItemQuantity(c)) ) {
                params.addEntry("itemquantity", txn.getItemQuantity(c), idx);
            }
            params.addEntry("itemtaxcode", txn.getItemTaxCode(c), idx);
            params.addEntry("itemtaxcodeid", txn.getItemTaxCodeId(c), idx);
            params.addEntry("itemunitofmeasure", txn.getItemUnitOfMeasure(c), idx);
            if ( ! StringUtils.isEmpty(txn.getItemCost(c)) ) {
                params.addEntry("itemcost", txn.getItemCost(c), idx);
            }
            params.addEntry("itemcustomer", txn.getItemCustomer(c), idx);
            params.addEntry("itemcustomerid", txn.getItemCustomerId(c), idx);
            params.addEntry("itemclass", txn.getItemClass(c), idx);
            params.addEntry("itemclassid", txn.getItemClassId(c), idx);
            params.addEntry("itembillablestatus", BillableStatusUtils.formatBillableStatus(txn.getItemBillableStatus(c)), idx);
                
            params.addEntry("iteminventorysiteid", txn.extraField("LineItems[" + c + "].InventorySiteId"), idx);
            params.addEntry("iteminventorysitename", txn.extraField("LineItems[" + c + "].InventorySiteName"), idx);
            params.addEntry("iteminventorysitelocationid", txn.extraField("LineItems[" + c + "].InventorySiteLocationId"), idx);
            params.addEntry("iteminventorysitelocationname", txn.extraField("LineItems[" + c + "].InventorySiteLocationName"), idx);
                
            // -----------------------------------------------------------------------------------------------
            // if the lineItem is a group we need to create additional rows and send them.
            // -----------------------------------------------------------------------------------------------
            if (StringUtils.isEmpty(txn.getItemGroup(c)) == false) {
                gli = new GroupLineItem();
                gli.setIndex(0);
                gli.setAggregate(txn.getItemAggregate());
                gli.setXml(txn.getItemXml(c));

                if ( ! StringUtils.isEmpty(gli.getAmount()) ) {
                    params.addEntry("itemamount", gli.getAmount(), idx);
                }

                // add the transaction values to this row
                if (addTransactionOutputs == true) {
                    addTxnOutputs(params, txn, fieldFilter);

                    // send the results to the client.
                    params.setValue("rows@next", nextKey);
                    params.send();
                }

                for (int b = 0; b < gli.getItemCount(); b++) {
                    if (addTransactionOutputs) {
                        idx = 0;
                    } else {
                        idx++;
                    }

                    // add all the transaction values as rows
                    if ( ! StringUtils.isEmpty(gli.getItemAmount(b)) ) {
                        params.addEntry("itemamount", gli.getItemAmount(b), idx);
                    }
                    params.addEntry("itemname", gli.getItemName(b), idx);
                    params.addEntry("itemid", gli.getItemId(b), idx);
                    params.addEntry("itemlineid", gli.getItemLineId(b), idx);
                    params.addEntry("itemlinenumber", ""+lineNum++, idx);
                    
                    // add the grouped item values
                    params.addEntry("itemgroup", gli.getGroupName(), idx);
                    params.addEntry("itemgroupid", gli.getGroupId(), idx);
                    
                    params.addEntry("itemdescription", gli.getItemDescription(b), idx);
                    if ( ! StringUtils.isEmpty(gli.getItemQuantity(b)) ) {
                        params.addEntry("itemquantity", gli.getItemQuantity(b), idx);
                    }
                    params.addEntry("itemtaxcode", gli.getItemTaxCode(b), idx);
                    params.addEntry("itemtaxcodeid", gli.getItemTaxCodeId(b), idx);
                    params.addEntry("itemunitofmeasure", gli.getItemUnitOfMeasure(b), idx);
                    if ( ! StringUtils.isEmpty(gli.getItemCost(b)) ) {
                        params.addEntry("itemcost", gli.getItemCost(b), idx);
                    }
                    params.addEntry("itemcustomer", gli.getItemCustomer(b), idx);
                    params.addEntry("itemcustomerid", gli.getItemCustomerId(b), idx);
                    params.addEntry("itemclass", gli.getItemClass(b), idx);
                    params.addEntry("itemclassid", gli.getItemClassId(b), idx);
                    params.addEntry("itembillablestatus", BillableStatusUtils.formatBillableStatus(gli.getItemBillableStatus(b)), idx);

                    // add the transaction values to this row
                    if (addTransactionOutputs == true) {
                        addTxnOutputs(params, txn, fieldFilter);

                        // send the results to the client.
                        params.setValue("rows@next", nextKey);
                        params.send();
                    }
                }
            } else {
                if ( ! StringUtils.isEmpty(txn.getItemAmount(c)) ) {
                    params.addEntry("itemamount", txn.getItemAmount(c), idx);
                }
                // add the transaction values to this row
                if (addTransactionOutputs == true) {
                    addTxnOutputs(params, txn, fieldFilter);
                    
                    // send the results to the client.
                    params.setValue("rows@next", nextKey);
                    params.send();
                }
            }
        }
    }


    /**
     * Method that processes delete requests for credit card charge txns.
     * @param params request parameters from the client.
     * @param txn credit card charge txn for the current request
     * @throws ProcessingException
     */
    protected void processDelete(QbRequest params, CreditCardChargeTxn txn) throws ProcessingException {

        txn.markDelete();
        RequestExecutor.execute(txn, params, null);
    }

    /**
     * Method that processes retrieve requests by transaction id.
     * @param params request parameters from the client.
     * @param txn credit card charge object for current request
     * @param id the id of the object we are looking for
     * @throws ProcessingException
     */
    protected void processById(QbRequest params, CreditCardChargeTxn txn, String id) throws ProcessingException {

        txn.get(id);
        RequestExecutor.execute(txn, params, null);
    }

    /**
     * Method that processes search requests for credit card charge txns.
     * @param params request parameters from the client.
     * @param txn credit card charge object for current request
     * @throws ProcessingException
     */
    protected void processSearch(QbRequest params, CreditCardChargeTxn txn) throws ProcessingException {

        // process the search request
        txn.markSearch();
        RequestExecutor.execute(txn, params, null);
    }

    /**
     * Method that processes report requests for credit card charge txns.
     * @param params request parameters from the client.
     * @param txn credit card charge object for current request
     * @throws ProcessingException
     */
    protected void processReport(QbRequest params, CreditCardChargeTxn txn) throws ProcessingException {

        // process the report request
        txn.markReport();
        RequestExecutor.execute(txn, params, null);
    }
}
