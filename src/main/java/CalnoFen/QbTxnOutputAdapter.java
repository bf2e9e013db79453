/*
 * Maps a key/value request onto a CreditCardCreditTxn and back again. On the way in,
 * populateTxnFields copies the header values and then works through the indexed item rows and
 * expense rows. In add mode (getMode 0) it rebuilds every line from scratch. In update mode
 * (getMode 1) it adds, updates or deletes existing lines matched by line id, and can remove lines
 * the request did not mention. applyCustomFields attaches name/value custom fields between queries
 * that load the transaction by id. On the way out, writeOutputByMode puts header fields and
 * per-line rows into the request and sends them, either as one combined result or as one sent row
 * per line, while the prepare methods mark the transaction and execute it through RequestExecutor.
 */
package CalnoFen;

import java.util.Vector;

public class QbTxnOutputAdapter extends BaseQueryProcessor {
    /**
     * Output descriptors for the result columns. Names ending in # are the per-line keys that
     * writeExpenseRows and writeItemRows write with addEntry once per row. customFieldOutputDoc
     * splices inherited custom-field descriptors in between the header section and the line
     * sections.
     */
    public static final String superOutputSpec =
		   "<output name=id           \t\t            desc='The refId of the record.'/>"+
		   "<output name=accountid                   desc='The account id, reference to the bank or credit card company.'/>"+
		   "<output name=accountname                 desc='The account name, reference to the bank or credit card company.'/>"+
		   "<output name=memo                        desc='Memo to appear on internal reports only.'/>"+
		   "<output name=payeeid                     desc='The payee id, reference to entity from whom merchandise was purchased.'/>"+
		   "<output name=payeename                   desc='The payee name, reference to entity from whom merchandise was purchased.'/>"+
		   "<output name=referencenumber             desc='Reference number for the transaction.'/>"+
		   "<output name=date                        desc='Date of transaction.'/>"+
		   "<output name=amount                      desc='The amount of transaction.'/>"+
		   "<output name=istaxincluded               desc='Determines if tax is included in the transaction amount. Only available in international editions of QuickBooks.'/>"+
		   "<output name=exchangerate                desc='Exchange Rate is the market price for which this currency can be exchanged for the currency used by the QuickBooks company file as the 'home' currency.'/>"+
		   "<output name=timemodified                desc='When the transaction was modified.'/>"+
		   "<output name=timecreated                 desc='When the transaction was created.'/>"+
		   "<output name=TxnNumber                   desc='The transaction number.'/>"+
		   customFieldOutputDoc+
		   "<output name=expenseitemcount     \t         desc='The count of expense lines.'/>"+
		   "<output name=expensememo#                   desc='A memo for this expense line.'/> "+
		   "<output name=expenseaccount#                desc='The account that this expense is being charged to.'/> "+
		   "<output name=expenseaccountid#              desc='The account that this expense is being charged to.'/> "+
		   "<output name=expenseamount#                 desc='The total amount of this expense line.'/> "+
		   "<output name=expensebillablestatus#         desc='The billing status of this expense line.'/> "+
		   "<output name=expensecustomer#               desc='The customer associated with this expense line.'/> "+
		   "<output name=expensecustomerid#             desc='The unique id of the customer associated with this expense line.'/> "+
		   "<output name=expenseclass#                  desc='The class name of this expense.'/> "+
		   "<output name=expenseclassid#                desc='The class name of this expense.'/> "+
		   "<output name=expensetaxcode#                desc='Sales tax information for this item.'/> "+
		   "<output name=expensetaxcodeid#              desc='Sales tax information for this item.'/> "+
		   "<output name=expenselineid#                 desc='The line id of this item. The lineId can be used to update this item.'/> "+
		   
		   "<output name=itemcount                      desc='The count of line items.'/>"+
		   "<output name=itemname#                      desc='The item name.'/>"+
		   "<output name=itemid#                        desc='The item id.'/>"+
		   "<output name=itemgroup#                     desc='Item group name. Reference to a group of line items this item is part of.'/>"+
		   "<output name=itemgroupid#                   desc='Item group name. Reference to a group of line items this item is part of.'/>"+
		   "<output name=itemdescription#               desc='A description of the item.'/>"+
		   "<output name=itemquantity#                  desc='The quantity of items or item group.'/>"+
		   "<output name=itemtaxcode#                   desc='Sales tax information for this item.'/>"+
		   "<output name=itemtaxcodeid#                 desc='Sales tax information for this item.'/>"+
		   "<output name=itemamount#                    desc='Total amount for this item.'/>"+
		   "<output name=itemunitofmeasure#             desc='Unit of measure describing the Quantity.'/>"+
		   "<output name=itemoverrideaccount#           desc='An account which will override the default account for the line item.' />"+
		   "<output name=itemoverrideaccountid#         desc='An account which will override the default account for the line item.' />"+
		   "<output name=itemcost#                      desc='Unit cost for item.'/>"+
		   "<output name=itemcustomer#                  desc='The name of the customer who ordered the item.'/>"+
		   "<output name=itemcustomerid#                desc='The unique id of the customer who ordered the item..'/>"+		
		   "<output name=itemclass#                     desc='The class name of the item.'/>"+
		   "<output name=itemclassid#                   desc='The class name of the item.'/>"+
		   "<output name=itemlineid#                    desc='The line id of the item. This lineId can be used to update this item.'/>"+
		   "<output name=itembillablestatus#            desc='Billing status of this item.'/>"+
		   "<output name=iteminventorysiteid#           desc='The inventory site id of this item. This needs QBXML version at least 10.0.'/>"+
		   "<output name=iteminventorysitename#         desc='The inventory site name of this item. This needs QBXML version at least 10.0.'/>"+
		   "<output name=iteminventorysitelocationid#     desc='The inventory site location id of this item. This needs QBXML version at least 10.0.'/>"+
		   "<output name=iteminventorysitelocationname#   desc='The inventory site location name of this item. This needs QBXML version at least 10.0.'/>";

