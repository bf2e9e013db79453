/*
 * Moves sales order data between request parameters and a SalesOrderRecord, in both directions.
 * readRequestFields copies header values into the record, and applyLineItems builds its line list:
 * in create mode (0) it starts from an empty list, and in update mode (1) it edits the existing
 * lines by line id. The prepare methods reset or filter the record and then run it through
 * RequestExecutor. writeRecord fills params from a returned record and sends rows. A row holds
 * either one sales order with indexed line and link entries, or one line item or linked
 * transaction with the header fields repeated. Output is built up in params through setValue and
 * addEntry, and each send() emits the values gathered so far.
 */
package CalnoFen;

import static CalnoFen.StringUtils.valueOf;
import static CalnoFen.StringUtils.isEmpty;
import static CalnoFen.StringUtils.toBoolean;

import java.util.Vector;

public class SalesOrderHandler extends BaseQueryProcessor
{
  /**
   * Describes every output name this handler may produce. Names ending in # are indexed, one per
   * line item or linked transaction, and match the addEntry keys used in writeItemLines and
   * writeLinkedTxns. The billing and shipping address outputs come from outputAddressXmlWithPrefix
   * with a name prefix, and the item custom field and linked transaction entries come from the
   * shared itemCustomFieldOutputDoc and linkedTxnOutputDoc strings appended at the end.
   */
  public static String outputDefinitions =
    "<output name=referencenumber           desc='Transaction reference number.'/>" +
    "<output name=id                      desc='Transaction ID.'/>" +
    "<output name=customername            desc='Customer name this transaction is recorded under.'/>" +
    "<output name=customerid              desc='Customer id this transaction is recorded under.'/>" +
    "<output name=date                    desc='Transaction date.'/>" +
    "<output name=shipmethod                 desc='Shipping method.'/>" +
    "<output name=shipmethodid               desc='Shipping method.'/>" +
    "<output name=shipdate                desc='Shipping date.'/>" +
    "<output name=memo                    desc='Memo regarding this transaction.'/>" +
    "<output name=fob                     desc='Freight on board.' />" +
    "<output name=totalamount             desc='Total amount for this transaction.'/>" +
    "<output name=message                 desc='A reference to a predefined message that will appear to the customer.'/>" +
    "<output name=messageid               desc='A reference to a predefined message that will appear to the customer.'/>" +
    "<output name=salesrep            desc='Reference to (initials of) sales rep.'/>" +
    "<output name=salesrepid              desc='Reference to (initials of) sales rep.'/>" +
    "<output name=class                   desc='A reference to the class of transaction.'/>" +
    "<output name=classid                 desc='A reference to the class of transaction.'/>" +
    outputAddressXmlWithPrefix("billing", "SalesOrder", "billing ") +
    outputAddressXmlWithPrefix("shipping", "SalesOrder", "shipping ") +
    "<output name=subtotal                desc='Gross subtotal. This doesnt include tax/amount already paid.'/>" +
    "<output name=tax                     desc='Total sales tax applied to this transaction.'/>" +
    "<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>" +
    "<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>" +
    "<output name=taxpercent              desc='Percentage charged for sales tax.'/>" +
    "<output name=itemcount               desc='The count of line items.'/>" +
    "<output name=itemid#                 desc='Item id.'/>" +
    "<output name=itemname#               desc='Item name.'/>" +
    "<output name=itemunitofmeasure#      desc='Unit of measure describing the Quantity.'/>" +
    "<output name=itemratepercent#        desc='A markup or discount percentage.'/>" +
    "<output name=itemclass#              desc='Reference to the class of the item.'/>" +
    "<output name=itemclassid#            desc='Reference to the class of the item.'/>" +
    "<output name=iteminvoicedamount#     desc='The amount of this sales order line that has been invoiced.'/>" +
    "<output name=itemmanuallyclosed#     desc='Manually closed of the item.'/>" +
    "<output name=itemlineid#             desc='The line id of the item. This lineId can be used to update this item.'/>" +
    "<output name=itemgroup#              desc='Item group name. Reference to a group of line items this item is part of.'/>" +
    "<output name=itemgroupid#            desc='Item group id. Reference to a group of line items this item is part of.'/>" +
    "<output name=itemdescription#        desc='Item description.'/>" +
    "<output name=itemquantity#           desc='Item quantity.'/>" +
    "<output name=itemrate#               desc='Item rate.'/>" +
    "<output name=itemother1#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
    "<output name=itemother2#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>" +
    "<output name=itemtaxcode#            desc='Sales tax information for this item (taxable or non-taxable).'/>" +
    "<output name=itemtaxcodeid#          desc='Sales tax information for this item (taxable or non-taxable).'/>" +
    "<output name=iteminventorysiteid#    desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" +
    "<output name=iteminventorysitename#  desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" +
    "<output name=itemserialnumber#       desc='The serial number of this item. This needs QBXML version at least 11.0.'/>" +
    "<output name=itemlotnumber#          desc='The lot number of this item. This needs QBXML version at least 11.0.'/>" +
    itemCustomFieldOutputDoc +
    "<output name=itemamount#             desc='Total amount for this item.'/>" +
    "<output name=transactionid#          desc='ID of a linked transaction.'/>" +
    "<output name=transactiontype#        desc='Type of a linked transaction.'/>" +
    "<output name=transactionreferencenumber#            desc='Reference number of a linked transaction.'/>" +
    "<output name=transactionlinktype#     desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>" +
    "<output name=transactionamount#       desc='Amount of a linked transaction.'/>" +
    "<output name=transactiondate#         desc='Date of a linked transaction.'/>" +
    "<output name=template                 desc='Template used by this transaction.'/>" +
    "<output name=templateid               desc='Template used by this transaction.'/>" +
    "<output name=ponumber                 desc='Purchase Order number.'/>" +
    "<output name=txnnumber                desc='The transaction number.'/>" +
    "<output name=terms                    desc='Payment terms.'/>" +
    "<output name=termsid                  desc='Payment terms.'/>" +
    "<output name=other                    desc='Pre-defined QuickBooks Custom Field.' />" +
    "<output name=duedate                  desc='Date when payment is due.'/>" +
    "<output name=includelinkedtxns        desc='Indicates whether to include linked transactions in the response.'/>" +
    "<output name=customertaxcode          desc='The tax code specific to this customer.'/>" +
    "<output name=customertaxcodeid        desc='The tax code specific to this customer.'/>" +
    "<output name=istobeprinted            desc='Whether this invoice is to be printed.'/>" +
    "<output name=istobeemailed            desc='Whether this invoice is to be emailed.'/>" +
    "<output name=ismanuallyclosed         desc='Whether this Sales Order is manually closed.'/>" +
    "<output name=isfullyinvoiced          desc='Whether this Sales Order is fully invoiced.'/>" +
    "<output name=istaxincluded            desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" +
    "<output name=timecreated              desc='The time the Sales Order was created.'/>" +
    "<output name=timemodified             desc='The time the Sales Order was modified.'/>" +
    "<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>" +
    linkedTxnOutputDoc;

