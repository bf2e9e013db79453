/*
 * Maps an invoice between flat request parameters and an InvoiceRequest, in both directions.
 * Before a write, setHeaderFields copies header values into the request. setLineItems then either
 * builds a fresh line list (create) or merges ADD, UPDATE and DELETE rows into the lines the
 * request already holds (update). setCustomFields attaches custom fields. After a call,
 * writeInvoice turns the response back into output values, either as one result with indexed rows
 * or as one sent row per line item or linked transaction. The add, get, update and delete methods
 * pick the operation on the request and run it through RequestExecutor; getMode() selects create
 * or update behaviour throughout.
 */
package CalnoFen;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

/**
 *
 * Extends the BaseQueryProcessor and plugs in
 * the info related to Invoice Translator
 */


public class InvoiceTranslator extends BaseQueryProcessor {
 	
	/**
	 * Output descriptors are joined into one string. Names ending in # are repeated per row, and
	 * the billing and shipping address blocks are produced by outputAddressXmlWithPrefix. In
	 * writeInvoice and its helpers, a Vector parameter with the same name hides this field, so
	 * those methods never read this string.
	 */
	public static String outputFields =
		"<output name=referencenumber            desc='The transaction reference number.'/>"+
		"<output name=id                       desc='The unique identifier for the invoice.'/>"+
		"<output name=customername             desc='The name of the customer on the invoice.'/>"+
		"<output name=customerid               desc='The id of the customer on the invoice.'/>"+
		"<output name=account                  desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>"+
		"<output name=accountid                desc='A reference to the Accounts Receivable account where the money received from this transaction will go.'/>"+
		"<output name=includelinkedtxns        desc='Indicates whether to include linked transactions in the response.' />"+
		"<output name=linktotxnid              desc='The LinkToTxnId property allows you to link to an entire transaction, pulling in all of its line items.'/>"+
		"<output name=date                     desc='The date of the transaction.'/>"+
		"<output name=shipmethod                  desc='The shipping method associated with the invoice.'/>"+
		"<output name=shipmethodid                desc='The shipping method associated with the invoice.'/>"+
		"<output name=shipdate                 desc='The shipping date associated with the invoice.'/>"+
		"<output name=memo                     desc='A memo regarding this transaction.'/>"+
		"<output name=amount                  desc='The total amount for this invoice.'/>"+
		"<output name=fob                      desc='Freight on board.'/>"+
		"<output name=message                  desc='A message to the customer to appear in the invoice.'/>"+
		"<output name=messageid                desc='A message to the customer to appear in the invoice.'/>"+
		"<output name=salesrep                 desc='A reference to (initials of) sales rep.'/>"+
		"<output name=salesrepid               desc='A reference to (initials of) sales rep.'/>"+
		"<output name=class                    desc='A reference to the class of transaction.'/>"+
		"<output name=classid                  desc='A reference to the class of transaction.'/>"+
		outputAddressXmlWithPrefix("billing","Invoice","billing ")+
		outputAddressXmlWithPrefix("shipping","Invoice","shipping ")+	
		"<output name=subtotal                 desc='The gross subtotal of the invoice. This does not include tax/amount already paid.'/>"+
		"<output name=tax                      desc='The total sales tax applied to this transaction.'/>"+
		"<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>"+
		"<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>"+
		"<output name=taxpercent               desc='The percentage charged for sales tax.'/>"+
		"<output name=itemcount                desc='The count of line items.'/>"+			
		"<output name=itemid#                  desc='The item identifier.'/>"+
		"<output name=itemname#                desc='The item name.'/>"+
		"<output name=itemlineid#              desc='The line id of the item. This lineId can be used to update this item.'/>"+
		"<output name=itemunitofmeasure#       desc='Unit of measure describing the Quantity.'/>"+
		"<output name=itemclass#               desc='Reference to the class of the item.'/>"+
		"<output name=itemclassid#             desc='Reference to the class of the item.'/>"+
		"<output name=itemlinktotxnid#         desc='A link to an existing SalesOrder transaction.'/>"+
		"<output name=itemlinktotxnlineid#     desc='A link to a specific line of an existing SalesOrder transaction.'/>"+
		"<output name=itemoverrideaccount#     desc='An account which will override the default account for the line item.'/>"+
		"<output name=itemservicedate#         desc='For Items that represent a service, ServiceDate refers to the date of service.'/>"+
		"<output name=itemratepercent#         desc='A markup or discount percentage. If RatePercent is specified instead of Rate, then this line item represents a percentage markup or discount, to be applied to the previous Item or Item group.'/>"+
		"<output name=itemgroup#               desc='Item group name. Reference to a group of line items this item is part of.'/>"+
		"<output name=itemgroupid#             desc='Item group id. Reference to a group of line items this item is part of.'/>"+
		"<output name=itemdescription#         desc='A description of the item.'/>"+	
		"<output name=itemquantity#            desc='The quantity of the Item or ItemGroup specified in this line.'/>"+
		"<output name=itemrate#                desc='The unit rate charged for this item.'/>"+
		"<output name=itemtaxcode#             desc='Sales tax information for this item (taxable or non-taxable).'/>"+
		"<output name=itemtaxcodeid#           desc='Sales tax information for this item (taxable or non-taxable).'/>"+
		"<output name=itemamount#              desc='Total amount for this item.'/>"+
		"<output name=itemother1#              desc='The Other1 field of this lineitem. QBXMLVersion must be set to 6.0 or higher.'/>"+
		"<output name=itemother2#              desc='The Other2 field of this lineitem. QBXMLVersion must be set to 6.0 or higher.'/>"+
		"<output name=iteminventorysiteid#     desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>"+
		"<output name=iteminventorysitename#   desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>"+
		"<output name=iteminventorysitelocationid#     desc='The inventory site location id of this item. This needs QBXML version at least 10.0.'/>"+
		"<output name=iteminventorysitelocationname#   desc='The inventory site location name of this item. This needs QBXML version at least 10.0.'/>"+
		"<output name=itemserialnumber#        desc='The serial number of this item. This needs QBXML version at least 11.0.'/>"+
		"<output name=itemlotnumber#           desc='The lot number of this item. This needs QBXML version at least 11.0.'/>"+		
		BaseQueryProcessor.itemCustomFieldOutputDoc+ 	
		"<output name=transactionid#                   desc='The ID of the linked transaction.'/>"+		
		"<output name=transactiontype#                 desc='The type of the linked transaction.'/>"+		
		"<output name=transactionreferencenumber#            desc='The reference number of the linked transaction.'/>"+		
		"<output name=transactionlinktype#             desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>"+		
		"<output name=transactionamount#               desc='The amount of the linked transaction.'/>"+		
		"<output name=transactiondate#                 desc='The date of the linked transaction.'/>"+									
		"<output name=txnnumber                desc='The transaction number.'/>"+ 									
		"<output name=template                 desc='The template used by this transaction.'/>"+
		"<output name=templateid               desc='The template used by this transaction.'/>"+
		"<output name=istaxincluded            desc='Determines if tax is included in the transaction amount.'/>"+
		"<output name=suggesteddiscountamount  desc='A suggested discount amount for the Invoice.'/>"+
		"<output name=suggesteddiscountdate    desc='A suggested discount date for the Invoice.'/>"+
		"<output name=exchangerate             desc='Currency exchange rate for this invoice.'/>"+
		"<output name=balanceinhomecurrency    desc='Balance remaining in units of the home currency.'/>"+
		"<output name=currencyname             desc='Name of the currency code used for this invoice.'/>"+
		"<output name=currencyid               desc='Id of the currency code used for this invoice.'/>"+ 
		"<output name=ponumber                 desc='The purchase order number.'/>"+
		"<output name=duedate                  desc='The date when payment is due.'/>"+
		"<output name=terms                    desc='The payment terms.'/>"+
		"<output name=appliedamount            desc='The total amount of applied credits and payments.'/>"+
		"<output name=balance                  desc='The unpaid amount for this sale.'/>"+
		"<output name=customertaxcode          desc='The tax code specific to this customer.'/>"+
		"<output name=customertaxcodeid        desc='The tax code specific to this customer.'/>"+
		"<output name=istobeprinted            desc='Whether this invoice is to be printed.'/>"+
		"<output name=istobeemailed            desc='Whether this invoice is to be emailed.'/>"+
		"<output name=ispaid                   desc='Whether this invoice has been paid in full.'/>"+
		"<output name=ispending                desc='The transaction status (whether this transaction has been completed or it is still pending).'/>"+
		"<output name=isfinancecharge          desc='Whether this invoice includes a finance charge.'/>"+
 		"<output name=timecreated              desc='The time the invoice was created.'/>"+
		"<output name=timemodified             desc='The time the invoice was modified.'/>"+
		"<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>"+
		"<output name=other\t\t                 desc='Other data associated with the invoice. QBXMLVersion must be set to 6.0 or higher.'/>"+
		BaseQueryProcessor.customFieldOutputDoc;

