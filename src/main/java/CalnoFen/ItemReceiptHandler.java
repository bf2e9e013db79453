/*
 * Maps request inputs onto an ItemReceiptTxn and writes its query results back to the request as
 * outputs. addHeaderFields sets the header values and then calls addItemLines and addExpenseLines.
 * In mode 1 each line carries a behavior and is matched to existing lines by line id; in mode 0
 * the lines are cleared and rebuilt in request order. addOutputFields copies header, linked
 * transaction, expense and item data either into one response or into one sent row per line,
 * depending on outputitem. The query methods set a selection on the transaction and run it through
 * RequestExecutor.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Helpers called here without a receiver, such as getMode, hasValue, truncateDecimals and
 * buildDataExtAggregate, come from BaseQueryProcessor or its ancestors.
 */
public class ItemReceiptHandler extends BaseQueryProcessor
{
   /**
    * Output documentation for the header fields, ending with customFieldOutputDoc; each entry
    * pairs an output name with its description.
    */
   public static final String headerOutputs =
       "<output name=id           \t\t" +
       "              desc='The refId of the record.'/>" +
       "<output name=referencenumber             " +
       "desc='Reference number for the transaction.'/>" +
       "<output name=vendorname                  " +
       "desc='Vendor for this transaction'/>" +
       "<output name=vendorid                    " +
       "desc='Vendor for this transaction'/>" +
       "<output name=date                        " +
       "desc='Date of transaction.'/>" +
       "<output name=accountspayable             " +
       "desc='Reference to the Accounts Payable account.'/>" +
       "<output name=accountspayableid           " +
       "desc='Reference to the Accounts Payable account.'/>" +
       "<output name=amount                      " +
       "desc='Amount of the transaction.'/>" +
       "<output name=includelinkedtxns           " +
       "desc='Indicates whether to include linked transactions in the response.'/>" +
       "<output name=memo                        " +
       "desc='Memo for the transaction.'/>" +

       "<output name=exchangerate                " +
       "desc='Indicates the exchange rate for the transaction.'/>" +

       "<output name=txnnumber                   " +
       "desc='The transaction number.'/>" +
       "<output name=timecreated                 " +
       "desc='The time the transaction was created.'/>" +
       "<output name=timemodified                " +
       "desc='The time the transaction was modified.'/>" +
       "<output name=editsequence                " +
       "desc='An identifier for this copy of the object.'/>" +
       "<output name=istaxincluded            " +
       "desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +


       customFieldOutputDoc;

    /**
     * Output documentation for expense lines. Names ending in # are the per-line fields that
     * addExpenseRows writes with addEntry at a row index, while expenseitemcount is a single
     * value.
     */
    public static final String expenseOutputs =
     "<output name=expenseitemcount                 desc='The number of expense items'/>" +
       "<output name=expensememo#                   "+
        "desc='A memo for this expense line.'/> " +
        "<output name=expenseaccount#                "+
         "desc='The account that this expense line is being charged to.'/> " +
         "<output name=expenseaccountid#              "+
          "desc='The account that this expense line is being charged to.'/> " +
          "<output name=expenseamount#                 "+
           "desc='The total amount of this expense line.'/> " +
           "<output name=expensebillablestatus#         "+
            "desc='The billing status of this expense line.'/> " +
            "<output name=expensecustomer#               "+
             "desc='The customer associated with this expense line.'/> " +
             "<output name=expensecustomerid#             "+
              "desc='The unique id of the customer associated with this expense line.'/> " +
              "<output name=expenseclass#                  "+
               "desc='The class name of this expense.'/> " +
               "<output name=expenseclassid#                "+
                "desc='The class name of this expense.'/> " +
                "<output name=expensetaxcode#                "+
                 "desc='Sales tax information for this item.'/> " +
                 "<output name=expensetaxcodeid#              "+
                  "desc='Sales tax information for this item.'/> " +
                  "<output name=expenselineid#                 "+
                  "desc='The line id of this item. The lineId can be used to update this item.'/> " +
                 expenseCustomFieldOutputDoc;

    /**
     * Output documentation for item lines, written by addItemRows. itemcount is a single value and
     * the #-suffixed names are per-line fields.
     */
    public static final String itemOutputs =
        "<output name=itemcount                        desc='The count of line items.'/>" +
      "<output name=itemname#                      desc='The item name.'/>" +
      "<output name=itemid#                        desc='The item id.'/>"+

      "<output name=itemgroup#                     desc='Item group name. " +
      "Reference to a group of line items this item is part of.'/>"+

      "<output name=itemgroupid#                   desc='Item group id. " +
      "Reference to a group of line items this item is part of.'/>"+

      "<output name=itemdescription#               desc='A description of the item.'/>"+
      "<output name=itemquantity#                  desc='The quantity of items or item group.'/>"+
      "<output name=itemtaxcode#                   desc='Sales tax information for this item.'/>"+
      "<output name=itemtaxcodeid#                 desc='Sales tax information for this item.'/>"+
      "<output name=itemamount#                    desc='Total amount for this item.'/>"+
      "<output name=itemunitofmeasure#             desc='Unit of measure describing the Quantity.'/>" +

      "<output name=itemoverrideaccount#           desc='An account which will override the default " +
      "account for the line item.' />" +

      "<output name=itemoverrideaccountid#         desc='An account which will override the default " +
      "account for the line item.' />" +

      "<output name=itemcost#                      desc='Unit cost for item.'/>"+
      "<output name=itemcustomer#                  desc='The name of the customer who ordered the item.'/>"+
      "<output name=itemcustomerid#                desc='The unique id of the customer who ordered the item..'/>"+
      "<output name=itemclass#                     desc='The class name of this item.'/>"+
      "<output name=itemclassid#                   desc='The class id of this item.'/>"+

      "<output name=itemlinktotxnid#               desc='A link to an existing PurchaseOrder transaction. " +
      "QBXMLVersion must be set to 6.0 or higher.'/>"+

      "<output name=itemlinktotxnlineid#           desc='A link to an existing PurchaseOrder transaction line item. " +
      "QBXMLVersion must be set to 6.0 or higher.'/>"+

      "<output name=itemlineid#                    desc='The line id of the item. This lineId can be used to update this item.'/>"+

      "<output name=itembillablestatus#            desc='Billing status of this item.'/>"+

      "<output name=iteminventorysiteid#           desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>"+
      "<output name=iteminventorysitename#         desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>"+

      "<output name=iteminventorysitelocationid#   desc='The id of the inventory site Location for this adjustment.'/>" +
      "<output name=iteminventorysitelocationname# desc='The name of the inventory site Location for this adjustment.'/>" +

      "<output name=itemserialnumber#              desc='The serial number of this item. This needs QBXML version at least 11.0. " +
      "You can specify either itemserialnumber or itemlotnumber.'/>"+

