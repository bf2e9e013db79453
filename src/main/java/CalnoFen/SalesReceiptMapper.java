/*
 * Maps sales receipt transactions between a request's named values and a ResultItem transaction in
 * both directions. For reads, fillRows logs the raw XML, then writes header fields (all of them,
 * or only those named in a filter list) and indexed line entries, group children included, into
 * the request and sends it. In line-item-only mode, each line is sent as its own row with the
 * header repeated. For writes, populateHeader copies the request values that are present onto the
 * transaction. populateLines either rebuilds every line (mode 0) or applies ADD, UPDATE and DELETE
 * rows against the existing lines (mode 1), then writes group lines back at the end.
 */
package CalnoFen;

import java.util.Vector;

/**
 * Calls without a qualifier, such as getMode, readAddressFields, extractDataExt,
 * buildDataExtAggregate, truncateDecimals and applyLineItem, are not declared here, so they
 * resolve to BaseQueryProcessor or its ancestors.
 */
public class SalesReceiptMapper extends BaseQueryProcessor {
   /**
    * Names ending in # are per-line outputs that repeat once for each line index. The string is
    * built once, when the class loads, from literals, the billing and shipping address blocks, and
    * the shared item and transaction custom field docs, concatenated in that order.
    */
   public static String outputFields =
      "<output name=referencenumber                desc='Transaction reference number.'/>" +
      "<output name=id                       desc='Transaction ID.'/>" +
      "<output name=customername             desc='Customer name this transaction is " +
      "recorded under.'/>" +
      "<output name=customerid               desc='Customer name this transaction is " +
      "recorded under.'/>" +
      "<output name=date                     desc='Transaction date.'/>" +
      "<output name=shipmethod                  desc='Shipping method.'/>" +
      "<output name=shipmethodid                desc='Shipping method.'/>" +
      "<output name=shipdate                 desc='Shipping date.'/>" +
      "<output name=memo                     desc='Memo regarding this transaction.'/>" +
      "<output name=fob                      desc='Freight on board.'/>" +
      "<output name=totalamount              desc='Total amount for this transaction.'/>" +
      "<output name=message                  desc='Message to customer.'/>" +
      "<output name=salesrep             desc='Reference to (initials of) sales rep.'/>" +
      "<output name=salesrepid               desc='Reference to (initials of) sales rep.'/>" +
      "<output name=class                    desc='A reference to the class of transaction.'/>" +
      "<output name=classid                  desc='A reference to the class of transaction.'/>" +

      outputAddressXmlWithPrefix( "billing", "SalesReceipt", "billing " ) +
      outputAddressXmlWithPrefix( "shipping", "SalesReceipt", "shipping " ) +

      "<output name=subtotal                 desc='Gross subtotal. This does not include " +
      "tax/amount already paid.'/>" +
      "<output name=tax                      desc='Total sales tax applied to this " +
      "transaction.'/>" +
      "<output name=taxitem                 desc='The agency or group sales tax is paid " +
      "to.'/>" +
      "<output name=taxitemid               desc='The agency or group sales tax is paid " +
      "to.'/>" +
      "<output name=taxpercent               desc='Percentage charged for sales tax.'/>" +
      "<output name=itemcount                desc='The count of line items.'/>" +
      "<output name=itemid#                  desc='Item id.'/>" +
      "<output name=itemname#                desc='Item name.'/>" +
      "<output name=itemlineid#              desc='The line id of the item. This lineId " +
      "can be used to update this item.'/>" +
      "<output name=itemgroup#               desc='Item group name. " +
      "Reference to a group of line items this item is " +
      "part of.'/>" +
      "<output name=itemgroupid#             desc='Item group id. " +
      "Reference to a group of line items this item is " +
      "part of.'/>" +
      "<output name=itemdescription#         desc='Item description.'/>" +
      "<output name=itemquantity#            desc='Item quantity.'/>" +
      "<output name=itemother1#              desc='Standard QuickBooks Custom Field " +
      "available for transaction line items.'/>" +
      "<output name=itemother2#              desc='Standard QuickBooks Custom Field " +
      "available for transaction line items.'/>" +
      "<output name=itemrate#                desc='Item rate.'/>" +
      "<output name=itemratepercent#         desc='Line item field: A markup or discount " +
      "percentage. If RatePercent is specified instead of Rate, " +
      "then this line item represents a percentage markup or " +
      "discount, to be applied to the previous Item or Item group.'/>" +
      "<output name=itemtaxcode#             desc='Sales tax information for this item " +
      "(taxable or non-taxable).'/>" +
      "<output name=itemtaxcodeid#           desc='Sales tax information for this item " +
      "(taxable or non-taxable).'/>" +
      "<output name=itemamount#              desc='Total amount for this item.'/>" +
      "<output name=itemservicedate#         desc='For Items that represent a service, " +
      "ServiceDate refers to the date of service.'/>" +
      "<output name=itemunitofmeasure#       desc='Unit of measure describing the " +
      "Quantity.'/>" +
      "<output name=itemclass#               desc='Line item field: Reference to the " +
      "class of the item.'/>" +
      "<output name=itemclassid#             desc='Line item field: Reference to the " +
      "class of the item.'/>" +
      "<output name=itemoverrideaccount#     desc='An account which will override the " +
      "default account for the line item.'/>" +
      "<output name=itemoverrideaccountid#   desc='An account which will override the " +
      "default account for the line item.'/>" +
      "<output name=iteminventorysiteid#     desc='The inventory site id of this item. " +
      "This needs QBXML version at least 10.0.'/>" +
      "<output name=iteminventorysitename#   desc='The inventory site name of this item. " +
      "This needs QBXML version at least 10.0.'/>" +
      "<output name=itemserialnumber#        desc='The serial number of this item. This " +
      "needs QBXML version at least 11.0.'/>" +
      "<output name=itemlotnumber#           desc='The lot number of this item. " +
      "This needs QBXML version at least 11.0.'/>" +
      itemCustomFieldOutputDoc +
      "<output name=ispending                desc='Transaction status (whether this " +
      "transaction has been completed or it is still " +
      "pending).'/>" +
      "<output name=checknumber              desc='Check number.'/>" +
      "<output name=paymentmethod                  desc='Payment method.'/>" +
      "<output name=paymentmethodid                desc='Payment method.'/>" +
      "<output name=depositaccount                desc='Account name where this payment " +
      "is deposited.'/>" +
      "<output name=depositaccountid              desc='Account id where this payment is " +
      "deposited.'/>" +
      "<output name=duedate                  desc='Appears in a variety of transactions. " +
      "The date when payment is due.'/>" +
      "<output name=istobeprinted            desc='Indicates whether or not the " +
      "transaction is to be printed. If set to true, " +
      "the \"To Be Printed\" box in the QuickBooks user " +
      "interface will be checked.'/>" +
      "<output name=istobeemailed            desc='Whether this invoice is to be " +
      "emailed.'/>" +
      "<output name=istaxincluded            desc='Determines if tax is included in the " +
      "transaction amount. Only available in international " +
      "editions of QuickBooks.'/>" +
      "<output name=customertaxcode          desc='The tax code specific to this " +
      "customer.'/>" +
      "<output name=customertaxcodeid        desc='The tax code specific to this " +
      "customer.'/>" +
      "<output name=txnnumber                desc='The transaction number.'/>" +
      "<output name=template                 desc='Template used by this " +
      "transaction.'/>" +
      "<output name=templateid               desc='Template used by this " +
      "transaction.'/>" +
      "<output name=timecreated              desc='The time the Salesreceipt was " +
      "created.'/>" +
      "<output name=timemodified             desc='The time the Salesreceipt was " +
      "modified.'/>" +
      "<output name=editsequence             desc='An identifier for this copy of " +
      "the object, used for versioning.'/>" +
      customFieldOutputDoc;