  /**
   * Sets the request's custom fields on an existing sales order. The record is first limited to
   * TxnID, EditSequence and DataExtRet. When any customfield_name entries exist, a filtered
   * request by the record's id is run first. Each name is then applied, and a second filtered
   * request runs only if at least one was applied. In update mode the item-level custom fields
   * follow.
   */
  protected void addCustomFields(QbRequest params, SalesOrderRecord txnRecord) throws ProcessingException
  {
    // Set custom fields on the sales order.
    int size = params.getCount("customfield_name");
    // Becomes true only when a non-empty name is applied. If every name is empty, no second
    // request is sent.
    boolean writeFlag = false;

    // Load only the extension data.
    txnRecord.field("IncludeRetElements=TxnID,EditSequence,DataExtRet");
    // The id is read once, before any request runs, so both filtered requests below target the
    // same transaction.
    String txnID = txnRecord.getTxnId();

    // Skipped when the request has no custom field names, so a create or update without custom
    // fields sends no extra request.
    if(size > 0)
      prepareFilteredRequest(params, txnRecord, txnID);

    for(int n = 0; n < size; n++)
    {
      // Names and values are paired by index n. Value n belongs to name n, so the two lists must
      // line up.
      String fieldName = params.getText("customfield_name", n);

      if(!isEmpty(fieldName))
      {
        String fieldValue = params.getText("customfield_value", n);

        // A missing value is sent as an empty string rather than skipping the field, so a name
        // with no value still gets set.
        if(fieldValue == null)
          fieldValue = "";

        txnRecord.setCustomField(fieldName, fieldValue);
        writeFlag = true;
      }
    }

    if(writeFlag)
      prepareFilteredRequest(params, txnRecord, txnID);

    // Mode 1 is update.
    if(getMode() == 1)
      addSalesOrderItemCustomFields(params, txnRecord);
  }

  /**
   * Writes a sales order output
   */
  protected void writeOutput(QbRequest params, SalesOrderRecord txnRecord) throws ProcessingException
  {
    // An empty vector means no filter. writeTxnFields checks for size 0 and then writes every
    // header field.
    writeOutputFiltered(params, txnRecord, new Vector<>());
  }

  /**
   * Writes a sales order output
   */
  protected void writeOutputFiltered(QbRequest params, SalesOrderRecord txnRecord, Vector<String> fieldsToReturn) throws ProcessingException
  {
    // The parent row is empty here, so every row this handler sends sets rows@next to an empty
    // string.
    writeRecord(params, txnRecord, "", fieldsToReturn);
  }

  /**
   * Writes a sales order output
   */
  protected void writeRecord(QbRequest params, SalesOrderRecord txnRecord, String parentRow, Vector<String> fieldsToReturn) throws ProcessingException
  {
    // Logs the raw response XML first, then picks the row layout from outputitem. With "lineitem"
    // or "linkedtxn" the helpers send one row per entry, and each row repeats the header fields.
    // Any other value, or none, sends a single row holding the header fields plus indexed link and
    // line entries. Any exception is rethrown through ExceptionWrapper.wrap.
    try
    {
      // Write the response XML file.
      logResponseXml(params, null, txnRecord.getRawXml());

      // The match is exact and case-sensitive, so "LineItem" falls through to the single-row
      // layout. The isEmpty checks keep equals from being called on null.
      String outputItem = params.getValue("outputitem");
      // output line items only if requested
      if(!isEmpty(outputItem) && outputItem.equals("lineitem"))
        writeItemLines(params, txnRecord, true, parentRow, fieldsToReturn);
      else if(!isEmpty(outputItem) && outputItem.equals("linkedtxn"))
        writeLinkedTxns(params, txnRecord, true, parentRow, fieldsToReturn);
      else
      {
        // Header fields are written before the entries, so the single row carries both.
        // writeItemLines then sets itemcount again, whatever the filter holds.
        writeTxnFields(params, txnRecord, fieldsToReturn);
        // output linked transactions
        writeLinkedTxns(params, txnRecord, false, parentRow, fieldsToReturn);
        // output item lines
        writeItemLines(params, txnRecord, false, parentRow, fieldsToReturn);
        // Only the single-row layout sends here. The per-entry layouts send inside their helpers,
        // so a record with no lines and outputitem "lineitem" sends nothing at all.
        params.setValue("rows@next", parentRow);
        params.send();
      }
    }
    catch(Exception ex)
    {
      throw ExceptionWrapper.wrap(ex);
    }
  }