	/**
	 * A field guarded by a null check is copied even when its value is empty, so
	 * referencenumber="" sets an empty RefNumber. A field guarded by isEmpty or hasValue is
	 * skipped for both null and "", so ispending="" changes nothing.
	 */
	protected void setHeaderFields(QbRequest params, InvoiceRequest req) throws ProcessingException { 

		if (params.getValue("referencenumber") != null)
			req.setRefNumber(params.getValue("referencenumber"));
		// Boolean inputs are parsed only when non-empty, so a blank value leaves the request's
		// current flag untouched instead of parsing "".
		if (!StringUtils.isEmpty(params.getValue("ispending")))
			req.setIsPending(BooleanParser.parseBoolean(params.getValue("ispending")));
		// Date inputs pass through toQbDate before they reach the request; shipdate, duedate and
		// item service dates use the same conversion.
		if (params.getValue("date") != null)
			req.setTxnDate(toQbDate(params.getValue("date")));
		if (params.getValue("shipdate") != null)
			req.setShipDate(toQbDate(params.getValue("shipdate")));
		if (params.getValue("duedate") != null)
			req.setDueDate(toQbDate(params.getValue("duedate")));
		if (params.getValue("shipmethod") != null)
			req.setShipMethodName(params.getValue("shipmethod"));
		if (params.getValue("shipmethodid") != null)
			req.setShipMethodId(params.getValue("shipmethodid"));
   		if (params.getValue("terms") != null)
   			req.setTermsName(params.getValue("terms"));
   		if (params.getValue("termsid") != null)
   			req.setTermsId(params.getValue("termsid"));
   		if (params.getValue("memo") != null)
   			req.setMemo(params.getValue("memo"));
   		if (params.getValue("ponumber") != null)
   			req.setPONumber(params.getValue("ponumber"));
   		// FOB, class, customer tax code and several later fields have no typed setter here, so
   		// they are written through config as "Key=value" strings. fillHeaderOutputs reads them
   		// back with the bare key.
   		if (params.getValue("fob") != null)
   			req.config("FOB=" + params.getValue("fob"));
   		if (params.getValue("message") != null)
   			req.setCustomerMessageName(params.getValue("message"));
   		if (params.getValue("messageid") != null)
   			req.setCustomerMessageId(params.getValue("messageid"));
   		if (params.getValue("salesrep") != null)
   			req.setSalesRepName(params.getValue("salesrep"));
   		if (params.getValue("salesrepid") != null)
   			req.setSalesRepId(params.getValue("salesrepid"));
   		if (params.getValue("class") != null)
			req.config("ClassName=" + params.getValue("class"));
		if (params.getValue("classid") != null)
			req.config("ClassId=" + params.getValue("classid"));
        if (params.getValue("taxitem") != null)
 			req.setTaxItemName(params.getValue("taxitem"));
 		if (params.getValue("taxitemid") != null)
 			req.setTaxItemId(params.getValue("taxitemid"));
 		if (params.getValue("customertaxcode") != null)
			req.config("CustomerSalesTaxCodeName="+params.getValue("customertaxcode"));
		if (params.getValue("customertaxcodeid") != null)
			req.config("CustomerSalesTaxCodeId="+params.getValue("customertaxcodeid"));
		// The count of repeated linktotxnid values must be configured first; then each index is
		// selected before its id is set. With two ids the calls are LinkToTxnIdCount=2, Index=0,
		// set first id, Index=1, set second id.
		int linkCount = params.getCount("linktotxnid");
		if (linkCount > 0) {
			req.config("LinkToTxnIdCount="+linkCount);
			for (int i=0; i<linkCount; i++) {
				req.config("LinkToTxnIdIndex="+i);
				req.setLinkToTxnId(params.getText("linktotxnid", i));
			}
		}
		// The parameter key is matched exactly as written, including its mixed case.
		if (params.getValue("setcreditAggregate") != null)
			req.config("SetCreditAggregate=" + params.getValue("setcreditAggregate"));
   		// Additional header fields
   		if (params.getValue("account") != null)
   			req.setARAccountName(params.getValue("account"));
   		if (params.getValue("accountid") != null)
   			req.setARAccountId(params.getValue("accountid"));
		if (!StringUtils.isEmpty(params.getValue("includelinkedtxns")))
   			req.setIncludeLinkedTxns(BooleanParser.parseBoolean(params.getValue("includelinkedtxns")));
		// IsToBeEmailed is stored as the text of StringUtils.toBoolean with a default of false, so
		// any value it cannot read becomes "false". istobeprinted goes through BooleanParser
		// instead.
		if (!StringUtils.isEmpty(params.getValue("istobeemailed")))
			req.config("IsToBeEmailed="+StringUtils.toBoolean(params.getValue("istobeemailed"),false));	   	  		   	
 		if (!StringUtils.isEmpty(params.getValue("istobeprinted")))
   			req.setIsToBePrinted(BooleanParser.parseBoolean(params.getValue("istobeprinted")));
   		if (hasValue(params.getValue("template")))
			req.setTemplateName(params.getValue("template"));	   	  		   	
  		if (hasValue(params.getValue("templateid")))
			req.setTemplateId(params.getValue("templateid"));
	   	// The raw istaxincluded text is passed on without boolean parsing; fillHeaderOutputs later
	   	// echoes the same config value.
	   	if (!StringUtils.isEmpty(params.getValue("istaxincluded")))
			req.config("IsTaxIncluded="+params.getValue("istaxincluded"));	   	  		   	
  		if (!StringUtils.isEmpty(params.getValue("exchangerate")))
			req.config("ExchangeRate="+params.getValue("exchangerate"));
  		if (!StringUtils.isEmpty(params.getValue("balanceinhomecurrency")))
			req.config("BalanceInHomeCurrency="+params.getValue("balanceinhomecurrency"));
   		if (!StringUtils.isEmpty(params.getValue("currencyname")))
			req.config("CurrencyName="+params.getValue("currencyname"));
  		if (!StringUtils.isEmpty(params.getValue("currencyid")))
			req.config("CurrencyId="+params.getValue("currencyid"));   	
		if (!StringUtils.isEmpty(params.getValue("other")))
			req.config("Other="+params.getValue("other")); 	
 		// Only the three names NotSet, IsFinanceCharge and NotFinanceCharge are recognised, as
 		// codes 0, 1 and 2. Any other text leaves the setting unchanged. fillHeaderOutputs maps
 		// the codes back to these same names.
 		if (params.getValue("isfinancecharge") != null) {
 			String finance = params.getValue("isfinancecharge");
			if (finance.equals("NotSet"))
				req.setIsFinanceCharge(0);
			else if (finance.equals("IsFinanceCharge"))
				req.setIsFinanceCharge(1);
			else if (finance.equals("NotFinanceCharge"))
				req.setIsFinanceCharge(2);
 		}   		
	}
	