      "<output name=itemlotnumber#                 desc='The lot number of this item. This needs QBXML version at least 11.0. " +
      "You can specify either itemserialnumber or itemlotnumber.'/>" +

      itemCustomFieldOutputDoc;

  //CHECKSTYLE:OFF
  protected void addHeaderFields(QbRequest request,ItemReceiptTxn txn) throws ProcessingException
  {
    // Each header input is copied only when hasValue accepts it, so an absent input leaves
    // whatever the transaction already holds.
    String value = request.getValue("referencenumber");
    int totalLines = txn.getExpenseCount() + txn.getItemCount();

    if (hasValue(value))
    {
      txn.setRefNumber(value);
    }

    value = request.getValue("vendorname");

    if (hasValue(value))
    {
      txn.setVendorName(value);
    }

    value = request.getValue("vendorid");

    if (hasValue(value))
    {
      txn.setVendorId(value);
    }

    value = request.getValue("date");

    if (hasValue(value))
    {
      // The date goes through toQbDate before it is stored.
      txn.setTxnDate(toQbDate(value));
    }

    value = request.getValue("accountspayable");

    if (hasValue(value))
    {
      txn.setAccountsPayable(value);
    }

    value = request.getValue("accountspayableid");

    if (hasValue(value))
    {
      txn.setAccountsPayableId(value);
    }

    value = request.getValue("memo");

    if (hasValue(value))
    {
      txn.setMemo(value);
    }

    value = request.getValue("includelinkedtxns");

    if (hasValue(value))
    {
        // The flag is parsed with BooleanParser rather than stored as text.
        txn.setIncludeLinkedTxns(BooleanParser.parseBoolean(value));
    }


    value = request.getValue("exchangerate");

    if (hasValue(value))
    {
       // Stored as a raw name=value field through rawField; addTxnFields reads it back by the bare
       // name ExchangeRate.
       txn.rawField("ExchangeRate=" + value);
    }


    value = request.getValue("linktotxnid");

    if (hasValue(value))
    {
      txn.setLinkToTxnId(value);
    }

    value = request.getValue("istaxincluded");

    if (hasValue(value))
    {
      // Converted with StringUtils.toBoolean, with false as the default argument, and stored as a
      // raw field that addTxnFields reads back as IsTaxIncluded.
      txn.rawField("IsTaxIncluded=" + StringUtils.toBoolean(value,false));
    }



    // Item lines are handled before expense lines. Each list has its own line ids and its own
    // deleteabsentlines keyword.
    addItemLines(request, txn);
    addExpenseLines(request,txn);
  }

  //CHECKSTYLE:ON