    /**
     * Copies header values from the request into txn, touching only keys that pass hasValue.
     * Absent keys therefore leave the transaction's current values alone, which matters in update
     * mode where txn already holds the stored record. Tax totals, exchange rate and tax-included
     * go through txn.option as Key=value strings instead of setters. Item lines are processed
     * before expense lines, and both read getMode, so the mode must be set before this call.
     */
    protected void populateTxnFields(QbRequest request, CreditCardCreditTxn txn)
			throws ProcessingException {
    
    	String val = null;

		val = request.getValue("accountid");
		int count = txn.getExpenseLineCount() +  txn.getItemLineCount();
		if (hasValue(val)) 
			txn.setAccountId(val);	
	
		if (hasValue(val = request.getValue("accountname"))) 
			txn.setAccountName(val);			
	   
	    if (hasValue(val = request.getValue("memo"))) 
			txn.setMemo(val);			
	   
        if (hasValue(val = request.getValue("payeeid"))) 
			txn.setPayeeId(val);
	   
	    if (hasValue(val = request.getValue("payeename"))) 
			txn.setPayeeName(val);

	    if (hasValue(val = request.getValue("referencenumber"))) 
			txn.setReferenceNumber(val);

	    // The date is converted with toQbDate before it is stored.
	    if (hasValue(val = request.getValue("date"))) 
			txn.setDate(toQbDate(val));
			
		if (hasValue(val = request.getValue("tax1total"))) 
			txn.option("Tax1Total=" + val);
		
		if (hasValue(val = request.getValue("tax2total"))) 
			txn.option("Tax2Total=" + val);
	   
	    if (hasValue(val = request.getValue("exchangerate"))) 
			txn.option("ExchangeRate=" + val);
			
		// istaxincluded is parsed by StringUtils.toBoolean with false as its default, then written
		// as an IsTaxIncluded=true/false option.
		if (hasValue(val = request.getValue("istaxincluded"))) 
			txn.option("IsTaxIncluded=" + StringUtils.toBoolean(val, false));
						
		processItemLines(request, txn);
		processExpenseLines(request, txn);		


    }