   /**
    * Loads the stored record by id, applies each named custom field, and reloads the record if any
    * field was set. In update mode it then adds the line item custom fields. For example, names
    * "A" and "" give one setCustomField call for "A", and filledById becomes true.
    */
   protected void setCustomFields( QbRequest req, ResultItem txn )
      throws ProcessingException {
      int cfCount = req.getCount( "customfield_name" );
      boolean filledById = false;

      // Limits what later fetches return to the id, the edit sequence and the data extension
      // elements, so the loads below stay small.
      txn.config("IncludeRetElements=TxnID,EditSequence," +
                    "DataExtRet" );

      String sTxnId = txn.getTxnId();

      // The record is loaded before any value is set, and only when at least one customfield_name
      // entry exists.
      if( cfCount > 0 ) {
         fillById( req, txn, sTxnId );
      }

      for( int cf = 0; cf < cfCount; cf++ ) {
         String sCfName = req.getText( "customfield_name", cf );
         // Empty names are skipped and do not count toward the reload below.
         if( StringUtils.isEmpty( sCfName ) ) {
            continue;
         }

         String sCfValue = req.getText( "customfield_value", cf );
         // A missing value is sent as an empty string rather than null.
         txn.setCustomField( sCfName, (sCfValue != null ) ? sCfValue : "" );

         filledById = true;
      }

      // Reloads only when at least one non-empty name was applied. If every name was empty, the
      // record is fetched once.
      if( filledById ) {
         fillById(req, txn, sTxnId );
      }

      // mode 1 is update, mode 0 is insert
      if( getMode() == 1 ) {
          addSalesReceiptItemCustomFields( req, txn );
      }
   }


   /**
    * An empty filter list makes fillHeader write every header field, because it treats size zero
    * as "all".
    */
   protected void fillRecord( QbRequest req, ResultItem txn )
       throws ProcessingException {
       Vector<String> list = new Vector<String>();

       fillFiltered(req,txn,list);
   }

   protected void fillFiltered( QbRequest req, ResultItem txn,
                                  Vector<String> fieldsList )
       throws ProcessingException {
       // An empty rowsNext marker is passed, so the rows@next value that is sent is the empty
       // string.
       fillRows(req,txn,"",fieldsList);
   }
   /**
    * Entry point for output. It logs the raw response, then either streams one row per line or
    * sends a single row with the header and every line as indexed columns. Any exception is
    * rethrown through ExceptionWrapper.
    */
   protected void fillRows( QbRequest req,
                           ResultItem txn,
                           String rowsNext,
                           Vector<String> fieldsList )
       throws ProcessingException {
      try {
         logResponseXml( req, null, txn.getRawXml() );

         // Only the exact value "lineitem" selects per-line rows. A missing value or any other
         // value gives the combined single row.
         String outputItem = req.getValue("outputitem");

         // output line items only
         if( !StringUtils.isEmpty(outputItem) && outputItem.equals("lineitem") ) {
            fillLineItems(req, txn, true, rowsNext, fieldsList );
         }
         // output sales transaction header and line items
         else {
            // In combined mode the header and all indexed line entries are gathered first, so
            // exactly one send happens, after rows@next is set.
            fillHeader(req,txn,fieldsList);
            fillLineItems(req, txn, false, rowsNext, fieldsList);
            req.setValue("rows@next",rowsNext);
            req.send();
         }
      }
      catch( Exception e ) {
         // Every failure, ProcessingException included, leaves through ExceptionWrapper.wrap.
         throw ExceptionWrapper.wrap( e );
      }
   }