  //CHECKSTYLE:OFF
  private void addItemLines(QbRequest request,ItemReceiptTxn txn) throws ProcessingException
  {
    // Holds the line ids present before any edit, so the deleteabsentlines pass can tell which
    // original lines the request never named.
    String[] ids = null;
    // GroupLineItem entries built from existing lines that have a group id. In mode 1 they are
    // passed to applyLineItem and written back into the matching lines after the main loop.
    Vector lineItems = new Vector(); //GroupLineItem


    int count = 0;

    // In mode 1, count is the number of item_behavior entries, and each indexed entry describes
    // one change to the existing lines.
    if (getMode() == 1)
    {
      ids = new String[txn.getItemCount()];

      for (int i = 0; i < txn.getItemCount(); i++)
      {
        ids[i] = txn.getItemLineId(i);

        // Each existing line with a group id gets a GroupLineItem built from its XML and the
        // shared items aggregate.
        if (!StringUtils.isEmpty(txn.getItemGroupId(i)))
        {
          GroupLineItem lineItem = new GroupLineItem();
          lineItem.setIndex(0);
          lineItem.setItemsAggregate(txn.getItemsAggregate());
          lineItem.setXml(txn.getItemXml(i));
          lineItems.add(lineItem);
        }
      }

      count = request.getCount("item_behavior");
    }
    else if (getMode() == 0)
    {
      // In mode 0, count is the largest getAttributeInt value among request children matching
      // item*. For example, values 1, 3 and 2 give a count of 3, so the loop reads indexes 0
      // through 2.
      Bridge xmlRequest = request.createRequest();
      String[] attrs = xmlRequest.listChildren("item*");
      count = 0;


      for (int i = 0; i < attrs.length; i++)
      {
        if (xmlRequest.getAttributeInt(attrs[i]) > count)
        {
          count = xmlRequest.getAttributeInt(attrs[i]);
        }
      }

      // Existing item lines are dropped so that the lines are rebuilt only from the request, with
      // one addItemLine per index.
      txn.clearItemLines();
    }

    // Comma-terminated list of every line id the request touched, for example "A1,B2,". The
    // group-entry pass extends it, and the deleteabsentlines pass reads it.
    String itemLineIds = "";

    for (int i = 0; i < count; i++)
    {
      // Per-line inputs at index i. The UPDATE step below treats only null as missing, while the
      // other checks use isEmpty or hasValue.
      String lineId = request.getText("itemlineid", i);
      String name = request.getText("itemname", i);
      String id = request.getText("itemid", i);
      String description = request.getText("itemdescription", i);
      String quantity = request.getText("itemquantity", i);
      String uom = request.getText("itemunitofmeasure", i);
      String cost = request.getText("itemcost", i);
      String amount = request.getText("itemamount", i);
      String customer = request.getText("itemcustomer", i);
      String customerid = request.getText("itemcustomerid", i);
      String itemclass = request.getText("itemclass", i);
      String itemclassid = request.getText("itemclassid", i);
      String linktotxnid = request.getText("itemlinktotxnid", i);
      String linktotxnlineid = request.getText("itemlinktotxnlineid", i);
      String taxcode = request.getText("itemtaxcode", i);
      String taxcodeid = request.getText("itemtaxcodeid", i);
      String billablestatus =  request.getText("itembillablestatus", i);
      String overrideAccount = request.getText("itemoverrideaccount", i);
      String overrideAccountId = request.getText("itemoverrideaccountid", i);
      String itemSerialNum =  request.getText("itemserialnumber", i);
      String itemLotNum =  request.getText("itemlotnumber", i);
      String invSiteId = request.getText("iteminventorysiteid", i);
      String invSiteName = request.getText("iteminventorysitename", i);
      String invSiteId1 =  request.getText("iteminventorysitelocationid", i);
      String invSiteName1 =  request.getText("iteminventorysitelocationname", i);
      String itemgroup = request.getText("itemgroup", i);
      String itemgroupid = request.getText("itemgroupid", i);
      String behavior = request.getText("item_behavior", i);
      // index starts as the request position. Mode 1 replaces it with the position of the matched
      // or appended line, so the setters below write to the right line.
      int index = i;


      // Mode 1 needs a behavior on every line. ADD appends a line; any other behavior must name an
      // existing itemlineid, and DELETE then removes that line.
      if (getMode() == 1)
      {
        if (StringUtils.isEmpty(behavior))
        {
          throw ErrorFactory.create(393218, ErrorCategory.SQL,
                                         "The {0} must be specified for Update items.",
                                         "item_behavior");
        }

        // A line that names a group, a group id or a line id is first offered to applyLineItem
        // with the collected group entries. When that call returns true, the rest of this
        // iteration is skipped, so no lookup, setter or deletion runs here for that line.
        if ((!StringUtils.isEmpty(itemgroup)) || (!StringUtils.isEmpty(itemgroupid)) || (!StringUtils.isEmpty(lineId)))
        {
          if (applyLineItem(lineItems, 0, request, i))
          {
            continue;
          }
        }

        // Behaviors are compared after toUpperCase, so "add", "Add" and "ADD" all append. Any
        // non-empty behavior other than ADD takes the lookup path.
        if (!behavior.toUpperCase().equals("ADD"))
        {
          if (StringUtils.isEmpty(lineId))
          {
            throw ErrorFactory.create(393218, ErrorCategory.SQL,
                                           "The {0} must be specified for update or delete line items.",
                                           "itemlineid");
          }

          // The id joins the touched list, so the deleteabsentlines pass keeps this line.
          itemLineIds = itemLineIds + lineId + ",";

          int j;

          // Linear search for the line whose id matches. When the loop ends without a break, j
          // equals the item count, which is the not-found test below.
          for (j = 0; j < txn.getItemCount(); j++)
          {
            if (lineId.equals(txn.getItemLineId(j)))
            {
              index = j;
              break;
            }
          }

          if (j == txn.getItemCount())
          {
            throw ErrorFactory.create(393220, ErrorCategory.SQL,
                                           "The line item of lineid {0} can not be found.", lineId);
          }
        }
        else
        {
          // New lines get the line id -1, and index points at the slot that addItemLine fills. For
          // example, with 3 existing lines the new one is index 3.
          lineId = "-1";
          index = txn.getItemCount();
          txn.addItemLine();
        }

        if (behavior.toUpperCase().equals("DELETE"))
        {
          // The matched line is removed, and no field on it is set.
          txn.removeItemLine(index);
          continue;
        }
        else if (behavior.toUpperCase().equals("UPDATE"))
        {
          // For UPDATE, a group, group id, name or id left null by the request is filled from the
          // existing line. This way the link check and the group/non-group choice below see the
          // line's current values. Only null counts as missing; an empty string is kept as given.
          if (itemgroup == null)
          {
             itemgroup = txn.getItemGroupName(index);
          }

          if (itemgroupid == null)
          {
            itemgroupid = txn.getItemGroupId(index);
          }

          if (name == null)
          {
            name = txn.getItemName(index);
          }

          if (id == null)
          {
            id = txn.getItemId(index);
          }
        }

        // Writes -1 for added lines and the matched id for all others.
        txn.setItemLineId(index, lineId);
      }
      else if (getMode() == 0)
      {
        // In mode 0 each request index appends one line, so index equals i and the line's
        // position.
        txn.addItemLine();
      }

      boolean isGroupItem = false;
      boolean isLinkToItem = false;

      // A line is a group line when it names a group or a group id. This decides which setters run
      // below and which wrapper tag mode 0 uses for its XML.
      if ((!StringUtils.isEmpty(itemgroup)) || (!StringUtils.isEmpty(itemgroupid)))
      {
        isGroupItem = true;
      }

      // A linked line may not name an item or an item group
      if ((!StringUtils.isEmpty(linktotxnid)) || (!StringUtils.isEmpty(linktotxnid)) || (!StringUtils.isEmpty(linktotxnlineid)))
      {
        isLinkToItem = true;

        if (isGroupItem || !StringUtils.isEmpty(name) || !StringUtils.isEmpty(
            id))
        {
          throw ErrorFactory.create(393220, ErrorCategory.SQL,
                                         "Cannot specify an item when Linking a transaction");
        }
      }

      if (!StringUtils.isEmpty(quantity))
      {
        // Quantity goes through truncateDecimals with a limit of 5, while amounts use 2.
        txn.setItemQuantity(index, truncateDecimals(quantity, 5));
      }

      if (hasValue(uom))
      {
         txn.setItemUnitOfMeasure(index,uom);
      }

      if (isLinkToItem && getMode() == 0)
      {
        // In mode 0 a link needs both ids, and one without the other throws. Both are stored as
        // raw indexed fields, for example ItemLineLinkToTxnId[2]=value, and addItemRows reads them
        // back under the same names.
        if ((hasValue(linktotxnid) && !hasValue(linktotxnlineid)) ||
            (!hasValue(linktotxnid) && hasValue(linktotxnlineid)))
        {
          throw ErrorFactory.create(393218, ErrorCategory.SQL,
                                         "Both the ItemLinkToTxnId and ItemLinkToTxnLineId must be specified to link a line item to a {0}.",
                                         "PurchaseOrder");
        }

         txn.rawField("ItemLineLinkToTxnId[" + index + "]=" + linktotxnid);
         txn.rawField("ItemLineLinkToTxnLineId[" + index + "]=" + linktotxnlineid);

        // In this branch a linked line takes only its quantity, unit of measure and amount. Name,
        // cost, customer and the other item fields are not set.
        if (!StringUtils.isEmpty(amount))
        {
          txn.setItemAmount(index, truncateDecimals(amount, 2));
        }
      }
      else if (isGroupItem)
      {// Item is a group item

        // A group line stores only its group name and group id; per-item fields such as cost or
        // customer are not applied to it.
        if (!StringUtils.isEmpty(itemgroup))
        {
          txn.setItemGroupName(index,itemgroup);
        }

        if (!StringUtils.isEmpty(itemgroupid))
        {
          txn.setItemGroupId(index,itemgroupid);
        }
      }
      else
      { // Item is not a group Item
        // For a plain item line, each field is set only when the request supplies it, so in mode 1
        // an absent input keeps the line's current value.
        if (!StringUtils.isEmpty(name))
        {
          txn.setItemName(index,name);
        }

        if (!StringUtils.isEmpty(id))
        {
          txn.setItemId(index,id);
        }

        if (hasValue(description))
        {
          txn.setItemDescription(index,description);
        }

        if (!StringUtils.isEmpty(cost))
        {
           txn.setItemCost(index, truncateDecimals(cost, 5));
        }

        if (!StringUtils.isEmpty(amount))
        {
          txn.setItemAmount(index, truncateDecimals(amount, 2));
        }

        if (hasValue(customer))
        {
           txn.setItemCustomer(index,customer);
        }

        if (hasValue(customerid))
        {
           txn.setItemCustomerId(index,customerid);
        }

        if (hasValue(itemclass))
        {
           txn.setItemClass(index,itemclass);
        }

        if (hasValue(itemclassid))
        {
           txn.setItemClassId(index,itemclassid);
        }

        if (hasValue(taxcode))
        {
           txn.setItemTaxCode(index,taxcode);
        }

        if (hasValue(taxcodeid))
        {
           txn.setItemTaxCodeId(index,taxcodeid);
        }

       // The billable status text is converted by BillableStatusUtils.parseBillableStatus before
       // it is stored.
       if (!StringUtils.isEmpty(billablestatus))
       {
         txn.setItemBillableStatus(index,
                                           BillableStatusUtils.parseBillableStatus(billablestatus));
       }

       if (hasValue(overrideAccount))
       {
           txn.setItemOverrideAccount(index,overrideAccount);
       }

       if (hasValue(overrideAccountId))
       {
           txn.setItemOverrideAccountId(index,overrideAccountId);
       }

       // Inventory site, location, serial and lot values are stored as raw fields keyed by line
       // index, for example LineItems[0].SerialNumber=value for the first line.
       if (hasValue(invSiteId1))
       {
          txn.rawField("LineItems[" + index + "].InventorySiteLocationId=" + invSiteId1);
       }

       if (hasValue(invSiteName1))
       {
          txn.rawField("LineItems[" + index + "].InventorySiteLocationName =" + invSiteName1);
       }

       if (hasValue(invSiteId))
       {
          txn.rawField("LineItems[" + index + "].InventorySiteId=" + invSiteId);
       }

       if (hasValue(invSiteName))
       {
          txn.rawField("LineItems[" + index + "].InventorySiteName=" + invSiteName);
       }

       if (hasValue(itemSerialNum))
       {
          txn.rawField("LineItems[" + index + "].SerialNumber=" + itemSerialNum);
       }

       if (hasValue(itemLotNum))
       {
          txn.rawField("LineItems[" + index + "].LotNumber=" + itemLotNum);
       }
      }

       if ((getMode() == 1) && (behavior.toUpperCase().equals("UPDATE")) && (StringUtils.isEmpty(amount)))
       {
       // We need to grab the current cost and quantity and compute the total amount
        // This is only needed for Update Mode

        double c = 0.0;
        double q = 0.0;

        // For example, a cost of 2.5 and a quantity of 4 give 10.0, which formatNumber writes with
        // 2 decimals. If either parsed value is negative, the amount is left unchanged.
        c = parseAmount(txn.getItemCost(index));
        q = parseAmount(txn.getItemQuantity(index));

        if (c >= 0.0 && q >= 0.0)
        {
          c = c * q;
          amount = formatNumber(c, 2);
          txn.setItemAmount(index, amount);
        }
       }

       if (getMode() == 0)
       {
         // In mode 0, custom fields for this line are built from the ItemCustomFields inputs at
         // index i. When there are none, the line XML is left as it is.
         String xml = buildDataExtAggregate(request, "ItemCustomFields", i);

         if (!StringUtils.isEmpty(xml))
         {
           // Modify the existing ItemLineAdd XML and insert the ItemCustomFields
           String upperTag;
           String lowerTag;

           if (isGroupItem)
           {
             upperTag = "<ItemGroupLineAdd>";
             lowerTag = "</ItemGroupLineAdd>";
           }
           else
           {
             upperTag = "<ItemLineAdd>";
             lowerTag = "</ItemLineAdd>";
           }

           // The outer tags are stripped by keeping the text between the first > and the last <.
           // The custom field XML is then appended inside a fresh wrapper, so <X><A>1</A></X>
           // becomes <ItemLineAdd><A>1</A>, then the custom fields, then </ItemLineAdd>. Position
           // i is used, which equals index in mode 0.
           String lineItemXml = txn.getItemXml(i);
           txn.setItemXml(i, upperTag + lineItemXml.substring(lineItemXml.indexOf(">") + 1,
                 lineItemXml.lastIndexOf("<")) + xml + lowerTag);
         }
       }

    }

    // After the loop, mode 1 writes the group entries back. An entry with a real group line id
    // replaces the XML of the line with that id and joins the touched list; an entry with id -1 is
    // appended as a new line.
    if (getMode() == 1)
    {
      for (int i = 0; i < lineItems.size(); i++)
      {
        int txncount = txn.getItemCount();
        GroupLineItem entry = (GroupLineItem) lineItems.get(i);
        String entryid = entry.getGroupLineId();

        if (!entryid.equals("-1"))
        {
          itemLineIds = itemLineIds + entryid + ",";

          for (int j = 0; j < txncount; j++)
          {
            if (entryid.equals(txn.getItemLineId(j)))
            {
              txn.setItemXml(j, entry.getXml());
              break;
            }
          }
        }
        else
        {
          txn.addItemLine();
          // txncount was read before addItemLine, so it is the index of the line just appended.
          txn.setItemXml(txncount, entry.getXml());
        }
      }

      // When deleteabsentlines contains itemreceiptlineitems, compared in lower case, every
      // original line id missing from the touched list is removed.
      if ((getMode() == 1) && !StringUtils.isEmpty(request.getValue("deleteabsentlines")) &&
          (request.getValue("deleteabsentlines").toLowerCase()
               .contains("itemreceiptlineitems")))
      {
        for (int i = 0; i < ids.length; i++)
        {
          String id = ids[i];
          int index = ("," + itemLineIds).indexOf("," + id + ",");

          if (index == -1)
          {
            // The line is found by id in the current list rather than by its original position.
            for (int j = 0; j < txn.getItemCount(); j++)
            {
              if (id.equals(txn.getItemLineId(j)))
              {
                txn.removeItemLine(j);
                break;
              }
            }
          }
        }
      }

      // When the request named item lines but none are left, ClearItemLinesFlag is set as a raw
      // field. A request with no item_behavior entries never sets it.
      if ((count > 0) && (txn.getItemCount() == 0))
      {
        txn.rawField("ClearItemLinesFlag=True");
      }
    }
  }