    /**
     * Applies the indexed item rows to txn's item lines; row i of each key is read with
     * getText(key, i). Add mode appends one fresh line per row. Update mode lets each row ADD,
     * UPDATE or DELETE a line named by itemlineid. Group lines are captured first and written back
     * at the end. Stale lines can be dropped, and an emptied list is flagged.
     */
    private void processItemLines(QbRequest request, CreditCardCreditTxn txn)
			throws ProcessingException {
   
		String val = null;
		// Number of request rows to process; when it is 0 the loop body never runs.
		int max = 0;
		// Snapshot of the line ids that existed before any change, used by the deleteabsentlines
		// pass at the end. It is filled only in update mode.
		String currentIds[] = null;
		// Group lines are captured before the loop so that their XML can be written back after the
		// per-row edits.
		Vector groupLines = new Vector();

        // Mode 1 is update, mode 0 is add.
        if (getMode() == 1) {
            // currentIds stores ids rather than positions, because positions shift as lines are
            // added and removed.
            currentIds = new String[txn.getItemLineCount()];
            for (int i = 0; i < txn.getItemLineCount(); i++) {
                currentIds[i] = txn.getItemLineId(i);

                // A line with a group id is wrapped in a GroupLineItem that holds the whole item
                // aggregate plus this line's XML, with line type 0, and is kept in groupLines.
                if (!StringUtils.isEmpty(txn.getItemGroupId(i))) {
                    GroupLineItem line = new GroupLineItem();
                    line.setLineType(0);
                    line.setAggregateXml(txn.getItemAggregate());
                    line.setLineXml(txn.getItemLineXml(i));
                    groupLines.add(line);
                }
            }
            
            // In update mode the number of item_behavior values sets the number of rows, so a row
            // without a behavior is never visited.
            max = request.getCount("item_behavior");
        }else if (getMode() == 0) {
            // In add mode the row bound is the largest integer attribute among request children
            // matching item*. For example, attributes 1, 3 and 2 give max 3 and rows 0, 1 and 2.
            Bridge req = request.createRequest();
            String[] all = req.listChildren("item*");           

            for (int i=0; i<all.length; i++) {
                if (req.getAttributeInt(all[i]) > max)
                    max = req.getAttributeInt(all[i]);
            }
            // Existing item lines are cleared so that, with one addItemLine per row, row i always
            // lands at line index i.
            txn.clearItemLines();
        }
		
		// Comma-terminated list of the line ids the request referred to, e.g. "A1,B2,". The
		// deleteabsentlines pass consults it.
		String foundKeys = "";

		for (int i=0; i<max; i++) {
						
			// All fields of row i are read up front. Missing ones are screened out by the isEmpty,
			// hasValue and null checks further down, not here.
			String lineId = request.getText("itemlineid", i);
			String name = request.getText("itemname", i);
			String id = request.getText("itemid", i);
			String description = request.getText("itemdescription", i);
			String quantity = request.getText("itemquantity", i);
			String units = request.getText("itemunitofmeasure", i);
			String cost = request.getText("itemcost", i);
			String amount = request.getText("itemamount", i);
			String customer = request.getText("itemcustomer", i);
			String customerById = request.getText("itemcustomerid", i);
			String clss = request.getText("itemclass", i);
			String classById = request.getText("itemclassid", i);
			String taxCode = request.getText("itemtaxcode", i);
			String taxCodeById = request.getText("itemtaxcodeid", i);
			String billingStatus = request.getText("itembillablestatus", i);
			String overrideAccount = request.getText("itemoverrideaccount", i);
			String overrideAccountById = request.getText("itemoverrideaccountid", i);
			String group = request.getText("itemgroup", i);
			String groupById = request.getText("itemgroupid", i);
			String behavior = request.getText("item_behavior", i);
            String inventorySiteId = request.getText("iteminventorysiteid", i);
            String inventorySiteName = request.getText("iteminventorysitename", i);
            String inventorySiteLocationId = request.getText("iteminventorysitelocationid", i);
            String inventorySiteLocationName = request.getText("iteminventorysitelocationname", i);

			// Default target line is the row index, which equals the line index in add mode.
			// Update mode replaces it below.
			int lineIdx = i;

            // Update mode needs a behavior on every row; an empty one aborts the whole request
            // with an error.
            if (getMode() == 1) {
                if (StringUtils.isEmpty(behavior))
                    throw ErrorFactory.create(393218, ErrorCategory.SQL,
                            "The {0} must be specified for Update items.", "item_behavior");

                // Rows that name a group, a group id or a line id are first offered to
                // applyLineItem along with the captured groupLines. When it returns true, the row
                // is finished and none of the code below runs for it.
                if (StringUtils.isEmpty(group) && StringUtils.isEmpty(groupById) && StringUtils.isEmpty(lineId)) {
                    // No group or line id: handled as a plain line below.
                } else {
                    if (applyLineItem(groupLines, 0, request, i))
                        continue;
                }

                // Any behavior other than ADD (UPDATE, DELETE or anything else) must name an
                // existing line by itemlineid. The id is recorded in foundKeys and located by a
                // linear search over txn's current lines.
                if (!behavior.toUpperCase().equals("ADD")) {
                    if (StringUtils.isEmpty(lineId))
                        throw ErrorFactory.create(393218, ErrorCategory.SQL,
                                "The {0} must be specified for update or delete line items.", "itemlineid");

                    foundKeys = foundKeys + lineId + ",";
                    int idx = 0;

                    for (; idx<txn.getItemLineCount(); idx++) {
                        if (lineId.equals(txn.getItemLineId(idx))) {
                            lineIdx = idx;
                            break;
                        }
                    }

                    // The search ran off the end (e.g. idx 3 with 3 lines), so no line has this id
                    // and the row fails with an error.
                    if (idx == txn.getItemLineCount())
                        throw ErrorFactory.create(393220,
                                ErrorCategory.SQL,
                                "The line item of lineid {0} can not be found.",
                                lineId);
                }else{
                    // ADD appends a line. lineIdx is the count before addItemLine, so with 3 lines
                    // the new one is index 3, and the id "-1" stored below marks it as new.
                    lineId = "-1";
                    lineIdx = txn.getItemLineCount();
                    txn.addItemLine();
                }

                // DELETE removes the line and skips all field copying. Later rows are unaffected
                // by the index shift because they find their lines by id, not by position.
                if (behavior.toUpperCase().equals("DELETE")) {
                    txn.removeItemLine(lineIdx);
                    continue;
                }
                else if (behavior.toUpperCase().equals("UPDATE")) {
                    // For UPDATE, a group, group id, name or id that the request leaves null is
                    // taken from the stored line. This way isAgg below reflects the line's
                    // existing grouping, and the stored names are set back unchanged.
                    if (group == null)
                        group = txn.getItemGroup(lineIdx);
                    if (groupById == null)
                        groupById = txn.getItemGroupId(lineIdx);
                    if (name == null)
                        name = txn.getItemName(lineIdx);
                    if (id == null)
                        id = txn.getItemId(lineIdx);
                }

                txn.setItemLineId(lineIdx, lineId);
			}else if (getMode() == 0) {
				txn.addItemLine();
			}
			
			// A line counts as a group line when either the group name or the group id is present.
			// Group lines receive only quantity, unit of measure and the group references. Name,
			// description, cost, amount, customer, class, tax, billing, override account and
			// inventory-site fields apply only to plain lines.
			boolean isAgg = false;
			if (!StringUtils.isEmpty(group) || !StringUtils.isEmpty(groupById)) isAgg = true;			
			
			if (!StringUtils.isEmpty(quantity)) {
				// Quantity and cost are passed to truncateDecimals with 5; amounts are passed with
				// 2.
				txn.setItemQuantity(lineIdx, truncateDecimals(quantity, 5));
			}
				
			if (hasValue(units))
				txn.setItemUnitOfMeasure(lineIdx, units);
			
			if (isAgg) {
				if (!StringUtils.isEmpty(group)) 
					txn.setItemGroup(lineIdx, group);
				
				if (!StringUtils.isEmpty(groupById))
					txn.setItemGroupId(lineIdx, groupById);
				
			}else {										
				if (!StringUtils.isEmpty(name))
					txn.setItemName(lineIdx, name);
			
				if (!StringUtils.isEmpty(id))
					txn.setItemId(lineIdx, id);

				if (hasValue(description))
					txn.setItemDescription(lineIdx, description);
			
				if (!StringUtils.isEmpty(cost)) 
					txn.setItemCost(lineIdx, truncateDecimals(cost, 5));
			
				if (!StringUtils.isEmpty(amount))
					txn.setItemAmount(lineIdx, truncateDecimals(amount, 2));
			
				if (hasValue(customer))
					txn.setItemCustomer(lineIdx, customer); 

				if (hasValue(customerById))
					txn.setItemCustomerId(lineIdx, customerById); 
            
				if (hasValue(clss))
					txn.setItemClass(lineIdx, clss); 
					
				if (hasValue(classById))
					txn.setItemClassId(lineIdx, classById); 
			
				if (hasValue(taxCode))
					txn.setItemTaxCode(lineIdx, taxCode);

				if (hasValue(taxCodeById))
					txn.setItemTaxCodeId(lineIdx, taxCodeById);
			
				// Billable status text is converted with BillableStatusUtils.parseBillableStatus
				// before storing; writeItemRows applies formatBillableStatus on the way out.
				if (! StringUtils.isEmpty(billingStatus)) 
					txn.setItemBillableStatus(lineIdx, 
							BillableStatusUtils.parseBillableStatus(billingStatus));

				if (hasValue(overrideAccount))
					txn.setItemOverrideAccount(lineIdx, overrideAccount);
				
				if (hasValue(overrideAccountById))
					txn.setItemOverrideAccountId(lineIdx, overrideAccountById);

                // Inventory site options are only set on non-group lines.
                if (hasValue(inventorySiteId))
                    txn.option("LineItems["+lineIdx+"].InventorySiteId=" + inventorySiteId);

                // Site values are keyed by line position as LineItems[lineIdx], so lineIdx must
                // already be final here. writeItemRows reads them back with the same key pattern.
                if (hasValue(inventorySiteName))
                    txn.option("LineItems["+lineIdx+"].InventorySiteName=" + inventorySiteName);

                if (hasValue(inventorySiteLocationName))
                    txn.option("LineItems["+lineIdx+"].InventorySiteLocationName=" + inventorySiteLocationName);

                if (hasValue(inventorySiteLocationId))
                    txn.option("LineItems["+lineIdx+"].InventorySiteLocationId=" + inventorySiteLocationId);

			}

            // For an UPDATE row without itemamount, the amount is rebuilt from the line's stored
            // cost and quantity, including any values just set above. For example, cost 2.5 and
            // quantity 4 give formatNumber(10.0, 2). If parseAmount gives a negative value for
            // either, the amount is left as it was. This step runs for group lines too.
            if (getMode() == 1
                && behavior.toUpperCase().equals("UPDATE") && StringUtils.isEmpty(amount)) {
                double costValue = 0;
                double quantityValue = 0;

                costValue = parseAmount(txn.getItemCost(lineIdx));
                quantityValue = parseAmount(txn.getItemQuantity(lineIdx));

                if (costValue >= 0 && quantityValue >= 0)  {
                    txn.setItemAmount(lineIdx, formatNumber(costValue * quantityValue , 2));
                }
            }

		    // In add mode, custom fields for row i are spliced into the line XML. The text between
		    // the first '>' and the last '<' is kept and rewrapped, so <X><A>1</A></X> becomes
		    // <ItemLineAdd><A>1</A> plus the fields plus </ItemLineAdd>, or ItemGroupLineAdd for a
		    // group line. Index i can be used because it equals lineIdx in add mode.
		    if (getMode() == 0) {
				String customFields = buildDataExtAggregate(request, "ItemCustomFields", i);
				if (!StringUtils.isEmpty(customFields)) {
					String open = isAgg ? "<ItemGroupLineAdd>" : "<ItemLineAdd>";
					String close = isAgg ? "</ItemGroupLineAdd>" : "</ItemLineAdd>";
					String lineXml = txn.getItemLineXml(i);
					int start = lineXml.indexOf(">")+1;
					int end = lineXml.lastIndexOf("<");
					txn.setItemLineXml(i, open + lineXml.substring(start, end) + customFields + close);
				}
			}
    	}
		
		// After the row loop, each captured group line is written back. An existing id is added to
		// foundKeys, so the deleteabsentlines pass keeps it, and its XML overwrites the matching
		// line. The id "-1" appends a new line instead. count is read before addItemLine, so
		// setItemLineXml(count, ...) targets the line just appended.
		if (getMode() == 1) {
			for (int i=0; i<groupLines.size(); i++) {
				int count = txn.getItemLineCount();			
				GroupLineItem grp = (GroupLineItem)groupLines.get(i);
				val = grp.getLineId();
				
				if (!val.equals("-1")) {
					foundKeys = foundKeys + val + ",";
					
					for (int j=0; j<count; j++) {
						if (val.equals(txn.getItemLineId(j))) {
							txn.setItemLineXml(j, grp.getLineXml());
							break;
						}
					}
				}else {
					txn.addItemLine();
					txn.setItemLineXml(count, grp.getLineXml());
				}
			}
		}

        // When deleteabsentlines contains creditcardcreditlineitems (in any letter case), every
        // line that existed before the update and was not named by a row or a group line is
        // removed. Each removal searches by id again because earlier removals shift positions.
        if (getMode() == 1 && !StringUtils.isEmpty(request.getValue("deleteabsentlines"))
               && request.getValue("deleteabsentlines").toLowerCase().contains("creditcardcreditlineitems")) {
			for (int i=0; i<currentIds.length; i++) {
				String keyId = currentIds[i];
				
				// The surrounding commas make this a whole-id match. foundKeys "12,7," becomes
				// ",12,7,", so key 2 looks for ",2," and is not found, whereas a search for "2,"
				// alone would hit inside "12,".
				if (("," + foundKeys).indexOf("," + keyId + ",") == -1) {
					for (int j=0; j<txn.getItemLineCount(); j++) {
						if (keyId.equals(txn.getItemLineId(j))) {
							txn.removeItemLine(j);
							break;
						}
					}
				}
			}
		}
		
		// If the request had rows but no item lines remain, ClearItemLinesFlag=True is set through
		// option, marking the emptied list on the transaction.
		if (getMode() == 1 && max > 0 && txn.getItemLineCount() == 0)
			txn.option("ClearItemLinesFlag=True");
	}

		
	/**
	 * Processes the expense lines in a transaction.
	 *
	 * @param  txn      The transaction whose expense lines to process.
	 * @param  request  The current request.
	 *
	 * @throws ProcessingException  Thrown on error.
	 */
    private void processExpenseLines(QbRequest request, CreditCardCreditTxn txn)
			throws ProcessingException {
    
		// Follows the same row rules as processItemLines, keyed by expensebehavior and
		// expenselineid. There are no group lines, no filling-in of missing values from the stored
		// line and no amount recalculation.
		int max = 0;
		String currentIds[] = null;

        if (getMode() == 1) {
            currentIds = new String[txn.getExpenseLineCount()];
            for (int i=0; i<txn.getExpenseLineCount(); i++) {
                currentIds[i] = txn.getExpenseLineId(i);
            }

            // In update mode, rows are bounded by the count of expensebehavior values.
            max = request.getCount("expensebehavior");
        }
        else if (getMode() == 0) {
            Bridge req = request.createRequest();
            // Add mode bounds the rows by the largest integer attribute among children matching
            // expense*. It then clears the existing expense lines so that row i becomes line i.
            String[] all = req.listChildren("expense*");

            for (int i=0; i<all.length; i++) {
                if (req.getAttributeInt(all[i]) > max)
                    max = req.getAttributeInt(all[i]);
            }

            txn.clearExpenseLines();
        }

		String foundKeys = "";

		for (int i=0; i<max; i++) {
							   								
            String account = request.getText("expenseaccount", i);
			String accountById = request.getText("expenseaccountid", i);			
			String memo = request.getText("expensememo", i);
			String amount = request.getText("expenseamount", i);
			String billingStatus = request.getText("expensebillablestatus", i);
		    String customer = request.getText("expensecustomer", i);
		    String customerById = request.getText("expensecustomerid", i);
		    String clss = request.getText("expenseclass", i);
			String classById = request.getText("expenseclassid", i);
			String taxCode = request.getText("expensetaxcode", i);
			String taxCodeById = request.getText("expensetaxcodeid", i);
		    String lineId = request.getText("expenselineid", i);
			String behavior = request.getText("expensebehavior", i);
			int lineIdx = i;			    

            if (getMode() == 1) {
                if (StringUtils.isEmpty(behavior))
                    throw ErrorFactory.create(393218, ErrorCategory.SQL,
                            "The {0} must be specified for Update items.", "expensebehavior");

                if (!behavior.toUpperCase().equals("ADD")) {
                    if (StringUtils.isEmpty(lineId))
                        throw ErrorFactory.create(393218, ErrorCategory.SQL,
                                "The {0} must be specified for update or delete line items.", "expenselineid");

                    // The id is recorded for the deleteabsentlines pass before the search, so an
                    // id is kept in foundKeys even when the error below follows.
                    foundKeys = foundKeys + lineId + ",";
                    int idx = 0;

                    for (; idx<txn.getExpenseLineCount(); idx++) {
                        if (lineId.equals(txn.getExpenseLineId(idx))) {
                            lineIdx = idx;
                            break;
                        }
                    }

                    if (idx == txn.getExpenseLineCount()) {
                        throw ErrorFactory.create(393220,
                                ErrorCategory.SQL,
                                "The expense item of lineid {0} can not be found.",
                                lineId);
                    }
                }else{
                    // ADD appends at the current count (e.g. index 2 when two lines exist) and
                    // tags the line with the id "-1".
                    lineId = "-1";
                    lineIdx = txn.getExpenseLineCount();
                    txn.addExpenseLine();
                }

                // DELETE removes the line and copies nothing. Every other behavior stores the line
                // id ("-1" for ADD) before the fields are set.
                if (behavior.toUpperCase().equals("DELETE")) {
                    txn.removeExpenseLine(lineIdx);
                    continue;
                }
                else
                    txn.setExpenseLineId(lineIdx, lineId);
            }else if (getMode() == 0) {
				txn.addExpenseLine();
			}			

			// Each field is set only when supplied, so an update leaves the fields a row does not
			// mention unchanged. Account and amount are tested with isEmpty, the others with
			// hasValue.
			if (!StringUtils.isEmpty(account))
		   		txn.setExpenseAccount(lineIdx, account);

			if (!StringUtils.isEmpty(accountById))
		   		txn.setExpenseAccountId(lineIdx, accountById);

			if (hasValue(memo))
		   		txn.setExpenseMemo(lineIdx, memo);

			// The amount goes through truncateDecimals with 2, as item amounts do.
			if (!StringUtils.isEmpty(amount))
		   		txn.setExpenseAmount(lineIdx, truncateDecimals(amount, 2));
		
			if (!StringUtils.isEmpty(billingStatus)) 
				txn.setExpenseBillableStatus(lineIdx, BillableStatusUtils.parseBillableStatus(billingStatus));
			
			if (hasValue(customer))
				txn.setExpenseCustomer(lineIdx, customer);

			if (hasValue(customerById))
				txn.setExpenseCustomerId(lineIdx, customerById);

			if (hasValue(clss))
				txn.setExpenseClass(lineIdx, clss);

			if (hasValue(classById))
				txn.setExpenseClassId(lineIdx, classById);

			if (hasValue(taxCode))
				txn.setExpenseTaxCode(lineIdx, taxCode);

			if (hasValue(taxCodeById))
				txn.setExpenseTaxCodeId(lineIdx, taxCodeById);
			

            // Add-mode custom fields are merged into the line aggregate read from option
            // ExpenseLineAggregate[i]. The outer element is stripped at the first '>' and the last
            // '<', the content is rewrapped in ExpenseLineAdd with the fields appended, and the
            // result is written back through option as a Key=value string.
            if (getMode() == 0) {
	    		String customFields = buildDataExtAggregate(request, "ExpenseCustomFields", i);
				if (!StringUtils.isEmpty(customFields)) {
					String open = "<ExpenseLineAdd>";	    
					String close = "</ExpenseLineAdd>";
					String lineXml = txn.option("ExpenseLineAggregate[" + i + "]");
					int start = lineXml.indexOf(">")+1;
					int end = lineXml.lastIndexOf("<");		    
					txn.option("ExpenseLineAggregate[" + i + "]=" + open + lineXml.substring(start, end) + customFields + close);
				}
			}
    	}
		
        // Same deleteabsentlines pass as for items, triggered here by
        // creditcardcreditexpenseitems. Whole-id matching again uses the comma-wrapped foundKeys.
        if (getMode() == 1 && !StringUtils.isEmpty(request.getValue("deleteabsentlines"))
                && request.getValue("deleteabsentlines").toLowerCase().contains("creditcardcreditexpenseitems")) {
			for (int i=0; i<currentIds.length; i++) {
				String keyId = currentIds[i];
				
				if (("," + foundKeys).indexOf("," + keyId + ",") == -1) {
					for (int j=0; j<txn.getExpenseLineCount(); j++) {
						if (keyId.equals(txn.getExpenseLineId(j))) {
							txn.removeExpenseLine(j);
							break;
						}
					}
				}
			}
		}
		
		// When rows were given but no expense lines are left, ClearExpenseLinesFlag=True is set.
		if (getMode() == 1 && max > 0 && txn.getExpenseLineCount() == 0)
			txn.option("ClearExpenseLinesFlag=True");
	}
   	