  /**
   * Copies header fields from the record into params. Each block runs when the filter is empty or
   * holds the block's response element name, such as "CustomerRef". One element name can set both
   * an id and a name. For example, with the filter ["RefNumber","Memo"] only referencenumber and
   * memo are written, plus includelinkedtxns and the custom fields, which are written
   * unconditionally.
   */
  private void writeTxnFields(QbRequest params, SalesOrderRecord txnRecord, Vector<String> fieldsToReturn) throws ProcessingException
  {
    int fieldsLength = fieldsToReturn.size();
    // Sales order fields
    if(fieldsLength == 0 || fieldsToReturn.contains("TxnID"))
      params.setValue("id", txnRecord.getTxnId());
    if(fieldsLength == 0 || fieldsToReturn.contains("RefNumber"))
      params.setValue("referencenumber", txnRecord.getRefNumber());
    if(fieldsLength == 0 || fieldsToReturn.contains("CustomerRef"))
    {
      params.setValue("customerid", txnRecord.getCustomerId());
      params.setValue("customername", txnRecord.getCustomerName());
    }
    // Dates are written only when non-empty, so a missing date leaves the output unset instead of
    // blank.
    if((fieldsLength == 0 || fieldsToReturn.contains("TxnDate")) && !isEmpty(txnRecord.getTxnDate()))
      params.setValue("date", txnRecord.getTxnDate());
    if((fieldsLength == 0 || fieldsToReturn.contains("ShipDate")) && !isEmpty(txnRecord.getShipDate()))
      params.setValue("shipdate", txnRecord.getShipDate());
    if((fieldsLength == 0 || fieldsToReturn.contains("DueDate")) && !isEmpty(txnRecord.getDueDate()))
      params.setValue("duedate", txnRecord.getDueDate());
    if(fieldsLength == 0 || fieldsToReturn.contains("Other"))
      params.setValue("other", txnRecord.getOther());
    // Written whatever the filter holds, because this line has no fieldsLength or contains check.
    params.setValue("includelinkedtxns", valueOf(txnRecord.isIncludeLinkedTxns()));
    if(fieldsLength == 0 || fieldsToReturn.contains("ShipMethodRef"))
    {
      params.setValue("shipmethodid", txnRecord.getShipMethodId());
      params.setValue("shipmethod", txnRecord.getShipMethod());
    }
    if(fieldsLength == 0 || fieldsToReturn.contains("Memo"))
      params.setValue("memo", txnRecord.getMemo());
    if(fieldsLength == 0 || fieldsToReturn.contains("FOB"))
      params.setValue("fob", txnRecord.field("FOB"));
    if(fieldsLength == 0 || fieldsToReturn.contains("SalesRepRef"))
    {
      params.setValue("salesrepid", txnRecord.getSalesRepId());
      params.setValue("salesrep", txnRecord.getSalesRep());
    }
    if(fieldsLength == 0 || fieldsToReturn.contains("ClassRef"))
    {
      params.setValue("classid", txnRecord.field("ClassId"));
      params.setValue("class", txnRecord.field("ClassName"));
    }
    if(fieldsLength == 0 || fieldsToReturn.contains("PONumber"))
      params.setValue("ponumber", txnRecord.getPoNumber());
    if(fieldsLength == 0 || fieldsToReturn.contains("TermsRef"))
    {
      params.setValue("termsid", txnRecord.getTermsId());
      params.setValue("terms", txnRecord.getTerms());
    }
    if(fieldsLength == 0 || fieldsToReturn.contains("TemplateRef"))
    {
      params.setValue("templateid", txnRecord.field("TemplateId"));
      params.setValue("template", txnRecord.field("TemplateName"));
    }
    if(fieldsLength == 0 || fieldsToReturn.contains("CurrencyRef"))
    {
      params.setValue("currencyid", txnRecord.field("CurrencyId"));
      params.setValue("currencyname", txnRecord.field("CurrencyName"));
    }
    if(fieldsLength == 0 || fieldsToReturn.contains("ExchangeRate"))
      params.setValue("exchangerate", txnRecord.field("ExchangeRate"));
    if(fieldsLength == 0 || fieldsToReturn.contains("IsTaxIncluded"))
      params.setValue("istaxincluded", txnRecord.field("IsTaxIncluded"));
    if(fieldsLength == 0 || fieldsToReturn.contains("IsToBeEmailed"))
      params.setValue("istobeemailed", txnRecord.field("IsToBeEmailed"));
    // Mind the grouping. With no filter the value is written even when empty. With a filter it is
    // written only when the element is listed and the value is non-empty. The same pattern holds
    // for SalesTaxTotal, Subtotal and TotalAmount below.
    if(fieldsLength == 0 || (fieldsToReturn.contains("TotalAmountInHomeCurrency") && !isEmpty(txnRecord.field("TotalAmountInHomeCurrency"))))
      params.setValue("totalamountinhomecurrency", txnRecord.field("TotalAmountInHomeCurrency"));
    if(fieldsLength == 0 || (fieldsToReturn.contains("SalesTaxTotal") && !isEmpty(txnRecord.getSalesTaxTotal())))
      params.setValue("tax", txnRecord.getSalesTaxTotal());
    if(fieldsLength == 0 || fieldsToReturn.contains("ItemSalesTaxRef"))
    {
      params.setValue("taxitemid", txnRecord.getTaxItemId());
      params.setValue("taxitem", txnRecord.getTaxItem());
    }
    if(fieldsLength == 0 || fieldsToReturn.contains("SalesTaxPercentage"))
      params.setValue("taxpercent", txnRecord.field("SalesTaxPercentage"));
    if(fieldsLength == 0 || fieldsToReturn.contains("CustomerSalesTaxCodeRef"))
    {
      params.setValue("customertaxcodeid", txnRecord.field("CustomerSalesTaxCodeId"));
      params.setValue("customertaxcode", txnRecord.field("CustomerSalesTaxCodeName"));
    }
    if(fieldsLength == 0 || fieldsToReturn.contains("TxnNumber"))
      params.setValue("txnnumber", txnRecord.field("TransactionNumber"));
    if((fieldsLength == 0 || fieldsToReturn.contains("TimeCreated")) && !isEmpty(txnRecord.field("TimeCreated")))
      params.setValue("timecreated", txnRecord.field("TimeCreated"));
    if((fieldsLength == 0 || fieldsToReturn.contains("TimeModified")) && !isEmpty(txnRecord.field("TimeModified")))
      params.setValue("timemodified", txnRecord.field("TimeModified"));
    // Booleans are written in three ways here: string concatenation, BooleanParser.toText, and
    // valueOf for includelinkedtxns. The text form therefore depends on which path a field takes.
    if(fieldsLength == 0 || fieldsToReturn.contains("IsFullyInvoiced"))
      params.setValue("isfullyinvoiced", txnRecord.isFullyInvoiced() + "");
    if(fieldsLength == 0 || fieldsToReturn.contains("IsManuallyClosed"))
      params.setValue("ismanuallyclosed", BooleanParser.toText(txnRecord.isManuallyClosed()));
    if(fieldsLength == 0 || fieldsToReturn.contains("IsToBePrinted"))
      params.setValue("istobeprinted", txnRecord.isToBePrinted() + "");

    // Reads IsToBeEmailed straight from the raw response XML through a separate OtherNameQuery,
    // with EnforceMaxLength turned off. This runs after the earlier setValue for the same key, so
    // the value left in params is this one.
    if(fieldsLength == 0 || fieldsToReturn.contains("IsToBeEmailed"))
    {
      // Read the value from the XML directly.
      OtherNameQuery xml = new OtherNameQuery();
      xml.addConfig("EnforceMaxLength=False");
      xml.setResponseXml(txnRecord.getRawXml());
      params.setValue("istobeemailed", xml.config("IsToBeEmailed"));
    }

    // Write the Address fields.
    if(fieldsLength == 0 || fieldsToReturn.contains("BillAddress"))
      readAddressFields(params, "billing", txnRecord.getBillAddress());
    if(fieldsLength == 0 || fieldsToReturn.contains("ShipAddress"))
      readAddressFields(params, "shipping", txnRecord.getShipAddress());

    // The line item count is gated by the SalesOrderLineRet element name, the same name that
    // controls the ItemAggregate block further down.
    if(fieldsLength == 0 || fieldsToReturn.contains("SalesOrderLineRet"))
      params.setValue("itemcount", txnRecord.getLineItemCount() + "");

    if(fieldsLength == 0 || (fieldsToReturn.contains("Subtotal") && !isEmpty(txnRecord.getSubtotal())))
      params.setValue("subtotal", txnRecord.getSubtotal());
    if(fieldsLength == 0 || (fieldsToReturn.contains("TotalAmount") && !isEmpty(txnRecord.getTotalAmount())))
      params.setValue("totalamount", txnRecord.getTotalAmount());
    if(fieldsLength == 0 || fieldsToReturn.contains("CustomerMsgRef"))
    {
      params.setValue("messageid", txnRecord.getMessageId());
      params.setValue("message", txnRecord.getMessage());
    }
    if(fieldsLength == 0 || fieldsToReturn.contains("LinkedTxn"))
    {
      int linkedtxnCount = txnRecord.getLinkedTxnCount();
      // The count of linked transactions is written as transactioncount.
      params.setValue("transactioncount", linkedtxnCount + "");
    }

    if(fieldsLength == 0 || fieldsToReturn.contains("EditSequence"))
      params.setValue("editsequence", txnRecord.field("EditSequence"));

    // ItemAggregate is built only when IncludeLineItems parses as true (default false) and there
    // is at least one line. It is the plain concatenation of each line's XML in record order.
    if((fieldsLength == 0 || fieldsToReturn.contains("SalesOrderLineRet")) && StringUtils.toBoolean(params.getValue("IncludeLineItems"), false) && txnRecord.getLineItemCount() > 0)
    {
      // Set the aggregate of lines.
      String aggregateXML = "";

      for(int l = 0; l < txnRecord.getLineItemCount(); l++)
        aggregateXML += txnRecord.getLineItemXml(l);

      params.setValue("ItemAggregate", aggregateXML);
    }

    // TransactionAggregate holds the LinkedTxn blocks pulled from the raw XML with
    // extractTagBlocks. It is gated in the same way as ItemAggregate, by IncludeLinkedTxns and a
    // count above zero.
    if((fieldsLength == 0 || fieldsToReturn.contains("LinkedTxn")) && StringUtils.toBoolean(params.getValue("IncludeLinkedTxns"), false) && txnRecord.getLinkedTxnCount() > 0)
    {
      // Set it for the XML.
      params.setValue("TransactionAggregate", extractTagBlocks(txnRecord.getRawXml(), "LinkedTxn"));
    }

    // Write the custom fields.
    storeCustomFieldOutputs(params, txnRecord.getRawXml());
  }