	/**
	 * Reads item inputs by index and writes them into the request's line list. In update mode the
	 * request must already hold the invoice's current lines, since their ids, groups and rates are
	 * read here. Each input row carries an item_behavior of ADD, UPDATE or DELETE and is matched
	 * to an existing line by itemlineid. Afterwards, group lines are written back, optional
	 * absent-line deletion runs, and an update that leaves no lines is rejected.
	 */
	protected void setLineItems(QbRequest params, InvoiceRequest req) throws ProcessingException {
		
		// Holds a snapshot of the line ids from before any change. The deleteabsentlines pass uses
		// it; it is only filled in update mode, which is the only mode that reaches that pass.
		String oldLineItems[]=null;
		// Holds a GroupLineItem parsed from each existing group line. applyLineItem may change
		// these, and after the main loop they are written back into the request by line id.
		Vector grouplineitems = new Vector();
		// Comma-terminated list of the line ids this request mentioned, for example "12-A,13-B,".
		// It decides which original lines survive deleteabsentlines.
		String oldLineItemsIds = ""; 
		// Taken before any change, so the final check can tell an invoice that has just lost its
		// last line from one that never had lines.
		int originalLineItemCount = req.getLineItemCount();	
		
		int itemCount = 0;
		// mode 1: update, mode 0: create
		if (getMode() == 1)  {
			// Each existing line is either wrapped as a mode-3 GroupLineItem, with blank tax code
			// ids on its items set to "", or gets reset flags in config. ResetRatePercent is set
			// when the line has a rate percent, and ResetRate when its tax code id is empty.
			oldLineItems = new String[req.getLineItemCount()];
			for (int i=0; i < req.getLineItemCount(); i++ ) {
				oldLineItems[i] = req.getItemLineId(i);
				if (!StringUtils.isEmpty(req.getItemGroupId(i))) {
					GroupLineItem groupLineItem = new GroupLineItem();		
					groupLineItem.setMode(3);
					groupLineItem.setQBXMLVersion(req.getQBXMLVersion());					
					groupLineItem.setAggregate(req.getItemAggregate(i));
					grouplineitems.add(groupLineItem);
					for (int g = 0; g < groupLineItem.getItemCount(); g++)
						if (StringUtils.isEmpty(groupLineItem.getItemTaxCodeId(g)))
							groupLineItem.setItemTaxCodeId(g,"");
				} else {
					if (!StringUtils.isEmpty(req.getItemRatePercent(i)))
						req.config("LineItems["+i+"].ResetRatePercent");
					if (StringUtils.isEmpty(req.getItemTaxCodeId(i)))
						req.config("LineItems["+i+"].ResetRate");
				}
			}
			// In update mode, the number of input rows equals the number of item_behavior values
			// given.
			itemCount = params.getCount("item_behavior");
		}
		else if (getMode() == 0) {
			// In create mode, the row count is the largest integer attribute among children whose
			// names match item*. For example, attributes 2 and 3 give three rows. The request is
			// then reset so that lines are added from an empty list.
			Bridge ampQbRequest = params.createRequest();
			String[] names = ampQbRequest.listChildren("item*");
			itemCount = 0;
			for (int i=0; i<names.length; i++) {
				if (ampQbRequest.getAttributeInt(names[i])>itemCount)
					itemCount = ampQbRequest.getAttributeInt(names[i]);
			}
			req.reset();	
		}
		
		Vector uniqueLineItemIds = new Vector();

		// Every per-row input is read by index i; getText returns null for an absent value, which
		// later null checks rely on.
		for (int i=0; i < itemCount; i++) {
			String itemName = params.getText("itemname",i);
			String itemId = params.getText("itemid",i);
			String itemLineId = params.getText("itemlineid",i);
			String unitOfMeasure = params.getText("itemunitofmeasure",i);
			String itemClass = params.getText("itemclass",i);
			String itemClassId = params.getText("itemclassid",i);
			String itemLinkToTxnId = params.getText("itemlinktotxnid",i);
			String itemLinkToTxnLineId = params.getText("itemlinktotxnlineid",i);
			String itemOverrideAccount = params.getText("itemoverrideaccount",i);
			String itemOverrideAccountId = params.getText("itemoverrideaccountid",i);
			String itemServiceDate = params.getText("itemservicedate",i);
			String itemRatePercent = params.getText("itemratepercent",i);
			String itemPriceLevel = params.getText("itempricelevel", i);
			String itemPriceLevelId = params.getText("itempricelevelid", i);
			String itemGroup = params.getText("itemgroup",i);
			String itemGroupId = params.getText("itemgroupid",i);
			String itemDescription = params.getText("itemdescription",i);
			String itemQuantity = params.getText("itemquantity",i);
			String itemRate = params.getText("itemrate",i);
			// A trailing percent sign is removed from the rate before truncation, so "12.5%"
			// becomes "12.5".
			if (!StringUtils.isEmpty(itemRate) && itemRate.endsWith("%"))
				itemRate = itemRate.substring(0, itemRate.length()-1);
			String itemTaxCode = params.getText("itemtaxcode",i);	
			String itemTaxCodeId = params.getText("itemtaxcodeid",i);
			String itemAmount = params.getText("itemamount",i);
			String itemOther1 = params.getText("itemother1",i);
			String itemOther2 = params.getText("itemother2",i);
			String inventorySiteId = params.getText("iteminventorysiteid",i);
			String inventorySiteName = params.getText("iteminventorysitename",i);
			String inventorySiteLocationId = params.getText("iteminventorysitelocationid",i);
			String inventorySiteLocationName = params.getText("iteminventorysitelocationname",i);
			String serialNumber = params.getText("itemserialnumber",i);
			String lotNumber = params.getText("itemlotnumber",i);
			String itemBehavior = params.getText("item_behavior",i);
			String overrideFromUOMSetFullName = params.getText("itemuomsetfullname", i);
			String overrideFromUOMSetListID = params.getText("itemuomsetlistid", i);
			
			if (!uniqueLineItemIds.contains(itemLineId))
				uniqueLineItemIds.add(itemLineId);
			
			// realIndex starts as the input row number. In update mode it is remapped to the
			// matching existing line, or to the slot of a newly added line, so every setter below
			// addresses the right line.
			int realIndex = i;
			if (getMode() == 1) {
				// Error 393218 is raised when an update row has no behaviour, because without one
				// the row cannot be routed.
				if (StringUtils.isEmpty(itemBehavior))
					throw ErrorFactory.create(393218, ErrorCategory.SQL,
							"The {0} must be specified for Update items.", "item_behavior");
		       // Rows that name a group or a line id are first offered to applyLineItem together
		       // with the parsed group lines. When it returns true the row has been taken up
		       // there, and none of the per-line handling below runs for it.
		       if ((!StringUtils.isEmpty(itemGroup) ||  !StringUtils.isEmpty(itemGroupId)||
		            !StringUtils.isEmpty(itemLineId)) && applyLineItem(grouplineitems, 3, params, i))
		                continue;           

				// UPDATE and DELETE need an existing line id. The id is added to the touched list
				// and searched among the current lines. Only a search that runs off the end leaves
				// count equal to the line count, which raises the not-found error.
				if (!itemBehavior.toUpperCase().equals("ADD")) {
					if (StringUtils.isEmpty(itemLineId) )
						throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "itemlineid");

					oldLineItemsIds += itemLineId + ",";
					
					int count = 0;
					for (count = 0; count < req.getLineItemCount(); count++) {
						if (itemLineId.equals(req.getItemLineId(count))) {
							realIndex = count;
							break;
						}
					}
					// Throw an error if old line item is not found
					if (count == req.getLineItemCount())
						throw ErrorFactory.create(393218, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", itemLineId);
				}
				else {
				// If the line item is new, create the LineItem in qbXML
					itemLineId = "-1";
					// The index is read before addLineItem, so with three existing lines the new
					// line is addressed as index 3. Its id is set to "-1" to mark it as new.
					realIndex = req.getLineItemCount();
					req.addLineItem();
				}
				
				// A deleted row's id is already on the touched list, so the deleteabsentlines pass
				// will not try to remove that line a second time.
				if (itemBehavior.toUpperCase().equals("DELETE")) {
					req.removeLineItem(realIndex);
					continue;
				}	
				else if (itemBehavior.toUpperCase().equals("UPDATE")) {
					// Missing group, name and id are filled from the existing line only when the
					// input is null, not when it is empty. This lets an update that omits them
					// keep the line's kind for the isGroup test below.
					if (itemGroup == null )
						itemGroup = req.getItemGroup(realIndex);
					if (itemGroupId == null )
					    itemGroupId = req.getItemGroupId(realIndex);
					if (itemName == null )
							itemName = req.getItemName(realIndex);
					if (itemId == null )
							itemId = req.getItemId(realIndex);
				}
				// Writes the line id back, which is the matched id for UPDATE or "-1" for ADD, at
				// the resolved index.
				req.setItemLineId(realIndex,itemLineId);
			}
			else if (getMode() == 0){
				// Create mode adds one line per input row. Because the list was reset above, row i
				// and line i stay in step.
				req.addLineItem();
			}
			
			// A row is either a group line (group name or id given), a transaction link
			// (itemlinktotxnid given) or a plain item line. A link combined with an item or group
			// is rejected with error 393220.
			boolean isGroup = false;
			boolean isTxnLink = false;
			if (!StringUtils.isEmpty(itemGroup) ||  !StringUtils.isEmpty(itemGroupId)) 
				isGroup = true;
			if (!StringUtils.isEmpty(itemLinkToTxnId)) {
				isTxnLink = true;
				if (isGroup || !StringUtils.isEmpty(itemName) || !StringUtils.isEmpty(itemId)) {
					throw ErrorFactory.create(393220, ErrorCategory.SQL,
										"Cannot specify an item when Linking a transaction");
				}
				
			}	

			// Quantity is kept to 5 decimals and unit of measure is copied for all three kinds of
			// line.
			if (!StringUtils.isEmpty(itemQuantity))
				req.setItemQuantity(realIndex, truncateDecimals(itemQuantity, 5));
			if (hasValue(unitOfMeasure))
					req.setItemUnitOfMeasure(realIndex, unitOfMeasure);

			// The link branch applies only in create mode. In update mode a linked row has no item
			// or group, so it falls through to the plain-item branch.
			if (isTxnLink && getMode() == 0) {
				if (hasValue(itemLinkToTxnId))
					req.setItemLinkToTxnId(realIndex, itemLinkToTxnId);
				if (hasValue(itemLinkToTxnLineId))
					req.setItemLinkToTxnLineId(realIndex, itemLinkToTxnLineId);
				//Transaction amount should be honored
				if (!StringUtils.isEmpty(itemAmount))
						req.setItemAmount(realIndex, truncateDecimals(itemAmount, 2));
			} else if (isGroup) {
				if (!StringUtils.isEmpty(itemGroup))
						req.setItemGroup(realIndex, itemGroup);
				if (!StringUtils.isEmpty(itemGroupId))
						req.setItemGroupId(realIndex, itemGroupId);
			} else {
				// Not a group and not link to Txn
				if (!StringUtils.isEmpty(itemName))
						req.setItemName(realIndex, itemName);
				if (!StringUtils.isEmpty(itemId))
						req.setItemId(realIndex, itemId);
				if (hasValue(itemDescription))
						req.setItemDescription(realIndex, itemDescription);
				if (hasValue(itemClass))
						req.setItemClassName(realIndex, itemClass);
				if (hasValue(itemClassId))
						req.setItemClassId(realIndex, itemClassId);
				if (hasValue(itemServiceDate))
					req.setItemServiceDate(realIndex, toQbDate(itemServiceDate));
				if (hasValue(itemOverrideAccount))
						req.setItemOverrideAccountName(realIndex, itemOverrideAccount);	
				if (hasValue(itemOverrideAccountId))
						req.setItemOverrideAccountId(realIndex, itemOverrideAccountId);
				// itemamount is ignored when itemratepercent is given. Otherwise it is kept to 2
				// decimals.
				if (!StringUtils.isEmpty(itemAmount))
					if (StringUtils.isEmpty(itemRatePercent))
						req.setItemAmount(realIndex, truncateDecimals(itemAmount, 2));
				if (hasValue(itemTaxCode))
						req.setItemTaxCode(realIndex,itemTaxCode);
				if (hasValue(itemTaxCodeId))
						req.setItemTaxCodeId(realIndex, itemTaxCodeId);
				if (hasValue(itemOther1))
					req.setItemOther1(realIndex, itemOther1);
				if (hasValue(itemOther2))
					req.setItemOther2(realIndex, itemOther2);
				// Inventory site, location, serial and lot values are written as indexed config
				// keys of the form LineItems[n].Field=value, and fillLineItemRows reads them back
				// with the same key shape.
				if (hasValue(inventorySiteId))
					req.config("LineItems["+realIndex+"].InventorySiteId="+inventorySiteId);
				if (hasValue(inventorySiteName))
					req.config("LineItems["+realIndex+"].InventorySiteName="+inventorySiteName);
				if (hasValue(inventorySiteLocationName))
					req.config("LineItems["+realIndex+"].InventorySiteLocationName="+inventorySiteLocationName);
				if (hasValue(inventorySiteLocationId))
					req.config("LineItems["+realIndex+"].InventorySiteLocationId="+inventorySiteLocationId);
				if (hasValue(serialNumber))
					req.config("LineItems["+realIndex+"].SerialNumber="+serialNumber);
				if (hasValue(lotNumber))
					req.config("LineItems["+realIndex+"].LotNumber="+lotNumber);
		    	// Only one pricing input is applied, in this order: rate, then rate percent, then
		    	// price level name, then price level id. If both itemrate and itempricelevel are
		    	// given, only the rate is set.
		    	if (!StringUtils.isEmpty(itemRate)) {
						req.setItemRate(realIndex, truncateDecimals(itemRate, 5));
		    	}
				else if (!StringUtils.isEmpty(itemRatePercent)) {
						req.setItemRatePercent(realIndex, truncateDecimals(itemRatePercent, 5));
				} else if (!StringUtils.isEmpty(itemPriceLevel)) {
						req.setItemPriceLevelName(realIndex , itemPriceLevel);
				} else if (!StringUtils.isEmpty(itemPriceLevelId)) {
						req.setItemPriceLevelId(realIndex, itemPriceLevelId);
				}
				// When updating without an amount, recompute it from rate and quantity
				if (getMode() == 1 && itemBehavior.toUpperCase().equals("UPDATE")
						&& StringUtils.isEmpty(itemAmount) && StringUtils.isEmpty(itemRatePercent)) {
					// The amount is read back from the request after the setters above, so a newly
					// given rate or quantity wins over the stored one. For example, rate 10.5 and
					// quantity 3 give 31.5, formatted to 2 decimals. If either value is negative,
					// the amount is left as it was.
					double returnedItemAmount = 0.0;
					double itemRatePercentAmount = 0.0;
					double perItemAmount = parseAmount(req.getItemRate(realIndex));
					double perItemQty = parseAmount(req.getItemQuantity(realIndex));
					if (perItemAmount >= 0.0 && perItemQty >= 0.0) {
						returnedItemAmount = perItemAmount*perItemQty;
						req.setItemAmount(realIndex, formatNumber(returnedItemAmount, 2));
					}
				}
				
				 // Unit-of-measure set overrides are only written for UPDATE rows, as indexed
				 // config keys.
				 if (getMode() == 1 && itemBehavior.toUpperCase().equals("UPDATE")) {
						if (hasValue(overrideFromUOMSetFullName))
							req.config("LineItems["+realIndex+"].OverrideUOMSetName="+overrideFromUOMSetFullName);
						if (hasValue(overrideFromUOMSetListID))
							req.config("LineItems["+realIndex+"].OverrideUOMSetId="+overrideFromUOMSetListID);
					}
			}
			
			// In create mode, a row's custom fields are merged into its line aggregate. The text
			// between the first '>' and the last '<' is kept and rewrapped with the Add tag plus
			// the DataExt block. For example, "<X>body</X>" becomes "<InvoiceLineAdd>body" + ext +
			// "</InvoiceLineAdd>". Index i is used, which equals realIndex in create mode.
			if (getMode() == 0) {
				String sDataExt = buildDataExtAggregate(params, "ItemCustomFields",i);
				if (!StringUtils.isEmpty(sDataExt)) {
					String start = ( isGroup) ? "<InvoiceLineGroupAdd>" : "<InvoiceLineAdd>";
					String stop  = ( isGroup) ? "</InvoiceLineGroupAdd>": "</InvoiceLineAdd>";
					String iB=req.getItemAggregate(i);
					iB = iB.substring(iB.indexOf(">")+1, iB.lastIndexOf("<"));
					req.setItemAggregate(i, start+iB+sDataExt+stop);
				}
			}
		}

		// Writes each parsed group back. A group with a real TxnLineId replaces the aggregate of
		// the line with that id. A group with "-1" is appended, and the line count captured before
		// addLineItem is used as its index.
		int size =0;
		int counter=0;
		if(getMode() == 1) {
			size =grouplineitems.size();		
			for(int i=0;i<size;i++){
				counter = req.getLineItemCount();
				GroupLineItem groupLineItem = (GroupLineItem)grouplineitems.get(i);
				String requestLineItemIds = groupLineItem.getTxnLineId();
				 // Listing a group's id as touched keeps that line from being removed by
				 // deleteabsentlines.
				 if ( !requestLineItemIds.equals("-1")) {			    	
		               oldLineItemsIds += requestLineItemIds + ",";
		                for (int y = 0; y < counter; y++ ){
		                    if (requestLineItemIds.equals(req.getItemLineId(y))) {
		                    	req.setItemAggregate(y, groupLineItem.getAggregate());	
		                        break;
		                    }
		                }
		            } else {
		     		   req.addLineItem();
		     		   req.setItemAggregate(counter, groupLineItem.getAggregate());	
		            }
			}			
		}
		// When deleteabsentlines contains "invoicelineitems" (in any case), each original line
		// whose id the request never mentioned is removed. Both the list and the id are wrapped in
		// commas, so ",12-A,13-B," is searched for ",3-B," and a partial match such as 3-B inside
		// 13-B cannot occur.
		if  (getMode() == 1 && !StringUtils.isEmpty(params.getValue("deleteabsentlines")) &&
				params.getValue("deleteabsentlines").toLowerCase().contains("invoicelineitems")) {  
			for (int i =0;i < oldLineItems.length; i++) {
				String id = oldLineItems[i];
				if (("," + oldLineItemsIds).indexOf("," + id + ",") == -1) {
					// this means we need to delete the item
					for (int ii = 0; ii < req.getLineItemCount(); ii++) {
						if (id.equals(req.getItemLineId(ii))) {
							req.removeLineItem(ii);
							break;
						}
					}
				}
			}
		}
		// Error 393220 is raised if an update would leave an invoice that had lines with none;
		// deleting the whole transaction is a separate operation.
		if (getMode() == 1 && req.getLineItemCount() == 0 && originalLineItemCount != 0) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "You may not delete the last Line Item" +
					" in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
		}
	}
	
	/**
	 * Sets the returned elements, then fetches the record by its transaction id if any custom
	 * field names were given. Each non-empty name is added with its value, and the record is
	 * fetched again if anything was added. In update mode, per-line custom fields are handled
	 * afterwards by addInvoiceItemCustomFields.
	 */
	protected void setCustomFields(QbRequest params, InvoiceRequest req) throws ProcessingException {
		int customFieldCount = params.getCount("customfield_name");
		boolean isNewFieldInserted = false;
		// Limits the response to TxnID, EditSequence and DataExtRet.
		req.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");
		// The transaction id is passed as the third argument to getRecord, which forwards it to
		// req.get.
		String txnId = req.getTxnId();
		if (customFieldCount > 0) {		
			getRecord(params, req, txnId);
		}
		for (int i = 0; i < customFieldCount; i++) {
			String name = params.getText("customfield_name",i);
			if (!StringUtils.isEmpty(name)) {
				String value = params.getText("customfield_value",i);
				// A missing value becomes "", so a name without a value is still added rather than
				// skipped.
				if (value == null)
					value = "";
				req.addCustomField(name, value);	
				isNewFieldInserted = true;
			}	
		}
		if (isNewFieldInserted) {
			getRecord(params,req,txnId);
		}
		if (getMode() == 1) 
			addInvoiceItemCustomFields(params,req);

	}

	/**
	 * Passes an empty row string and an empty field list; fieldCount 0 in fillHeaderOutputs means
	 * every header output is written.
	 */
	protected void writeOutputs(QbRequest params, InvoiceRequest req, Locale loc) throws ProcessingException {
		writeInvoice(params, req, "", new Vector<String>(), loc);
	}
	
	/**
	 * Logs the raw response, then chooses the row layout from outputitem. "lineitem" sends one row
	 * per line item and "linkedtxn" sends one row per linked transaction, each with the header
	 * repeated. Any other value, or none, builds one result with header values plus indexed rows
	 * and sends it once. Every exception, including ProcessingException, passes through
	 * ExceptionWrapper.wrap.
	 */
	protected void writeInvoice(QbRequest params, InvoiceRequest req, String rows, 
				Vector<String> outputFields, Locale loc) throws ProcessingException {
			
    	try {		   	  		
    		logResponseXml(params, null, req.getQBResponseAggregate());
			String rowmode = params.getValue("outputitem");
			if (!StringUtils.isEmpty(rowmode) && rowmode.equals("lineitem")) {
				fillLineItemRows(params, req, true, rows, outputFields, loc);
			} else if (!StringUtils.isEmpty(rowmode) && rowmode.equals("linkedtxn")) {
				fillLinkedTxnRows(params, req, true, rows, outputFields, loc);
			} else {
				fillHeaderOutputs(params, req, outputFields, loc);
				fillLinkedTxnRows(params, req, false, rows, outputFields, loc);
				fillLineItemRows(params, req, false, rows, outputFields, loc);
				// rows@next carries the caller's rows value with each sent result; the quick-rank
				// helpers set it before every send in the same way.
				params.setValue("rows@next",  rows);
				params.send();
			}
			
    	} catch (Exception e) {
    		throw ExceptionWrapper.wrap(e);
    	}
			
	}
	
	/**
	 * An empty field list selects every output; otherwise only the listed element names are
	 * written. In the a || (b && c) tests, an empty list writes the value even when it is empty.
	 * The later (a || b) && c tests need a non-empty value in both cases.
	 */
	private void fillHeaderOutputs(QbRequest params, InvoiceRequest req,
			Vector<String> outputFields, Locale loc) throws ProcessingException {
		
			int fieldCount = outputFields.size();
			// Set header output fields
			if (fieldCount == 0 || outputFields.contains("TxnID") )
				params.setValue("id", req.getTxnId());
			if (fieldCount == 0 || outputFields.contains("RefNumber"))
				params.setValue("referencenumber", req.getRefNumber());
			if (fieldCount == 0 || outputFields.contains("Memo"))
				params.setValue("memo", req.getMemo());
			if (fieldCount == 0 || outputFields.contains("PONumber"))
				params.setValue("ponumber", req.getPONumber());
			if (fieldCount == 0 || outputFields.contains("IsPending"))
				params.setValue("ispending", "" + req.getIsPending());
			if (fieldCount == 0 || outputFields.contains("IsPaid"))
				params.setValue("ispaid", "" + req.getIsPaid());
			if (fieldCount == 0 || outputFields.contains("IsTaxIncluded"))
				params.setValue("istaxincluded", req.config("IsTaxIncluded"));
			if (fieldCount == 0 || (outputFields.contains("SuggestedDiscountAmount") && !StringUtils.isEmpty(req.config("SuggestedDiscountAmount"))))
				params.setValue("suggesteddiscountamount", req.config("SuggestedDiscountAmount"));
			if (fieldCount == 0 || (outputFields.contains("ExchangeRate")  && !StringUtils.isEmpty(req.config("ExchangeRate"))))
				params.setValue("exchangerate", req.config("ExchangeRate"));
			if (fieldCount == 0 || (outputFields.contains("BalanceRemainingInHomeCurrency") && !StringUtils.isEmpty(req.config("BalanceRemainingInHomeCurrency"))))
				params.setValue("balanceinhomecurrency", req.config("BalanceRemainingInHomeCurrency"));
			if (fieldCount == 0 || (outputFields.contains("BalanceRemaining") && !StringUtils.isEmpty(req.getBalanceRemaining())))
				params.setValue("balance", req.getBalanceRemaining());
			if (fieldCount == 0 || (outputFields.contains("SalesTaxPercentage") && !StringUtils.isEmpty(req.config("SalesTaxPercentage"))))
				params.setValue("taxpercent", req.config("SalesTaxPercentage"));
			if (fieldCount == 0 || outputFields.contains("IsToBePrinted"))
				params.setValue("istobeprinted", "" + req.getIsToBePrinted());
			if (fieldCount == 0 || (outputFields.contains("AppliedAmount") && !StringUtils.isEmpty(req.getAppliedAmount()) ))
				params.setValue("appliedamount", req.getAppliedAmount());
			if (fieldCount == 0 || outputFields.contains("IsToBeEmailed"))
				params.setValue("istobeemailed", "" + StringUtils.toBoolean(req.config("IsToBeEmailed"),false));
			if (fieldCount == 0 || outputFields.contains("EditSequence"))
				params.setValue("editsequence", req.config("EditSequence"));
			if (fieldCount == 0 || outputFields.contains("TxnNumber"))
				params.setValue("txnnumber", req.config("TransactionNumber"));
			if (fieldCount == 0 || outputFields.contains("BillAddress"))
				readAddressFields(params, "billing", req.getBillingAddress());
			if (fieldCount == 0 || outputFields.contains("ShipAddress"))
				readAddressFields(params, "shipping", req.getShippingAddress());
			if (fieldCount == 0 || outputFields.contains("FOB"))
				params.setValue("fob", req.config("FOB"));
			// linktotxnid and includelinkedtxns are written whatever the field list holds.
			params.setValue("linktotxnid", req.getLinkToTxnId());
			params.setValue("includelinkedtxns", "" + req.getIncludeLinkedTxns());

			
			if (fieldCount == 0 || outputFields.contains("CustomerRef")) {
				params.setValue("customername", req.getCustomerName());
				params.setValue("customerid", req.getCustomerId());
			}
			if (fieldCount == 0 || outputFields.contains("ShipMethodRef")) {
				params.setValue("shipmethod", req.getShipMethodName());
				params.setValue("shipmethodid", req.getShipMethodId());
			}
			if (fieldCount == 0 || outputFields.contains("TermsRef")) {
				params.setValue("terms", req.getTermsName());
				params.setValue("termsid", req.getTermsId());
			}
			if (fieldCount == 0 || outputFields.contains("SalesRepRef")) {
				params.setValue("salesrep", req.getSalesRepName());
				params.setValue("salesrepid", req.getSalesRepId());
			}
			if (fieldCount == 0 || outputFields.contains("ClassRef")) {
				params.setValue("class", req.config("ClassName"));
				params.setValue("classid", req.config("ClassId"));
			}
			// Additional header fields
			if (fieldCount == 0 || outputFields.contains("ARAccountRef")) {
				params.setValue("account", req.getARAccountName());
				params.setValue("accountid", req.getARAccountId());
			}
			if (fieldCount == 0 || outputFields.contains("CurrencyRef")) {
				params.setValue("currencyname", req.config("CurrencyName"));
				params.setValue("currencyid", req.config("CurrencyId"));
			}
			if (fieldCount == 0 || outputFields.contains("CustomerMsgRef")) {
				params.setValue("message", req.getCustomerMessageName());
				params.setValue("messageid", req.getCustomerMessageId());
			}
			if (fieldCount == 0 || outputFields.contains("ItemSalesTaxRef")) {
				params.setValue("taxitem", req.getTaxItemName());
				params.setValue("taxitemid", req.getTaxItemId());
			}
			if (fieldCount == 0 || outputFields.contains("TemplateRef")) {
				params.setValue("template", req.getTemplateName());
				params.setValue("templateid", req.getTemplateId());
			}
			if (fieldCount == 0 || outputFields.contains("CustomerSalesTaxCodeRef")) {
				params.setValue("customertaxcode", req.config("CustomerSalesTaxCodeName"));
				params.setValue("customertaxcodeid", req.config("CustomerSalesTaxCodeId"));
			}
			if (fieldCount == 0 || outputFields.contains("InvoiceLineRet")) {
				int count = req.getLineItemCount();
				params.setValue("itemcount", "" + count);
			}
			if (fieldCount == 0 || outputFields.contains("LinkedTxn")) {
				int count = req.getLinkedTxnCount();
				params.setValue("transactioncount", "" + count);
			}
			if (fieldCount == 0 || outputFields.contains("IsFinanceCharge")) {
				// Codes 0, 1 and 2 map back to the names accepted by setHeaderFields; any other
				// code writes nothing.
				if (req.getIsFinanceCharge()==0)
					params.setValue("isfinancecharge","NotSet");
				else if (req.getIsFinanceCharge()==1)
					params.setValue("isfinancecharge", "IsFinanceCharge" );
				else if (req.getIsFinanceCharge()==2)
					params.setValue("isfinancecharge", "NotFinanceCharge");
			}
			// Tax and amount sit inside the Subtotal test, so with a field list both Subtotal and
			// SalesTaxTotal must be present. Amount is subtotal plus tax, each parsed with the
			// locale (an empty string counts as 0.0) and formatted with that locale's
			// NumberFormat. For example, subtotal "100.00" and tax "8.25" give 108.25.
			if (fieldCount == 0 || outputFields.contains("Subtotal")) {
				double subtotalAmount = 0.0;
				if (!req.getSubtotal().equals(""))
					subtotalAmount = StringUtils.toDouble(req.getSubtotal(), 0.0d,loc);
				if (!StringUtils.isEmpty(req.getSubtotal()))
					params.setValue("subtotal", req.getSubtotal());		
				if (fieldCount == 0 || outputFields.contains("SalesTaxTotal")) {
					double unitPriceAmount = 0.0;
					if (!req.getTax().equals(""))
						unitPriceAmount = StringUtils.toDouble(req.getTax(), 0.0d,loc);
					params.setValue("amount",(NumberFormat.getNumberInstance(loc)).format(subtotalAmount+unitPriceAmount));
					params.setValue("tax", req.getTax());
				}
			}
			if ((fieldCount == 0  || outputFields.contains("SuggestedDiscountDate"))
					&& !StringUtils.isEmpty(req.config("SuggestedDiscountDate")))
				params.setValue("suggesteddiscountdate", req.config("SuggestedDiscountDate"));
		    if ((fieldCount == 0 || outputFields.contains("TxnDate")) && 
		    			!StringUtils.isEmpty(req.getTxnDate()))
				params.setValue("date", req.getTxnDate());
			if ((fieldCount == 0 || outputFields.contains("ShipDate")) 
					&& !StringUtils.isEmpty(req.getShipDate()))
				params.setValue("shipdate", req.getShipDate());	
			if ((fieldCount == 0 || outputFields.contains("DueDate")) 
					&& !StringUtils.isEmpty(req.getDueDate()))
				params.setValue("duedate", req.getDueDate());
			if ((fieldCount == 0 || outputFields.contains("Other")) 
					&& !StringUtils.isEmpty(req.config("other")))
				params.setValue("other", req.config("other"));							
			if ((fieldCount == 0 || outputFields.contains("TimeCreated"))  
						&& !StringUtils.isEmpty(req.config("TimeCreated")))
				params.setValue("timecreated", req.config("TimeCreated"));
			if ((fieldCount == 0 || outputFields.contains("TimeModified"))  
						&& !StringUtils.isEmpty(req.config("TimeModified")))
				params.setValue("timemodified", req.config("TimeModified"));
			
			// The raw line aggregates are concatenated into ItemAggregate only when
			// IncludeLineItems is true and at least one line exists.
			if ((fieldCount == 0 || outputFields.contains("InvoiceLineRet")) 
					&& StringUtils.toBoolean(params.getValue("IncludeLineItems"), false) && req.getLineItemCount() > 0) {
				String itemAggregate = "";
				for (int i = 0; i < req.getLineItemCount(); i++) {			
					itemAggregate += req.getItemAggregate(i);
				}
				params.setValue("ItemAggregate", itemAggregate);
			}
			// Linked transaction blocks are cut from the raw response when either the
			// IncludeLinkedTxns parameter or the request's own flag is set.
			if ((outputFields.size() == 0 || outputFields.contains("LinkedTxn"))
					&&
					(StringUtils.toBoolean(params.getValue("IncludeLinkedTxns"), false) || req.getIncludeLinkedTxns())
					&& req.getLinkedTxnCount() > 0) {
				params.setValue("TransactionAggregate", extractTagBlocks(req.getQBResponseAggregate(),"LinkedTxn"));
			}
			// Custom field outputs are read from the response on every call, without regard to the
			// field list.
			storeCustomFieldOutputs(params,req.getQBResponseAggregate());	
	}
	
	/**
	 * With quickRank, every linked transaction is written at position 0 and sent at once with the
	 * header values. Otherwise positions rise from 0, so three transactions fill rows 0, 1 and 2
	 * of a single result.
	 */
	private void fillLinkedTxnRows(QbRequest params, InvoiceRequest req,
			boolean quickRank, String rows, Vector<String> outputFields, Locale loc) throws ProcessingException {
		
			int pos=-1;
			// Add linked transaction data to output
			for (int j = 0; j < req.getLinkedTxnCount(); j++) {
				
				if (quickRank)
					pos=0;
				else
					pos++;

				// Linked transaction id, date, link type, reference number and type are added for
				// every row; the amount is added only when non-empty.
				params.addEntry("transactionid", req.getTransactionId(j), pos);		
				params.addEntry("transactiondate", req.getTransactionDate(j), pos);
				params.addEntry("transactionlinktype", req.getTransactionLinkType(j), pos);
				params.addEntry("transactionreferencenumber", "" + req.getTransactionRefNumber(j), pos);
				params.addEntry("transactiontype", "" + req.getTransactionType(j), pos);

				if (! StringUtils.isEmpty(req.getTransactionAmount(j)))
					params.addEntry("transactionamount", req.getTransactionAmount(j), pos);		
				
				// Outputs that should be fired with every row
				if (quickRank) {
					// Header outputs are refilled before each send, so each separately sent row
					// carries the invoice's header values.
					fillHeaderOutputs(params, req, outputFields, loc);
					params.setValue("rows@next", rows);
					params.send();
				}				
			}
			
	}
	
	/**
	 * Writes one row per line, and for a group line one extra row for each of its member items.
	 * pos follows the same quick-rank rule as linked transactions. lineNumber counts every row
	 * written: a plain line then a two-item group numbers as 1, 2 (group), 3 and 4.
	 */
	private void fillLineItemRows(QbRequest params, InvoiceRequest req,
			boolean quickRank, String rows, Vector<String> outputFields, Locale loc) throws ProcessingException {
		
		    int fieldCount = outputFields.size();
			int pos = -1;
			int lineNumber = 1;
			// Add lineItem data to output
			for (int i = 0; i < req.getLineItemCount(); i++) {
				
				// Get the row we are adding to
				if (quickRank)
					pos=0;
				else
					pos++;
				
				// Plain and group lines share these columns; quantity, rate, rate percent and
				// service date are written only when non-empty.
				params.addEntry("itemid", req.getItemId(i), pos);
				params.addEntry("itemlineid", req.getItemLineId(i), pos);
				params.addEntry("itemname", req.getItemName(i), pos);
				params.addEntry("itemgroup", req.getItemGroup(i), pos);
				params.addEntry("itemgroupid", req.getItemGroupId(i), pos);
				if (! StringUtils.isEmpty(req.getItemQuantity(i)))
					params.addEntry("itemquantity", req.getItemQuantity(i), pos);
				
				String rate =req.getItemRate(i) ;
				// A trailing percent sign is removed from the rate here too, so output rates never
				// carry it.
				if (!StringUtils.isEmpty(rate) && rate.endsWith("%"))
					rate = rate.substring(0, rate.length()-1);
		   		if (!StringUtils.isEmpty(rate) )
		   			params.addEntry("itemrate", rate, pos);
				
		   		params.addEntry("itemdescription", req.getItemDescription(i), pos);
				params.addEntry("itemtaxcode", req.getItemTaxCode(i), pos);	
				params.addEntry("itemtaxcodeid", req.getItemTaxCodeId(i), pos);
				params.addEntry("itemunitofmeasure", req.getItemUnitOfMeasure(i), pos);
				if (!StringUtils.isEmpty(req.getItemRatePercent(i)))
					params.addEntry("itemratepercent", req.getItemRatePercent(i), pos);
				params.addEntry("itemclass", req.getItemClassName(i), pos);
				params.addEntry("itemclassid", req.getItemClassId(i), pos);
				if (!StringUtils.isEmpty(req.getItemServiceDate(i)))
					params.addEntry("itemservicedate", req.getItemServiceDate(i), pos);
				params.addEntry("itemlinktotxnid", req.getItemLinkToTxnId(i), pos);
				params.addEntry("itemlinktotxnlineid", req.getItemLinkToTxnLineId(i), pos);
				params.addEntry("itemother1", req.getItemOther1(i), pos);
				params.addEntry("itemother2", req.getItemOther2(i), pos);
				// Inventory and serial or lot values are read back from the indexed config keys
				// set in setLineItems.
				params.addEntry("iteminventorysiteid", req.config("LineItems["+i+"].InventorySiteId"), pos);
				params.addEntry("iteminventorysitename", req.config("LineItems["+i+"].InventorySiteName"), pos);
				params.addEntry("iteminventorysitelocationid", req.config("LineItems["+i+"].InventorySiteLocationId"), pos);
				params.addEntry("iteminventorysitelocationname", req.config("LineItems["+i+"].InventorySiteLocationName"), pos);
				params.addEntry("itemserialnumber", req.config("LineItems["+i+"].SerialNumber"), pos);
				params.addEntry("itemlotnumber", req.config("LineItems["+i+"].LotNumber"), pos);
				
				params.addEntry("ItemUOMSetListID", req.config("LineItems.OverrideUOMSetId["+i+"]"), pos);
				params.addEntry("ItemUOMSetFullName", req.config("LineItems.OverrideUOMSetName["+i+"]"), pos);
				params.addEntry("itemlinenumber", "" + lineNumber++, pos);
				
				// A line counts as a group here only when it has a group name. Its aggregate is
				// parsed as a mode-3 GroupLineItem, giving the group row a total amount and its
				// own custom fields.
				if  (! StringUtils.isEmpty(req.getItemGroup(i))) {
					GroupLineItem groupListItem = new GroupLineItem();
					groupListItem.setMode(3);
					groupListItem.setQBXMLVersion(req.getQBXMLVersion());					
					groupListItem.setAggregate(req.getItemAggregate(i));					
					
		            if (!StringUtils.isEmpty(groupListItem.getTotalAmount()))
		        		params.addEntry("itemamount", groupListItem.getTotalAmount(), pos);
		            // The customFieldMode parameter is passed through to shape how the group's
		            // custom fields are extracted.
		            String valueDataExt =  extractDataExtRet(params, req.getItemAggregate(i), true, params.getValue("customFieldMode"));					
					params.addEntry("itemcustomfields", valueDataExt, pos);
					
					// Fill in rest of the group row
					if (quickRank) {
						// In quick-rank mode the group's own row is sent before its member rows,
						// each with the header refilled.
						fillHeaderOutputs(params, req, outputFields, loc);
						params.setValue("rows@next", rows);
						params.send();
					}
					
					// Fill a new row for each group item
					for (int j = 0; j < groupListItem.getItemCount(); j++) {
						
						// Get row
						if (quickRank)
							pos=0;
						else
							pos++;
						
	                	// Member rows take name, rate, quantity and similar values from the parsed
	                	// group. The link ids come from the parent line i.
	                	if (!StringUtils.isEmpty(groupListItem.getItemAmount(j)))
		                	params.addEntry("itemamount", groupListItem.getItemAmount(j), pos);
						params.addEntry("itemid", groupListItem.getItemId(j), pos);
						params.addEntry("itemlineid", groupListItem.getItemLineId(j), pos);
						params.addEntry("itemname", groupListItem.getItemName(j), pos);
						params.addEntry("itemgroup", groupListItem.getGroupName(), pos);
						params.addEntry("itemgroupid", groupListItem.getGroupId(), pos);
						if (!StringUtils.isEmpty(groupListItem.getItemQuantity(j)))
							params.addEntry("itemquantity", groupListItem.getItemQuantity(j), pos);
						
						String subRate = groupListItem.getItemRate(j);
						if (!StringUtils.isEmpty(subRate) && subRate.endsWith("%"))
							subRate = subRate.substring(0, subRate.length()-1);
				   		params.addEntry("itemrate", subRate, pos);
						params.addEntry("itemdescription", groupListItem.getItemDescription(j), pos);
						params.addEntry("itemtaxcode", groupListItem.getItemTaxCode(j), pos);
						params.addEntry("itemunitofmeasure", groupListItem.getItemUnitOfMeasure(j), pos);
						if (!StringUtils.isEmpty(groupListItem.getItemRatePercent(j)))
							params.addEntry("itemratepercent", groupListItem.getItemRatePercent(j), pos);
						params.addEntry("itemclass", groupListItem.getItemClassName(j), pos);
						params.addEntry("itemclassid", groupListItem.getItemClassId(j), pos);
						params.addEntry("itemservicedate", groupListItem.getItemServiceDate(j), pos);
						params.addEntry("itemlinktotxnid", req.getItemLinkToTxnId(i), pos);
						params.addEntry("itemlinktotxnlineid", req.getItemLinkToTxnLineId(i), pos);
						params.addEntry("itemother1", groupListItem.getItemOther1(j), pos);
						params.addEntry("itemother2", groupListItem.getItemOther2(j), pos);	
						
						valueDataExt = extractDataExt(params,groupListItem.getItemAggregate(j));
						params.addEntry("itemcustomfields",valueDataExt, pos);
						// Shows whether the group prints its items, as the text "true" or "false",
						// on every member row.
						params.addEntry("itemIsGetPrintItemsInGroup", groupListItem.isPrintItemsInGroup() + "", pos);
						params.addEntry("itemlinenumber", "" + lineNumber++, pos);
						
						// Output the group item row now
						if (quickRank) {
							fillHeaderOutputs(params, req, outputFields, loc);
							params.setValue("rows@next", rows);
							params.send();
						}						
					}
				} else {
					// A plain line's custom fields and amount are taken from its own aggregate and
					// values; the amount is added only when non-empty.
					String valueDataExt =  extractDataExt(params, req.getItemAggregate(i));
					params.addEntry("itemcustomfields", valueDataExt, pos);	
					if (! StringUtils.isEmpty(req.getItemAmount(i)))
						params.addEntry("itemamount", req.getItemAmount(i), pos);
					
					// Fill out remaining row
		            if (quickRank) {
						fillHeaderOutputs(params, req, outputFields, loc);
						params.setValue("rows@next", rows);
						params.send();
					}
				}
			}	
	}
	

	/**
	 * Marks the request for an add, then runs it. The get, update and delete methods below use the
	 * same two steps with their own operation.
	 */
	protected void addRecord(QbRequest params,InvoiceRequest req) throws ProcessingException {
		req.add();

		RequestExecutor.execute(req, params, null);
	}

	/**
	 * The third argument is handed to req.get unchanged; setCustomFields passes the transaction id
	 * through it.
	 */
	protected void getRecord(QbRequest params,InvoiceRequest req, String rows) throws ProcessingException {
		req.get(rows);
		
		RequestExecutor.execute(req, params, null);		
	}

	/**
	 * Marks the request for an update and runs it with the values the setters have already placed
	 * on the request.
	 */
	protected void updateRecord(QbRequest params,InvoiceRequest req) throws ProcessingException {
		req.update();
		
		RequestExecutor.execute(req, params, null);
	}

	/**
	 * Marks the request for a delete and runs it through the same executor call as the other
	 * operations.
	 */
	protected void deleteRecord(QbRequest params,InvoiceRequest req) throws ProcessingException {
		req.delete();
		
		RequestExecutor.execute(req, params, null);
	}
}