	/**
     * Applies any custom fields that may have been passed in by the
     * client to the transaction.
     */
	protected void applyCustomFields(QbRequest request, CreditCardCreditTxn txn)
			throws ProcessingException {
		        
        String id = null;
        String name = null;
        String val = null;
		boolean hasCustom = false;
		// Custom fields arrive as parallel indexed lists, customfield_name and customfield_value.
		// The number of names decides how many pairs are read.
		int count = request.getCount("customfield_name");	
		// The return elements are limited to TxnID, EditSequence and DataExtRet before any query
		// runs.
		txn.option("IncludeRetElements=TxnID,EditSequence,DataExtRet");
        
		id = txn.getTxnId();
		
		// When at least one name is given, txn is first loaded by its id, so custom fields are
		// added to the transaction as that query returned it.
		if (count > 0)
		    prepareQueryRequestById(request, txn, id);
		    
        for (int i=0; i<count; i++) {
            name = request.getText("customfield_name", i);
            
            // Pairs with an empty name are skipped. A missing value is sent as an empty string, so
            // the field is still added.
            if (! StringUtils.isEmpty(name)) {
                val = request.getText("customfield_value", i);
                
                if (val == null)
                    val = "";
                    
                txn.addCustomField(name, val);
                hasCustom = true;
            }
        }
        
        // A second execution by id follows only when some field was actually added.
        if (hasCustom)
            prepareQueryRequestById(request, txn, id);

        // In update mode, item-level custom fields are applied afterwards by
        // addCreditCardCreditItemCustomFields.
        if (getMode() == 1)
            addCreditCardCreditItemCustomFields(request, txn);
	}	
	