  /**
   * Writes one set of transaction* entries per linked transaction. With perRow false they land at
   * indices 0, 1, 2 and so on of the current row, and the caller sends that row. With perRow true
   * each entry uses index 0 and is sent at once as its own row, together with the header fields.
   */
  private void writeLinkedTxns(QbRequest params, SalesOrderRecord txnRecord, boolean perRow, String parentRow, Vector<String> fieldsToReturn) throws ProcessingException
  {
    // Starts at -1 so the first increment in combined mode gives index 0.
    int rowNum = -1;
    for(int i = 0; i < txnRecord.getLinkedTxnCount(); i++)
    {
      if(perRow)
        rowNum = 0;
      else
        rowNum++;

      params.addEntry("transactionid", txnRecord.getLinkedTxnId(i), rowNum);

      // Date and amount are added only when non-empty, so an index can lack those keys while its
      // other transaction* keys are present.
      if(!isEmpty(txnRecord.getLinkedTxnDate(i)))
        params.addEntry("transactiondate", txnRecord.getLinkedTxnDate(i), rowNum);

      params.addEntry("transactionlinktype", txnRecord.getLinkedTxnLinkType(i), rowNum);
      params.addEntry("transactionreferencenumber", txnRecord.getLinkedTxnRefNum(i), rowNum);
      params.addEntry("transactiontype", txnRecord.getLinkedTxnType(i), rowNum);

      if(!isEmpty(txnRecord.getLinkedTxnAmount(i)))
        params.addEntry("transactionamount", txnRecord.getLinkedTxnAmount(i), rowNum);

      if(perRow)
      {
        writeTxnFields(params, txnRecord, fieldsToReturn);
        params.setValue("rows@next", parentRow);
        params.send();
      }
    }
  }