   /**
    * Writes header outputs for each element name found in fieldsList, or for all of them when the
    * list is empty. Reference elements such as CustomerRef write an id and name pair. Empty-value
    * checks follow two patterns. Fields like CheckNumber and the dates are skipped when empty even
    * with doAll. Fields like ExchangeRate, SalesTaxTotal, TotalAmount and Subtotal are checked for
    * emptiness only when filtering, so doAll writes them even if they are empty.
    */
   private void fillHeader( QbRequest req, ResultItem txn, Vector<String> fieldsList )
      throws ProcessingException {
      int numFields = fieldsList.size();
      boolean doAll = false;
      if ( numFields == 0 )
          doAll = true;

      // For example, fieldsList ["TxnID","TotalAmount"] with an empty total amount writes only
      // "id".
      if (doAll || fieldsList.contains("TxnID"))
          req.setValue("id",txn.getTxnId());

      if (doAll || fieldsList.contains("RefNumber"))
          req.setValue("referencenumber",txn.getRefNumber());

      if (doAll || fieldsList.contains("BillAddress"))
          readAddressFields( req, "billing", txn.getBillingAddress() );

      if (doAll || fieldsList.contains("ShipAddress"))
          readAddressFields( req, "shipping", txn.getShippingAddress() );

      if (doAll || fieldsList.contains("Memo"))
          req.setValue("memo",txn.getMemo());

      // FOB, and the other fields read through config, come from the transaction's config keys
      // because the getters used above do not cover them.
      if (doAll || fieldsList.contains("FOB"))
          req.setValue("fob",txn.config("FOB"));

      if (doAll || fieldsList.contains("IsPending"))
          req.setValue("ispending",txn.getIsPending() + "");

      // The parentheses wrap the doAll test, so an empty check number is never written, even in
      // doAll mode.
      if ((doAll || fieldsList.contains("CheckNumber"))
              && !StringUtils.isEmpty(txn.getCheckNumber()))
          req.setValue("checknumber",txn.getCheckNumber());

      // Here doAll stands alone, so with an empty filter list exchangerate is written even when
      // its value is empty.
      if (doAll || (fieldsList.contains("ExchangeRate")
          && !StringUtils.isEmpty(txn.config("ExchangeRate"))))
          req.setValue("exchangerate",txn.config("ExchangeRate"));

      if (doAll || fieldsList.contains("IsToBeEmailed"))
          req.setValue("istobeemailed",txn.config("IsToBeEmailed"));

      if (doAll || fieldsList.contains("IsTaxIncluded"))
          req.setValue("istaxincluded",txn.config("IsTaxIncluded"));

      if (doAll || (fieldsList.contains("SalesTaxTotal")
          && !StringUtils.isEmpty(txn.getSalesTaxTotal())))
          req.setValue("tax",txn.getSalesTaxTotal());

      if (doAll || (fieldsList.contains("SalesTaxPercentage")
          && !StringUtils.isEmpty(txn.config("SalesTaxPercentage"))))
          req.setValue("taxpercent",txn.config("SalesTaxPercentage"));

      if (doAll || (fieldsList.contains("TotalAmount")
          && !StringUtils.isEmpty(txn.getTotalAmount())))
          req.setValue("totalamount",txn.getTotalAmount() + "");

      if (doAll || (fieldsList.contains("Subtotal")
              && !StringUtils.isEmpty(txn.getSubtotal())))
          req.setValue("subtotal",txn.getSubtotal() + "");

      // The output txnnumber is read from the config key TransactionNumber, not from a key named
      // TxnNumber.
      if (doAll || fieldsList.contains("TxnNumber"))
          req.setValue("txnnumber",txn.config("TransactionNumber"));

      if (doAll || fieldsList.contains("IsToBePrinted"))
          req.setValue("istobeprinted",txn.getIsToBePrinted() + "");

      if( doAll || fieldsList.contains("CustomerRef") ){
          req.setValue("customerid",txn.getCustomerId());
          req.setValue("customername",txn.getCustomerName());
      }

      if( doAll || fieldsList.contains("ShipMethodRef") ){
          req.setValue("shipmethodid",txn.getShipMethodId());
          req.setValue("shipmethod",txn.getShipMethodName());
      }

      if( doAll || fieldsList.contains("PaymentMethodRef") ){
          req.setValue("paymentmethodid",txn.getPaymentMethodId());
          req.setValue("paymentmethod",txn.getPaymentMethodName());
      }

      if( doAll || fieldsList.contains("DepositToAccountRef") ){
          req.setValue("depositaccountid",txn.getDepositAccountId());
          req.setValue("depositaccount",txn.getDepositAccountName());
      }

      if( doAll || fieldsList.contains("CustomerMsgRef") ){
          req.setValue("messageid",txn.getMessageId());
          req.setValue("message",txn.getMessage());
      }

      if( doAll || fieldsList.contains("SalesRepRef") ){
          req.setValue("salesrepid",txn.getSalesRepId());
          req.setValue("salesrep",txn.getSalesRepName());
      }

      if( doAll || fieldsList.contains("ClassRef") ){
          req.setValue("classid",txn.config("ClassId"));
          req.setValue("class",txn.config("ClassName"));
      }

      if( doAll || fieldsList.contains("ItemSalesTaxRef") ){
          req.setValue("taxitemid",txn.getTaxItemId());
          req.setValue("taxitem",txn.getTaxItemName());
      }

      if( doAll || fieldsList.contains("TemplateRef") ){
          req.setValue("templateid",txn.config("TemplateId"));
          req.setValue("template",txn.config("TemplateName"));
      }

      if( doAll || fieldsList.contains("CustomerSalesTaxCodeRef") ){
          req.setValue("customertaxcodeid",txn.config("CustomerSalesTaxCodeId"));
          req.setValue("customertaxcode",txn.config("CustomerSalesTaxCodeName"));
      }

      // The transaction, due and ship dates are written only when non-empty, in both doAll and
      // filtered mode.
      if( (doAll || fieldsList.contains("TxnDate"))
           && !StringUtils.isEmpty(txn.getTxnDate()) ){
          req.setValue("date",txn.getTxnDate());
      }

      if( (doAll || fieldsList.contains("DueDate"))
           && !StringUtils.isEmpty(txn.getDueDate()) ){
          req.setValue("duedate",txn.getDueDate());
      }

      if( (doAll || fieldsList.contains("ShipDate"))
           && !StringUtils.isEmpty(txn.getShipDate()) ){
          req.setValue("shipdate",txn.getShipDate());
      }

      // TimeCreated and TimeModified are read from config and are likewise left out when empty.
      if( (doAll || fieldsList.contains("TimeCreated"))
           && !StringUtils.isEmpty(txn.config("TimeCreated")) ){
          req.setValue("timecreated",txn.config("TimeCreated"));
      }

      if( (doAll || fieldsList.contains("TimeModified"))
           && !StringUtils.isEmpty(txn.config("TimeModified")) ){
          req.setValue("timemodified",txn.config("TimeModified"));
      }

      if (doAll || fieldsList.contains("EditSequence"))
          req.setValue("editsequence",txn.config("EditSequence"));


      int lineItemCount = 0;
      lineItemCount = txn.getItemCount();

      // The line count is written under the SalesReceiptLineRet element name, not under a name of
      // its own.
      if( doAll || fieldsList.contains("SalesReceiptLineRet") )
          req.setValue("itemcount",lineItemCount + "");

      if( doAll || fieldsList.contains("SalesReceiptLineRet") )
          req.setValue("itemcount", txn.getItemCount() + "");

      // The raw line XML is added only when the request's IncludeLineItems value reads as true
      // (toBoolean is given false as the default). Each line's aggregate is appended in line order
      // into a single ItemAggregate value.
      if(  (doAll || fieldsList.contains("SalesReceiptLineRet") )
              && StringUtils.toBoolean( req.getValue("IncludeLineItems"), false ) ){
         if( txn.getItemCount() > 0 ) {
             String sItemXml = "";
             for(int resultIterator = 0; resultIterator < txn.getItemCount(); resultIterator++) {
                 sItemXml += txn.getItemAggregate(resultIterator);
             }
             req.setValue("ItemAggregate",sItemXml);
         }
      }

      // Transaction-level custom fields are parsed from the raw XML on every call, whatever the
      // filter list says.
      storeCustomFieldOutputs( req, txn.getRawXml() );
   }