	/**
     * Writes the results of a field retrieval query back to the
     * client.
     */
	protected void writeOutput(QbRequest request, CreditCardCreditTxn txn)
			throws ProcessingException {

		// An empty field list means writeTxnFields outputs every header field.
		writeOutputFiltered(request, txn, new Vector<String>());
	}

	protected void writeOutputFiltered(QbRequest request,
			CreditCardCreditTxn txn, Vector<String> retFields) throws ProcessingException {
		
		writeOutputByMode(request, txn, "", retFields);
	}
	
    /**
     * Logs the response XML, then picks the layout from outputitem. lineitem or expenseitem writes
     * only lines of that kind, one sent row per line, each carrying the header fields. Any other
     * value writes the headers once, then the expense rows and item rows into the same result, and
     * sends once. In that combined layout both writers number rows from 0, so row n holds the nth
     * expense line and the nth item row together.
     */
    protected void writeOutputByMode(QbRequest request, CreditCardCreditTxn txn, String outputType, Vector<String> retFields)
	    	throws ProcessingException {
        logResponseXml(request, null, txn.getResponseXml());

		String outputItem = request.getValue("outputitem");

		if (!StringUtils.isEmpty(outputItem) && outputItem.equals("lineitem")) {
			writeItemRows(request, txn, true, outputType, retFields);		
		}else if (!StringUtils.isEmpty(outputItem) && outputItem.equals("expenseitem")) {
		    writeExpenseRows(request, txn, true, outputType, retFields);
		}else {		                                        
			writeTxnFields(request, txn, retFields);       
		    writeExpenseRows(request, txn, false, outputType, retFields);
			writeItemRows(request, txn, false, outputType, retFields);     
			// outputType is stored under rows@next before each send, both here and in the row
			// writers.
			request.setValue("rows@next", outputType);
			request.send();
		}
	}	

