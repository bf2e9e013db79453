/*
 * Maps an estimate request onto an EstimateTxn and maps the transaction back into the request's
 * output. buildHeader copies header values and buildLineItems adds, updates or removes plain lines
 * and group lines. buildCustomFields queues transaction custom fields; all three write into the
 * EstimateTxn they are given. writeTransaction reads that transaction back, writing header values
 * with setValue and per-row values with addEntry. It sends one response, or one per row when
 * outputitem asks for line items or linked transactions. The value of getMode, 0 or 1, decides
 * whether line items are rebuilt from scratch or matched by line id against lines already loaded
 * in the transaction.
 */
package CalnoFen;

import java.util.Vector;

/**
 * This class corresponds to the Estimate entity.
 * 
 */
public class EstimateQueryBuilder extends BaseQueryProcessor {

	/**
	 * Describes every output and input this builder exposes. Names ending in # are the per-row
	 * values that addLineItemRows and addLinkedTxnRows write through addEntry with a row index.
	 * The address entries are generated by outputAddressXmlWithPrefix and the custom field entries
	 * come from itemCustomFieldOutputDoc and customFieldOutputDoc, so they are not spelled out
	 * here.
	 */
	public static String outputFields = 
		"<output name=referencenumber                desc='Transaction reference number.'/>" + 
		"<output name=id                       desc='Transaction ID.'/>" + 
		"<output name=customername             desc='Customer name this transaction is recorded under.'/>" + 
		"<output name=customerid               desc='Customer name this transaction is recorded under.'/>" + 
		"<output name=date                     desc='Transaction date.'/>" + 
		"<output name=memo                     desc='Memo regarding this transaction.'/>" + 
		"<output name=totalamount              desc='Total amount for this transaction.'/>" + 
		"<output name=message                  desc='Message to customer.'/>" + 
		"<output name=messageid                desc='Message to customer.'/>" + 
		"<output name=salesrep             desc='Reference to (initials of) sales rep.'/>" + 
		"<output name=salesrepid               desc='Reference to (initials of) sales rep.'/>" + 
		"<output name=class                    desc='A reference to the class of transaction.'/>" + 
		"<output name=classid                  desc='A reference to the class of transaction.'/>" + 
		"<output name=fob                      desc='Freight on board.'/>" + 
		"<output name=other                    desc='Other field for any extra data on the estimate.'/>" +
		outputAddressXmlWithPrefix("billing", "Estimate", "billing ") + 
		outputAddressXmlWithPrefix("shipping", "Estimate", "shipping ") +
		"<output name=subtotal                 desc='Gross subtotal. This does not include tax/amount already paid.'/>" + 
		"<output name=tax                      desc='Total sales tax applied to this transaction.'/>" + 
		"<output name=taxitem                 desc='The agency or group sales tax is paid to.'/>" + 
		"<output name=taxitemid               desc='The agency or group sales tax is paid to.'/>" + 
		"<output name=exchangerate             desc='Indicates the exchange rate for the transaction.'/>" + 
		"<output name=taxpercent               desc='Percentage charged for sales tax.'/>" + 
		
		"<output name=itemcount               desc='The count of line items.'/>" + 
		"<output name=itemid#                 desc='The item identifier.'/>" + 
		"<output name=itemlineid#             desc='The line id of the item. This lineId can be used to update this item.'/>" + 
		"<output name=itemunitofmeasure#      desc='Unit of measure describing the Quantity.'/>" + 
		"<output name=itemclass#              desc='Reference to the class of the item.'/>" + 
		"<output name=itemclassid#            desc='Reference to the class of the item.'/>" + 
		"<output name=itemservicedate#        desc='For Items that represent a service, ServiceDate refers to the date of service.'/>" + 
		"<output name=itemoverrideaccount#    desc='An account which will override the default account for the line item.'/>" + 
		"<output name=itemoverrideaccountid#  desc='An account which will override the default account for the line item.'/>" + 
		"<output name=itemratepercent#        desc='A markup or discount percentage. If RatePercent is specified instead of Rate, then this line item represents a percentage markup or discount, to be applied to the previous Item or Item group.'/>" + 
		"<output name=itemname#               desc='The item name.'/>" + 
		"<output name=itemid#                 desc='The item name.'/>" + 
		"<output name=itemgroup#              desc='Item group name. Reference to a group of line items this item is part of.'/>" + 
		"<output name=itemgroupid#            desc='Item group name. Reference to a group of line items this item is part of.'/>" + 
		"<output name=itemdescription#        desc='A description of the item.'/>" + 
		"<output name=itemquantity#           desc='The quantity of the Item or ItemGroup specified in this line.'/>" + 
		"<output name=itemrate#               desc='The unit rate charged for this item.'/>" + 		
		"<output name=itemtaxcode#            desc='Sales tax information for this item (taxable or non-taxable).'/>" + 
		"<output name=itemtaxcodeid#          desc='Sales tax information for this item (taxable or non-taxable).'/>" + 
		"<output name=itemamount#             desc='Total amount for this item.'/>" + 
		"<output name=itemmarkuprate#         desc='Item markup rate, to be applied over the base purchase cost.'/>" + 
		"<output name=itemmarkupratepercent#  desc='Item markup rate, to be applied over the base purchase cost.'/>" + 
		"<output name=itemother1#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>" + 
		"<output name=itemother2#             desc='Standard QuickBooks Custom Field available for transaction line items.'/>" + 
		"<output name=iteminventorysiteid#    desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>" + 
		"<output name=iteminventorysitename#  desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>" + 
		
		itemCustomFieldOutputDoc + 
		
		//linked txn
		"<output name=transactionid#                   desc='ID of a linked transaction.'/>" + 
		"<output name=transactiontype#                 desc='Type of a linked transaction.'/>" + 
		"<output name=transactionreferencenumber#            desc='Reference number of a linked transaction.'/>" + 
		"<output name=transactionlinktype#             desc='Indicates the nature of a link between the transactions (based on amount value or quantity).'/>" + 
		"<output name=transactionamount#               desc='Amount of a linked transaction.'/>" + 
		"<output name=transactiondate#                 desc='Date of a linked transaction.'/>" +
		