    //CHECKSTYLE:ON

    //CHECKSTYLE:OFF
  private void addExpenseLines(QbRequest request,ItemReceiptTxn txn) throws ProcessingException
  {
    // Expense counterpart of addItemLines. It has no group lines, and UPDATE does not fill missing
    // values from the existing line.
    String[] ids = null;
    int count = 0;

    if (getMode() == 1)
    {
      ids = new String[txn.getExpenseCount()];

      for (int i = 0; i < txn.getExpenseCount(); i++)
      {
        ids[i] = txn.getExpenseLineId(i);
      }

      // Mode 1 count is the number of expensebehavior entries; this name has no underscore, unlike
      // item_behavior.
      count = request.getCount("expensebehavior");
    }
    else if (getMode() == 0)
    {
      Bridge xmlRequest = request.createRequest();
      // Mode 0 count is the largest getAttributeInt value among children matching expense*. The
      // existing expense lines are then cleared so they are rebuilt from the request.
      String[] attrs = xmlRequest.listChildren("expense*");
      count = 0;

      for (int i = 0; i < attrs.length; i++)
      {
        if (xmlRequest.getAttributeInt(attrs[i]) > count)
        {
          count = xmlRequest.getAttributeInt(attrs[i]);
        }
      }

      txn.clearExpenseLines();
    }

    // Comma-terminated list of the expense line ids named by non-ADD behaviors.
    String expenseLineIds = "";

    for (int i = 0; i < count; i++)
    {
      String account = request.getText("expenseaccount", i);
      String accountid = request.getText("expenseaccountid", i);
      String memo = request.getText("expensememo", i);
      String amount = request.getText("expenseamount", i);
      String billablestatus = request.getText("expensebillablestatus", i);
      String customer = request.getText("expensecustomer", i);
      String customerid = request.getText("expensecustomerid", i);
      String expenseclass = request.getText("expenseclass", i);
      String expenseclassid = request.getText("expenseclassid", i);
      String taxcode = request.getText("expensetaxcode", i);
      String taxcodeid = request.getText("expensetaxcodeid", i);
      String lineId = request.getText("expenselineid", i);
      String behavior = request.getText("expensebehavior", i);
      int index = i;

      if (getMode() == 1)
      {
        if (StringUtils.isEmpty(behavior))
        {
          throw ErrorFactory.create(393218, ErrorCategory.SQL,
                                         "The {0} must be specified for Update items.",
                                        "expensebehavior");
        }

        // Resolved the same way as item lines. A case-insensitive ADD appends with line id -1;
        // otherwise expenselineid must match an existing line or an error is thrown.
        if (!behavior.toUpperCase().equals("ADD"))
        {
          if (StringUtils.isEmpty(lineId))
          {
            throw ErrorFactory.create(393218, ErrorCategory.SQL,
                                           "The {0} must be specified for update or delete line items.",
                                           "expenselineid");
          }

          expenseLineIds = expenseLineIds + lineId + ",";

          int j;

          for (j = 0; j < txn.getExpenseCount(); j++)
          {
            if (lineId.equals(txn.getExpenseLineId(j)))
            {
              index = j;
              break;
            }
          } // for

          if (j == txn.getExpenseCount())
          {
            throw ErrorFactory.create(393220, ErrorCategory.SQL,
                                           "The expense item of lineid {0} can not be found.", lineId);
          }
        }
        else
        {
          lineId = "-1";
          index = txn.getExpenseCount();
          txn.addExpenseLine();
        }

        // DELETE removes the matched line and skips the field setters. Any other behavior keeps
        // the line and updates only the fields the request supplies.
        if (behavior.toUpperCase().equals("DELETE"))
        {
          txn.removeExpenseLine(index);
          continue;
        }

        txn.setExpenseLineId(index,lineId);
      }
      else if (getMode() == 0)
      {
        txn.addExpenseLine();
      }

      if (!StringUtils.isEmpty(account))
      {
        txn.setExpenseAccount(index,account);
      }

      if (!StringUtils.isEmpty(accountid))
      {
        txn.setExpenseAccountId(index,accountid);
      }

      if (hasValue(memo))
      {
        txn.setExpenseMemo(index ,memo);
      }

      // The amount goes through truncateDecimals with a limit of 2.
      if (!StringUtils.isEmpty(amount))
      {
        txn.setExpenseAmount(index,
        truncateDecimals(amount, 2));
      }

      // The billable status is parsed by BillableStatusUtils before it is stored.
      if (!StringUtils.isEmpty(billablestatus))
      {
        txn.setExpenseBillableStatus(index,BillableStatusUtils.parseBillableStatus(billablestatus));
      }

      if (hasValue(customer))
      {
        txn.setExpenseCustomer(index, customer);
      }

      if (hasValue(customerid))
      {
        txn.setExpenseCustomerId(index, customerid);
      }

      if (hasValue(expenseclass))
      {
        txn.setExpenseClass(index,expenseclass);
      }

      if (hasValue(expenseclassid))
      {
        txn.setExpenseClassId(index,expenseclassid);
      }

      if (hasValue(taxcode))
      {
        txn.setExpenseTaxCode(index, taxcode);
      }

      if (hasValue(taxcodeid))
      {
        txn.setExpenseTaxCodeId(index, taxcodeid);
      }
     if (getMode() == 0)
     {
       // In mode 0 only, ExpenseCustomFields for index i, if any, are inserted into the line's
       // XML. That XML is read from and written back to the raw field ExpenseLineAggregate[i].
       String xml = buildDataExtAggregate(request, "ExpenseCustomFields", i);

       if (!StringUtils.isEmpty(xml))
       {
          // Modify the existing ExpenseLineAdd XML and insert the ExpenseCustomFields
          String upperTag = "<ExpenseLineAdd>";
          String lowerTag = "</ExpenseLineAdd>";

          String expenseXml = txn.rawField("ExpenseLineAggregate[" + i + "]");
          // Same rewrap as item lines: the text between the first > and the last < keeps the inner
          // elements, and the custom field XML goes just before the closing ExpenseLineAdd tag.
          txn.rawField("ExpenseLineAggregate[" + i + "]=" +
                         upperTag +
                         expenseXml.substring(expenseXml.indexOf(">") + 1,
                                             expenseXml.lastIndexOf("<")) +
                         xml + lowerTag);

       }

     }
    }

    // The keyword here is itemreceiptexpenseitems. Each pass uses contains, so one
    // deleteabsentlines value can name both lists.
    if ((getMode() == 1) && !StringUtils.isEmpty(request.getValue("deleteabsentlines")) &&
        (request.getValue("deleteabsentlines").toLowerCase()
             .contains("itemreceiptexpenseitems")))
    {
      for (int i = 0; i < ids.length; i++)
      {
        String id = ids[i];
        // The leading comma makes the match whole-id, as in the item pass.
        int index = ("," + expenseLineIds).indexOf("," + id + ",");

        if (index == -1)
        {
          for (int j = 0; j < txn.getExpenseCount(); j++)
          {
            if (id.equals(txn.getExpenseLineId(j)))
            {
              txn.removeExpenseLine(j);
              break;
            }
          }
        }
      }
    }

    // In mode 1, when there were expensebehavior entries but no expense lines are left,
    // ClearExpenseLinesFlag is set.
    if ((getMode() == 1) && (count > 0) && (txn.getExpenseCount() == 0))
    {
      txn.rawField("ClearExpenseLinesFlag=True");
    }
  }