	/**
	 * Writes the header values. With an empty retFields everything is written; otherwise only
	 * fields whose return element name appears in it. For example, AccountRef writes both
	 * accountid and accountname.
	 */
	private void writeTxnFields(QbRequest request, CreditCardCreditTxn txn, Vector<String> retFields) throws ProcessingException {

		int fieldsCount = retFields.size();	

		if (fieldsCount == 0 || retFields.contains("TxnID"))
			request.setValue("id", txn.getTxnId());
	
		if (fieldsCount == 0 || retFields.contains("AccountRef")) {
			request.setValue("accountid", txn.getAccountId()); 
			request.setValue("accountname", txn.getAccountName()); 
		}
		
		if (fieldsCount == 0 || retFields.contains("Memo")) 
			request.setValue("memo", txn.getMemo());

		if (fieldsCount == 0 || retFields.contains("PayeeEntityRef")) {
			request.setValue("payeename", txn.getPayeeName());  
			request.setValue("payeeid", txn.getPayeeId());  
		}
		  
	    if (fieldsCount == 0 || retFields.contains("RefNumber"))
		  	request.setValue("referencenumber", txn.getReferenceNumber());        	        
	        	        
        // Date and the two times are written only when non-empty, on top of the field filter.
        if (!StringUtils.isEmpty(txn.getDate()) && (fieldsCount == 0 || retFields.contains("TxnDate")))
	    	request.setValue("date", txn.getDate());			

        // Amount is written regardless of retFields.
        request.setValue("amount", txn.getAmount());         
        
        if (fieldsCount == 0 || retFields.contains("ExchangeRate")) 
			request.setValue("exchangerate", txn.option("ExchangeRate"));
        	        
        if (fieldsCount == 0 || retFields.contains("IsTaxIncluded"))
			request.setValue("istaxincluded", txn.option("IsTaxIncluded"));
    	                
    	if (!StringUtils.isEmpty(txn.option("TimeModified")) && (fieldsCount == 0 || retFields.contains("TimeModified")))
        	request.setValue("timemodified", txn.option("TimeModified"));  
    	
    	if (!StringUtils.isEmpty(txn.option("TimeCreated")) && (fieldsCount == 0 || retFields.contains("TimeCreated")))
    	    request.setValue("timecreated", txn.option("TimeCreated"));    	    

        int itemLineCount = txn.getItemLineCount();
		if (fieldsCount == 0 || retFields.contains("ItemLineRet"))
            request.setValue("itemcount", "" + itemLineCount);

		int expenseLineCount = txn.getExpenseLineCount();
		if (fieldsCount == 0 || retFields.contains("ExpenseLineRet"))
            request.setValue("expenseitemcount", "" + expenseLineCount);

        // When IncludeLineItems is true, raw line XML is returned as well. Expense lines come as
        // the ExpenseLineRet blocks extracted from the response; item lines come as the
        // concatenation of each line's XML.
        if ((fieldsCount == 0 || retFields.contains("ExpenseLineRet")) &&
            StringUtils.toBoolean(request.getValue("IncludeLineItems"), false)) {
            if (txn.getExpenseLineCount() > 0)
                request.setValue("ExpenseItemAggregate", extractTagBlocks(txn.getResponseXml(), "ExpenseLineRet"));
        }

        if ((fieldsCount == 0 || retFields.contains("ItemLineRet")) && StringUtils.toBoolean(request.getValue("IncludeLineItems"), false))
        {
            if (txn.getItemLineCount() > 0) {
                String value = "";

                for (int i = 0; i < txn.getItemLineCount(); i++) {
                    value = value + txn.getItemLineXml(i);
                }

                request.setValue("ItemAggregate", value);
            }
        }

		// TxnNumber is read from the TransactionNumber option.
		if (fieldsCount == 0 || retFields.contains("TxnNumber")) 
			request.setValue("TxnNumber", txn.option("TransactionNumber"));

        // Custom field outputs are taken from the response XML on every call, without the field
        // filter.
        storeCustomFieldOutputs(request, txn.getResponseXml());      
	}