		"<output name=template                 desc='Template used by this transaction.'/>" + 
		"<output name=templateid               desc='Template used by this transaction.'/>" + 
		"<output name=isactive                 desc='Whether or not the estimate is active.'/>" + 
		"<output name=istobeemailed            desc='Whether or not this email is to be emailed.'/>" + 
		"<output name=istaxincluded            desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>" + 
		"<output name=ponumber                 desc='The purchase order number.'/>" + 
		"<output name=terms                    desc='A reference to terms of payment, predefined within QuickBooks.'/>" + 
		"<output name=termsid                  desc='A reference to terms of payment, predefined within QuickBooks.'/>" + 
		"<output name=duedate                  desc='Date when credit is due.'/>" +
		"<output name=customersalestaxname     desc='Name of the sales tax associated with the customer.'/>" + 
		"<output name=customersalestaxid       desc='Id of the sales tax associated with the customer.'/>" + 
		"<output name=timecreated              desc='The time the estimate was created.'/>" + 
		"<output name=timemodified             desc='The time the estimate was modified.'/>" + 
		"<output name=txnnumber                desc='The transaction number.'/>" +
		"<output name=editsequence             desc='An identifier for this copy of the object, used for versioning.'/>" +
		
		"<input name=customFieldMode           desc='What format custom fields should be in. Specify either XML or JSON.' default='XML'/>" +
		customFieldOutputDoc;

	/**
	 * Copies header inputs from the request onto the transaction, either through typed setters or
	 * as "Name=value" strings passed to extra. Most inputs are tested only for null, so an empty
	 * string is still forwarded and can blank a field. Any exception thrown on the way is rethrown
	 * as a ProcessingException through ExceptionWrapper.
	 */
	protected void buildHeader(QbRequest req, EstimateTxn qbe) throws ProcessingException {
		try {

			if(req.getValue("referencenumber")!=null)
				qbe.setRefNumber(req.getValue("referencenumber"));
			
			// Unlike most inputs, includelinkedtxns must be non-empty, so an empty value leaves
			// the IncludeLinkedTxns setting untouched.
			if(!StringUtils.isEmpty(req.getValue("includelinkedtxns")))
				qbe.extra("IncludeLinkedTxns="+req.getValue("includelinkedtxns"));

			// Dates are converted with toQbDate before they are set, and the same conversion is
			// applied to duedate and to each line's itemservicedate.
			if(req.getValue("date")!=null){
				qbe.setTxnDate(toQbDate(
						req.getValue("date")));				
			}

			if(req.getValue("duedate")!=null){
				qbe.setDueDate(toQbDate(
						req.getValue("duedate")));				
			}

			if(req.getValue("terms")!=null){
				qbe.setTerms(req.getValue("terms"));
			}

			if(req.getValue("termsid")!=null){
				qbe.setTermsId(req.getValue("termsid"));
			}

			if(req.getValue("memo")!=null){
				qbe.setMemo(req.getValue("memo"));
			}

			if(req.getValue("taxitem")!=null)
				qbe.setTaxItemName(req.getValue("taxitem"));
			
			if(req.getValue("taxitemid")!=null)
				qbe.setTaxItemId(req.getValue("taxitemid"));


			// isactive is skipped when empty and parsed by BooleanParser otherwise, so an empty
			// value never turns the estimate inactive.
			if(!StringUtils.isEmpty(req.getValue("isactive"))){
				qbe.setActive(BooleanParser.parseBoolean(req.getValue("isactive")));
			}
			
			if(req.getValue("ponumber")!=null)
				qbe.setPoNumber(req.getValue("ponumber"));

			if(req.getValue("fob")!=null)
				qbe.extra("FOB="+req.getValue("fob"));

			if(req.getValue("other")!=null)
				qbe.extra("Other="+req.getValue("other"));

			if(req.getValue("message")!=null)
				qbe.setMessage(req.getValue("message"));
			
			if(req.getValue("messageid")!=null)
				qbe.setMessageId(req.getValue("messageid"));

			if(req.getValue("salesrep")!=null)
				qbe.setSalesRep(req.getValue("salesrep"));
			
			if(req.getValue("salesrepid")!=null)
				qbe.setSalesRepId(req.getValue("salesrepid"));

			if(req.getValue("class")!=null)
				qbe.extra("ClassName="+req.getValue("class")); 
			
			if(req.getValue("classid")!=null)
				qbe.extra("ClassId="+req.getValue("classid")); 

			if(req.getValue("template")!=null)
				qbe.extra("TemplateName="+req.getValue("template")); 
			
			if(req.getValue("templateid")!=null)
				qbe.extra("TemplateId="+req.getValue("templateid")); 

			if(req.getValue("exchangerate")!=null)
				qbe.extra("ExchangeRate="+req.getValue("exchangerate"));

			// Both flags are normalised through StringUtils.toBoolean with false as the default,
			// so the value handed to extra is a boolean's text rather than the raw input.
			if(req.getValue("istaxincluded")!=null)
				qbe.extra("IsTaxIncluded="+StringUtils.toBoolean(req.getValue("istaxincluded"), false));
			
			if(req.getValue("istobeemailed")!=null)
				qbe.extra("IsToBeEmailed="+StringUtils.toBoolean(req.getValue("istobeemailed"), false));

		}
		catch(Exception e){
			// Wrapping keeps the declared ProcessingException contract for callers, whatever
			// failed inside the setters or the date conversion.
			throw ExceptionWrapper.wrap(e);
		}
	}