  /**
   * Writes the line items as indexed item* entries. A group line adds its header entry and then
   * one entry per sub-line. Row indices and the 1-based itemlinenumber both advance across headers
   * and sub-lines. For example, a plain line, then a group with two sub-lines, gives combined-mode
   * indices 0 to 3 and line numbers 1 to 4.
   */
  private void writeItemLines(QbRequest params, SalesOrderRecord txnRecord, boolean perRow, String parentRow, Vector<String> fieldsToReturn) throws ProcessingException
  {
    int sizej = txnRecord.getLineItemCount();

    // itemcount is the number of top-level lines. It does not count group sub-lines, so it can be
    // smaller than the number of entries written.
    params.setValue("itemcount", sizej + "");

    int rowNum = -1;
    int groupedItemRunningNum = 1;

    for(int counter = 0; counter < sizej; counter++)
    {
      if(perRow)
        rowNum = 0;
      else
        rowNum++;

      // Do the first layer line.
      // Write the fields.
      params.addEntry("itemid", txnRecord.getLineItemId(counter), rowNum);
      params.addEntry("itemname", txnRecord.getLineItemName(counter), rowNum);
      params.addEntry("itemlineid", txnRecord.getLineItemLineId(counter), rowNum);
      // Post-increment: the current number is written, then the counter advances for the next line
      // or sub-line.
      params.addEntry("itemlinenumber", groupedItemRunningNum++ + "", rowNum);
      params.addEntry("itemgroup", txnRecord.getLineItemGroup(counter), rowNum);
      params.addEntry("itemgroupid", txnRecord.getLineItemGroupId(counter), rowNum);

      if(!isEmpty(txnRecord.getLineItemQuantity(counter)))
        params.addEntry("itemquantity", txnRecord.getLineItemQuantity(counter), rowNum);

      String rate = txnRecord.getLineItemRate(counter);

      // A rate such as "10%" is written as "10". Rates without a trailing percent sign pass
      // through unchanged.
      if(!isEmpty(rate) && rate.endsWith("%"))
        rate = rate.substring(0, rate.length() - 1);

      params.addEntry("itemrate", rate, rowNum);
      params.addEntry("itemother1", txnRecord.getLineItemOther1(counter), rowNum);
      params.addEntry("itemother2", txnRecord.getLineItemOther2(counter), rowNum);
      params.addEntry("itemdescription", txnRecord.getLineItemDescription(counter), rowNum);
      params.addEntry("itemtaxcode", txnRecord.getLineItemTaxCode(counter), rowNum);
      params.addEntry("itemtaxcodeid", txnRecord.getLineItemTaxCodeId(counter), rowNum);
      params.addEntry("itemunitofmeasure", txnRecord.getLineItemUom(counter), rowNum);

      if(!isEmpty(txnRecord.getLineItemRatePercent(counter)))
        params.addEntry("itemratepercent", txnRecord.getLineItemRatePercent(counter), rowNum);

      params.addEntry("itemclass", txnRecord.getLineItemClass(counter), rowNum);
      params.addEntry("itemclassid", txnRecord.getLineItemClassId(counter), rowNum);

      if(!isEmpty(txnRecord.getInvoicedAmount(counter)))
        params.addEntry("iteminvoicedamount", txnRecord.getInvoicedAmount(counter), rowNum);

      params.addEntry("iteminventorysiteid", txnRecord.field("LineItems[" + counter + "].InventorySiteId"), rowNum);
      params.addEntry("iteminventorysitename", txnRecord.field("LineItems[" + counter + "].InventorySiteName"), rowNum);
      params.addEntry("itemserialnumber", txnRecord.field("LineItems[" + counter + "].SerialNumber"), rowNum);
      params.addEntry("itemlotnumber", txnRecord.field("LineItems[" + counter + "].LotNumber"), rowNum);
      params.addEntry("ItemUOMSetListID", txnRecord.field("LineItems.OverrideUOMSetId[" + counter + "]"), rowNum);
      params.addEntry("ItemUOMSetFullName", txnRecord.field("LineItems.OverrideUOMSetName[" + counter + "]"), rowNum);
      params.addEntry("itemismanuallyclosed", BooleanParser.toText(txnRecord.isLineItemManuallyClosed(counter)), rowNum);

      // A line counts as a group when its group name is non-empty. It is then re-parsed as a
      // GroupLineItem, with level 5 and the record's UOM set id, the same setup applyLineItems
      // uses for existing group lines.
      if(!isEmpty(txnRecord.getLineItemGroup(counter)))
      {
        GroupLineItem groupedItem = new GroupLineItem();

        groupedItem.setLevel(5);
        groupedItem.setUomSetId(txnRecord.getUomSetId());
        groupedItem.setXml(txnRecord.getLineItemXml(counter));

        // For a group header, the amount comes from the group's own total rather than from
        // getLineItemAmount.
        if(!isEmpty(groupedItem.getTotalAmount()))
          params.addEntry("itemamount", groupedItem.getTotalAmount(), rowNum);

        // Capture the DataExts if any.
        params.addEntry("itemcustomfields", extractDataExtRet(params, txnRecord.getLineItemXml(counter), true, params.getValue("customFieldMode")), rowNum);

        // Write the txn fields with this row.
        if(perRow)
        {
          // In per-row mode the group header is sent as its own row before any of its sub-lines.
          writeTxnFields(params, txnRecord, fieldsToReturn);
          params.setValue("rows@next", parentRow);
          params.send();
        }

        // Do the sub-level lines.
        int groupSize = groupedItem.getLineCount();

        for(int g = 0; g < groupSize; g++)
        {
          // Each sub-line gets a fresh index: 0 in per-row mode, or the next combined index after
          // its header.
          if(perRow)
            rowNum = 0;
          else
            rowNum++;

          // Write the fields.
          if(!isEmpty(groupedItem.getAmount(g)))
            params.addEntry("itemamount", groupedItem.getAmount(g), rowNum);
          params.addEntry("itemid", groupedItem.getLineItemId(g), rowNum);
          params.addEntry("itemname", groupedItem.getLineItemName(g), rowNum);
          params.addEntry("itemlineid", groupedItem.getLineItemLineId(g), rowNum);
          params.addEntry("itemlinenumber", groupedItemRunningNum++ + "", rowNum);
          // Sub-lines repeat the group's name and id, so every sub-line row can be traced to its
          // group.
          params.addEntry("itemgroup", groupedItem.getGroupName(), rowNum);
          params.addEntry("itemgroupid", groupedItem.getGroupId(), rowNum);

          if(!isEmpty(groupedItem.getQuantity(g)))
            params.addEntry("itemquantity", groupedItem.getQuantity(g), rowNum);

          rate = groupedItem.getRate(g);

          if(!isEmpty(rate) && rate.endsWith("%"))
            rate = rate.substring(0, rate.length() - 1);

          params.addEntry("itemrate", rate, rowNum);
          params.addEntry("itemother1", groupedItem.getOther1(g), rowNum);
          params.addEntry("itemother2", groupedItem.getOther2(g), rowNum);
          params.addEntry("itemdescription", groupedItem.getDescription(g), rowNum);
          params.addEntry("itemtaxcode", groupedItem.getTaxCode(g), rowNum);
          params.addEntry("itemtaxcodeid", groupedItem.getTaxCodeId(g), rowNum);
          params.addEntry("itemunitofmeasure", groupedItem.getUom(g), rowNum);

          if(!isEmpty(groupedItem.getRatePercent(g)))
            params.addEntry("itemratepercent", groupedItem.getRatePercent(g), rowNum);

          params.addEntry("itemclass", groupedItem.getClassName(g), rowNum);
          params.addEntry("itemclassid", groupedItem.getClassId(g), rowNum);

          params.addEntry("itemIsGetPrintItemsInGroup", groupedItem.isPrintItemsInGroup() + "", rowNum);

          // The invoiced amount of a sub-line is read by the named path
          // LineItems[g].InvoicedAmount within the group.
          if(!isEmpty(groupedItem.getNamedValue("LineItems[" + g + "].InvoicedAmount")))
            params.addEntry("iteminvoicedamount", groupedItem.getNamedValue("LineItems[" + g + "].InvoicedAmount"), rowNum);
          params.addEntry("itemismanuallyclosed", BooleanParser.toText(groupedItem.isManuallyClosed(g)), rowNum);

          params.addEntry("itemcustomfields", extractDataExt(params, groupedItem.getLineXml(g)), rowNum);

          if(perRow)
          {
            writeTxnFields(params, txnRecord, fieldsToReturn);
            params.setValue("rows@next", parentRow);
            params.send();
          }
        }
      }
      else
      {
        // Capture the DataExts if any.
        params.addEntry("itemcustomfields", extractDataExt(params, txnRecord.getLineItemXml(counter)), rowNum);

        // The amount of a plain line is added only when non-empty.
        if(!isEmpty(txnRecord.getLineItemAmount(counter)))
          params.addEntry("itemamount", txnRecord.getLineItemAmount(counter), rowNum);

        // Write the txn fields with this row.
        if(perRow)
        {
          writeTxnFields(params, txnRecord, fieldsToReturn);
          params.setValue("rows@next", parentRow);
          params.send();
        }
      }
    }
  }