  //CHECKSTYLE:ON

  protected void addCustomFields(QbRequest request,ItemReceiptTxn txn) throws ProcessingException
  {
    // Number of custom field names in the request; with none, no query runs before the loop.
    int count =  request.getCount("customfield_name");
    boolean load = false;
    // Limits the returned elements to TxnID, EditSequence and DataExtRet for the queries run
    // below.
    txn.rawField("IncludeRetElements=TxnID,EditSequence,DataExtRet");
    String id = txn.getTxnId();

    if (count > 0)
    {
      // Runs a filtered query on this transaction id before any custom field is set.
      addFilteredFields(request,txn,id);
    }

    for (int i = 0; i < count; i++)
    {
      String name = request.getText("customfield_name", i);

      // Entries with an empty name are skipped and do not trigger the second query.
      if (!StringUtils.isEmpty(name))
      {
        String value = request.getText("customfield_value", i);

        // A null value becomes an empty string, so a named field is still set, to empty.
        if (value == null)
        {
          value = "";
        }

        txn.setCustomField(name,value);

        load = true;
      }
    }

    if (load)
    {
      // A second filtered query on the same id runs only when at least one field was set.
      addFilteredFields(request,txn,id);
    }

    if ((getMode() == 1))
    {
      // In mode 1, item-line custom fields are then handled by addItemReceiptItemCustomFields.
      addItemReceiptItemCustomFields(request,txn);
    }
  }