	/**
	 * Applies the indexed item* inputs to the transaction's lines. In mode 0 the existing lines
	 * are cleared and one new line is added per input row. In mode 1 each row needs an
	 * item_behavior of ADD, UPDATE or DELETE, and non-ADD rows locate their target line by
	 * itemlineid. Group lines are collected as GroupLineItem objects, edited in place, and written
	 * back to the transaction once the loop ends.
	 */
	protected void buildLineItems(QbRequest req, EstimateTxn qbe) throws ProcessingException {
		String lineIds[] = null;
		Vector groupLines = new Vector();
		int lineCount = 0;
		// Taken before any line is added or removed, so the final check can tell a transaction
		// that had lines and lost all of them from one that started empty.
		int originalLineCount = qbe.getLineCount();
		// In mode 1 the existing line ids are snapshotted first, because later removals shift
		// indexes while deleteabsentlines still has to compare against the ids that were present
		// at the start.
		if(getMode() == 1) {
			lineIds = new String[qbe.getLineCount()];
			
			for(int i = 0; i < qbe.getLineCount(); i++) {
				lineIds[i] = qbe.getLineId(i);
				
				// A line with a group id is wrapped in a GroupLineItem built from its raw XML, so
				// rows that target the group or its children can be applied to that object instead
				// of to the flat line.
				if( !StringUtils.isEmpty( qbe.getGroupId(i) ) ) {
					GroupLineItem groupLine = new GroupLineItem();
					groupLine.setKind(2);
					groupLine.setGroupRef( qbe.getLineGroupRef() );
					groupLine.setXml( qbe.getLineXml(i) );
					groupLines.add(groupLine);
					// Child lines with an empty tax code id have it set explicitly to an empty
					// string before the group XML is written back.
					for(int g = 0; g < groupLine.getLineCount(); g++) {
						if( StringUtils.isEmpty( groupLine.getTaxCodeId(g) ) ) {
							groupLine.setTaxCodeId(g, "");
						}
					}
				} else {
					
					if( !StringUtils.isEmpty( qbe.getRatePercent(i) ) ) {
						qbe.extra("LineItems["+i+"].ResetRatePercent");
					}
					
					if( StringUtils.isEmpty( qbe.getTaxCodeId(i) ) ) {
						qbe.extra("LineItems["+i+"].ResetRate");
					}
				}
			}
			// In mode 1 the number of rows processed is the number of item_behavior entries, so a
			// row without a behavior value is never reached.
			lineCount = req.getCount("item_behavior");
		} else if(getMode() == 0) {	
			// In mode 0 the row count is the largest integer attribute among the children that
			// listChildren returns for item*. For example, attributes 2, 5 and 3 give lineCount 5.
			Bridge columnInfo = req.createRequest();
			String s[] = columnInfo.listChildren("item*");
			lineCount = 0;
			for(int i = 0; i < s.length; i++)
				if(columnInfo.getAttributeInt(s[i]) > lineCount)
					lineCount = columnInfo.getAttributeInt(s[i]);
			// Mode 0 rebuilds every line, so the lines already held in the transaction are dropped
			// before rows are added.
			qbe.clearLines();
		}
				
		Vector updateLineIds = new Vector();
		String allLineIds = "";
		// Loop index i is the input row. idx is the transaction line it writes to; it starts equal
		// to i and, in mode 1, is moved to the matched or newly added line.
		for(int i = 0; i < lineCount; i++) {	
			String lineid = req.getText("itemlineid", i);
			String itemUnitOfMeasure = req.getText("itemunitofmeasure", i);
			String itemClass = req.getText("itemclass", i);
			String itemClassId = req.getText("itemclassid", i);
			String itemServiceDate = req.getText("itemservicedate", i);
			String itemOverrideAccount = req.getText("itemoverrideaccount", i);
			String itemOverrideAccountId = req.getText("itemoverrideaccountid", i);
			String itemRatePercent = req.getText("itemratepercent", i);
			String itemName = req.getText("itemname", i);
			String itemId = req.getText("itemid", i);
			String itemGroup = req.getText("itemgroup", i);
			String itemGroupId = req.getText("itemgroupid", i);	
			String itemDescription = req.getText("itemdescription", i);			
			String itemQuantity = req.getText("itemquantity", i);
			
			// A trailing percent sign is stripped from the rate, so "15%" is stored as rate "15".
			String itemRate = req.getText("itemrate", i);
			if(!StringUtils.isEmpty(itemRate) && itemRate.endsWith("%"))
				itemRate = itemRate.substring(0, itemRate.length() - 1);
			
			String itemTaxCode = req.getText("itemtaxcode", i);
			String itemTaxCodeId = req.getText("itemtaxcodeid", i);
			String itemAmount = req.getText("itemamount", i);
			String itemMarkupRate = req.getText("itemmarkuprate", i);
			String itemMarkupRatePercent= req.getText("itemmarkupratepercent", i);
			String itemOther1= req.getText("itemother1", i);
			String itemOther2= req.getText("itemother2", i);
			
			String iteminventorysiteid = req.getText("iteminventorysiteid", i);
			String iteminventorysitename = req.getText("iteminventorysitename", i);
			
			String behavior = req.getText("item_behavior", i);
			
			if( !updateLineIds.contains(lineid) ) {
				updateLineIds.add(lineid);
			}
			
			int idx = i;
			if(getMode() == 1) {				
				
				// Every row in mode 1 must carry a behavior; a missing one aborts the whole build
				// with error 393218.
				if( StringUtils.isEmpty(behavior) ) {
					throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for Update items.", "item_behavior");
				}
				
				// If the row names a group or a line id and applyLineItem accepts it against the
				// collected group lines, the row has been applied to a group and nothing more is
				// done with it here.
				if( (!StringUtils.isEmpty(itemGroup) || !StringUtils.isEmpty(itemGroupId) || !StringUtils.isEmpty(lineid)) &&
					(applyLineItem(groupLines, 2, req, i)) ) { // If has group info or line id and its parent is item group line, apply this line
					continue;
				}
				
				// UPDATE and DELETE rows need an existing line id. The id is added to the
				// comma-terminated allLineIds, and the matching line index becomes idx; if the
				// scan finishes without a match, error 393220 reports the id.
				if( !behavior.toUpperCase().equals("ADD") ) {
					if( StringUtils.isEmpty(lineid) ) {
						throw ErrorFactory.create(393218, ErrorCategory.SQL, "The {0} must be specified for update or delete line items.", "itemlineid");
					}
					allLineIds += lineid + ",";	
					int k;
					for(k = 0; k < qbe.getLineCount(); k++) {
						if(lineid.equals(qbe.getLineId(k))) {
							idx = k;
							break;
						}
					}
					if(k == qbe.getLineCount()) {
						throw ErrorFactory.create(393220, ErrorCategory.SQL, "The line item of lineid {0} can not be found.", lineid);
					}
				} else {
					// An ADD row appends a blank line at the end and marks it with line id "-1",
					// which later setters treat as a new line.
					lineid = "-1";
					idx = qbe.getLineCount();
					qbe.addLine();
				}
				
				// A deleted line takes no further values. Indexes of the lines after it shift down
				// by one, which later id lookups absorb because they search by id.
				if( behavior.toUpperCase().equals("DELETE") ) {
					qbe.removeLine(idx);
					continue;
				}
				// For UPDATE, group, group id, name and item id fall back to the existing line's
				// values only when the input is null. That lets the isGroup test below classify
				// the line by what it already is; an explicit empty string is not replaced.
				if( behavior.toUpperCase().equals("UPDATE") ) {
					if(itemGroup == null) {
						itemGroup = qbe.getGroupName(idx);
					}
					if(itemGroupId == null) {
						itemGroupId = qbe.getGroupId(idx);
					}
					if(itemName == null) {
						itemName = qbe.getName(idx);
					}
					if(itemId == null) {
						itemId = qbe.getItemId(idx);
					}
				}
				// Records the line id on the target line: the existing id for UPDATE, or "-1" for
				// a line just added.
				qbe.setLineId(idx, lineid);
			} else {
				if(getMode() == 0) {
					qbe.addLine();
				}
			}
			
			// A line counts as a group line when either group field is non-empty. Group lines take
			// only quantity, unit of measure and the group name and id; the item-level setters
			// below are skipped.
			boolean isGroup = false;
			if( !StringUtils.isEmpty(itemGroup) || !StringUtils.isEmpty(itemGroupId) )
				isGroup = true;
			
			// Quantity, rate, rate percent and both markup values pass through truncateDecimals
			// with a limit of 5, and amount with a limit of 2, before they are set.
			if(!StringUtils.isEmpty(itemQuantity)){
				itemQuantity = truncateDecimals(itemQuantity, 5);
				qbe.setQuantity(idx, itemQuantity);
			}
			if( hasValue(itemUnitOfMeasure) ) {
				qbe.setUnitOfMeasure(idx, itemUnitOfMeasure);
			}
			if(isGroup) {
				if( !StringUtils.isEmpty(itemGroup) ) {
					qbe.setGroupName(idx, itemGroup);
				}
				if( !StringUtils.isEmpty(itemGroupId) ) {
					qbe.setGroupId(idx, itemGroupId);
				}
			} else {
				if( !StringUtils.isEmpty(itemName) ) {
					qbe.setName(idx, itemName);
				}
				if( !StringUtils.isEmpty(itemId) ) {
					qbe.setItemId(idx, itemId);
				}
				if( hasValue(itemDescription) ) {
					qbe.setDescription(idx, itemDescription);
				}
				
				if( hasValue(itemClass) ) {
					qbe.setClassName(idx, itemClass);
				}
				if( hasValue(itemClassId) ) {
					qbe.setClassId(idx, itemClassId);
				}
				if( hasValue(itemServiceDate) ) {
					itemServiceDate = toQbDate(itemServiceDate);
					qbe.setServiceDate(idx, itemServiceDate);
				}
				if( hasValue(itemOverrideAccount) ) {
					qbe.setOverrideAccount(idx, itemOverrideAccount);
				}
				if( hasValue(itemOverrideAccountId) ) {
					qbe.setOverrideAccountId(idx, itemOverrideAccountId);
				}
				
				// An amount is applied only when no rate percent is given on the same row, so a
				// percentage line never receives an explicit amount.
				if(!StringUtils.isEmpty(itemAmount)) {
					if( StringUtils.isEmpty(itemRatePercent) ) { // When "ItemRatePercent" is not specified, "ItemAmount" can be added by the user
						itemAmount = truncateDecimals(itemAmount, 2);
						qbe.setAmount(idx, itemAmount);
					}
				}
				if( hasValue(itemTaxCode) ) {
					qbe.setTaxCode(idx, itemTaxCode);
				}
				if( hasValue(itemTaxCodeId) ) {
					qbe.setTaxCodeId(idx, itemTaxCodeId);
				}
				if( hasValue(itemOther1) ) {
					qbe.setOther1(idx, itemOther1);
				}
				if( hasValue(itemOther2) ) {
					qbe.setOther2(idx, itemOther2);
				}
				
				if( hasValue(iteminventorysiteid) ) {
					qbe.extra("LineItems["+idx+"].InventorySiteId="+iteminventorysiteid);
				}
				if( hasValue(iteminventorysitename) ) {
					qbe.extra("LineItems["+idx+"].InventorySiteName="+iteminventorysitename);
				}
				
				// Rate wins over rate percent and markup rate wins over markup rate percent; when
				// both of a pair are supplied, only the first is set.
				if(!StringUtils.isEmpty(itemRate)) {
					itemRate = truncateDecimals(itemRate, 5);
					qbe.setRate(idx, itemRate);
				} else if(!StringUtils.isEmpty(itemRatePercent)) {
					itemRatePercent = truncateDecimals(itemRatePercent, 5);
					qbe.setRatePercent(idx, itemRatePercent);
				}
				if(!StringUtils.isEmpty(itemMarkupRate)) {		
					itemMarkupRate = truncateDecimals(itemMarkupRate, 5);
					qbe.setMarkupRate(idx, itemMarkupRate);
				} else if(!StringUtils.isEmpty(itemMarkupRatePercent)) {
					itemMarkupRatePercent = truncateDecimals(itemMarkupRatePercent, 5);
					qbe.setMarkupRatePercent(idx, itemMarkupRatePercent);
				}
			}
			
			if(getMode() == 1) {
				// For an UPDATE row that supplies neither amount nor rate percent, the amount is
				// recomputed from the line's current rate times its quantity and formatted with
				// two decimals. For example, rate 12.5 and quantity 4 give "50.00". The value
				// named newRate holds the quantity.
				if( behavior.toUpperCase().equals("UPDATE") && StringUtils.isEmpty(itemAmount) && StringUtils.isEmpty(itemRatePercent) ) { // Without amount or rate percent, recompute the amount as rate times quantity
			        double oldRate = 0.0;
			        double newRate = 0.0;
					oldRate = parseAmount( qbe.getRate(idx) );
					newRate = parseAmount( qbe.getQuantity(idx) );
					if (oldRate >= 0 && newRate >=0) {
					    double amount = oldRate*newRate;
					    qbe.setAmount(idx, formatNumber(amount, 2));
					}	
				}
			}
			
			// In mode 0, line custom fields built by buildDataExtAggregate are spliced into the
			// line XML just before its closing tag. The line is then re-wrapped in an
			// EstimateLineAdd or EstimateLineGroupAdd element.
			if(getMode() == 0){
				// add customfields to line
				String outDataExt = buildDataExtAggregate(req, "ItemCustomFields", i);				
				if(!StringUtils.isEmpty(outDataExt)){
					String tagStart = isGroup ? "<EstimateLineGroupAdd>" : "<EstimateLineAdd>"; 
					String tagEnd = isGroup ? "</EstimateLineGroupAdd>" :  "</EstimateLineAdd>";
					// The inner content is taken between the first ">" and the last "<". For
					// example, "<A><Desc>x</Desc></A>" yields "<Desc>x</Desc>", which is followed
					// by the custom field XML and the new closing tag.
					String raw = qbe.getLineXml(i);
					
					qbe.setLineXml(i, tagStart +
							raw.substring(raw.indexOf(">")+1, raw.lastIndexOf("<")) + 						
							outDataExt + 
							tagEnd);
				}
			}
		}
		
		// After all rows are applied, each collected group is written back as XML. A group with a
		// real line id replaces the line with that id, and a group whose id is "-1" is appended as
		// a new line.
		if(getMode() == 1) {				
			for(int i = 0; i < groupLines.size(); i++) {
				int lineCount1 = qbe.getLineCount();
				GroupLineItem groupLine = (GroupLineItem)groupLines.get(i);
				String lineid = groupLine.getLineId();
				// Group ids join allLineIds, so groups that were kept are not treated as absent
				// lines.
				if( !lineid.equals("-1") ) {
					allLineIds += lineid + ",";
					for(int k = 0; k < lineCount1; k++) {
						if(lineid.equals(qbe.getLineId(k))) {
							qbe.setLineXml(k, groupLine.getXml());
							break;
						}
					}
				} else {
					qbe.addLine();
					qbe.setLineXml(lineCount1, groupLine.getXml());
				}
			}
			// When deleteabsentlines contains estimatelineitems (case-insensitive), every
			// originally present line whose id was not named by any row or group is removed.
			if( getMode() == 1 && !StringUtils.isEmpty(req.getValue("deleteabsentlines")) && req.getValue("deleteabsentlines").toLowerCase().contains("estimatelineitems")) {			
				for(int i = 0; i < lineIds.length; i++) {
					String id = lineIds[i];
					// The commas guard against partial matches. With allLineIds "5-1,7-2," the
					// search text is ",5-1,7-2,": id "7-2" is found as ",7-2,", while id "5" or
					// "2" is not found and so is deleted.
					if(("," + allLineIds).indexOf("," + id + ",") == -1) {
						for(int k = 0; k < qbe.getLineCount(); k++) {
							if(id.equals(qbe.getLineId(k))) {
								qbe.removeLine(k);
								break;
							}
						}
					}
				}
			}
			
			// A transaction that started with lines must keep at least one; emptying it fails with
			// error 393220 instead of being sent.
			if( getMode() == 1 && qbe.getLineCount() == 0 && originalLineCount != 0 ) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "You may not delete the last Line Item in a Transaction. If you need to delete the transaction, perform a delete using the Transaction Id.");
			}
		}		
	}

	/**
	 * Queues the request's custom fields on the transaction. Only names that are non-empty are
	 * added, and a missing value is sent as an empty string. IncludeRetElements limits what comes
	 * back to TxnID, EditSequence and DataExtRet.
	 */
	protected void buildCustomFields(QbRequest req, EstimateTxn qbe) throws ProcessingException {
		int customFieldCnt = req.getCount("customfield_name");
		boolean needToSave = false;
		
		qbe.extra("IncludeRetElements="+"TxnID,EditSequence,DataExtRet");
		
		String txnId = qbe.getTxnId();
		// When any customfield_name entries exist, setTxnId runs a get for the transaction id read
		// above before the fields are added.
		if (customFieldCnt > 0)
			setTxnId(req, qbe, txnId);
			
		for (int i=0; i<customFieldCnt; i++) {
			String name = req.getText("customfield_name", i);
			if (!StringUtils.isEmpty(name)) {
				String value = req.getText("customfield_value", i);
				qbe.addCustomField(name, (null != value) ? value : "");
				needToSave=true;
			}
		} 
		// setTxnId runs a second time only when at least one named custom field was actually
		// added.
		if (needToSave)
			setTxnId(req, qbe, txnId);
		
		// Line custom fields are handled through addEstimateItemCustomFields only in mode 1; in
		// mode 0 buildLineItems writes them into the line XML itself.
		if (getMode()==1)
			addEstimateItemCustomFields(req, qbe);
		
	}
	
	/**
	 * An empty filter makes addTxnFields write every header field.
	 */
	protected void buildOutput(final QbRequest req, final EstimateTxn qbe) throws ProcessingException {
		buildOutputFiltered(req, qbe, new Vector<String>());
	}	
	
	protected void buildOutputFiltered(final QbRequest req, final EstimateTxn qbe,
			final Vector<String> outputFields) throws ProcessingException {
		writeTransaction(req, qbe, "", outputFields);
	}
	
	/**
	 * Logs the raw response XML and picks the output shape from outputitem. "lineitem" or
	 * "linkedtxn" send one response per row, each repeating the header fields. Any other value
	 * sends a single response with the header fields plus every line and linked transaction as
	 * indexed entries.
	 */
	protected void writeTransaction(QbRequest req, EstimateTxn qbe, String nextRowset,
			Vector<String> outputIds) throws ProcessingException {
		logResponseXml(req, null, qbe.getRawXml());
				
		String option = req.getValue("outputitem");
		if(!StringUtils.isEmpty(option) && option.equals("lineitem")) {
			addLineItemRows(req, qbe, true, nextRowset, outputIds);
		} else if(!StringUtils.isEmpty(option) && option.equals("linkedtxn")) {
			addLinkedTxnRows(req, qbe, true, nextRowset, outputIds);
		} else {		
			addTxnFields(req, qbe, outputIds);		
			addLineItemRows(req, qbe, false, nextRowset, outputIds);
			addLinkedTxnRows(req, qbe, false, nextRowset, outputIds);
			// In the single-response case rows@next is set only once, after all entries are added
			// and just before the one send.
			req.setValue("rows@next", nextRowset);
			req.send();
		}
	}
	
	/**
	 * Writes header values as plain request values. An empty outputIds means write everything.
	 * Otherwise a field is written only when its element name is listed, and several names cover
	 * two outputs, such as CustomerRef for customerid and customername.
	 */
	private void addTxnFields(QbRequest req, EstimateTxn qbe,
			Vector<String> outputIds) throws ProcessingException {
		int outputCount = outputIds.size();
		if((outputCount == 0) || outputIds.contains("TxnID"))
			req.setValue("id", qbe.getTxnId());
		
		if((outputCount == 0) || outputIds.contains("RefNumber"))
			req.setValue("referencenumber", qbe.getRefNumber());

		if((outputCount == 0) || outputIds.contains("CustomerRef")) {
			req.setValue("customerid", qbe.getCustomerId());
			req.setValue("customername", qbe.getCustomerName());
		}

		// The dates are written only when non-empty, even when no filter is given.
		if(((outputCount == 0) || outputIds.contains("TxnDate")) && !StringUtils.isEmpty(qbe.getTxnDate()))
			req.setValue("date", qbe.getTxnDate());

		if(((outputCount == 0) || outputIds.contains("DueDate")) && !StringUtils.isEmpty(qbe.getDueDate()))
			req.setValue("duedate", qbe.getDueDate());

		if((outputCount == 0) || outputIds.contains("PONumber"))
			req.setValue("ponumber", qbe.getPoNumber());

		if((outputCount == 0) || outputIds.contains("TermsRef")) {
			req.setValue("termsid", qbe.getTermsId());
			req.setValue("terms", qbe.getTerms());
		}

		if((outputCount == 0) || outputIds.contains("Memo"))
			req.setValue("memo", qbe.getMemo());

		if((outputCount == 0) || outputIds.contains("IsActive"))
			req.setValue("isactive", qbe.isActive()+"");

		if((outputCount == 0) || outputIds.contains("IsTaxIncluded")) 
			req.setValue("istaxincluded", qbe.extra("IsTaxIncluded"));
		
		if((outputCount == 0) || outputIds.contains("CustomerMsgRef")) {
			req.setValue("messageid", qbe.getMessageId());	
			req.setValue("message", qbe.getMessage());
		}

		if((outputCount == 0) || outputIds.contains("SalesRepRef")){
			req.setValue("salesrepid", qbe.getSalesRepId());
			req.setValue("salesrep", qbe.getSalesRep());
		}

		if((outputCount == 0) || outputIds.contains("ClassRef")) {
			req.setValue("classid", qbe.extra("ClassId"));
			req.setValue("class", qbe.extra("ClassName"));		
		}

		if((outputCount == 0) || outputIds.contains("TemplateRef")) {
			req.setValue("templateid", qbe.extra("TemplateId"));
			req.setValue("template", qbe.extra("TemplateName"));		
		}

		// Without a filter the total is written even when empty. With a filter it needs both the
		// TotalAmount name and a non-empty value, and subtotal and tax follow the same rule.
		if((outputCount == 0) || (outputIds.contains("TotalAmount") && !StringUtils.isEmpty(qbe.getTotalAmount())))
			req.setValue("totalamount", qbe.getTotalAmount());
		
		if((outputCount == 0) || outputIds.contains("BillAddress"))
			readAddressFields(req, "billing", qbe.getBillAddress());

		// The shipping address is read from the transaction's ShippingAddress extra value, while
		// the billing address comes from getBillAddress.
		if((outputCount == 0) || outputIds.contains("ShipAddress"))
			readAddressFields(req, "shipping", qbe.extra("ShippingAddress"));

		if ((outputCount == 0) || (outputIds.contains("Subtotal") && !StringUtils.isEmpty(qbe.getSubtotal())))
			req.setValue("subtotal", qbe.getSubtotal());

		if((outputCount == 0) || outputIds.contains("FOB"))
			req.setValue("fob", qbe.extra("FOB"));

		if((outputCount == 0) || outputIds.contains("Other")) 
			req.setValue("other", qbe.extra("Other"));

		if ((outputCount == 0) || (outputIds.contains("SalesTaxTotal") && !StringUtils.isEmpty(qbe.getSalesTaxTotal())))
			req.setValue("tax", qbe.getSalesTaxTotal());

		if ((outputCount == 0) || outputIds.contains("ItemSalesTaxRef"))	{
			req.setValue("taxitemid", qbe.getTaxItemId());
			req.setValue("taxitem", qbe.getTaxItemName());
		}
		
		if ((outputCount == 0) || outputIds.contains("SalesTaxPercentage"))
			req.setValue("taxpercent", qbe.extra("SalesTaxPercentage"));

		if ((outputCount == 0) || outputIds.contains("ExchangeRate"))
			req.setValue("exchangerate", qbe.extra("ExchangeRate"));

		if (((outputCount == 0) || outputIds.contains("TimeCreated")) && !StringUtils.isEmpty(qbe.extra("TimeCreated"))) {				
			req.setValue("timecreated", qbe.extra("TimeCreated"));
		}

		if (((outputCount == 0) || outputIds.contains("TimeModified")) && !StringUtils.isEmpty(qbe.extra("TimeModified"))) {				
			req.setValue("timemodified", qbe.extra("TimeModified"));
		}

		if ((outputCount == 0) || outputIds.contains("TxnNumber")) {
			req.setValue("txnnumber", qbe.extra("TransactionNumber")); 
		}
			
		if ((outputCount == 0) || outputIds.contains("CustomerSalesTaxCodeRef")) {
			req.setValue("customersalestaxid", qbe.extra("CustomerSalesTaxCodeId"));
			req.setValue("customersalestaxname", qbe.extra("CustomerSalesTaxCodeName"));
		}

		// The Notes name also gates the transactioncount and itemcount values written further
		// down.
		if ((outputCount == 0) || outputIds.contains("Notes")) {
			String isToBeEmailed = qbe.extra("IsToBeEmailed");

			req.setValue("istobeemailed", isToBeEmailed); 
		}

		if ((outputCount == 0) || outputIds.contains("EditSequence"))
			req.setValue("editsequence", qbe.extra("EditSequence"));

		if ((outputCount == 0) || outputIds.contains("Notes")) {
			int count = qbe.getLinkedTxnCount();
			req.setValue("transactioncount", count+"");
		}

		if ((outputCount == 0) || outputIds.contains("Notes")) {
			int count = qbe.getLineCount();
			req.setValue("itemcount", count+"");
		}

		// Add ItemAggregate with RawXml
		if (((outputCount == 0) || outputIds.contains("EstimateLineRet")) 
				&& StringUtils.toBoolean(req.getValue("IncludeLineItems"), false) 
				&& qbe.getLineCount() > 0) {
			// With IncludeLineItems set, the raw XML of every line is concatenated in order into
			// ItemAggregate.
			String aggregate = "";
			for (int i = 0; i < qbe.getLineCount(); i++)
				aggregate+=qbe.getLineXml(i);
			req.setValue("ItemAggregate", aggregate);
		}
		
		// Add TransactionAggregate with RawXml
		if (((outputCount == 0) || outputIds.contains("LinkedTxn")) 
				&& StringUtils.toBoolean(req.getValue("IncludeLinkedTxns"), false)
				&& qbe.getLinkedTxnCount() > 0) {
			// With IncludeLinkedTxns set, the LinkedTxn blocks are cut from the transaction's raw
			// XML rather than rebuilt from the linked transaction getters.
			req.setValue("TransactionAggregate", extractTagBlocks(qbe.getRawXml(), "LinkedTxn"));
	}
		
		// Custom field outputs are stored from the raw XML on every call, whatever filter is
		// given.
		storeCustomFieldOutputs(req, qbe.getRawXml());		
	}

	/**
	 * Writes one entry set per linked transaction. In rowset mode every set goes to index 0 and is
	 * sent at once with the header fields; otherwise indexes run 0, 1, 2 and the caller sends
	 * once. Date and amount are added only when non-empty.
	 */
	private void addLinkedTxnRows(QbRequest req, EstimateTxn qbe, boolean rowset, String nextRowset, Vector<String> outputIds) throws ProcessingException {
		// Starting at -1 makes the first increment land on index 0.
		int k = -1;
		for (int i = 0; i < qbe.getLinkedTxnCount(); i++)
		{
			if(rowset)
				k = 0;
			else
				k++;

			req.addEntry("transactionid", qbe.getLinkedTxnId(i), k);
			if (!StringUtils.isEmpty(qbe.getLinkedTxnDate(i))){
				req.addEntry("transactiondate", qbe.getLinkedTxnDate(i), k);
			}
			req.addEntry("transactionlinktype", qbe.getLinkType(i), k);
			req.addEntry("transactionreferencenumber", qbe.getLinkedRefNumber(i)+"", k);
			req.addEntry("transactiontype", qbe.getLinkedTxnType(i)+"", k);
			if (!StringUtils.isEmpty(qbe.getLinkedAmount(i)))				
				req.addEntry("transactionamount", qbe.getLinkedAmount(i)+"", k);
			if(rowset) {				
				addTxnFields(req, qbe, outputIds);
				req.setValue("rows@next", nextRowset);
				req.send();
			}			
		}
	}

	/**
	 * Writes one entry set per transaction line and, for group lines, one more per child line.
	 * Rowset mode reuses index 0 and sends after each row; otherwise indexes increase across
	 * parent and child rows alike.
	 */
	private void addLineItemRows(final QbRequest req,
			final EstimateTxn qbe, final boolean rowset, final String nextRowSet, final Vector<String> outputIds) throws ProcessingException
			{
		int cnt = -1;
		// Line numbers run across group children too. A group with two children followed by a
		// plain item numbers the group 1, the children 2 and 3, and the item 4.
		int itemlineNumber = 1;

		for (int i = 0; i < qbe.getLineCount(); i++) {
			if (rowset) {
				cnt = 0;
			} else {
				cnt++;
			}

			req.addEntry("itemid", qbe.getItemId(i), cnt);
			req.addEntry("itemlineid", qbe.getLineId(i), cnt);
			req.addEntry("itemname", qbe.getName(i), cnt);
			req.addEntry("itemgroup", qbe.getGroupName(i), cnt);
			req.addEntry("itemgroupid", qbe.getGroupId(i), cnt);
			req.addEntry("itemunitofmeasure", qbe.getUnitOfMeasure(i), cnt);

			if(!StringUtils.isEmpty(qbe.getRatePercent(i)))
				req.addEntry("itemratepercent", qbe.getRatePercent(i), cnt);
			
			req.addEntry("itemclass", qbe.getClassName(i), cnt);
			req.addEntry("itemclassid", qbe.getClassId(i), cnt);		
			req.addEntry("itemservicedate", qbe.getServiceDate(i), cnt);
			req.addEntry("itemdescription", qbe.getDescription(i), cnt);
			
			if (!StringUtils.isEmpty(qbe.getQuantity(i)))
				req.addEntry("itemquantity", qbe.getQuantity(i), cnt);
			
			// The trailing percent sign is removed from the stored rate here as well, so "15%" is
			// written as "15".
			String itemrate = qbe.getRate(i);
			if (!StringUtils.isEmpty(itemrate) && itemrate.endsWith("%"))
				itemrate = itemrate.substring(0, itemrate.length() - 1);
			if (!StringUtils.isEmpty(itemrate))
				req.addEntry("itemrate", itemrate, cnt);

			req.addEntry("itemtaxcode", qbe.getTaxCode(i), cnt);
			req.addEntry("itemtaxcodeid", qbe.getTaxCodeId(i), cnt);
			req.addEntry("itemother1", qbe.getOther1(i), cnt);
			req.addEntry("itemother2", qbe.getOther2(i), cnt);
			
			if(!StringUtils.isEmpty(qbe.getMarkupRate(i)))
				req.addEntry("itemmarkuprate", qbe.getMarkupRate(i), cnt);
			
			if(!StringUtils.isEmpty(qbe.getMarkupRatePercent(i)))
				req.addEntry("itemmarkupratepercent", qbe.getMarkupRatePercent(i), cnt);

			req.addEntry("iteminventorysiteid", qbe.extra("LineItems["+i+"].InventorySiteId"), cnt);
			req.addEntry("iteminventorysitename", qbe.extra("LineItems["+i+"].InventorySiteName"), cnt);	

			req.addEntry("ItemUOMSetListID", qbe.extra("LineItems.OverrideUOMSetId["+i+"]"), cnt);
			req.addEntry("ItemUOMSetFullName", qbe.extra("LineItems.OverrideUOMSetName["+i+"]"), cnt);	
			
			req.addEntry("itemlinenumber", (itemlineNumber++)+"", cnt);
		
			// A non-empty group name marks a group line; its XML is parsed into a GroupLineItem to
			// reach the group amount and the child lines.
			if (!StringUtils.isEmpty(qbe.getGroupName(i))) { // Item group
				
				GroupLineItem groupLine = new GroupLineItem();
				groupLine.setKind( 2 );
				groupLine.setGroupRef( qbe.getLineGroupRef() );
				groupLine.setXml( qbe.getLineXml(i) );
				
				// The group row takes its amount from the group itself, and its custom fields are
				// read by extractDataExtRet from the group's line XML using customFieldMode.
				if (!StringUtils.isEmpty(groupLine.getAmount()))
					req.addEntry("itemamount", groupLine.getAmount(), cnt);
				req.addEntry("itemcustomfields", extractDataExtRet(req, qbe.getLineXml(i), true, req.getValue("customFieldMode")), cnt);

				// In rowset mode the group row is sent before any of its children, so it arrives
				// first.
				if(rowset) {
					addTxnFields(req, qbe, outputIds);
					req.setValue("rows@next", nextRowSet);
					req.send();
				}

				// Child rows repeat the parent group name and id, so each child can be traced back
				// to its group.
				for(int j=0; j<groupLine.getLineCount(); j++) {
					if(rowset)
						cnt = 0;
					else
						cnt++;
				
					if (!StringUtils.isEmpty(groupLine.getAmount(j)))
						req.addEntry("itemamount", groupLine.getAmount(j), cnt);
					req.addEntry("itemid", groupLine.getItemId(j), cnt);
					req.addEntry("itemlineid", groupLine.getLineId(j), cnt);
					req.addEntry("itemname", groupLine.getName(j), cnt);
					req.addEntry("itemgroup", groupLine.getGroupName(), cnt);
					req.addEntry("itemgroupid", groupLine.getGroupId(), cnt);
					req.addEntry("itemunitofmeasure", groupLine.getUnitOfMeasure(j), cnt);
					
					if(!StringUtils.isEmpty(groupLine.getRatePercent(j)))
						req.addEntry("itemratepercent", groupLine.getRatePercent(j), cnt);

					req.addEntry("itemclass", groupLine.getClassName(j), cnt);
					req.addEntry("itemclassid", groupLine.getClassId(j), cnt);		
					req.addEntry("itemservicedate", groupLine.getServiceDate(j), cnt);
					req.addEntry("itemdescription", groupLine.getDescription(j), cnt);
					
					if (!StringUtils.isEmpty(groupLine.getQuantity(j)))
						req.addEntry("itemquantity", groupLine.getQuantity(j), cnt);
					
					itemrate = groupLine.getRate(j);
					if (!StringUtils.isEmpty(itemrate) && itemrate.endsWith("%"))
						itemrate = itemrate.substring(0, itemrate.length() - 1);
					// Unlike top-level lines, a child's rate is added even when empty.
					req.addEntry("itemrate", itemrate, cnt);

					req.addEntry("itemtaxcode", groupLine.getTaxCode(j), cnt);
					req.addEntry("itemtaxcodeid", groupLine.getTaxCodeId(j), cnt);
					req.addEntry("itemother1", groupLine.getOther1(j), cnt);
					req.addEntry("itemother2", groupLine.getOther2(j), cnt);
									
					// Child rows always get empty markup values, so each row carries the same set
					// of names as a top-level row.
					req.addEntry("itemmarkuprate", "", cnt);
					req.addEntry("itemmarkupratepercent", "", cnt);

					req.addEntry("itemcustomfields", extractDataExt(req, groupLine.getCustomFields(j)), cnt);
					
					req.addEntry("ItemIsGetPrintItemsInGroup", groupLine.isPrintItemsInGroup()+"", cnt);
					
					req.addEntry("itemlinenumber", (itemlineNumber++)+"", cnt);										
					
					if(rowset) {
						addTxnFields(req, qbe, outputIds);
						req.setValue("rows@next", nextRowSet);
						req.send();			
					}	
				}
			} else { // Item
				// A plain line's custom fields come from its raw XML, and its amount is added only
				// when non-empty.
				req.addEntry("itemcustomfields", extractDataExt(req, qbe.getLineXml(i)), cnt);
				
				if (!StringUtils.isEmpty(qbe.getAmount(i)))
					req.addEntry("itemamount", qbe.getAmount(i), cnt);
				
				if(rowset) {					
					addTxnFields(req, qbe, outputIds);
					req.setValue("rows@next", nextRowSet);
					req.send();
				}
			}
		}
	}

	/**
	 * Sets the default status on the transaction, then executes it immediately through
	 * RequestExecutor.
	 */
	protected void processDefaultStatus(QbRequest req, EstimateTxn qbe)
			throws ProcessingException {
		qbe.setDefaultStatus();
		RequestExecutor.execute(qbe, req, null);
	}	
	
	/**
	 * Despite its name, this does not store the id anywhere visible here: it passes opText to get
	 * and executes the transaction.
	 */
	protected void setTxnId(QbRequest req, EstimateTxn qbe, String opText) throws ProcessingException {
		qbe.get(opText);
		RequestExecutor.execute(qbe, req, null);
	}

	/**
	 * Sets the active status, then executes at once; processInactiveStatus does the same with the
	 * inactive status.
	 */
	protected void processActiveStatus(QbRequest req, EstimateTxn qbe)
			throws ProcessingException {
		qbe.setActiveStatus();
		RequestExecutor.execute(qbe, req, null);
	}

	protected void processInactiveStatus(QbRequest req, EstimateTxn qbe)
			throws ProcessingException {
		qbe.setInactiveStatus();
		RequestExecutor.execute(qbe, req, null);
	}
	
	
}