	/**
	 * With filter true, each expense line becomes its own sent row: it is written to row 0 and
	 * followed by the header fields and a send. With filter false, rows count up from 0 and
	 * nothing is sent here.
	 */
	private void writeExpenseRows(QbRequest request, CreditCardCreditTxn txn, boolean filter, String outputType, Vector<String> retFields) throws ProcessingException{

		int currentRow = -1;

        for (int i=0; i<txn.getExpenseLineCount(); i++) {
			
			if (filter)
				currentRow = 0;
			else
				currentRow = currentRow + 1;
			
            request.addEntry("expensememo", txn.getExpenseMemo(i), currentRow);
            request.addEntry("expenseaccount", txn.getExpenseAccount(i), currentRow);
            request.addEntry("expenseaccountid", txn.getExpenseAccountId(i), currentRow);
 
			// Amount is added only when non-empty, so an empty amount leaves that column unset for
			// the row.
			if (!StringUtils.isEmpty(txn.getExpenseAmount(i)))
	            request.addEntry("expenseamount", txn.getExpenseAmount(i), currentRow);
	            
			request.addEntry("expensebillablestatus", BillableStatusUtils.formatBillableStatus(txn.getExpenseBillableStatus(i)), currentRow);
			
			request.addEntry("expensecustomer", txn.getExpenseCustomer(i), currentRow);
			request.addEntry("expensecustomerid", txn.getExpenseCustomerId(i), currentRow);
			request.addEntry("expenseclass", txn.getExpenseClass(i), currentRow);
			request.addEntry("expenseclassid", txn.getExpenseClassId(i), currentRow);
			request.addEntry("expensetaxcode", txn.getExpenseTaxCode(i), currentRow);
			request.addEntry("expensetaxcodeid", txn.getExpenseTaxCodeId(i), currentRow);
            request.addEntry("expenselineid", txn.getExpenseLineId(i), currentRow);
			// Line numbers are 1-based positions, e.g. the third line gets 3.
			request.addEntry("expenselinenumber", "" + (i+1), currentRow);

			if (filter) {
				writeTxnFields(request, txn, retFields);
				request.setValue("rows@next", outputType);
				request.send();				
			}
		}			
	}
	