   /**
    * Writes each line, and each child of a group line, as indexed entries. In combined mode
    * fieldCount starts at -1 and rises once per line and once per group child. For example, a
    * group with two children followed by one plain line gives indexes 0, 1, 2, 3 and
    * itemlinenumber values 1, 2, 3, 4. In lines-only mode the index stays 0, and each row is
    * completed with fillHeader and sent before the next row overwrites it.
    */
   private void fillLineItems(QbRequest req, ResultItem txn,
                      boolean fillLinesOnly, String rowsNext, Vector<String> fieldsList )
                      throws ProcessingException {

       int fieldCount = -1;
       // Counts itemlinenumber from 1 across top-level lines and group children alike, so it keeps
       // growing in lines-only mode too.
       int i = 1;

       for( int lineItemIterator = 0; lineItemIterator < txn.getItemCount(); lineItemIterator++ ) {
           if(fillLinesOnly)
               fieldCount = 0;
           else
               fieldCount++;

           req.addEntry("itemid",txn.getItemId(lineItemIterator),fieldCount);
           req.addEntry("itemname",txn.getItemName(lineItemIterator),fieldCount);
           req.addEntry("itemlineid",txn.getItemLineId(lineItemIterator),fieldCount);
           req.addEntry("itemlinenumber",i++ + "",fieldCount);
           req.addEntry("itemgroup",txn.getItemGroup(lineItemIterator),fieldCount);
           req.addEntry("itemgroupid",txn.getItemGroupId(lineItemIterator),fieldCount);

           if(!StringUtils.isEmpty(txn.getItemQuantity(lineItemIterator)))
               req.addEntry("itemquantity",txn.getItemQuantity(lineItemIterator),fieldCount);

           String sRate = txn.getItemRate(lineItemIterator);
           // A trailing percent sign is removed from the rate, so "10%" is output as "10".
           if(!StringUtils.isEmpty(sRate) && sRate.endsWith("%"))
               sRate = sRate.substring(0, sRate.length() - 1);
           req.addEntry("itemrate",sRate,fieldCount);

           if(!StringUtils.isEmpty(txn.getItemRatePercent(lineItemIterator)))
               req.addEntry("itemratepercent",txn.getItemRatePercent(lineItemIterator),fieldCount);

           req.addEntry("itemunitofmeasure",txn.getItemUnitOfMeasure(lineItemIterator),fieldCount);

           req.addEntry("itemclass",txn.getItemClass(lineItemIterator),fieldCount);
           req.addEntry("itemclassid",txn.getItemClassId(lineItemIterator),fieldCount);

           req.addEntry("itemservicedate",txn.getItemServiceDate(lineItemIterator),fieldCount);

           req.addEntry("itemdescription",txn.getItemDescription(lineItemIterator),fieldCount);

           req.addEntry("itemtaxcode",txn.getItemTaxCode(lineItemIterator),fieldCount);
           req.addEntry("itemtaxcodeid",txn.getItemTaxCodeId(lineItemIterator),fieldCount);

           req.addEntry("itemother1",txn.getItemOther1(lineItemIterator),fieldCount);
           req.addEntry("itemother2",txn.getItemOther2(lineItemIterator),fieldCount);

           // Inventory site, serial number and lot number come from indexed config keys of the
           // form LineItems[n].Name.
           req.addEntry("iteminventorysiteid",txn.config("LineItems[" + lineItemIterator + "].InventorySiteId"),fieldCount);
           req.addEntry("iteminventorysitename",txn.config("LineItems[" + lineItemIterator + "].InventorySiteName"),fieldCount);
           req.addEntry("itemserialnumber",txn.config("LineItems[" + lineItemIterator + "].SerialNumber"),fieldCount);
           req.addEntry("itemlotnumber",txn.config("LineItems[" + lineItemIterator + "].LotNumber"),fieldCount);

           // The unit-of-measure set keys use a different syntax, with the index after the
           // property name: LineItems.OverrideUOMSetId[n].
           req.addEntry("ItemUOMSetListID",txn.config("LineItems.OverrideUOMSetId[" + lineItemIterator +"]"),fieldCount);
           req.addEntry("ItemUOMSetFullName",txn.config("LineItems.OverrideUOMSetName[" + lineItemIterator +"]"),fieldCount);

           // group item
           if( !StringUtils.isEmpty( txn.getItemGroup(lineItemIterator) ) ){
               // A non-empty group name marks the line as a group. GroupLineItem is given
               // transaction type 6 and the transaction's qbXML version before it parses the
               // line's aggregate XML, which it then exposes as children.
               GroupLineItem glit = new GroupLineItem();
               glit.setTxnType(6);
               glit.setQbxmlVersion(txn.getQbxmlVersion());
               glit.setAggregate(txn.getItemAggregate(lineItemIterator));

               // The group row carries the group's total amount. Its children carry their own
               // amounts below.
               if(!StringUtils.isEmpty(glit.getAmount()))
                   req.addEntry("itemamount",glit.getAmount(),fieldCount);

               // In lines-only mode the group line itself is sent as a row before its children.
               if(fillLinesOnly){
                   fillHeader(req,txn,fieldsList);
                   req.setValue("rows@next",rowsNext);
                   req.send();
               }

               int count = glit.getItemCount();
               // Each child gets its own index in combined mode and reuses index 0 in lines-only
               // mode.
               for(int glineItemIterator = 0; glineItemIterator < count; glineItemIterator++) {
                   if(fillLinesOnly)
                       fieldCount = 0;
                   else
                       fieldCount++;

                   if(!StringUtils.isEmpty(glit.getItemAmount(glineItemIterator)))
                       req.addEntry("itemamount",glit.getItemAmount(glineItemIterator),fieldCount);
                       
                   req.addEntry("itemid",glit.getItemId(glineItemIterator),fieldCount);
                   req.addEntry("itemname",glit.getItemName(glineItemIterator),fieldCount);
                   req.addEntry("itemlineid",glit.getItemLineId(glineItemIterator),fieldCount);
                   req.addEntry("itemlinenumber",i++ + "",fieldCount);
                   // Children report the enclosing group's name and id, not the group name of the
                   // top-level line.
                   req.addEntry("itemgroup",glit.getGroupName(),fieldCount);
                   req.addEntry("itemgroupid",glit.getGroupId(),fieldCount);

                   if(!StringUtils.isEmpty(glit.getItemQuantity(glineItemIterator)))
                       req.addEntry("itemquantity",glit.getItemQuantity(glineItemIterator),fieldCount);

                   sRate = glit.getItemRate(glineItemIterator);
                   if(!StringUtils.isEmpty(sRate) && sRate.endsWith("%"))
                       sRate = sRate.substring(0, sRate.length() - 1);
                   req.addEntry("itemrate",sRate,fieldCount);

                   if(!StringUtils.isEmpty(glit.getItemRatePercent(glineItemIterator)))
                       req.addEntry("itemratepercent",glit.getItemRatePercent(glineItemIterator),fieldCount);

                   req.addEntry("itemunitofmeasure",glit.getItemUnitOfMeasure(glineItemIterator),fieldCount);

                   req.addEntry("itemclass",glit.getItemClass(glineItemIterator),fieldCount);
                   req.addEntry("itemclassid",glit.getItemClassId(glineItemIterator),fieldCount);

                   req.addEntry("itemservicedate",glit.getItemServiceDate(glineItemIterator),fieldCount);

                   req.addEntry("itemdescription",glit.getItemDescription(glineItemIterator),fieldCount);

                   req.addEntry("itemtaxcode",glit.getItemTaxCode(glineItemIterator),fieldCount);
                   req.addEntry("itemtaxcodeid",glit.getItemTaxCodeId(glineItemIterator),fieldCount);

                   req.addEntry("itemother1",glit.getItemOther1(glineItemIterator),fieldCount);
                   req.addEntry("itemother2",glit.getItemOther2(glineItemIterator),fieldCount);

                   // Custom fields for a child are extracted from that child's own aggregate XML.
                   req.addEntry("itemcustomfields",extractDataExt(req,glit.getItemAggregate(glineItemIterator)),fieldCount);

                   req.addEntry("ItemIsGetPrintItemsInGroup", "" + glit.getPrintItemsInGroup(), fieldCount);

                   if(fillLinesOnly){
                       fillHeader(req,txn,fieldsList);
                       req.setValue("rows@next",rowsNext);
                       req.send();
                   }
               }
           }
           else {
              // For a plain line, custom fields are extracted from the line's aggregate. The
              // amount is written only when non-empty.
              req.addEntry("itemcustomfields",extractDataExt(req,txn.getItemAggregate(lineItemIterator)),fieldCount);

              if(!StringUtils.isEmpty(txn.getItemAmount(lineItemIterator)))
                  req.addEntry("itemamount",txn.getItemAmount(lineItemIterator),fieldCount);

               // Each plain line is sent as a finished row in lines-only mode.
               if(fillLinesOnly){
                  fillHeader(req,txn,fieldsList);
                  req.setValue("rows@next",rowsNext);
                  req.send();
               }
           }
       }
   }