  protected void addAllFields(QbRequest request,ItemReceiptTxn txn ) throws ProcessingException
  {
    // An empty field list means no filter, so addTxnFields writes every header field it handles.
    addFields(request,txn,new Vector<String>());
  }

  protected void addFields(QbRequest request,ItemReceiptTxn txn,Vector<String> ViableFields) throws ProcessingException
  {
    // Starts with an empty rows value, which is what rows@next is set to before each send.
    addOutputFields(request,txn,"",ViableFields);
  }

  protected void addOutputFields(QbRequest request,ItemReceiptTxn txn,
                                           String rows, Vector<String> viableFields) throws ProcessingException
  {
    // The raw response XML is logged before any output is written.
    logResponseXml(request,null,txn.getResponseXml());
    String outputitem = request.getValue("outputitem");


    // outputitem chooses the layout. lineitem, expenseitem and linkedtxn give one sent row per
    // line, with the header fields repeated on each. Any other value, or none, gives a single
    // response with all lines at increasing row indexes.
    if (!StringUtils.isEmpty(outputitem) && outputitem.equals("lineitem"))
    {// One row per line item

      addItemRows(request,txn,true,rows, viableFields);
    }
    else if (!StringUtils.isEmpty(outputitem) && outputitem.equals("expenseitem"))
    {// One row per expense item

      addExpenseRows(request,txn,true,rows, viableFields);
    }
    else if (!StringUtils.isEmpty(outputitem) && outputitem.equals("linkedtxn"))
    {// One row per linked transaction

      addLinkedTxnRows(request,txn,true,rows, viableFields);
    }
    else
    {  // Regular query

      // Header fields come first, then linked transactions, expenses and items, each list starting
      // at row 0, with one send at the end.
      addTxnFields(request,txn,viableFields);

      addLinkedTxnRows(request,txn,false,rows,viableFields);
      addExpenseRows(request,txn,false,rows, viableFields);
      addItemRows(request,txn,false,rows, viableFields);

      request.setValue("rows@next",rows);
      request.send();
    }
  }

  // CHECKSTYLE:OFF
  private void addTxnFields(QbRequest request,ItemReceiptTxn txn, Vector<String> viableFields)
      throws ProcessingException
  {
    // An empty list selects every field; otherwise only fields whose element name is listed are
    // written.
    int viables = viableFields.size();

    if ((viables == 0) || (viableFields.contains("VendorRef")))
    {
        request.setValue("vendorid",txn.getVendorId());
        request.setValue("vendorname",txn.getVendorName());
    }

    if ((viables == 0) || (viableFields.contains("APAccountRef")))
    {
        request.setValue("accountspayableid",txn.getAccountsPayableId());
        request.setValue("accountspayable",txn.getAccountsPayable());
    }


    if ((viables == 0) || (viableFields.contains("TxnID")))
    {
        request.setValue("id",txn.getTxnId());
    }

    if ((viables == 0) || (viableFields.contains("RefNumber")) )
    {
         request.setValue("referencenumber",txn.getRefNumber());
    }

    if ((viables == 0) || (viableFields.contains("EditSequence")))
    {
        request.setValue("editsequence",txn.rawField("EditSequence"));
    }

    if ((viables == 0) || (viableFields.contains("IsTaxIncluded")) )
    {
       request.setValue("istaxincluded",txn.rawField("IsTaxIncluded"));
    }

    if ((viables == 0) || (viableFields.contains("TxnNumber")))
    {
        request.setValue("txnnumber",txn.rawField("TransactionNumber"));
    }

    // With no list, the amount is always copied. With a list, it is copied only when TotalAmount
    // is listed and non-empty, because && binds before ||. The ExchangeRate check below works the
    // same way.
    if ((viables == 0) || (viableFields.contains("TotalAmount")) && !StringUtils.isEmpty(txn.rawField("TotalAmount")))
    {
        request.setValue("amount",txn.rawField("TotalAmount"));
    }

    if ((viables == 0) || (viableFields.contains("Memo")))
    {
        request.setValue("memo",txn.getMemo());
    }

    if ((viables == 0) || (viableFields.contains("ExchangeRate")) && !StringUtils.isEmpty(txn.rawField("ExchangeRate")))
    {
       request.setValue("exchangerate", txn.rawField("ExchangeRate"));
    }

    // Written whatever the field list holds.
    request.setValue("includelinkedtxns", (txn.isIncludeLinkedTxns() + ""));

    // Date and time fields are written only when the transaction holds a non-empty value.
    if (((viables == 0) || (viableFields.contains("TxnDate"))) && !StringUtils.isEmpty(txn.getTxnDate()))
    {
       request.setValue("date",txn.getTxnDate());
    }

    if (((viables == 0) || (viableFields.contains("TimeCreated"))) &&!StringUtils.isEmpty(txn.rawField("TimeCreated")))
    {
       request.setValue("timecreated",txn.rawField("TimeCreated"));
    }

    if (((viables == 0) || (viableFields.contains("TimeModified"))) && !StringUtils.isEmpty(txn.rawField("TimeModified")))
    {
       request.setValue("timemodified",txn.rawField("TimeModified"));
    }


    if ((viables == 0) || (viableFields.contains("LinkedTxn")))
    {
      int linkedtxns = txn.getLinkedTxnCount();


      // Only the count of linked transactions is written here; the individual entries come from
      // addLinkedTxnRows.
      request.setValue("transactioncount",linkedtxns + "");
    }

    // Line XML is added only when the IncludeLineItems request value is true. Item XML is joined
    // line by line, while expense XML is cut from the response with extractTagBlocks.
    if (((viables == 0) || (viableFields.contains("ItemLineRet"))) && StringUtils.toBoolean(request.getValue("IncludeLineItems"),false))
    {
      if (txn.getItemCount() > 0)
      {
        String itemAggregate = "";

        for (int i = 0; i < txn.getItemCount(); i++)
        {
          itemAggregate =
              itemAggregate + txn.getItemXml(i);
        }

        request.setValue("ItemAggregate", itemAggregate);
      }
    }

    if (((viables == 0) || (viableFields.contains("ExpenseLineRet"))) && StringUtils.toBoolean(request.getValue("IncludeLineItems"),false))
    {
      if (txn.getExpenseCount() > 0)
      {
        request.setValue("ExpenseItemAggregate", extractTagBlocks(txn.getResponseXml(),"ExpenseLineRet"));
      }
    }

    // LinkedTxn blocks are added only when IncludeLinkedTxns is true and at least one linked
    // transaction exists.
    if (((viables == 0) || (viableFields.contains("LinkedTxn"))) && StringUtils.toBoolean(request.getValue("IncludeLinkedTxns"),false))
    {
      if (txn.getLinkedTxnCount() > 0)
      {
        request.setValue("TransactionAggregate", extractTagBlocks(txn.getResponseXml(),"LinkedTxn"));
      }
    }

    // Custom field outputs are taken from the full response XML.
    storeCustomFieldOutputs(request,txn.getResponseXml());
  }