  /**
   * Reads the in object from the Request Params object
   */
  protected void readRequestFields(QbRequest params, SalesOrderRecord txnRecord) throws ProcessingException
  {
    // Copies header values from params into the record. Text fields are applied whenever the
    // parameter is non-null, so an empty string is applied as empty. Boolean flags are skipped
    // when empty and parsed with BooleanParser otherwise. Dates pass through toQbDate. Fields
    // without setters go through field("Name=value"). Any exception is wrapped.
    try
    {
      // Set the values on the in record.
      if(params.getValue("referencenumber") != null)
        txnRecord.setRefNumber(params.getValue("referencenumber"));
      if(params.getValue("date") != null)
        txnRecord.setTxnDate(toQbDate(params.getValue("date")));
      if(params.getValue("shipdate") != null)
        txnRecord.setShipDate(toQbDate(params.getValue("shipdate")));
      if(params.getValue("duedate") != null)
        txnRecord.setDueDate(toQbDate(params.getValue("duedate")));
      if(params.getValue("taxitem") != null)
        txnRecord.setTaxItem(params.getValue("taxitem"));
      if(params.getValue("taxitemid") != null)
        txnRecord.setTaxItemId(params.getValue("taxitemid"));
      if(params.getValue("other") != null)
        txnRecord.setOther(params.getValue("other"));

      // This flag uses isEmpty rather than a null check, so an empty includelinkedtxns leaves the
      // record's value as it was.
      if(!isEmpty(params.getValue("includelinkedtxns")))
        txnRecord.setIncludeLinkedTxns(BooleanParser.parseBoolean(params.getValue("includelinkedtxns")));
      if(!isEmpty(params.getValue("istobeprinted")))
        txnRecord.setToBePrinted(BooleanParser.parseBoolean(params.getValue("istobeprinted")));
      if(params.getValue("shipmethod") != null)
        txnRecord.setShipMethod(params.getValue("shipmethod"));
      if(params.getValue("shipmethodid") != null)
        txnRecord.setShipMethodId(params.getValue("shipmethodid"));
      if(params.getValue("terms") != null)
        txnRecord.setTerms(params.getValue("terms"));
      if(params.getValue("termsid") != null)
        txnRecord.setTermsId(params.getValue("termsid"));

      if(params.getValue("memo") != null)
        txnRecord.setMemo(params.getValue("memo"));
      // FOB, class, template, customer tax code, exchange rate and tax-included are set through
      // generic "Name=value" assignments instead of dedicated setters.
      if(params.getValue("fob") != null)
        txnRecord.field("FOB=" + params.getValue("fob"));
      if(params.getValue("ponumber") != null)
        txnRecord.setPoNumber(params.getValue("ponumber"));
      if(params.getValue("message") != null)
        txnRecord.setMessage(params.getValue("message"));
      if(params.getValue("messageid") != null)
        txnRecord.setMessageId(params.getValue("messageid"));
      if(params.getValue("salesrep") != null)
        txnRecord.setSalesRep(params.getValue("salesrep"));
      if(params.getValue("salesrepid") != null)
        txnRecord.setSalesRepId(params.getValue("salesrepid"));
      if(params.getValue("class") != null)
        txnRecord.field("ClassName=" + params.getValue("class"));
      if(params.getValue("classid") != null)
        txnRecord.field("ClassId=" + params.getValue("classid"));
      if(params.getValue("template") != null)
        txnRecord.field("TemplateName=" + params.getValue("template"));
      if(params.getValue("templateid") != null)
        txnRecord.field("TemplateId=" + params.getValue("templateid"));
      if(params.getValue("customertaxcode") != null)
        txnRecord.field("CustomerSalesTaxCodeName=" + params.getValue("customertaxcode"));
      if(params.getValue("customertaxcodeid") != null)
        txnRecord.field("CustomerSalesTaxCodeId=" + params.getValue("customertaxcodeid"));
      if(params.getValue("exchangerate") != null)
        txnRecord.field("ExchangeRate=" + params.getValue("exchangerate"));
      if(params.getValue("istaxincluded") != null)
        txnRecord.field("IsTaxIncluded=" + params.getValue("istaxincluded"));
      // The value is normalised through toBoolean with false as its default before it is stored,
      // unlike IsTaxIncluded above, which is stored as given.
      if(params.getValue("istobeemailed") != null)
        txnRecord.field("IsToBeEmailed=" + toBoolean(params.getValue("istobeemailed"), false));
      if(params.getValue("totalamountinhomecurrency") != null)
        txnRecord.field("TotalAmountInHomeCurrency=" + params.getValue("totalamountinhomecurrency"));

      if(!isEmpty(params.getValue("ismanuallyclosed")))
        txnRecord.setManuallyClosed(BooleanParser.parseBoolean(params.getValue("ismanuallyclosed")));
    }
    catch(Exception ex)
    {
      throw ExceptionWrapper.wrap(ex);
    }
  }