   /**
    * Copies each header value present in the request onto the transaction. A null value means
    * "leave unchanged", while an empty string is still applied for most fields. ispending and
    * istobeprinted are applied only when non-empty and are parsed with BooleanParser. Fields
    * without setters are written as "Key=value" config strings.
    */
   protected void populateHeader( QbRequest req, ResultItem txn )
      throws ProcessingException {
      try {
          if(req.getValue("referencenumber") != null)
              txn.setRefNumber(req.getValue("referencenumber"));

          if(!StringUtils.isEmpty(req.getValue("ispending")))
              txn.setIsPending(BooleanParser.parseBoolean( req.getValue("ispending") ));

          if(!StringUtils.isEmpty(req.getValue("istobeprinted")))
              txn.setIsToBePrinted(BooleanParser.parseBoolean( req.getValue("istobeprinted") ));

          // The date, due date and ship date values pass through toQbDate before they are set.
          if(req.getValue("date") != null)
              txn.setTxnDate(toQbDate(req.getValue("date")));

          if(req.getValue("duedate") != null)
              txn.setDueDate(toQbDate(req.getValue("duedate")));

          if(req.getValue("shipdate") != null)
              txn.setShipDate(toQbDate(req.getValue("shipdate")));

          if(req.getValue("shipmethod") != null)
              txn.setShipMethodName(req.getValue("shipmethod"));

          if(req.getValue("memo") != null)
              txn.setMemo(req.getValue("memo"));

          if(req.getValue("fob") != null)
              txn.config("FOB=" + req.getValue("fob"));

          if(req.getValue("checknumber") != null)
              txn.setCheckNumber(req.getValue("checknumber"));

          if(req.getValue("paymentmethod") != null)
              txn.setPaymentMethodName(req.getValue("paymentmethod"));

          if(req.getValue("paymentmethodid") != null)
              txn.setPaymentMethodId(req.getValue("paymentmethodid"));

          if(req.getValue("depositaccount") != null)
              txn.setDepositAccountName(req.getValue("depositaccount"));

          if(req.getValue("depositaccountid") != null)
              txn.setDepositAccountId(req.getValue("depositaccountid"));

          if(req.getValue("message") != null)
              txn.setMessage(req.getValue("message"));

          if(req.getValue("messageid") != null)
              txn.setMessageId(req.getValue("messageid"));

          if(req.getValue("salesrep") != null)
              txn.setSalesRepName(req.getValue("salesrep"));

          if(req.getValue("salesrepid") != null)
              txn.setSalesRepId(req.getValue("salesrepid"));

          if(req.getValue("class") != null)
              txn.config("ClassName=" + req.getValue("class"));

          if(req.getValue("classid") != null)
              txn.config("ClassId=" + req.getValue("classid"));

          if(req.getValue("exchangerate") != null)
              txn.config("ExchangeRate=" + req.getValue("exchangerate"));

          if(req.getValue("templateid") != null)
              txn.config("TemplateId=" + req.getValue("templateid"));

          if(req.getValue("template") != null)
              txn.config("TemplateName=" + req.getValue("template"));

          // toBoolean is given false as the default, so config receives IsToBeEmailed=true or
          // IsToBeEmailed=false rather than the raw text.
          if(req.getValue("istobeemailed") != null)
              txn.config("IsToBeEmailed=" + StringUtils.toBoolean( req.getValue("istobeemailed"), false ));

          if(req.getValue("istaxincluded") != null)
              txn.config("IsTaxIncluded=" + req.getValue("istaxincluded"));

          if(req.getValue("taxitem") != null)
              txn.setTaxItemName(req.getValue("taxitem"));

          if(req.getValue("taxitemid") != null)
              txn.setTaxItemId(req.getValue("taxitemid"));
       }
      catch( Exception e ) {
         // Any failure during the copy is rethrown through ExceptionWrapper.wrap.
         throw ExceptionWrapper.wrap( e );
      }
   }