  // CHECKSTYLE:ON

  private void addLinkedTxnRows(QbRequest request,ItemReceiptTxn txn,
                                       boolean addAllFields, String rows, Vector<String> viableFields) throws ProcessingException
  {
    // row starts at -1, so the first increment gives 0. For example, three linked transactions
    // give rows 0, 1 and 2 in one response, or three separate sends each at row 0 in per-row mode.
    int row = -1;

    for (int i = 0; i < txn.getLinkedTxnCount(); i++)
    {
      if (addAllFields)
      {
         row = 0;
      }
      else
      {
         row++;
      }


      // Id, link type, reference number and type are always added; date and amount are added only
      // when non-empty.
      request.addEntry("transactionid", txn.getLinkedTxnId(i), row);

      if (!StringUtils.isEmpty(txn.getLinkedTxnDate(i)))
      {
        request.addEntry("transactiondate", txn.getLinkedTxnDate(i), row);
      }

      request.addEntry("transactionlinktype", txn.getLinkType(i), row);
      request.addEntry("transactionreferencenumber", txn.getLinkRefNumber(i), row);
      request.addEntry("transactiontype", txn.getLinkTxnType(i), row);

      if (!StringUtils.isEmpty(txn.getLinkedAmount(i)))
      {
        request.addEntry("transactionamount", txn.getLinkedAmount(i), row);
      }

      if (addAllFields)
      {
        // Per-row mode repeats the header fields on each row and then sends it.
        addTxnFields(request,txn,viableFields);
        request.setValue("rows@next",rows);
        request.send();
      }
    }
  }

  private void addExpenseRows(QbRequest request,ItemReceiptTxn txn,
                   boolean addAllFields, String rows, Vector<String> viableFields) throws ProcessingException
  {
    int count = txn.getExpenseCount();
    int row = -1;

    // The count is written once, before any row.
    request.setValue("expenseitemcount", count + "");

    for (int i = 0; i < count; i++)
    {
      if (addAllFields)
      {
         row = 0;
      }
      else
      {
         row++;
      }

      request.addEntry("expensememo",txn.getExpenseMemo(i),row);
      request.addEntry("expenseaccount",txn.getExpenseAccount(i),row);
      request.addEntry("expenseaccountid",txn.getExpenseAccountId(i),row);

      if (!StringUtils.isEmpty(txn.getExpenseAmount(i)))
      {
        request.addEntry("expenseamount",txn.getExpenseAmount(i),row);
      }

      // The billable status is turned back into text with formatBillableStatus.
      request.addEntry("expensebillablestatus",BillableStatusUtils.formatBillableStatus(txn.getExpenseBillableStatus(i)),row);
      request.addEntry("expensecustomer",txn.getExpenseCustomer(i),row);
      request.addEntry("expensecustomerid",txn.getExpenseCustomerId(i),row);
      request.addEntry("expenseclass",txn.getExpenseClass(i),row);
      request.addEntry("expenseclassid",txn.getExpenseClassId(i),row);
      request.addEntry("expensetaxcode",txn.getExpenseTaxCode(i),row);
      request.addEntry("expensetaxcodeid",txn.getExpenseTaxCodeId(i),row);
      request.addEntry("expenselineid",txn.getExpenseLineId(i),row);
      // The line's custom fields are taken from its raw ExpenseLineAggregate XML.
      request.addEntry("expensecustomfields",
                 extractDataExt(request,txn.rawField("ExpenseLineAggregate[" + i + "]")),row);
      // Line numbers are 1-based positions in the expense list.
      request.addEntry("expenselinenumber","" + (i+1),row);

      if (addAllFields)
      {
        addTxnFields(request,txn,viableFields);
        request.setValue("rows@next",rows);
        request.send();
      }
    }
  }