  /**
   * Applies the line items of the request to the sales order record.
   */
  protected void applyLineItems(QbRequest params, SalesOrderRecord txnRecord) throws ProcessingException
  {
    // Do the regular Item lines for incoming Transaction.
    int total = 0;
    // Builds the record's line list from the request. In create mode the existing lines are
    // cleared and each request item is appended. In update mode each item carries an item_behavior
    // (ADD, UPDATE or DELETE) and is matched by itemlineid. Existing group lines are edited
    // through GroupLineItem objects and written back after the loop, and with deleteabsentlines,
    // lines the request did not touch are removed.
    String[] originalLines = null;
    // Holds one GroupLineItem for each existing group line (update mode only). The main loop may
    // edit these through applyLineItem, and the loop after the main one writes them back into the
    // record.
    Vector groupLines = new Vector();
    // The line count before any change. The final check compares against it to refuse an update
    // that would leave no lines.
    int origCount = txnRecord.getLineItemCount();

    // Mode 1 is update, mode 0 is create.
    if(getMode() == 1)
    {
      // Identify the original Sales Order Lines.
      originalLines = new String[txnRecord.getLineItemCount()];
      // Snapshots every original line id for the deleteabsentlines pass. Lines with a group id are
      // set aside as GroupLineItem objects, with their nested line flags set to 0.
      for(int ll = 0; ll < txnRecord.getLineItemCount(); ll++)
      {
        originalLines[ll] = txnRecord.getLineItemLineId(ll);
        // Analyze if it's an item group.
        if(!isEmpty(txnRecord.getLineItemGroupId(ll)))
        {
          // Add it to the item group pile.
          GroupLineItem line = new GroupLineItem();
          line.setLevel(5);
          line.setUomSetId(txnRecord.getUomSetId());
          line.setXml(txnRecord.getLineItemXml(ll));

          // Flag all nested lines.
          for(int n = 0; n < line.getLineCount(); n++)
            line.setLineFlag(n, 0);

          groupLines.add(line);

          // Nested lines with an empty tax code id get their tax code id set to "" explicitly.
          for(int n = 0; n < line.getLineCount(); n++)
            if(isEmpty(line.getTaxCodeId(n)))
              line.setTaxCodeId(n, "");
        }
        else
        {
          // Plain lines are reset. Their rate percent is reset when one is present, and their rate
          // is reset only when the line has no tax code id.
          txnRecord.resetLineItem(ll, 0);

          // Reset the rate percent.
          if(!isEmpty(txnRecord.getLineItemRatePercent(ll)))
            txnRecord.field("LineItems[" + ll + "].ResetRatePercent");
          // Reset the rate only if there's no tax code id.
          if(isEmpty(txnRecord.getLineItemTaxCodeId(ll)))
            txnRecord.field("LineItems[" + ll + "].ResetRate");
        }
      }

      // In update mode the number of item_behavior entries sets how many request items the main
      // loop visits.
      total = params.getCount("item_behavior");
    }
    else if(getMode() == 0)
    {
      // In create mode total becomes the largest getAttributeInt value among the request's
      // children whose names match item*. That value is the number of indices the loop visits.
      Bridge content = params.createRequest();
      String[] lineItems = content.listChildren("item*");
      // Count all possible line items.
      for(int l1 = 0; l1 < lineItems.length; l1++)
      {
        if(content.getAttributeInt(lineItems[l1]) > total)
          total = content.getAttributeInt(lineItems[l1]);
      }

      // Create mode starts from an empty list, so line n in the record is always request item n.
      txnRecord.clearLineItems();
    }

    // Line item parameters.
    String itemName, itemId, quantity, rate, taxCode, taxCodeId, amount, groupId, group,
        other1, other2, priceLevel, priceLevelId, ratePercent, uom, className, classId, behavior, description;
    boolean groupFlag;

    Vector addedItemLines = new Vector();
    // A comma-terminated list of the line ids this request touched, such as "A,B,". Only ids
    // absent from it are candidates for the deleteabsentlines removal.
    String deletedLines = "";

    // Reads every field of request item n. A field missing from the request comes back null, which
    // the UPDATE branch below treats differently from an empty string.
    for(int n = 0; n < total; n++)
    {
      itemName = params.getText("itemname", n);

      itemId = params.getText("itemid", n);
      uom = params.getText("itemunitofmeasure", n);
      ratePercent = params.getText("itemratepercent", n);
      className = params.getText("itemclass", n);
      classId = params.getText("itemclassid", n);
      String manuallyClosed = params.getText("itemismanuallyclosed", n);
      String lineId = params.getText("itemlineid", n);

      group = params.getText("itemgroup", n);
      groupId = params.getText("itemgroupid", n);

      description = params.getText("itemdescription", n);
      quantity = params.getText("itemquantity", n);
      rate = params.getText("itemrate", n);

      // Strip a trailing percent sign.
      if(!isEmpty(rate) && rate.endsWith("%"))
        rate = rate.substring(0, rate.length() - 1);

      other1 = params.getText("itemother1", n);
      other2 = params.getText("itemother2", n);
      priceLevel = params.getText("itempricelevel", n);
      priceLevelId = params.getText("itempricelevelid", n);
      taxCode = params.getText("itemtaxcode", n);
      taxCodeId = params.getText("itemtaxcodeid", n);
      amount = params.getText("itemamount", n);

      // These are inventory site specific fields. They need QBXML version at least 10.0.
      String inventorySiteId = params.getText("iteminventorysiteid", n);
      String inventorySiteName = params.getText("iteminventorysitename", n);

      // These fields require QBXML version 11.0.
      String serialNumber = params.getText("itemserialnumber", n);
      String lotNumber = params.getText("itemlotnumber", n);

      behavior = params.getText("item_behavior", n);

      if(!addedItemLines.contains(lineId))
        addedItemLines.add(lineId);

      // The index defaults to n. That is correct in create mode, where line n is appended at
      // position n. Update mode replaces it with the matched or newly appended position.
      int index = n;

      if(getMode() == 1)
      {
        if(isEmpty(behavior))
        {
          // Update mode requires a behavior on every item it visits. Without one the whole apply
          // fails with error 393218.
          throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "item_behavior");
        }
        else
        {
          // Do "Magic Group Update".
          if((!isEmpty(group) || !isEmpty(groupId) || !isEmpty(lineId)) && applyLineItem(groupLines, 5, params, n))
            continue;

          // Update or Delete group.
          if(!behavior.toUpperCase().equals("ADD"))
          {
            // If empty, then throw exception.
            if(isEmpty(lineId))
              throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "itemlineid");
            else
            {
              // Records the id so the deleteabsentlines pass keeps this line. Deleted ids are
              // recorded too, and removing a line that is already gone is harmless there because
              // the search finds no match.
              deletedLines += lineId + ",";

              // Update or Delete item, we need to find out the item index.
              int m;
              // The index is looked up by line id each time, so earlier DELETEs that shifted
              // positions don't leave it stale.
              for(m = 0; m < txnRecord.getLineItemCount(); m++)
              {
                if(lineId.equals(txnRecord.getLineItemLineId(m)))
                {
                  index = m;
                  break;
                }
              }

              // m reaches the count only when the loop ends without a break, meaning no line has
              // that id.
              if(m == txnRecord.getLineItemCount())
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", lineId);
            }
          }
          else
          {
            // New lines carry "-1" as their line id, the same marker the group write-back loop
            // uses to recognise additions.
            lineId = "-1";
            // Parent index update.
            index = txnRecord.getLineItemCount();

            // Add a Line Item to the Sales Order.
            txnRecord.addLineItem();
          }

          // Delete item.
          if(behavior.toUpperCase().equals("DELETE"))
          {
            // Removes the matched line and skips every field write below for this item.
            txnRecord.removeLineItem(index);
            continue;
          }
          else if(behavior.toUpperCase().equals("UPDATE"))
          {
            // In UPDATE, fields missing from the request (null) take the existing line's values.
            // An empty string is kept, which decides groupFlag below and can switch a line between
            // group and item handling.
            if(group == null)
              group = txnRecord.getLineItemGroup(index);
            if(groupId == null)
              groupId = txnRecord.getLineItemGroupId(index);
            if(itemName == null)
              itemName = txnRecord.getLineItemName(index);
            if(itemId == null)
              itemId = txnRecord.getLineItemId(index);
          }

          // Restore the Line Id.
          txnRecord.setLineItemLineId(index, lineId);
        }
      }
      else if(getMode() == 0)
        // Add a line item.
        txnRecord.addLineItem();

      // First layer conditional checking.
      groupFlag = false;

      // There are seperate lines depending on whether this is a group item.
      if(!isEmpty(group) || !isEmpty(groupId))
        groupFlag = true;

      // Write the values.
      if(!isEmpty(quantity))
        txnRecord.setLineItemQuantity(index, truncateDecimals(quantity, 5));
      // The quantity is truncated to 5 decimals, and the same applies to rate and rate percent
      // below. Amounts are truncated to 2.
      if (hasValue(uom))
        txnRecord.setLineItemUom(index, uom);

      // Write parent level values.
      if(groupFlag)
      {
        if(!isEmpty(group))
          txnRecord.setLineItemGroup(index, group);
        if(!isEmpty(groupId))
          txnRecord.setLineItemGroupId(index, groupId);
      }
      else
      {
        // Sub-item lines specific values.
        if(!isEmpty(itemName))
          txnRecord.setLineItemName(index, itemName);
        if(!isEmpty(itemId))
          txnRecord.setLineItemId(index, itemId);
        if (hasValue(description))
          txnRecord.setLineItemDescription(index, description);
        if (hasValue(className))
          txnRecord.setLineItemClass(index, className);
        if (hasValue(classId))
          txnRecord.setLineItemClassId(index, classId);

        // An amount is applied only when no rate percent is given. A percent-priced line gets no
        // explicit amount from the request.
        if(!isEmpty(amount) && isEmpty(ratePercent))
          txnRecord.setLineItemAmount(index, truncateDecimals(amount, 2));
        if (hasValue(taxCode))
          txnRecord.setLineItemTaxCode(index, taxCode);
        if (hasValue(taxCodeId))
          txnRecord.setLineItemTaxCodeId(index, taxCodeId);
        if (hasValue(other1))
          txnRecord.setLineItemOther1(index, other1);
        if (hasValue(other2))
          txnRecord.setLineItemOther2(index, other2);

        if(hasValue(inventorySiteId))
          txnRecord.field("LineItems[" + index + "].InventorySiteId=" + inventorySiteId);
        if(hasValue(inventorySiteName))
          txnRecord.field("LineItems[" + index + "].InventorySiteName=" + inventorySiteName);

        if(hasValue(serialNumber))
          txnRecord.field("LineItems[" + index + "].SerialNumber=" + serialNumber);
        if(hasValue(lotNumber))
          txnRecord.field("LineItems[" + index + "].LotNumber=" + lotNumber);

        if (hasValue(manuallyClosed))
          txnRecord.setLineItemManuallyClosed(index, BooleanParser.parseBoolean(manuallyClosed));

        // Only the first non-empty pricing input is applied, in this order: rate, rate percent,
        // price level, price level id. For example, with both itemrate "9.99" and itempricelevel
        // set, only the rate is written.
        if(!isEmpty(rate))
          txnRecord.setLineItemRate(index, truncateDecimals(rate, 5));
        else if(!isEmpty(ratePercent))
          txnRecord.setLineItemRatePercent(index, truncateDecimals(ratePercent, 5));
        else if(!isEmpty(priceLevel))
          txnRecord.setLineItemPriceLevel(index, priceLevel);
        else if(!isEmpty(priceLevelId))
          txnRecord.setLineItemPriceLevelId(index, priceLevelId);
      }

