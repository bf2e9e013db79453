package CalnoFen;

import java.util.Vector;

public class BillQuery extends BaseQueryProcessor
{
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

    protected void fillBillHeader(RequestParams params, BillTxn pOrder) throws RequestException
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
            pOrder.setIncludeLinkedTxns(NumberParser.toBoolean(includelinkedtxns));
        }

        String linktotxnid = params.getValue("linktotxnid");
        if (hasValue(linktotxnid))
        {
            pOrder.setLinkToTxnId(linktotxnid);
        }

        String tax1total = params.getValue("tax1total");
        if (hasValue(tax1total))
        {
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
            pOrder.config("IsTaxIncluded=" + StringUtils.parseBoolean(istaxincluded, false));
        }

        this.fillItemLines(params, pOrder);
        this.fillExpenseLines(params, pOrder);
    }

    private void fillItemLines(RequestParams params, BillTxn billTxn) throws RequestException
    {
        String[] linkIds = null;

        Vector<ItemGroupLine> itemGroupLines = new Vector<ItemGroupLine>();
        int behaviorCount = 0;
        // mode 1 modifies an existing transaction, mode 0 creates a new one
        if (getTransactionMode() == 1)
        {
            // remember the existing line ids and keep the existing item groups
            linkIds = new String[billTxn.getItemLineCount()];
            for (int i = 0; i < billTxn.getItemLineCount(); i++)
            {
                linkIds[i] = billTxn.getItemLineId(i);
                if (!StringUtils.isNullOrEmpty(billTxn.getItemGroupId(i)))
                {
                    ItemGroupLine newLine = new ItemGroupLine();
                    newLine.setMode(0);
                    newLine.setQbxmlVersion(billTxn.getQbxmlVersion());
                    newLine.setAggregate(billTxn.getItemAggregate(i));
                    itemGroupLines.add(newLine);
                }
            }

            behaviorCount = params.getCount("item_behavior");
        }
        else if (getTransactionMode() == 0)
        {
            ColumnInfo ci = params.getColumns();
            String[] lineIds = ci.getMatchingNames("item*"); 
            for (int i = 0; i < lineIds.length; i++)
            {
                if (ci.getValueCount(lineIds[i]) > behaviorCount)
                    behaviorCount = ci.getValueCount(lineIds[i]);
            }
            billTxn.clearItemLines();
        }
        String updatedlineids = "";
        for (int z = 0; z < behaviorCount; z++)
        {
            String lineId = params.getIndexedValue("itemlineid", z);
            String itemName = params.getIndexedValue("itemname", z);
            String itemId = params.getIndexedValue("itemid", z);
            String description = params.getIndexedValue("itemdescription", z);
            String quantity = params.getIndexedValue("itemquantity", z);
            String unitOfMeasure = params.getIndexedValue("itemunitofmeasure", z);
            String itemCost = params.getIndexedValue("itemcost", z);
            String totalPrice = params.getIndexedValue("itemamount", z);
            String itemCustomer = params.getIndexedValue("itemcustomer", z);
            String itemCustomerId = params.getIndexedValue("itemcustomerid", z);
            String itemClass = params.getIndexedValue("itemclass", z);
            String itemClassId = params.getIndexedValue("itemclassid", z);
            String taxCodeName = params.getIndexedValue("itemtaxcode", z);
            String taxCodeId = params.getIndexedValue("itemtaxcodeid", z);
            String itemBillableStatus = params.getIndexedValue("itembillablestatus", z);
            String itemOverrideAccount = params.getIndexedValue("itemoverrideaccount", z);
            String itemOverrideAccountId = params.getIndexedValue("itemoverrideaccountid", z);
            String itemGroup = params.getIndexedValue("itemgroup", z);
            String itemGroupId = params.getIndexedValue("itemgroupid", z);

            String behavior = params.getIndexedValue("item_behavior", z);

            String inventorySiteId = params.getIndexedValue("iteminventorysiteid", z);
            String inventorySiteName = params.getIndexedValue("iteminventorysitename", z);
            String inventorySiteLocationId = params.getIndexedValue("iteminventorysitelocationid", z);
            String inventorySiteLocationName = params.getIndexedValue("iteminventorysitelocationname", z);
            String serialNumber = params.getIndexedValue("itemserialnumber", z);
            String lotNumber = params.getIndexedValue("itemlotnumber", z);

            int lineToUpdate = z;
            if (getTransactionMode() == 1)
            {
                if (StringUtils.isNullOrEmpty(behavior))
                    throw ErrorFactory2.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "item_behavior");

                if (!(StringUtils.isNullOrEmpty(itemGroup) && StringUtils.isNullOrEmpty(itemGroupId) && StringUtils.isNullOrEmpty(lineId)))
                {
                    // This a marker line. Update the existing item group in
                    // memory.
                    if (applyItemGroupLine(itemGroupLines, 0, params, z))
                        continue;
                }

                if (!behavior.toUpperCase().equals("ADD"))
                {
                    if (StringUtils.isNullOrEmpty(lineId))
                        throw ErrorFactory2.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "itemlineid");

                    updatedlineids += lineId + ",";

                    boolean found = false;
                    for (int k = 0; k < linkIds.length; k++)
                    {
                        if (linkIds[k].equals(lineId))
                        {
                            found = true;
                            lineToUpdate = k;
                            break;
                        }
                    }
                    if (!found)
                        throw ErrorFactory2.create(393220, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", lineId);
                }
                else
                {
                    lineId = "-1";
                    lineToUpdate = billTxn.getItemLineCount(); // will add a line to the last position
                    billTxn.addItemLine();
                }

                if (behavior.toUpperCase().equals("DELETE"))
                {
                    billTxn.removeItemLine(lineToUpdate);
                    continue;
                }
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

                billTxn.setItemLineId(lineToUpdate, lineId);
            }
            else if (getTransactionMode() == 0)
            {
                billTxn.addItemLine();
            }

            // a line is an item group when a group name or group id is given
            boolean isGroup = false;
            if (!StringUtils.isNullOrEmpty(itemGroup) || !StringUtils.isNullOrEmpty(itemGroupId))
            {
                isGroup = true;
            }

            if (!StringUtils.isNullOrEmpty(quantity))
            {
                billTxn.setItemQuantity(lineToUpdate, normalizeNumber(quantity, 5));
            }

            if (hasValue(unitOfMeasure))
            {
                billTxn.setItemUnitOfMeasure(lineToUpdate, unitOfMeasure);
            }

            // Don't add other line item info if we are adding item groups
            if (isGroup)
            {
                if (!StringUtils.isNullOrEmpty(itemGroup))
                {
                    billTxn.setItemGroupName(lineToUpdate, itemGroup);
                }
                if (!StringUtils.isNullOrEmpty(itemGroupId))
                {
                    billTxn.setItemGroupId(lineToUpdate, itemGroupId);
                }
            }
            else
            {
                if (!StringUtils.isNullOrEmpty(itemName))
                {
                    billTxn.setItemName(lineToUpdate, itemName);
                }
                if (!StringUtils.isNullOrEmpty(itemId))
                {
                    billTxn.setItemId(lineToUpdate, itemId);
                }
                if (hasValue(description))
                {
                    billTxn.setItemDescription(lineToUpdate, description);
                }
                if (!StringUtils.isNullOrEmpty(itemCost))
                {
                    billTxn.setItemCost(lineToUpdate, normalizeNumber(itemCost, 5));
                }
                if (!StringUtils.isNullOrEmpty(totalPrice))
                {
                    billTxn.setItemAmount(lineToUpdate, normalizeNumber(totalPrice, 5));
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
                if (!StringUtils.isNullOrEmpty(itemBillableStatus))
                {
                    billTxn.setItemBillableStatus(lineToUpdate, BillableStatusUtils.toCode(itemBillableStatus));
                }
                if (hasValue(itemOverrideAccount))
                {
                    billTxn.setItemOverrideAccountName(lineToUpdate, itemOverrideAccount);
                }
                if (hasValue(itemOverrideAccountId))
                {
                    billTxn.setItemOverrideAccountId(lineToUpdate, itemOverrideAccountId);
                }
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
            if (getTransactionMode() == 1)
            {
                if (behavior.toUpperCase().equals("UPDATE"))
                {
                    if (StringUtils.isNullOrEmpty(totalPrice))
                    {
                        double linePrice = 0;
                        double curQuan = 0;
                        double curCost = this.parseAmount(billTxn.getItemCost(lineToUpdate));
                        double newQuan = this.parseAmount(billTxn.getItemQuantity(lineToUpdate));

                        // If either quantity or cost are not defined, don't update price
                        if (curCost >= 0 && newQuan >= 0)
                        {
                            billTxn.setItemAmount(lineToUpdate, formatNumber(curCost * newQuan, 2));
                        }
                    }
                }
            }

            // custom field process code goes here
            if (getTransactionMode() == 0)
            {
                // because this is for list object the top level name will be ItemLineAdd or ItemGroupLineAdd
                String customFields = buildCustomFields(params, "ItemCustomFields", z);
                if (!StringUtils.isNullOrEmpty(customFields))
                {
                    String itemLinePrefix = isGroup ? "<ItemGroupLineAdd>" : "<ItemLineAdd>";
                    String itemLinePostfix = isGroup ? "</ItemGroupLineAdd>" : "</ItemLineAdd>";
                    String itemXML = billTxn.getItemAggregate(z);
                    // strip the wrapper and append the custom fields
                    itemXML = itemLinePrefix + itemXML.substring(itemXML.indexOf(">") + 1, itemXML.lastIndexOf("<")) + customFields + itemLinePostfix;

                    billTxn.setItemAggregate(z, itemXML);
                }
            }
        }

        if (getTransactionMode() == 1)
        {
            for (int j = 0; j < itemGroupLines.size(); j++)
            {
                int pos = billTxn.getItemLineCount();
                ItemGroupLine newLine = itemGroupLines.get(j);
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

            if (getTransactionMode() == 1)
            {
                if (!StringUtils.isNullOrEmpty(params.getValue("deleteabsentlines")) && params.getValue("deleteabsentlines").toLowerCase().contains("billlineitems"))
                {
                    for (int k = 0; k < linkIds.length; k++)
                    {
                        String lineid = linkIds[k];
                        if (updatedlineids.indexOf(lineid) == -1)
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
            if (behaviorCount > 0 && billTxn.getItemLineCount() == 0)
            {
                // call this to clear the line items
                billTxn.config("ClearItemLinesFlag=True");
            }
        }
    }

    private void fillExpenseLines(RequestParams params, BillTxn billTxn) throws RequestException
    {
        String[] linkIds = null;

        int behaviorCount = 0;
        if (getTransactionMode() == 1)
        {
            linkIds = new String[billTxn.getExpenseLineCount()];
            for (int i = 0; i < billTxn.getExpenseLineCount(); i++)
            {
                linkIds[i] = billTxn.getExpenseLineId(i);
            }
            behaviorCount = params.getCount("expensebehavior");
        }
        else if (getTransactionMode() == 0)
        {
            ColumnInfo ci = params.getColumns();
            String[] expLineIds = ci.getMatchingNames("expense*");
            for (int i = 0; i < expLineIds.length; i++)
            {
                if (ci.getValueCount(expLineIds[i]) > behaviorCount)
                    behaviorCount = ci.getValueCount(expLineIds[i]);
            }
            billTxn.clearExpenseLines();
        }
        String updatedlineids = "";
        for (int z = 0; z < behaviorCount; z++)
        {
            String account = params.getIndexedValue("expenseaccount", z);
            String accountId = params.getIndexedValue("expenseaccountid", z);

            String memo = params.getIndexedValue("expensememo", z);
            String amount = params.getIndexedValue("expenseamount", z);
            String billableStatus = params.getIndexedValue("expensebillablestatus", z);
            String customer = params.getIndexedValue("expensecustomer", z);
            String customerid = params.getIndexedValue("expensecustomerid", z);
            String cls = params.getIndexedValue("expenseclass", z);
            String clsid = params.getIndexedValue("expenseclassid", z);
            String taxCodeName = params.getIndexedValue("expensetaxcode", z);
            String taxCodeId = params.getIndexedValue("expensetaxcodeid", z);
            String lineId = params.getIndexedValue("expenselineid", z);
            String behavior = params.getIndexedValue("expensebehavior", z);
            int lineNum = z;
            // expenseMode processing 
            if (getTransactionMode() == 1)
            {
                if (StringUtils.isNullOrEmpty(behavior))
                    throw ErrorFactory2.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "expensebehavior");
                if (!behavior.toUpperCase().equals("ADD"))
                {
                    if (StringUtils.isNullOrEmpty(lineId))
                        throw ErrorFactory2.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "expenselineid");
                    updatedlineids += lineId + ",";
                    boolean found = false;
                    for (int j = 0; j < linkIds.length; j++)
                    {
                        if (linkIds[j].equals(lineId))
                        {
                            found = true;
                            lineNum = j;
                            break;
                        }
                    }
                    if (!found)
                    {
                        throw ErrorFactory2.create(393220, ErrorCategory.SQL, "The expense item of lineid {0} can not be found.", lineId);
                    }
                }
                else
                { 	   //add          
                    lineId = "-1";
                    /*
                       * will add a line to the last position
                           */
                    lineNum = billTxn.getExpenseLineCount();
                    billTxn.addExpenseLine();
                }
                if (behavior.toUpperCase().equals("DELETE"))
                {
                    billTxn.removeExpenseLine(lineNum);
                    continue;
                }
                billTxn.setExpenseLineId(lineNum, lineId);
            }
            else if (getTransactionMode() == 0)
            {
                billTxn.addExpenseLine();
            }
            // set the values of the line
            if (!StringUtils.isNullOrEmpty(account))
            {
                billTxn.setExpenseAccountName(lineNum, account);
            }
            if (!StringUtils.isNullOrEmpty(accountId))
            {
                billTxn.setExpenseAccountId(lineNum, accountId);
            }
            if (hasValue(memo))
            {
                billTxn.setExpenseMemo(lineNum, memo);
            }
            if (!StringUtils.isNullOrEmpty(amount))
            {
                billTxn.setExpenseAmount(lineNum, normalizeNumber(amount, 2));
            }
            if (!StringUtils.isNullOrEmpty(billableStatus))
            {
                billTxn.setExpenseBillableStatus(lineNum, BillableStatusUtils.toCode(billableStatus));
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
            if (getTransactionMode() == 0)
            {
                // because this is for list object the top level name will be ExpenseLineAdd
                String customFields = buildCustomFields(params, "ExpenseCustomFields", z);
                if (!StringUtils.isNullOrEmpty(customFields))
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
        if (getTransactionMode() == 1)
        {
            if (!StringUtils.isNullOrEmpty(params.getValue("deleteabsentlines")) && params.getValue("deleteabsentlines").toLowerCase().contains("billexpenseitems"))
            {
                for (int i = 0; i < linkIds.length; i++)
                {
                    String lineid = linkIds[i];
                    if (updatedlineids.indexOf(lineid) == -1)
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
        if (getTransactionMode() == 1 && behaviorCount > 0 && billTxn.getExpenseLineCount() == 0)
        {
            billTxn.config("ClearExpenseLinesFlag=True");
        }
    }

    protected void saveCustomFields(RequestParams params, BillTxn billTxn) throws RequestException
    {
        boolean itemaddedOrEdited = false;
        int iFieldCount = params.getCount("customfield_name");

        billTxn.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");
        String currentEdit = billTxn.getTxnId();

        if (iFieldCount > 0)
        {
            performGet(params, billTxn, currentEdit);
        }

        for (int i = 0; i < iFieldCount; i++)
        {
            String customFieldName = params.getIndexedValue("customfield_name", i);
            if (!StringUtils.isNullOrEmpty(customFieldName))
            {
                String customFieldValuestring = params.getIndexedValue("customfield_value", i);
                billTxn.setCustomField(customFieldName, customFieldValuestring != null ? customFieldValuestring : "");
                itemaddedOrEdited = true;
            }
        }

        if (itemaddedOrEdited)
        {
            performGet(params, billTxn, currentEdit);
        }

        if (getTransactionMode() == 1)
        {
            completeModify(params, billTxn);
        }
    }

    protected void writeResults(RequestParams params, BillTxn billTxn) throws RequestException
    {
        writeRows(params, billTxn, new Vector<String>());
    }

    protected void writeRows(RequestParams params, BillTxn billTxn, Vector<String> optionalReturnObjects) throws RequestException
    {
        writePagedRows(params, billTxn, "", optionalReturnObjects);
    }

    protected void writePagedRows(RequestParams params, BillTxn billTxn, String nextLink, Vector<String> optionalReturnObjects) throws RequestException
    {
        beginOutput(params, null, billTxn.getResponseAggregate());

        String outputitem = params.getValue("outputitem");

        if (!StringUtils.isNullOrEmpty(outputitem) && outputitem.equals("lineitem"))
        {
            this.writeItemLines(params, billTxn, true, nextLink, optionalReturnObjects);
        }
        else if (!StringUtils.isNullOrEmpty(outputitem) && outputitem.equals("expenseitem"))
        {
            this.writeExpenseLines(params, billTxn, true, nextLink, optionalReturnObjects);
        }
        else if (!StringUtils.isNullOrEmpty(outputitem) && outputitem.equals("linkedtxn"))
        {
            this.writeLinkedTxns(params, billTxn, true, nextLink, optionalReturnObjects);
        }
        else
        {
            this.writeBillFields(params, billTxn, optionalReturnObjects);
            this.writeItemLines(params, billTxn, false, nextLink, optionalReturnObjects);
            this.writeExpenseLines(params, billTxn, false, nextLink, optionalReturnObjects);
            this.writeLinkedTxns(params, billTxn, false, nextLink, optionalReturnObjects);
            params.setOutput("rows@next", nextLink);
            params.commitRow();
        }
    }
    private void writeBillFields(RequestParams params, BillTxn billTxn, Vector<String> optionalReturnObjects) throws RequestException
    {
        int l = optionalReturnObjects.size();

        if (l == 0 || optionalReturnObjects.contains("TxnID"))
            params.setOutput("id", billTxn.getTxnId());
        if (l == 0 || optionalReturnObjects.contains("RefNumber"))
            params.setOutput("referencenumber", billTxn.getRefNumber());
        if (l == 0 || optionalReturnObjects.contains("AmountDue"))
            params.setOutput("amount", billTxn.getAmount());
        if (l == 0 || optionalReturnObjects.contains("Memo"))
            params.setOutput("memo", billTxn.getMemo());
        params.setOutput("includelinkedtxns", "" + billTxn.getIncludeLinkedTxns());
        params.setOutput("linktotxnid", billTxn.getLinkToTxnId());

        if (l == 0 || optionalReturnObjects.contains("ExchangeRate"))
            params.setOutput("exchangerate", billTxn.config("ExchangeRate"));
        if (l == 0 || optionalReturnObjects.contains("IsTaxIncluded"))
            params.setOutput("istaxincluded", billTxn.config("IsTaxIncluded"));

        if (l == 0 || optionalReturnObjects.contains("TxnNumber"))
            params.setOutput("txnnumber", billTxn.config("TransactionNumber"));
        if (l == 0 || optionalReturnObjects.contains("IsPaid"))
            params.setOutput("ispaid", "" + billTxn.getIsPaid());

        if (l == 0 || optionalReturnObjects.contains("VendorRef"))
        {
            params.setOutput("vendorname", billTxn.getVendorName());
            params.setOutput("vendorid", billTxn.getVendorId());
        }
        if (l == 0 || optionalReturnObjects.contains("APAccountRef"))
        {
            params.setOutput("accountspayable", billTxn.getAPAccountName());
            params.setOutput("accountspayableid", billTxn.getAPAccountId());
        }
        if (l == 0 || optionalReturnObjects.contains("TermsRef"))
        {
            params.setOutput("terms", billTxn.getTermsName());
            params.setOutput("termsid", billTxn.getTermsId());
        }

        if (l == 0 || optionalReturnObjects.contains("CurrencyRef"))
        {
            params.setOutput("currencyname", billTxn.config("CurrencyName"));
            params.setOutput("currencyid", billTxn.config("CurrencyId"));
        }

        if ((l == 0 || optionalReturnObjects.contains("TxnDate")) && !StringUtils.isNullOrEmpty(billTxn.getTxnDate()))
        {
            params.setOutput("date", billTxn.getTxnDate());
        }

        if ((l == 0 || optionalReturnObjects.contains("DueDate")) && !StringUtils.isNullOrEmpty(billTxn.getDueDate()))
        {
            params.setOutput("duedate", billTxn.getDueDate());
        }

        if ((l == 0 || optionalReturnObjects.contains("TimeCreated")) && !StringUtils.isNullOrEmpty(billTxn.config("TimeCreated")))
        {
            params.setOutput("timecreated", billTxn.config("TimeCreated"));
        }
        if ((l == 0 || optionalReturnObjects.contains("TimeModified")) && !StringUtils.isNullOrEmpty(billTxn.config("TimeModified")))
        {
            params.setOutput("timemodified", billTxn.config("TimeModified"));
        }
        // open amount is only returned for QBXML versions above 6.1
        if (l == 0 || optionalReturnObjects.contains("OpenAmount"))
        {
            double version = parseAmount(params.getValue("qbxmlversion"));
            if (version > 6.1)
            {
                if (!StringUtils.isNullOrEmpty(billTxn.config("OpenAmount")))
                {
                    params.setOutput("openamount", billTxn.config("OpenAmount"));
                }
            }
        }

        if ((l == 0 || optionalReturnObjects.contains("ExpenseLineRet")) && StringUtils.parseBoolean(params.getValue("IncludeLineItems"), false) && billTxn.getExpenseLineCount() > 0)
        {
            String subxml = extractAggregate(billTxn.getResponseAggregate(), "ExpenseLineRet");
            params.setOutput("ExpenseItemAggregate", subxml);
        }

        if ((l == 0 || optionalReturnObjects.contains("ItemLineRet")) && StringUtils.parseBoolean(params.getValue("IncludeLineItems"), false) && billTxn.getItemLineCount() > 0)
        {
            String subxml = "";
            for (int i = 0; i < billTxn.getItemLineCount(); i++)
            {
                subxml += billTxn.getItemAggregate(i);
            }
            params.setOutput("ItemAggregate", subxml);
        }

        if ((l == 0 || optionalReturnObjects.contains("LinkedTxn")) && StringUtils.parseBoolean(params.getValue("IncludeLinkedTxns"), false) && billTxn.getLinkedTxnCount() > 0)
        {
            String subxml = extractAggregate(billTxn.getResponseAggregate(), "LinkedTxn");
            params.setOutput("TransactionAggregate", subxml);
        }

        writeCustomFieldOutputs(params, billTxn.getResponseAggregate());
    }

    // this will return all the linked transaction for an bill transaction
    private void writeLinkedTxns(RequestParams params, BillTxn billTxn, boolean nextLineItem, String nextLink, Vector<String> optionalReturnObjects) throws RequestException
    {
        int z = -1;
        int txnCount = billTxn.getLinkedTxnCount();
        params.setOutput("transactioncount", "" + txnCount);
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

            params.setIndexedOutput("transactionid", billTxn.getLinkedTxnId(i), z);
            if (!StringUtils.isNullOrEmpty(billTxn.getLinkedTxnDate(i)))
            {
                params.setIndexedOutput("transactiondate", billTxn.getLinkedTxnDate(i), z);
            }
            params.setIndexedOutput("transactionlinktype", billTxn.getLinkedTxnLinkType(i), z);
            params.setIndexedOutput("transactionreferencenumber", billTxn.getLinkedTxnRefNumber(i), z);
            params.setIndexedOutput("transactiontype", billTxn.getLinkedTxnType(i), z);
            if (!StringUtils.isNullOrEmpty(billTxn.getLinkedTxnAmount(i)))
            {
                params.setIndexedOutput("transactionamount", billTxn.getLinkedTxnAmount(i), z);
            }

            if (nextLineItem)
            {
                params.setOutput("rows@next", nextLink);
                writeBillFields(params, billTxn, optionalReturnObjects);
                params.commitRow();
            }
        }
    }

    //this will return all the expense lines for an bill transaction
    private void writeExpenseLines(RequestParams params, BillTxn billTxn, boolean nextLineItem, String nextLink, Vector<String> optionalReturnObjects) throws RequestException
    {
        int count = billTxn.getExpenseLineCount();
        params.setOutput("expenseitemcount", "" + count);
        for (int z = 0; z < count; z++)
        {
            params.setOutput("expensememo#", billTxn.getExpenseMemo(z));
            params.setOutput("expenseaccount#", billTxn.getExpenseAccountName(z));
            params.setOutput("expenseaccountid#", billTxn.getExpenseAccountId(z));
            params.setOutput("expenseamount#", billTxn.getExpenseAmount(z));

            params.setOutput("expensebillablestatus#", BillableStatusUtils.toName(billTxn.getExpenseBillableStatus(z)));
            params.setOutput("expensecustomer#", billTxn.getExpenseCustomerName(z));
            params.setOutput("expensecustomerid#", billTxn.getExpenseCustomerId(z));
            params.setOutput("expenseclass#", billTxn.getExpenseClassName(z));
            params.setOutput("expenseclassid#", billTxn.getExpenseClassId(z));
            params.setOutput("expensetaxcode#", billTxn.getExpenseTaxCodeName(z));
            params.setOutput("expensetaxcodeid#", billTxn.getExpenseTaxCodeId(z));
            params.setOutput("expenselineid#", billTxn.getExpenseLineId(z));
            params.setOutput("expenselinenumber#", "" + (z + 1));

            String cf = billTxn.config("ExpenseLineAggregate[" + z + "]");
            cf = readCustomFields(params, cf);
            params.setOutput("expensecustomfield#", cf);

            if (nextLineItem)
            {
                writeBillFields(params, billTxn, optionalReturnObjects);
                params.setOutput("rows@next", nextLink);
                params.commitRow();
            }
        }
    }

    // this will return all the item lines for an bill transaction
    private void writeItemLines(RequestParams params, BillTxn billTxn, boolean nextLineItem, String nextLink, Vector<String> optionalReturnObjects) throws RequestException
    {
        int count = billTxn.getItemLineCount();
        int itemCount = 1;

        int z = -1;
        params.setOutput("itemcount", "" + count);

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

            params.setIndexedOutput("itemname", billTxn.getItemName(i), z);
            params.setIndexedOutput("itemid", billTxn.getItemId(i), z);
            params.setIndexedOutput("itemlineid", billTxn.getItemLineId(i), z);
            params.setIndexedOutput("itemlinenumber", "" + (itemCount++), z);
            params.setIndexedOutput("itemgroup", billTxn.getItemGroupName(i), z);
            params.setIndexedOutput("itemgroupid", billTxn.getItemGroupId(i), z);
            params.setIndexedOutput("itemdescription", billTxn.getItemDescription(i), z);
            params.setIndexedOutput("itemquantity", billTxn.getItemQuantity(i), z);
            params.setIndexedOutput("itemtaxcode", billTxn.getItemTaxCodeName(i), z);
            params.setIndexedOutput("itemtaxcodeid", billTxn.getItemTaxCodeId(i), z);

            params.setIndexedOutput("itemunitofmeasure", billTxn.getItemUnitOfMeasure(i), z);
            params.setIndexedOutput("itemcost", billTxn.getItemCost(i), z);
            params.setIndexedOutput("itemcustomer", billTxn.getItemCustomerName(i), z);
            params.setIndexedOutput("itemcustomerid", billTxn.getItemCustomerId(i), z);
            params.setIndexedOutput("itemclass", billTxn.getItemClassName(i), z);
            params.setIndexedOutput("itemclassid", billTxn.getItemClassId(i), z);
            params.setIndexedOutput("itembillablestatus", BillableStatusUtils.toName(billTxn.getItemBillableStatus(i)), z);
            params.setIndexedOutput("iteminventorysiteid", billTxn.config("LineItems[" + i + "].InventorySiteId"), z);
            params.setIndexedOutput("iteminventorysitename", billTxn.config("LineItems[" + i + "].InventorySiteName"), z);
            params.setIndexedOutput("iteminventorylocationsiteid", billTxn.config("LineItems[" + i + "].InventorySiteLocationId"), z);
            params.setIndexedOutput("iteminventorylocationsitename", billTxn.config("LineItems[" + i + "].InventorySiteLocationName"), z);
            params.setIndexedOutput("itemserialnumber", billTxn.config("LineItems[" + i + "].SerialNumber"), z);
            params.setIndexedOutput("itemlotnumber", billTxn.config("LineItems[" + i + "].LotNumber"), z);
            if (!StringUtils.isNullOrEmpty(billTxn.getItemGroupName(i)))
            {
                // Here will loop through the ItemGroup and its subitems.
                ItemGroupLine newLine = new ItemGroupLine();
                newLine.setMode(0);
                newLine.setQbxmlVersion(billTxn.getQbxmlVersion());
                newLine.setAggregate(billTxn.getItemAggregate(i));
                params.setIndexedOutput("itemamount", newLine.getAmount(), z);
                String ci = readGroupCustomFields(params, billTxn.getItemAggregate(i), true, params.getValue("customFieldMode"));
                params.setIndexedOutput("itemcustomfields", ci, z);

                if (nextLineItem)
                {
                    writeBillFields(params, billTxn, optionalReturnObjects);
                    params.setOutput("rows@next", nextLink);
                    params.commitRow();
                }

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

                    params.setIndexedOutput("itemamount", newLine.getItemAmount(j), z);
                    params.setIndexedOutput("itemname", newLine.getItemName(j), z);
                    params.setIndexedOutput("itemid", newLine.getItemId(j), z);
                    params.setIndexedOutput("itemlineid", newLine.getItemLineId(j), z);

                    params.setIndexedOutput("itemlinenumber", "" + (itemCount++), z);

                    params.setIndexedOutput("itemgroup", newLine.getGroupName(), z);
                    params.setIndexedOutput("itemgroupid", newLine.getGroupId(), z);
                    params.setIndexedOutput("itemdescription", newLine.getItemDescription(j), z);
                    params.setIndexedOutput("itemquantity", newLine.getItemQuantity(j), z);
                    params.setIndexedOutput("itemtaxcode", newLine.getItemTaxCodeName(j), z);
                    params.setIndexedOutput("itemtaxcodeid", newLine.getItemTaxCodeId(j), z);
                    params.setIndexedOutput("itemunitofmeasure", newLine.getItemUnitOfMeasure(j), z);
                    params.setIndexedOutput("itemcost", newLine.getItemCost(j), z);
                    params.setIndexedOutput("itemcustomer", newLine.getItemCustomerName(j), z);
                    params.setIndexedOutput("itemcustomerid", newLine.getItemCustomerId(j), z);
                    params.setIndexedOutput("itemclass", newLine.getItemClassName(j), z);
                    params.setIndexedOutput("itemclassid", newLine.getItemClassId(j), z);
                    params.setIndexedOutput("itembillablestatus", BillableStatusUtils.toName(newLine.getItemBillableStatus(j)), z);

                    String customFields = readCustomFields(params, newLine.getItemAggregate(j));
                    params.setIndexedOutput("itemcustomfields", customFields, z);

                    if (nextLineItem)
                    {
                        writeBillFields(params, billTxn, optionalReturnObjects);
                        params.setOutput("rows@next", nextLink);
                        params.commitRow();
                    }
                }
            }
            else
            {
                String customFields = readCustomFields(params, billTxn.getItemAggregate(i));
                params.setIndexedOutput("itemcustomfields", customFields, z);
                params.setIndexedOutput("itemamount", billTxn.getItemAmount(i), z);
                if (nextLineItem)
                {
                    writeBillFields(params, billTxn, optionalReturnObjects);
                    params.setOutput("rows@next", nextLink);
                    params.commitRow();
                }
            }
        }
    }

    protected void performAdd(RequestParams params, BillTxn bill) throws RequestException
    {
        bill.add();
        ResponseWriter.write(bill, params, null);
    }

    protected void performGet(RequestParams params, BillTxn bill, String itemNumber) throws RequestException
    {
        bill.get(itemNumber);
        ResponseWriter.write(bill, params, null);
    }

    protected void performUpdate(RequestParams params, BillTxn bill) throws RequestException
    {
        bill.update();
        ResponseWriter.write(bill, params, null);
    }

    protected void performDelete(RequestParams params, BillTxn bill) throws RequestException
    {
        bill.delete();
        ResponseWriter.write(bill, params, null);
    }
}