	/**
	 * Item rows follow the same filter rule as writeExpenseRows, but a line with a group name
	 * expands into a header row plus one row per child. lineNumber runs across all of them. A
	 * plain line, then a group with two children, gives 1, then 2 for the group row and 3 and 4
	 * for the children.
	 */
	private void writeItemRows(QbRequest request, CreditCardCreditTxn txn, boolean filter, String outputType, Vector<String> retFields) throws ProcessingException{

		int currentRow = -1;
		int lineNumber = 1;		
		
		for (int i=0; i<txn.getItemLineCount(); i++) {
					
			if (filter)
				currentRow = 0;
			else
				currentRow = currentRow + 1;
			
			request.addEntry("itemname", txn.getItemName(i), currentRow);
        	request.addEntry("itemid", txn.getItemId(i), currentRow);
        	request.addEntry("itemlineid", txn.getItemLineId(i), currentRow);
        	request.addEntry("itemgroup", txn.getItemGroup(i), currentRow);
    		request.addEntry("itemgroupid", txn.getItemGroupId(i), currentRow);
    		request.addEntry("itemdescription", txn.getItemDescription(i), currentRow);
    		
    		if (!StringUtils.isEmpty(txn.getItemQuantity(i)))
				request.addEntry("itemquantity", txn.getItemQuantity(i), currentRow);
				    			
   			request.addEntry("itemtaxcode", txn.getItemTaxCode(i), currentRow);
    		request.addEntry("itemtaxcodeid", txn.getItemTaxCodeId(i), currentRow);
    		request.addEntry("itemunitofmeasure", txn.getItemUnitOfMeasure(i), currentRow);
			request.addEntry("itemoverrideaccount", txn.getItemOverrideAccount(i), currentRow);
			request.addEntry("itemoverrideaccountid", txn.getItemOverrideAccountId(i), currentRow);
    		
    		if (!StringUtils.isEmpty(txn.getItemCost(i)))
				request.addEntry("itemcost", txn.getItemCost(i), currentRow);
			            
            request.addEntry("itemcustomer", txn.getItemCustomer(i), currentRow);
            request.addEntry("itemcustomerid", txn.getItemCustomerId(i), currentRow);
            request.addEntry("itemclass", txn.getItemClass(i), currentRow); 
            request.addEntry("itemclassid", txn.getItemClassId(i), currentRow);
            request.addEntry("itembillablestatus", 
        	        BillableStatusUtils.formatBillableStatus(txn.getItemBillableStatus(i)), currentRow);
			request.addEntry("itemlinenumber", "" + lineNumber++, currentRow);
            // Inventory site values are read from option keys by line position, matching how
            // processItemLines wrote them.
            request.addEntry("iteminventorysiteid", txn.option("LineItems["+i+"].InventorySiteId"), currentRow);
            request.addEntry("iteminventorysitename", txn.option("LineItems["+i+"].InventorySiteName"), currentRow);
            request.addEntry("iteminventorysitelocationid", txn.option("LineItems["+i+"].InventorySiteLocationId"), currentRow);
            request.addEntry("iteminventorysitelocationname", txn.option("LineItems["+i+"].InventorySiteLocationName"), currentRow);
    		
    		// Group lines are detected by a non-empty group name. They are parsed by building a
    		// GroupLineItem from the whole item aggregate and this line's XML, the same way
    		// processItemLines captures them.
    		if (!StringUtils.isEmpty(txn.getItemGroup(i))) {
    			GroupLineItem grp = new GroupLineItem();
    			grp.setLineType(0);
		        grp.setAggregateXml(txn.getItemAggregate());    		
    			grp.setLineXml(txn.getItemLineXml(i));
    			
    			// The group row shows the group's total amount; in filter mode it is sent before
    			// its children.
    			if (!StringUtils.isEmpty(grp.getGroupAmount()))
					request.addEntry("itemamount", grp.getGroupAmount(), currentRow);

    			if (filter) {
					writeTxnFields(request, txn, retFields);
					request.setValue("rows@next", outputType);
					request.send();
				}
    			
    			// Each child gets its own row, with the child's own fields and the parent group's
    			// name and id repeated.
    			for (int j=0; j<grp.getChildCount(); j++) {

					if (filter)
						currentRow = 0;
					else
						currentRow = currentRow + 1;

    				if (!StringUtils.isEmpty(grp.getChildAmount(j)))
						request.addEntry("itemamount", grp.getChildAmount(j), currentRow);

        			request.addEntry("itemname", grp.getChildName(j), currentRow);
        			request.addEntry("itemid", grp.getChildId(j), currentRow);
        			request.addEntry("itemlineid", grp.getChildLineId(j), currentRow);
             		request.addEntry("itemgroup", grp.getGroupName(), currentRow);
					request.addEntry("itemgroupid", grp.getGroupId(), currentRow);
				    request.addEntry("itemdescription", grp.getChildDescription(j), currentRow);
					    		
					if (!StringUtils.isEmpty(grp.getChildQuantity(j)))
						request.addEntry("itemquantity", grp.getChildQuantity(j), currentRow);
						
					request.addEntry("itemtaxcode", grp.getChildTaxCode(j), currentRow); 
					request.addEntry("itemtaxcodeid", grp.getChildTaxCodeId(j), currentRow);
					request.addEntry("itemunitofmeasure", grp.getChildUnitOfMeasure(j), currentRow);
					request.addEntry("itemoverrideaccount", grp.getChildOverrideAccount(j), currentRow);
					request.addEntry("itemoverrideaccountid", grp.getChildOverrideAccountId(j), currentRow);
						           
					if (!StringUtils.isEmpty(grp.getChildCost(j)))
						request.addEntry("itemcost", grp.getChildCost(j), currentRow);
            		        	                
            		request.addEntry("itemcustomer", grp.getChildCustomer(j), currentRow);		        	    			
					request.addEntry("itemcustomerid", grp.getChildCustomerId(j), currentRow);		        	    			
					request.addEntry("itemclass", grp.getChildClass(j), currentRow);					    		
					request.addEntry("itemclassid", grp.getChildClassId(j), currentRow);					    		
					request.addEntry("itembillablestatus", 
							BillableStatusUtils.formatBillableStatus(grp.getChildBillableStatus(j)), currentRow);		        	    	
					request.addEntry("itemlinenumber", "" + lineNumber++, currentRow);

        			if (filter) {
						writeTxnFields(request, txn, retFields);   
						request.setValue("rows@next", outputType);
						request.send();
					}

				}
				    			
			}else {
    			
    			// A plain line shows its own amount when that amount is non-empty.
    			if (!StringUtils.isEmpty(txn.getItemAmount(i)))
    				request.addEntry("itemamount", txn.getItemAmount(i), currentRow);

    			if (filter) {
					writeTxnFields(request, txn, retFields);
	    			request.setValue("rows@next", outputType);
	    			request.send();
	    		}
			}
		}
		    	
	}

	/**
	 * Marks the transaction for creation and executes the request.
	 */
	protected void prepareCreateRequest(QbRequest request, CreditCardCreditTxn txn) throws ProcessingException {
		// The mark is set before execution, the same order used by all four prepare methods; each
		// passes null as the third execute argument.
		txn.markForCreate();
		RequestExecutor.execute(txn, request, null);
	}

	/**
	 * Sets the transaction id and executes the request.
	 */
	protected void prepareQueryRequestById(QbRequest request,	CreditCardCreditTxn txn, String id)	throws ProcessingException {
		// txn.get(id) selects the transaction by id before execution. applyCustomFields uses this
		// to load the record around its custom-field changes.
		txn.get(id);
		RequestExecutor.execute(txn, request, null);
	}

	/**
	 * Marks the transaction for modification and executes the request.
	 */
	protected void prepareModifyRequest(QbRequest request, CreditCardCreditTxn txn) throws ProcessingException {
		// The transaction is switched to modify before the request runs, so the line and header
		// edits made earlier are what gets executed.
		txn.markForModify();
		RequestExecutor.execute(txn, request, null);
	}

	/**
	 * Marks the transaction for voiding and executes the request.
	 */
	protected void prepareVoidRequest(QbRequest request, CreditCardCreditTxn txn) throws ProcessingException {
		// The transaction is switched to void before the request runs.
		txn.markForVoid();
		RequestExecutor.execute(txn, request, null);
	}

}