  private void addItemRows(QbRequest request,ItemReceiptTxn txn,
                    boolean addAllFields, String rows, Vector<String> viableFields) throws ProcessingException
  {
    int count = txn.getItemCount();
    int row = -1;
    // lineNumber runs across plain lines, group lines and their child lines, so it can exceed
    // itemcount. For example, a plain line, a group of two and another plain line are numbered 1,
    // then 2 for the group and 3 and 4 for its lines, then 5.
    int lineNumber = 1;

    // itemcount counts top-level lines only, not group children.
    request.setValue("itemcount", count + "");

    for (int i = 0; i < count; i++)
    {
      if (addAllFields)
      {
         row = 0;
      }
      else
      {
         row++;
      }

      // These fields are written for every line, group or not.
      request.addEntry("itemname",txn.getItemName(i),row);
      request.addEntry("itemid", txn.getItemId(i), row);
      request.addEntry("itemlineid",txn.getItemLineId(i),row);
      request.addEntry("itemlinenumber", "" + (lineNumber++),row);
      request.addEntry("itemgroup",txn.getItemGroupName(i),row);
      request.addEntry("itemgroupid",txn.getItemGroupId(i),row);
      request.addEntry("itemdescription",txn.getItemDescription(i),row);

      if (!StringUtils.isEmpty(txn.getItemQuantity(i)))
      {
         request.addEntry("itemquantity",txn.getItemQuantity(i),row);
      }

      request.addEntry("itemtaxcode",txn.getItemTaxCode(i),row);
      request.addEntry("itemtaxcodeid",txn.getItemTaxCodeId(i),row);
      request.addEntry("itemunitofmeasure",txn.getItemUnit(i),row);

      if (!StringUtils.isEmpty(txn.getItemCost(i)))
      {
        request.addEntry("itemcost",txn.getItemCost(i),row);
      }

      request.addEntry("itemcustomer",txn.getItemCustomer(i),row);
      request.addEntry("itemcustomerid",txn.getItemCustomerId(i),row);
      request.addEntry("itemclass",txn.getItemClass(i),row);
      request.addEntry("itemclassid",txn.getItemClassId(i),row);
      request.addEntry("itemlinktotxnid",txn.rawField("ItemLineLinkToTxnId[" + i + "]"),row);
      request.addEntry("itemlinktotxnlineid",
               txn.rawField("ItemLineLinkToTxnLineId[" + i + "]"),row);

      request.addEntry("itembillablestatus",BillableStatusUtils.formatBillableStatus(txn.getItemBillableStatus(i)),row);

      request.addEntry("itemlotnumber",txn.rawField("LineItems[" + i + "].LotNumber"),row);
      request.addEntry("itemserialnumber",txn.rawField("LineItems[" + i + "].SerialNumber"),row);

      request.addEntry("iteminventorysitelocationid",
                          txn.rawField("LineItems[" + i + "].InventorySiteLocationId"),row);
      request.addEntry("iteminventorysitelocationname",
                          txn.rawField("LineItems[" + i + "].InventorySiteLocationName"),row);

      request.addEntry("iteminventorysiteid",
                          txn.rawField("LineItems[" + i + "].InventorySiteId"),row);

      request.addEntry("iteminventorysitename",
                          txn.rawField("LineItems[" + i + "].InventorySiteName"),row);


      // A line with a group name is expanded. Its XML and the shared items aggregate feed a
      // GroupLineItem, which supplies the group amount for this row and the child lines that
      // follow.
      if (!StringUtils.isEmpty(txn.getItemGroupName(i)))
      {
        // Group line: output the group row, then one row per line in the group

        GroupLineItem lineItem = new GroupLineItem();
        lineItem.setIndex(0);
        lineItem.setItemsAggregate(txn.getItemsAggregate());
        lineItem.setXml(txn.getItemXml(i));

         if (!StringUtils.isEmpty(lineItem.getGroupAmount()))
         {
           request.addEntry("itemamount",lineItem.getGroupAmount(),row);
         }

          // In per-row mode the group row is sent before its child rows.
          if (addAllFields)
          {
             addTxnFields(request,txn,viableFields);
             request.setValue("rows@next",rows);
             request.send();
           }

        // Each child line gets its own row (the next row index in single-response mode) and the
        // next shared lineNumber.
        for (int j = 0; j < lineItem.getLineCount(); j++)
        {
          if (addAllFields)
          {
            row = 0;
          }
          else
          {
            row++;
          }

          if (!StringUtils.isEmpty(lineItem.getLineAmount(j)))
          {
            request.addEntry("itemamount",lineItem.getLineAmount(j),row);
          }

          request.addEntry("itemname",lineItem.getName(j),row);
          request.addEntry("itemid",lineItem.getItemId(j),row);
          request.addEntry("itemlineid",lineItem.getLineId(j),row);
          request.addEntry("itemlinenumber", "" + (lineNumber++),row);
          request.addEntry("itemgroup",lineItem.getGroupName(),row);
          request.addEntry("itemgroupid",lineItem.getGroupId(),row);
          request.addEntry("itemdescription",lineItem.getDescription(j),row);

          if (!StringUtils.isEmpty(lineItem.getLineAmount(j)))
          {
            request.addEntry("itemquantity", lineItem.getQuantity(j),row);
          }

          request.addEntry("itemtaxcode",lineItem.getTaxCode(j),row);
          request.addEntry("itemtaxcodeid",lineItem.getTaxCodeId(j),row);
          request.addEntry("itemunitofmeasure",lineItem.getUnitOfMeasure(j),row);

          if (!StringUtils.isEmpty(lineItem.getLineAmount(j)))
          {
            request.addEntry("itemcost",lineItem.getCost(j),row);
          }

          request.addEntry("itemcustomer",lineItem.getCustomer(j),row);
          request.addEntry("itemcustomerid",lineItem.getCustomerId(j),row);
          request.addEntry("itemclass",lineItem.getClassName(j),row);
          request.addEntry("itemclassid",lineItem.getClassId(j),row);
          request.addEntry("itembillablestatus",BillableStatusUtils.formatBillableStatus(lineItem.getBillableStatus(j)),row);
          // Child custom fields come from the GroupLineItem's per-line custom field XML.
          request.addEntry("itemcustomfields",
                                  extractDataExt(request,lineItem.getCustomFields(j)),row);

          request.addEntry("itemlotnumber",
                             lineItem.getLineItemValue("LineItems[" + i + "].LotNumber"),row);
          request.addEntry("itemserialnumber",
                             lineItem.getLineItemValue("LineItems[" + i + "].SerialNumber"),row);

          request.addEntry("iteminventorysitelocationid",
                             lineItem.getLineItemValue("LineItems[" + i + "].InventorySiteLocationId"),row);
          request.addEntry("iteminventorysitelocationname",
                             lineItem.getLineItemValue("LineItems[" + i + "].InventorySiteLocationName"),row);

          request.addEntry("iteminventorysiteid",
                             lineItem.getLineItemValue("LineItems[" + i + "].InventorySiteId"),row);

          request.addEntry("iteminventorysitename",
                             lineItem.getLineItemValue("LineItems[" + i + "].InventorySiteName"),row);

           if (addAllFields)
           {
              addTxnFields(request,txn,viableFields);
              request.setValue("rows@next",rows);
              request.send();
            }
        }
      }
      else{
          // Plain lines take their custom fields and amount directly from the line.
          request.addEntry("itemcustomfields", extractDataExt(request,txn.getItemXml(i)),row);

          if (!StringUtils.isEmpty(txn.getItemAmount(i)))
          {
            request.addEntry("itemamount",txn.getItemAmount(i),row);
          }

           if (addAllFields)
           {
              addTxnFields(request,txn,viableFields);
              request.setValue("rows@next",rows);
              request.send();
            }
          }
    }
  }


  protected void queryAll(QbRequest request,ItemReceiptTxn txn )  throws ProcessingException
  {
    // Each query method sets one selection on the transaction and then executes it through
    // RequestExecutor.execute in the same way; this one selects everything.
    txn.selectAll();

     RequestExecutor.execute(txn,request,null);
  }

   protected void addFilteredFields(QbRequest request,ItemReceiptTxn txn, String txnId )  throws ProcessingException
  {
    // Narrows the query to a single transaction id before executing; addCustomFields calls this
    // with the transaction's own id.
    txn.setFilter(txnId);

    RequestExecutor.execute(txn,request,null);
  }

  protected void queryModified(QbRequest request,ItemReceiptTxn txn)  throws ProcessingException
  {
    // Selects modified transactions before executing.
    txn.selectModified();

     RequestExecutor.execute(txn,request,null);
  }

  protected void queryDeleted(QbRequest request,ItemReceiptTxn txn )  throws ProcessingException
  {
    // Selects deleted transactions before executing.
    txn.selectDeleted();

     RequestExecutor.execute(txn,request,null);
  }


}