      // Calculate the amount if updating with quantity and rate only.
      if(getMode() == 1 && behavior.toUpperCase().equals("UPDATE") &&
          isEmpty(amount) && isEmpty(ratePercent))
      {
        // Recomputes the amount as rate times quantity, taken from the record after this item's
        // writes. Rate "12.5" and quantity "4" give 50, formatted with 2 decimals. It runs only
        // when both values are at least zero. In create mode the mode test fails first, so a null
        // behavior is never dereferenced.
        double newAmount = 0, price = 0;
        price = parseAmount(txnRecord.getLineItemRate(index));
        double adjQuantity = parseAmount(txnRecord.getLineItemQuantity(index));

        if(price >= 0 && adjQuantity >= 0)
        {
          newAmount = price * adjQuantity;
          txnRecord.setLineItemAmount(index, formatNumber(newAmount, 2));
        }
      }

      // Capture DataExts if any.
      if(getMode() == 0)
      {
        // In create mode, a line with item custom fields has its XML rebuilt: the outer element is
        // stripped, and the inner XML plus the DataExt aggregate is wrapped in a SalesOrderLineAdd
        // or SalesOrderLineGroupAdd element. For example, "<X><ItemRef/></X>" keeps "<ItemRef/>".
        String aggregateFields = buildDataExtAggregate(params, "ItemCustomFields", n);
        if(!isEmpty(aggregateFields))
        {
          String start, end;
          if(groupFlag)
          {
            start = "<SalesOrderLineGroupAdd>";
            end = "</SalesOrderLineGroupAdd>";
          }
          else
          {
            start = "<SalesOrderLineAdd>";
            end = "</SalesOrderLineAdd>";
          }

          // In create mode index equals n, so this is the XML of the line just written for request
          // item n.
          String rebulid = txnRecord.getLineItemXml(n);
          rebulid = rebulid.substring(rebulid.indexOf(">") + 1, rebulid.lastIndexOf("<"));

          txnRecord.setLineItemXml(n, start + rebulid + aggregateFields + end);
        }
      }
    }

    if(getMode() == 1)
    {
      // Do the component group items for incoming Sales Order.
      for(int i = 0; i < groupLines.size(); i++)
      {
        // The count is read fresh for each group, so each new group is placed at the current end
        // of the list.
        int sizej = txnRecord.getLineItemCount();
        GroupLineItem itemLine = (GroupLineItem)groupLines.get(i);
        String lineId = itemLine.getLineId();

        // A group with a real line id replaces the matching line's XML and marks the id as
        // touched. A "-1" group is appended as a new line.
        if(!lineId.equals("-1"))
        {
          deletedLines += lineId + ",";

          for(int j = 0; j < sizej; j++)
          {
            if(lineId.equals(txnRecord.getLineItemLineId(j)))
            {
              // Update it in the parent.
              txnRecord.setLineItemXml(j, itemLine.getXml());
              break;
            }
          }
        }
        else
        {
          // Add new Group Item line.
          // Add a Line Item to the Sales Order.
          txnRecord.addLineItem();
          // The new line is taken to sit at the old count, the same append convention the ADD
          // branch uses.
          txnRecord.setLineItemXml((sizej), itemLine.getXml());
        }
      }

      //Delete the line item if DeleteAbsentLines is present for LineItems
      if(getMode() == 1 && !StringUtils.isEmpty(params.getValue("deleteabsentlines")) &&
          params.getValue("deleteabsentlines").toLowerCase().contains("salesorderlineitems"))
      {
        // Only runs when deleteabsentlines contains "salesorderlineitems", in any letter case.
        // Every original line id not recorded as touched is then removed from the record.
        for(int l = 0; l < originalLines.length; l++)
        {
          String checkLine = originalLines[l];

          if(("," + deletedLines).indexOf("," + checkLine + ",") == -1)
          {
            // This means the line item has not been updated or deleted in the request
            // so we need to delete it.
            for(int m = 0; m < txnRecord.getLineItemCount(); m++)
            {
              if(checkLine.equals(txnRecord.getLineItemLineId(m)))
              {
                txnRecord.removeLineItem(m);
                break;
              }
            }
          }
        }
      }

      // Refuses an update that leaves the transaction with no lines, but only when it started with
      // at least one.
      if(getMode() == 1 && txnRecord.getLineItemCount() == 0 &&
          origCount != 0)
      {
        // Throw the error that we are unable to delete last line item in the transaction.
        throw ErrorFactory.create(393220, ErrorCategory.SQL, "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
      }
    }
  }

  /**
   * Prepares a transaction request.
   */
  protected void prepareRequest(QbRequest params, SalesOrderRecord txnRecord) throws ProcessingException
  {
    // Just reset the request.
    txnRecord.resetForRequest();
    // Resets the record for a new request and runs it through RequestExecutor, passing params and
    // null.
    RequestExecutor.execute(txnRecord, params, null);
  }

  /**
   * Prepares a transaction request.
   */
  protected void prepareFilteredRequest(QbRequest params, SalesOrderRecord txnRecord, String id) throws ProcessingException
  {
    // Sets the transaction filter to the given id before running the record. addCustomFields calls
    // this both to load the order and to write its custom fields.
    txnRecord.setTxnFilter(id);
    RequestExecutor.execute(txnRecord, params, null);
  }

  /**
   * Prepares a transaction request.
   */
  protected void prepareLinkedRequest(QbRequest params, SalesOrderRecord txnRecord) throws ProcessingException
  {
    // Resets the record for a linked-transaction request, then runs it like the other prepare
    // methods.
    txnRecord.resetForLinkedRequest();
    RequestExecutor.execute(txnRecord, params, null);
  }

  /**
   * Resets the record for a summary request, then runs it through RequestExecutor in the same way
   * as the other prepare methods.
   */
  protected void prepareSummaryRequest(QbRequest params, SalesOrderRecord txnRecord) throws ProcessingException
  {
    txnRecord.resetForSummaryRequest();
    RequestExecutor.execute(txnRecord, params, null);
  }
}