   /**
    * Applies request line rows to the transaction. Mode 0 clears the lines and adds one line per
    * row. Mode 1 matches rows to existing lines by itemlineid, using item_behavior to ADD, UPDATE
    * or DELETE. Rows that belong to a group are handed to the GroupLineItem objects built up
    * front, which are written back after the loop. Rows with unknown line ids, a missing behavior,
    * or edits that would remove every line raise SQL-category errors.
    */
   protected void populateLines( QbRequest req, ResultItem txn )
      throws ProcessingException {
      int i = 0;
      int len2 = 0;
      String sLineIdList = "";
      String[] lineItemIds = null;
      String sFieldValue = null;
      String sItemName = "";
      String sItemGroup = "";
      String sItemGroupAttr = "";
      int itemCount = 0;
      Vector<GroupLineItem> groupLineItems = new Vector<GroupLineItem>();
      String sItemId = "";
      String sLineId = "";
      String sItemQty = "";
      String sItemUnitOfMeasure = "";
      String sItemRate = "";
      String sItemTaxCodeAttr = "";
      String sItemTaxCodeIdAttr = "";
      String sItemAmount = "";
      String sItemOverrideAccount = "";
      String sItemOverrideAccountId = "";
      String sItemOther1 = "";
      String sItemOther2 = "";
      String sItemServiceDate = "";
      String sItemClass = "";
      String sItemClassId = "";
      String sInventorySiteId = "";
      String sInventorySiteName = "";
      String sSerialNumber = "";
      String sLotNumber = "";
      String sItemRatePercent = "";
      String sItemPriceLevel = "";
      String sItemPriceLevelId = "";
      String sItemBehavior = "";
      String sItemCustomFieldsXml = "";
      String[] abAllChildren = null;
      // Captured before any edit, so the final check can tell "had lines and now has none" apart
      // from "never had lines".
      int origCount = txn.getItemCount();

      if( getMode() == 1 ){
         // Snapshot of the original line ids, used by deleteabsentlines after all rows are
         // applied.
         lineItemIds = new String[txn.getItemCount()];

         for( int j = 0; j < txn.getItemCount(); j++ ){
            lineItemIds[j] = txn.getItemLineId(j);
            if( !StringUtils.isEmpty(txn.getItemGroupId(j)) ){
               // Every existing group line is parsed into a GroupLineItem here. applyLineItem
               // edits these objects, and their aggregates are copied back after the loop.
               GroupLineItem glit = new GroupLineItem();
               glit.setTxnType(6);
               glit.setQbxmlVersion(txn.getQbxmlVersion());
               glit.setAggregate(txn.getItemAggregate(j));
               groupLineItems.add(glit);

               for( int g = 0; g < glit.getItemCount(); g++ ){
                  // A missing child tax code id is set explicitly to the empty string.
                  if( StringUtils.isEmpty( glit.getItemTaxCodeId(g) ) ){
                     glit.setItemTaxCodeId(g,"");
                  }
               }
            }
            else{
                // Config commands without "=" are passed for plain lines: ResetRatePercent when a
                // rate percent exists, ResetRate when the tax code id is empty.
                if(!StringUtils.isEmpty(txn.getItemRatePercent(j)))
                    txn.config("LineItems[" + j + "].ResetRatePercent");

                if(StringUtils.isEmpty(txn.getItemTaxCodeId(j)))
                    txn.config("LineItems[" + j + "].ResetRate");
            }
         }
         // In update mode the number of rows is the number of item_behavior values sent.
         itemCount = req.getCount("item_behavior");
      }
      else if( getMode() == 0 ){
         Bridge bridge = req.createRequest();
         // In insert mode the row count is the largest getAttributeInt value over the children
         // matching item*. For example, values 1 and 3 give itemCount 3, and rows 0 to 2 are read.
         abAllChildren = bridge.listChildren( "item*" );
         itemCount = 0;
         for( i = 0; i < abAllChildren.length; i++ ){
            if( (bridge.getAttributeInt( abAllChildren[i] ) ) > itemCount ){
               itemCount = bridge.getAttributeInt( abAllChildren[i] );
            }
         }
         // The lines are cleared so that insert rebuilds them from the rows alone. addItem then
         // appends one per row, so row i writes item i.
         txn.clearItems();
      }

      Vector<String> lineList = new Vector<String>();
      for( i = 0; i < itemCount; i++ ){
         sItemName = req.getText( "itemname", i );
         sItemId = req.getText( "itemid", i );
         sLineId = req.getText( "itemlineid", i );
         sItemGroup = req.getText( "itemgroup", i );
         sItemGroupAttr = req.getText( "itemgroupid", i );
         sFieldValue = req.getText( "itemdescription", i );
         sItemQty = req.getText( "itemquantity", i );
         sItemOther1 = req.getText( "itemother1", i );
         sItemOther2 = req.getText( "itemother2", i );
         sItemRate = req.getText( "itemrate", i );
         // A trailing percent sign is removed before the rate is stored, as on output.
         if(!StringUtils.isEmpty(sItemRate) && sItemRate.endsWith("%"))
             sItemRate = sItemRate.substring(0, sItemRate.length() - 1);
         sItemRatePercent = req.getText( "itemratepercent", i );
         sItemPriceLevel = req.getText( "itempricelevel", i );
         sItemPriceLevelId = req.getText( "itempricelevelid", i );
         sItemTaxCodeAttr = req.getText( "itemtaxcode", i );
         sItemTaxCodeIdAttr = req.getText( "itemtaxcodeid", i );
         sItemAmount = req.getText( "itemamount", i );
         sItemServiceDate = req.getText( "itemservicedate", i );
         sItemUnitOfMeasure = req.getText( "itemunitofmeasure", i );
         sItemClass = req.getText( "itemclass", i );
         sItemClassId = req.getText( "itemclassid", i );
         sItemOverrideAccount = req.getText( "itemoverrideaccount", i );
         sItemOverrideAccountId = req.getText( "itemoverrideaccountid", i );
         sInventorySiteId = req.getText( "iteminventorysiteid", i );
         sInventorySiteName = req.getText( "iteminventorysitename", i );
         sSerialNumber = req.getText( "itemserialnumber", i );
         sLotNumber = req.getText( "itemlotnumber", i );
         sItemBehavior = req.getText( "item_behavior", i );
         
         if ( !lineList.contains( sLineId ) )
        	 lineList.add( sLineId );

          // Defaults to the row index. In update mode it is replaced by the matched line's
          // position, or by the appended slot for ADD.
          int lineToUpdate = i;

          if( getMode() == 1 ){
            if( StringUtils.isEmpty(sItemBehavior) ){
               // Every update row must carry item_behavior. Otherwise error 393218 names the
               // missing field.
               throw ErrorFactory
                  .create( 393218, ErrorCategory.SQL,
                               "The {0} must be specified for Update items.",
                               "item_behavior" );
            }

            // Rows that name a group or a line id are offered first to applyLineItem. A true
            // result means a group object absorbed the row, so it is not treated as a plain line.
            if( !StringUtils.isEmpty( sItemGroup ) || !StringUtils.isEmpty(sItemGroupAttr) || !StringUtils.isEmpty( sLineId ) ){
               if(applyLineItem(groupLineItems,6,req,i))
                  continue;
            }

            // Any behavior other than ADD needs an existing line id. The id is added to the comma
            // list that protects it from deleteabsentlines, then looked up among the current
            // lines.
            if(!sItemBehavior.toUpperCase().equals("ADD")){
               if(StringUtils.isEmpty(sLineId))
                  throw ErrorFactory
                     .create( 393218, ErrorCategory.SQL,
                                  "The {0} must be specified for " +
                                  "update or delete line items.",
                                  "itemlineid" );

               sLineIdList += sLineId + ",";
               boolean bFound = false;
               for( len2 = 0; len2 < txn.getItemCount(); len2++ ){
                  if(sLineId.equals(txn.getItemLineId(len2))){
                     bFound = true;
                     lineToUpdate = len2;
                     break;
                  }
               }

               // No current line has that id, so error 393220 is raised.
               if(!bFound)
                  throw ErrorFactory.create( 393220, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", sLineId);
            }
            else {
               // ADD appends a new line at the current end and marks it with line id "-1".
               sLineId = "-1";
               lineToUpdate = txn.getItemCount();
               txn.addItem();
            }

            // DELETE removes the line and skips every field setter. Later rows still match by line
            // id, so the index shift caused by the removal does not misdirect them.
            if( sItemBehavior.toUpperCase().equals("DELETE") ){
               txn.removeItem(lineToUpdate);
               continue;
            }
            else if( sItemBehavior.toUpperCase().equals("UPDATE") ){
               // For UPDATE, absent (null) group, name and id values fall back to the stored ones,
               // so the isGroup test below reflects the existing line. An empty string is not
               // replaced.
               if( sItemGroup == null )
                   sItemGroup = txn.getItemGroup(lineToUpdate);
               if( sItemGroupAttr == null )
                   sItemGroupAttr = txn.getItemGroupId(lineToUpdate);
               if( sItemName == null )
                   sItemName = txn.getItemName(lineToUpdate);
               if( sItemId == null )
                   sItemId = txn.getItemId(lineToUpdate);
            }

            // Writes the matched id back, or "-1" for a new line.
            txn.setItemLineId(lineToUpdate,sLineId);
         }
         else if( getMode() == 0 ){
            txn.addItem();
         }

         boolean isGroup = false;
         if( !StringUtils.isEmpty( sItemGroup ) || !StringUtils.isEmpty(sItemGroupAttr) )
             isGroup = true;

         // The quantity is passed through truncateDecimals with 5 places and applies to group and
         // plain lines alike.
         if(!StringUtils.isEmpty(sItemQty))
             txn.setItemQuantity(lineToUpdate,truncateDecimals(sItemQty,5));

         if(hasValue(sItemUnitOfMeasure))
             txn.setItemUnitOfMeasure(lineToUpdate,sItemUnitOfMeasure);

         // A group row sets only the group name and id. Description, rate, amount and the other
         // line fields are not applied to it.
         if(isGroup){
            if( !StringUtils.isEmpty( sItemGroup ) )
               txn.setItemGroup(lineToUpdate,sItemGroup);

            if( !StringUtils.isEmpty( sItemGroupAttr ) )
               txn.setItemGroupId(lineToUpdate,sItemGroupAttr);
         }
         else{
            if(!StringUtils.isEmpty(sItemName))
                txn.setItemName(lineToUpdate,sItemName);

            if(!StringUtils.isEmpty(sItemId))
                txn.setItemId(lineToUpdate,sItemId);

            if(hasValue(sFieldValue))
                txn.setItemDescription(lineToUpdate,sFieldValue);

            if(hasValue(sItemClass))
                txn.setItemClass(lineToUpdate,sItemClass);

            if(hasValue(sItemClassId))
                txn.setItemClassId(lineToUpdate,sItemClassId);

             // An explicit amount is used only when no rate percent is given.
             if( !StringUtils.isEmpty( sItemAmount ) && StringUtils.isEmpty(sItemRatePercent) )
                 txn.setItemAmount(lineToUpdate,truncateDecimals(sItemAmount,2));

            if(hasValue(sItemTaxCodeAttr))
                txn.setItemTaxCode(lineToUpdate,sItemTaxCodeAttr);

            if(hasValue(sItemTaxCodeIdAttr))
                txn.setItemTaxCodeId(lineToUpdate,sItemTaxCodeIdAttr);

            if(hasValue(sItemOther1))
                txn.setItemOther1(lineToUpdate,sItemOther1);

            if(hasValue(sItemOther2))
                txn.setItemOther2(lineToUpdate,sItemOther2);

            if(hasValue(sItemServiceDate))
                txn.setItemServiceDate(lineToUpdate,toQbDate(sItemServiceDate));

            if(hasValue(sItemOverrideAccount))
                txn.setItemOverrideAccount(lineToUpdate,sItemOverrideAccount);

            if(hasValue(sItemOverrideAccountId))
                txn.setItemOverrideAccountId(lineToUpdate,sItemOverrideAccountId);

            if(hasValue(sInventorySiteId))
                txn.config("LineItems[" + lineToUpdate + "].InventorySiteId=" + sInventorySiteId);

            if(hasValue(sInventorySiteName))
                txn.config("LineItems[" + lineToUpdate + "].InventorySiteName=" + sInventorySiteName);

            if(hasValue(sSerialNumber))
                txn.config("LineItems[" + lineToUpdate + "].SerialNumber=" + sSerialNumber);

            if(hasValue(sLotNumber))
                txn.config("LineItems[" + lineToUpdate + "].LotNumber=" + sLotNumber);

            // Only one pricing value is applied, in this order of precedence: rate, then rate
            // percent, then price level, then price level id.
            if( !StringUtils.isEmpty( sItemRate ) ){
               txn.setItemRate(lineToUpdate,truncateDecimals(sItemRate,5));
            }
            else if( !StringUtils.isEmpty( sItemRatePercent ) ){
               txn.setItemRatePercent(lineToUpdate,truncateDecimals(sItemRatePercent,5));
            }
            else if( !StringUtils.isEmpty( sItemPriceLevel ) ){
               txn.setItemPriceLevel(lineToUpdate,sItemPriceLevel);
            }
            else if( !StringUtils.isEmpty( sItemPriceLevelId ) ){
               txn.setItemPriceLevelId(lineToUpdate,sItemPriceLevelId);
            }
         }

         // An UPDATE row without an amount and without a rate percent has its amount recomputed
         // from the stored rate and quantity. For example, rate 2.5 and quantity 4 give 10.0,
         // passed to formatNumber with 2 places. If either parsed value is negative, the amount is
         // left as it was.
         if( getMode() == 1 &&
             sItemBehavior.toUpperCase().equals("UPDATE") &&
              StringUtils.isEmpty(sItemAmount) && StringUtils.isEmpty( sItemRatePercent ) ){
            double currAmt = 0;
            double newAmt = 0;
            double lineAmt = parseAmount( txn.getItemRate( lineToUpdate ) );
            double lineQty = parseAmount( txn.getItemQuantity( lineToUpdate ) );
            if(lineAmt >= 0 && lineQty >= 0){
                lineAmt = lineAmt * lineQty;
                txn.setItemAmount(lineToUpdate, formatNumber(lineAmt, 2));
            }
         }

         // In insert mode, any item custom field XML is spliced into the row's line aggregate.
         if( getMode() == 0 ){
             sItemCustomFieldsXml = buildDataExtAggregate(req, "ItemCustomFields", i);

             if ( !StringUtils.isEmpty( sItemCustomFieldsXml ) ) {
                 String openTag = isGroup ? "<SalesReceiptLineGroupAdd>" : "<SalesReceiptLineAdd>";
                 String closeTag = isGroup ? "</SalesReceiptLineGroupAdd>" : "</SalesReceiptLineAdd>";
                 String itemXmlStr = txn.getItemAggregate(i);


                 // Strips the outer element by keeping the text between the first '>' and the last
                 // '<'. For example, "<X><A>1</A></X>" becomes "<A>1</A>". The body is then
                 // rewrapped in a line-add or group-add element with the custom fields appended.
                 String itemBody = (itemXmlStr.substring(itemXmlStr.indexOf(">")+1, itemXmlStr.lastIndexOf("<")));
                 txn.setItemAggregate(i,openTag + itemBody + sItemCustomFieldsXml + closeTag);
             }
         }
      }

      // Writes each group object back. Groups with a real line id replace the aggregate of the
      // matching line and are added to the protected id list. Groups with id "-1" are appended as
      // new lines.
      if( getMode() == 1 ){
         for( int k = 0; k < groupLineItems.size(); k++ ){
             // Taken before any append, so it is both the search bound and the index of a newly
             // added group line.
             int lineToUpdate = txn.getItemCount();
             GroupLineItem glit = (GroupLineItem) groupLineItems.get(k);
             String lineId = glit.getLineId();
             if( !lineId.equals("-1") ){
                sLineIdList += lineId + ",";
                for( len2 = 0; len2 < lineToUpdate; len2++ ){
                    if( lineId.equals(txn.getItemLineId(len2)) ){
                        txn.setItemAggregate(len2, glit.getAggregate());
                        break;
                    }
                }
            }
            else {
               txn.addItem();
               txn.setItemAggregate(lineToUpdate, glit.getAggregate());
            }
         }

         // When deleteabsentlines contains "salesreceiptlineitems" (case-insensitive), every
         // original line whose id was not named by any row or group is removed.
         if( getMode() == 1 && !StringUtils.isEmpty(req.getValue("deleteabsentlines")) ) {
             String sDeleteAbsent = req.getValue("deleteabsentlines");

             if ( sDeleteAbsent.toLowerCase().contains("salesreceiptlineitems")) {
                 for( int k = 0; k < lineItemIds.length; k++ ){
                     String lineId = lineItemIds[k];
                     // Both the list and the id are wrapped in commas, so "a" does not match
                     // inside "ab". For example, ",a,ab," is searched for ",a,".
                     if(("," + sLineIdList).indexOf("," + lineId + ",") == -1){
                            for(int l = 0; l < txn.getItemCount(); l++){
                               if(lineId.equals(txn.getItemLineId(l))){
                                  txn.removeItem(l);
                                  break;
                               }
                            }
                     }
                  }
             }
         }

         // An update may not leave a transaction with zero lines when it started with some.
         // Deleting the whole transaction must be done by its id instead.
         if( getMode() == 1 && txn.getItemCount() == 0 && origCount != 0 ){
             throw ErrorFactory.create( 393220, ErrorCategory.SQL,
                     "You may not delete the last Line Item in a Transaction. " +
                     "If you need to delete the transaction, perform a delete " +
                     "using the Transaction Id.");
         }
      }
   }



   /**
    * Each helper below follows the same order: prepare the transaction for one kind of call, then
    * hand it to RequestExecutor with the request. This one uses prepareRequest.
    */
   protected void initRequest( QbRequest req, ResultItem txn )
      throws ProcessingException {
      txn.prepareRequest();
      RequestExecutor.execute( txn, req, null );
   }


   /**
    * Prepares a fetch of the record with the given id and runs it. setCustomFields uses this to
    * load and then reload the record.
    */
   protected void fillById( QbRequest req, ResultItem txn, String sId )
      throws ProcessingException {
      txn.prepareGet( sId );
      RequestExecutor.execute( txn, req, null );
   }


   /**
    * Prepares the line part of the transaction and runs it.
    */
   protected void initLines( QbRequest req, ResultItem txn )
      throws ProcessingException {
      txn.prepareLines();
      RequestExecutor.execute( txn, req, null );
   }


   /**
    * Prepares the footer part of the transaction and runs it.
    */
   protected void initFooter( QbRequest req, ResultItem txn )
      throws ProcessingException {
      txn.prepareFooter();
      RequestExecutor.execute( txn, req, null );
   }

}
