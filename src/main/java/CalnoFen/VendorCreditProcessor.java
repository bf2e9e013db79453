/*
 * Copies request parameters onto a VendorCreditRet and writes its fields back out as output values
 * and rows. applyHeaderFields sets the header fields, then calls applyItemLines and then
 * applyExpenseLines. In mode 0 those two rebuild every line from the numbered parameters. In mode
 * 1 they edit existing lines, matched by line id, following a per-row behavior of ADD, UPDATE or
 * DELETE. writeTransaction picks the output shape: one sent row per item, expense or linked
 * transaction, or a single record holding the header plus every line as indexed entries. The last
 * four methods each prepare obj in their own way and then pass it to RequestExecutor.execute.
 */
package CalnoFen;

import java.util.Vector;

public class VendorCreditProcessor extends BaseQueryProcessor
{
	/**
	 * Every name listed here is a key that writeHeaderOutputs passes to params.setValue. The
	 * shared customFieldOutputDoc text is appended after them.
	 */
	public static final String OUTPUT_FIELDS = 
			"<output name=id           \t\t              desc='The refId of the record.'/>" 
	      + "<output name=referencenumber             desc='Reference number for the transaction.'/>" 
	      + "<output name=vendorname                  desc='Vendor for this transaction'/>" 
	      + "<output name=vendorid                    desc='Vendor for this transaction'/>" 
	      + "<output name=date                        desc='Date of transaction.'/>" 
	      + "<output name=accountspayable             desc='Reference to the Accounts Payable account.'/>" 
	      + "<output name=accountspayableid           desc='Reference to the Accounts Payable account.'/>" 
	      + "<output name=amount                      desc='Amount of the transaction.'/>" 
	      + "<output name=includelinkedtxns           desc='Indicates whether to include linked transactions in the response.'/>" 
	      + "<output name=memo                        desc='Memo for the transaction.'/>" 
	      + "<output name=istaxincluded               desc='Determines if tax is included in the transaction amount.'/>" 
	      + "<output name=taxcode                     desc='The type of sales tax that will be charged for this Vendor Credit.'/>"
	      + "<output name=taxcodeid                   desc='The type of sales tax that will be charged for this Vendor Credit.'/>" 
	      + "<output name=exchangerate                desc='Indicates the exchange rate for the transaction.'/>" 
	      + "<output name=txnnumber                   desc='The transaction number.'/>" 
	      + "<output name=timecreated                 desc='The time the transaction was created.'/>"
	      + "<output name=timemodified                desc='The time the transaction was modified.'/>" 
	      + "<output name=editsequence                desc='An identifier for this copy of the object.'/>"
	      + customFieldOutputDoc;

	/**
	 * Each header parameter is copied only when hasValue accepts it, so an absent parameter leaves
	 * the value already on ret unchanged. Fields without a typed setter are set through config
	 * strings of the form "Name=value".
	 */
	protected void applyHeaderFields(QbRequest params, VendorCreditRet ret) throws ProcessingException
	{
		String tmpStr = params.getValue("referencenumber");
		int lineCount = ret.getExpenseCount() + ret.getItemCount();

		if (hasValue(tmpStr))
		{
			ret.setRefNumber(tmpStr);
		}

		tmpStr = params.getValue("vendorname");
		if (hasValue(tmpStr))
		{
			ret.setVendorName(tmpStr);
		}

		tmpStr = params.getValue("vendorid");
		if (hasValue(tmpStr))
		{
			ret.setVendorId(tmpStr);
		}

		tmpStr = params.getValue("date");
		if (hasValue(tmpStr))
		{
			// The date parameter goes through toQbDate before it is stored, so callers pass it in
			// the request's own format.
			ret.setTxnDate(toQbDate(tmpStr));
		}

		tmpStr = params.getValue("accountspayable");
		if (hasValue(tmpStr))
		{
			ret.setAPAccountName(tmpStr);
		}

		tmpStr = params.getValue("accountspayableid");
		if (hasValue(tmpStr))
		{
			ret.setAPAccountId(tmpStr);
		}

		tmpStr = params.getValue("memo");
		if (hasValue(tmpStr))
		{
			ret.setMemo(tmpStr);
		}

		tmpStr = params.getValue("includelinkedtxns");
		if (hasValue(tmpStr))
		{
			ret.setIncludeLinkedTxns(BooleanParser.parseBoolean(tmpStr));
		}

		tmpStr = params.getValue("istaxincluded");
		if (hasValue(tmpStr))
		{
			// IsTaxIncluded, SalesTaxCodeName, SalesTaxCodeId and ExchangeRate are passed as raw
			// text inside the config string, with no parsing here.
			ret.config("IsTaxIncluded=" + tmpStr);
		}

		tmpStr = params.getValue("taxcode");
		if (hasValue(tmpStr))
		{
			ret.config("SalesTaxCodeName=" + tmpStr);
		}

		tmpStr = params.getValue("taxcodeid");
		if (hasValue(tmpStr))
		{
			ret.config("SalesTaxCodeId=" + tmpStr);
		}

		// Set exchange rate if present
		tmpStr = params.getValue("exchangerate");
		if (hasValue(tmpStr))
		{
			ret.config("ExchangeRate=" + tmpStr);
		}

		// Item lines are applied before expense lines. Each of the two methods reads getMode
		// itself, so both follow the same add or update rules.
		applyItemLines(params, ret);

		applyExpenseLines(params, ret);
	}

	/**
	 * Builds or edits the item lines of ret from the numbered item* parameters. Row i of every
	 * parameter describes one line. In update mode a row can add, change or delete a line. Group
	 * lines are held as GroupLineItem wrappers while the rows are processed and are written back
	 * at the end.
	 */
	private void applyItemLines(QbRequest params, VendorCreditRet ret) throws ProcessingException
	{
		String[] itemLineIds = null;
		Vector<GroupLineItem> vcItemGrpLines = new Vector<GroupLineItem>();

		int desiredCount = 0;
		// mode 1: update, mode 0: add
		if (getMode() == 1)
		{
			itemLineIds = new String[ret.getItemCount()];
			for (int i = 0; i < ret.getItemCount(); i++)
			{
				itemLineIds[i] = ret.getItemLineId(i);
				if (!StringUtils.isEmpty(ret.getItemGroupId(i)))
				{
					GroupLineItem itemGrpLine = new GroupLineItem();
					itemGrpLine.setMode(0);
					itemGrpLine.setQbxmlVersion(ret.getQbxmlVersion());
					itemGrpLine.setAggregate(ret.getItemLineAggregate(i));
					vcItemGrpLines.add(itemGrpLine);
				}
			}

			// The number of update rows is the number of item_behavior values, so every row must
			// carry a behavior.
			desiredCount = params.getCount("item_behavior");
		}
		else if (getMode() == 0)
		{
			// Add path: desiredCount becomes the largest value getAttributeInt reports for any
			// child listed by the item* pattern. For example, children reporting 2, 3 and 1 give 3
			// rows.
			Bridge rp = params.createRequest();
			String[] names = rp.listChildren("item*");

			desiredCount = 0;
			for (int i = 0; i < names.length; i++)
			{
				if (rp.getAttributeInt(names[i]) > desiredCount)
				{
					desiredCount = rp.getAttributeInt(names[i]);
				}
			}

			// Existing lines are cleared so the new lines start at position 0, which lets index
			// stay equal to i in the add path.
			ret.clearItemLines();
		}

		// Comma-terminated list of the line ids that the request updated or deleted, for example
		// "A1,B2,". Only lines not in this list are removed when absent lines are deleted.
		String keptItemLineId = "";
		for (int i = 0; i < desiredCount; i++)
		{
			String lineId = params.getText("itemlineid", i);
			String name = params.getText("itemname", i);
			String id = params.getText("itemid", i);
			String description = params.getText("itemdescription", i);
			String quantity = params.getText("itemquantity", i);
			String uom = params.getText("itemunitofmeasure", i);
			String cost = params.getText("itemcost", i);
			String amount = params.getText("itemamount", i);
			String customer = params.getText("itemcustomer", i);
			String customerId = params.getText("itemcustomerid", i);
			String inventorySiteId = params.getText("iteminventorysiteid", i);
			String inventorySiteName = params.getText("iteminventorysitename", i);
			String inventorySiteLocationId = params.getText("iteminventorysitelocationid", i);
			String inventorySiteLocationName = params.getText("iteminventorysitelocationname", i);
			String clazz = params.getText("itemclass", i);
			String classId = params.getText("itemclassid", i);
			String taxCode = params.getText("itemtaxcode", i);
			String taxCodeId = params.getText("itemtaxcodeid", i);
			String billable = params.getText("itembillablestatus", i);
			String overAccntName = params.getText("itemoverrideaccount", i);
			String overAccntId = params.getText("itemoverrideaccountid", i);
			String grp = params.getText("itemgroup", i);
			String grpId = params.getText("itemgroupid", i);
			String behavior = params.getText("item_behavior", i);
			// index starts as the row number. In update mode it is changed to the matched existing
			// line or to the newly appended line.
			int index = i;

			if (getMode() == 1)
			{
				// Validate behavior
				if (StringUtils.isEmpty(behavior))
				{
					throw ErrorFactory.create(393218, ErrorCategory.SQL,
							"The {0} must be specified for Update items.", "item_behavior");
				}

				// Is this item just part of an itemgroup?
				if (!(StringUtils.isEmpty(grp)) || (!StringUtils.isEmpty(grpId)) || (!StringUtils.isEmpty(lineId)))
				{
					if (applyLineItem(vcItemGrpLines, 0, params, i))
					{
						continue;
					}
				}

				// The behavior is compared in upper case, so "add", "Add" and "ADD" are treated
				// the same. Every other behavior needs an existing line id. That id is recorded as
				// kept even for DELETE, which is harmless because a deleted line no longer exists
				// when absent lines are removed.
				if (!behavior.toUpperCase().equals("ADD"))
				{
					if (StringUtils.isEmpty(lineId))
					{
						throw ErrorFactory.create(393218, ErrorCategory.SQL,
								"The {0} must be specified for update or delete line items.", "itemlineid");
					}
					keptItemLineId += lineId + ",";

					// Find the line index to update by lineid
					int found;
					// Linear search by line id. If the loop runs past the last line, no match was
					// found and error 393220 is raised. Because lines are looked up by id on every
					// row, a DELETE on an earlier row that shifts positions does not affect later
					// rows.
					for (found = 0; found < ret.getItemCount(); found++)
						if (lineId.equals(ret.getItemLineId(found)))
						{
							index = found;
							break;
						}
					if (found == ret.getItemCount())
						throw ErrorFactory.create(393220, ErrorCategory.SQL,
								"The line item of lineid {0} can not be found.", lineId);
				}
				else
				{
					// Add item
					lineId = "-1";
					// The new line's index is the count taken before addItemLine, so it points at
					// the appended slot. For example, with 4 existing lines the new line gets
					// index 4.
					index = ret.getItemCount();
					ret.addItemLine();
				}

				// A deleted line is removed at its matched index and none of the setters below are
				// applied to it.
				if (behavior.toUpperCase().equals("DELETE"))
				{
					// Delete item
					ret.removeItemLine(index);
					continue;
				}
				else if (behavior.toUpperCase().equals("UPDATE"))
				{
					// Keep the current group and item values when none are passed in
					if (grp == null)
					{
						grp = ret.getItemGroupName(index);
					}
					if (grpId == null)
					{
						grpId = ret.getItemGroupId(index);
					}

					if (name == null)
					{
						name = ret.getItemName(index);
					}
					if (id == null)
					{
						id = ret.getItemId(index);
					}
				}

				// The line id is written back as "-1" for new lines and as the matched id for
				// updated lines.
				ret.setItemLineId(index, lineId);
			}
			else if (getMode() == 0)
			{
				// In the add path every row appends a new line. Since the lines were cleared, the
				// new line sits at index i.
				ret.addItemLine();
			}

			// A row counts as a group line when either the group name or the group id is
			// non-empty. Group lines take only quantity, unit of measure and the group name and
			// id. All other per-line fields in the row are ignored for them.
			boolean isGrp = false;
			if (!(StringUtils.isEmpty(grp) && StringUtils.isEmpty(grpId)))
			{
				isGrp = true;
			}

			if (!StringUtils.isEmpty(quantity))
			{
				// Quantity and cost are passed through truncateDecimals with 5, and amount with 2,
				// before they are stored.
				ret.setItemQuantity(index, truncateDecimals(quantity, 5));
			}

			if (hasValue(uom))
			{
				ret.setItemUnitOfMeasure(index, uom);
			}

			if (isGrp)
			{
				if (!StringUtils.isEmpty(grp))
				{
					ret.setItemGroupName(index, grp);
				}
				if (!StringUtils.isEmpty(grpId))
				{
					ret.setItemGroupId(index, grpId);
				}
			}
			else
			{
				if (!StringUtils.isEmpty(name))
				{
					ret.setItemName(index, name);
				}
				if (!StringUtils.isEmpty(id))
				{
					ret.setItemId(index, id);
				}

				if (hasValue(description))
				{
					ret.setItemDescription(index, description);
				}

				if (!StringUtils.isEmpty(cost))
				{
					ret.setItemCost(index, truncateDecimals(cost, 5));
				}

				if (!StringUtils.isEmpty(amount))
				{
					ret.setItemAmount(index, truncateDecimals(amount, 2));
				}

				if (hasValue(customer))
				{
					ret.setItemCustomerName(index, customer);
				}
				if (hasValue(customerId))
				{
					ret.setItemCustomerId(index, customerId);
				}

				if (hasValue(inventorySiteId))
				{
					// Inventory site values have no typed setter. They are written through indexed
					// config keys; for example, index 2 gives "LineItems[2].InventorySiteId=...".
					// writeItemLines reads the same keys back.
					ret.config("LineItems[" + index + "].InventorySiteId=" + inventorySiteId);
				}

				if (hasValue(inventorySiteName))
				{
					ret.config("LineItems[" + index + "].InventorySiteName=" + inventorySiteName);
				}

				if (hasValue(inventorySiteLocationName))
				{
					ret.config("LineItems[" + index + "].InventorySiteLocationName=" + inventorySiteLocationName);
				}

				if (hasValue(inventorySiteLocationId))
				{
					ret.config("LineItems[" + index + "].InventorySiteLocationId=" + inventorySiteLocationId);
				}

				if (hasValue(clazz))
				{
					ret.setItemClassName(index, clazz);
				}
				if (hasValue(classId))
				{
					ret.setItemClassId(index, classId);
				}

				if (hasValue(taxCode))
				{
					ret.setItemTaxCodeName(index, taxCode);
				}

				if (hasValue(taxCodeId))
				{
					ret.setItemTaxCodeId(index, taxCodeId);
				}

				if (!StringUtils.isEmpty(billable))
				{
					// The billable status text is parsed here, and the writers turn it back into
					// text with formatBillableStatus.
					ret.setItemBillableStatus(index, BillableStatusUtils.parseBillableStatus(billable));
				}

				if (hasValue(overAccntName))
				{
					ret.setItemOverrideAccountName(index, overAccntName);
				}
				if (hasValue(overAccntId))
				{
					ret.setItemOverrideAccountId(index, overAccntId);
				}
			}

			// Recompute the amount from cost and quantity when no amount is given
			if (getMode() == 1 && behavior.toUpperCase().equals("UPDATE")
					&& StringUtils.isEmpty(amount))
			{
				// Only for UPDATE rows with no amount: the amount is rebuilt from the line's
				// current cost and quantity, after any new values from this row have been applied.
				// For example, cost 2.5 and quantity 4 give 10 formatted with 2 decimals. It is
				// skipped when either parsed value is negative.
				double co = 0;
				double am = 0;
				double tempCost = parseAmount(ret.getItemCost(index));
				double tempQ = parseAmount(ret.getItemQuantity(index));
				if (tempCost >= 0 && tempQ >= 0)
				{
					am = tempCost * tempQ;
					ret.setItemAmount(index, formatNumber(am, 2));
				}
			}

			// In the add path, custom fields are built for row i. The line aggregate is then
			// unwrapped to the text between its first '>' and its last '<'. For example,
			// "<ItemLineAdd><ItemRef>..</ItemRef></ItemLineAdd>" gives "<ItemRef>..</ItemRef>".
			// That text is rewrapped in the group or plain add tag, with the custom field XML
			// placed just before the closing tag.
			if (getMode() == 0)
			{
				String dataExtStr = buildDataExtAggregate(params, "ItemCustomFields", i);
				if (!StringUtils.isEmpty(dataExtStr))
				{
					String start = "";
					String end = "";
					if (isGrp)
					{
						start = "<ItemGroupLineAdd>";
						end = "</ItemGroupLineAdd>";
					}
					else
					{
						start = "<ItemLineAdd>";
						end = "</ItemLineAdd>";
					}

					// Take everything after the first '>' up to the last '<'
					String lineStr = ret.getItemLineAggregate(i);
					lineStr = lineStr.substring(lineStr.indexOf(">") + 1, lineStr.lastIndexOf("<"));

					ret.setItemLineAggregate(i, start + lineStr + dataExtStr + end);
				}
			}
		}

		// After the rows, the captured group lines are written back. A group line with a real
		// TxnLineId replaces the aggregate of the line with the same id and counts as kept. A
		// group line with "-1" is appended at rsLength, which is read again on each pass, so
		// successive appends go to successive slots.
		if (getMode() == 1)
		{
			for (int i = 0; i < vcItemGrpLines.size(); i++)
			{
				int rsLength = ret.getItemCount();
				GroupLineItem itemGrpLine = vcItemGrpLines.get(i);
				String lineId = itemGrpLine.getTxnLineId();

				if (!lineId.equals("-1"))
				{// itemgroup line updates
					keptItemLineId += lineId + ",";
					for (int j = 0; j < rsLength; j++)
					{
						if (lineId.equals(ret.getItemLineId(j)))
						{
							ret.setItemLineAggregate(j, itemGrpLine.getAggregate());
							break;
						}
					}
				}
				else
				{// itemgroup line adds
					ret.addItemLine();
					ret.setItemLineAggregate(rsLength, itemGrpLine.getAggregate());
				}
			}
			// When deleteabsentlines contains "vendorcreditlineitems" (any case), every original
			// line id not found in the kept list is removed. Adding a leading comma makes the
			// match work on whole ids. For example, with kept list ",12-A,3," the id "3" matches
			// ",3," but the id "2-A" does not match ",2-A,".
			if ((getMode() == 1)
					&& (!StringUtils.isEmpty(params.getValue("deleteabsentlines")))
					&& params.getValue("deleteabsentlines").toLowerCase()
							.contains("vendorcreditlineitems"))
			{
				for (int i = 0; i < itemLineIds.length; i++)
				{
					String lineId = itemLineIds[i];
					if (("," + keptItemLineId).indexOf("," + lineId + ",") == -1) // Not found
					{
						for (int j = 0; j < ret.getItemCount(); j++)
							if (lineId.equals(ret.getItemLineId(j)))
							{
								ret.removeItemLine(j);
								break;
							}
					}
				}
			}
			// If rows were requested but no item lines are left, a flag is set in config to mark
			// that the lines were cleared.
			if ((desiredCount > 0) && (ret.getItemCount() == 0))
			{
				ret.config("ClearItemLinesFlag=True");
			}
		}

	}

	/**
	 * Handles expense lines with the same add and update rules as applyItemLines, but with no
	 * groups and no amount recompute. Its rows are driven by the numbered expense* parameters.
	 */
	private void applyExpenseLines(QbRequest params, VendorCreditRet ret) throws ProcessingException
	{
		String[] expenseLineIds = null;
		int desiredCount = 0;
		if (getMode() == 1)
		{
			// Original expense line ids are captured so the deleteabsentlines pass can compare
			// against them after removals.
			expenseLineIds = new String[ret.getExpenseCount()];
			for (int i = 0; i < ret.getExpenseCount(); i++)
				expenseLineIds[i] = ret.getExpenseLineId(i);

			// Each update row must have an expensebehavior value, because that value's count sets
			// the number of rows.
			desiredCount = params.getCount("expensebehavior");
		}
		else if (getMode() == 0)
		{
			// Add path: the row count is the largest value getAttributeInt reports for the
			// children listed by expense*. The existing lines are then cleared so new lines start
			// at index 0.
			Bridge rp = params.createRequest();
			String[] names = rp.listChildren("expense*");

			desiredCount = 0;
			for (int i = 0; i < names.length; i++)
			{
				if (rp.getAttributeInt(names[i]) > desiredCount)
				{
					desiredCount = rp.getAttributeInt(names[i]);
				}
			}

			ret.clearExpenseLines();
		}

		// Comma-terminated list of the expense line ids the request updated or deleted, checked
		// later by the absent-line removal.
		String keptLineId = "";

		for (int i = 0; i < desiredCount; i++)
		{
			String account = params.getText("expenseaccount", i);
			String accountId = params.getText("expenseaccountid", i);
			String memo = params.getText("expensememo", i);
			String amount = params.getText("expenseamount", i);
			String billable = params.getText("expensebillablestatus", i);

			String customer = params.getText("expensecustomer", i);
			String customerId = params.getText("expensecustomerid", i);
			String clazz = params.getText("expenseclass", i);
			String classId = params.getText("expenseclassid", i);
			String taxCode = params.getText("expensetaxcode", i);
			String taxCodeId = params.getText("expensetaxcodeid", i);

			String lineId = params.getText("expenselineid", i);
			String behavior = params.getText("expensebehavior", i);

			int index = i;

			if (getMode() == 1)
			{
				// Validate behavior
				if (StringUtils.isEmpty(behavior))
				{
					throw ErrorFactory.create(393218, ErrorCategory.SQL,
							"The {0} must be specified for Update items.", "expensebehavior");
				}

				// Any behavior other than ADD (compared in upper case) must name an existing line
				// id, and that id is recorded as kept.
				if (!behavior.toUpperCase().equals("ADD"))
				{
					if (StringUtils.isEmpty(lineId))
					{
						throw ErrorFactory.create(393218, ErrorCategory.SQL,
								"The {0} must be specified for update or delete line items.", "expenselineid");
					}
					keptLineId += lineId + ",";

					// Find the line index to update by lineid
					int found;
					// Finds the line position by id. Running past the end means the id is missing
					// and error 393220 is raised.
					for (found = 0; found < ret.getExpenseCount(); found++)
						if (lineId.equals(ret.getExpenseLineId(found)))
						{
							index = found;
							break;
						}
					if (found == ret.getExpenseCount())
						throw ErrorFactory.create(393220, ErrorCategory.SQL,
								"The expense item of lineid {0} can not be found.", lineId);
				}
				else
				{
					// Add item
					lineId = "-1";
					// A new expense line gets the count taken before the append as its index, and
					// "-1" as its line id.
					index = ret.getExpenseCount();
					ret.addExpenseLine();
				}

				// A deleted expense line gets none of the setters. Any other non-ADD behavior
				// updates the line it matched.
				if (behavior.toUpperCase().equals("DELETE"))
				{
					// Delete item
					ret.removeExpenseLine(index);
					continue;
				}

				ret.setExpenseLineId(index, lineId);
			}
			else if (getMode() == 0)
			{
				ret.addExpenseLine();
			}

			// Each field is set only when non-empty, so an UPDATE row changes just the fields it
			// supplies.
			if (!StringUtils.isEmpty(account))
			{
				ret.setExpenseAccountName(index, account);
			}

			if (!StringUtils.isEmpty(accountId))
			{
				ret.setExpenseAccountId(index, accountId);
			}

			if (hasValue(memo))
			{
				ret.setExpenseMemo(index, memo);
			}

			if (!StringUtils.isEmpty(amount))
			{
				ret.setExpenseAmount(index, truncateDecimals(amount, 2));
			}

			if (!StringUtils.isEmpty(billable))
			{
				ret.setExpenseBillableStatus(index, BillableStatusUtils.parseBillableStatus(billable));
			}

			if (hasValue(customer))
			{
				ret.setExpenseCustomerName(index, customer);
			}

			if (hasValue(customerId))
			{
				ret.setExpenseCustomerId(index, customerId);
			}

			if (hasValue(clazz))
			{
				ret.setExpenseClassName(index, clazz);
			}

			if (hasValue(classId))
			{
				ret.setExpenseClassId(index, classId);
			}

			if (hasValue(taxCode))
			{
				ret.setExpenseTaxCodeName(index, taxCode);
			}

			if (hasValue(taxCodeId))
			{
				ret.setExpenseTaxCodeId(index, taxCodeId);
			}

			// In the add path, custom fields are merged into the expense aggregate, which is read
			// and written through the indexed ExpenseLineAggregate config key. The same unwrap
			// between the first '>' and the last '<' is used, followed by rewrapping in
			// ExpenseLineAdd.
			if (getMode() == 0)
			{
				String dataExtStr = buildDataExtAggregate(params, "ExpenseCustomFields", i);
				if (!StringUtils.isEmpty(dataExtStr))
				{
					String start = "<ExpenseLineAdd>";
					String end = "</ExpenseLineAdd>";

					// Take everything after the first '>' up to the last '<'
					String lineStr = ret.config("ExpenseLineAggregate[" + i + "]");
					lineStr = lineStr.substring(lineStr.indexOf(">") + 1, lineStr.lastIndexOf("<"));
					ret.config("ExpenseLineAggregate[" + i + "]=" + start + lineStr + dataExtStr + end);
				}
			}
		}

		// When deleteabsentlines contains "vendorcreditexpenseitems" (any case), original expense
		// lines whose ids were not kept are removed, matched on whole ids with the same comma
		// search.
		if ((getMode() == 1)
				&& (!StringUtils.isEmpty(params.getValue("deleteabsentlines")))
				&& params.getValue("deleteabsentlines").toLowerCase()
						.contains("vendorcreditexpenseitems"))
		{
			for (int i = 0; i < expenseLineIds.length; i++)
			{
				String lineId = expenseLineIds[i];
				if (("," + keptLineId).indexOf("," + lineId + ",") == -1) // Not found
				{
					for (int j = 0; j < ret.getExpenseCount(); j++)
						if (lineId.equals(ret.getExpenseLineId(j)))
						{
							ret.removeExpenseLine(j);
							break;
						}
				}
			}
		}

		// If update rows were given but no expense lines remain, a flag is set in config to mark
		// that the lines were cleared.
		if ((getMode() == 1) && (desiredCount > 0) && (ret.getExpenseCount() == 0))
		{
			ret.config("ClearExpenseLinesFlag=True");
		}

	}

	/**
	 * Sets the custom fields from paired customfield_name and customfield_value rows.
	 * processWithCustomFilter is called with the transaction id once before the fields are set,
	 * when any rows exist, and again afterwards if at least one name was non-empty. Rows with an
	 * empty name are skipped, and a missing value is stored as an empty string.
	 */
	protected void applyCustomFields(QbRequest params, VendorCreditRet obj) throws ProcessingException
	{
		int count = params.getCount("customfield_name");

		boolean modifyDetected = false;

		// Request the custom fields (DataExtRet) in the response
		obj.config("IncludeRetElements=TxnID,EditSequence,DataExtRet");

		String id = obj.getTxnId();
		if (count > 0)
		{
			processWithCustomFilter(params, obj, id);
		}

		for (int i = 0; i < count; i++)
		{
			String name = params.getText("customfield_name", i);
			if (!StringUtils.isEmpty(name))
			{
				String value = params.getText("customfield_value", i);

				obj.setCustomField(name, value != null ? value : "");
				modifyDetected = true;
			}
		}

		if (modifyDetected == true)
		{
			processWithCustomFilter(params, obj, id);
		}

		// In update mode the item-level custom fields are also handled, after the
		// transaction-level ones.
		if (getMode() == 1)
		{
			addVendorCreditItemCustomFields(params, obj);
		}
	}

	/**
	 * An empty filter list makes writeHeaderOutputs treat every filtered field as requested.
	 */
	protected void processDefault(QbRequest params, VendorCreditRet obj) throws ProcessingException
	{
		processWithFilter(params, obj, new Vector<String>());
	}

	protected void processWithFilter(QbRequest params, VendorCreditRet obj, Vector<String> filterElements)
			throws ProcessingException
	{
		// No id is passed here, so rows@next is set to an empty string when rows are sent.
		writeTransaction(params, obj, "", filterElements);
	}

	/**
	 * The outputitem parameter picks the output shape. "lineitem", "expenseitem" and "linkedtxn"
	 * send one row per entry from inside each writer. Any other value, or none, builds a single
	 * record with the header and every line as indexed entries. The DataExt XML is logged before
	 * any output is written.
	 */
	protected void writeTransaction(QbRequest params, VendorCreditRet obj, String id, Vector<String> filterElements)
			throws ProcessingException
	{
		logResponseXml(params, null, obj.getDataExtXml());

		String outputItem = params.getValue("outputitem");
		if (!StringUtils.isEmpty(outputItem) && outputItem.equals("lineitem"))
		{// only return line items
			writeItemLines(params, obj, true, id, filterElements);
		}
		else if (!StringUtils.isEmpty(outputItem) && outputItem.equals("expenseitem"))
		{
			writeExpenseItems(params, obj, true, id, filterElements);
		}
		else if (!StringUtils.isEmpty(outputItem) && outputItem.equals("linkedtxn"))
		{
			writeLinkedTxns(params, obj, true, id, filterElements);
		}
		else
		{
			writeHeaderOutputs(params, obj, filterElements);

			writeLinkedTxns(params, obj, false, id, filterElements);

			writeExpenseItems(params, obj, false, id, filterElements);

			writeItemLines(params, obj, false, id, filterElements);

			// Only the combined record is sent here. In the per-row modes the writers send each
			// row themselves.
			params.setValue("rows@next", id);
			params.send();
		}
	}

	/**
	 * Each block is written when the filter list is empty or names the matching element. For
	 * CreditAmount and ExchangeRate, && binds tighter than ||, so an empty filter writes the value
	 * even when it is blank, while a filter that names the element writes it only when it is
	 * non-empty.
	 */
	private void writeHeaderOutputs(QbRequest params, VendorCreditRet obj, Vector<String> filterElements)
			throws ProcessingException
	{
		int filterElementsCount = filterElements.size();

		// Apply outputs from included fields if requested
		if ((filterElementsCount == 0 || filterElements.contains("TxnID")))
		{
			params.setValue("id", obj.getTxnId());
		}

		if ((filterElementsCount == 0 || filterElements.contains("RefNumber")))
		{
			params.setValue("referencenumber", obj.getRefNumber());
		}

		if ((filterElementsCount == 0 || filterElements.contains("CreditAmount") && !StringUtils.isEmpty(obj.config("CreditAmount"))))
		{
			params.setValue("amount", obj.config("CreditAmount"));
		}

		if ((filterElementsCount == 0 || filterElements.contains("Memo")))
		{
			params.setValue("memo", obj.getMemo());
		}

		if ((filterElementsCount == 0 || filterElements.contains("IsTaxIncluded")))
		{
			params.setValue("istaxincluded", obj.config("IsTaxIncluded"));
		}

		if ((filterElementsCount == 0 || filterElements.contains("ExchangeRate") && !StringUtils.isEmpty(obj.config("ExchangeRate"))))
		{
			params.setValue("exchangerate", obj.config("ExchangeRate"));
		}

		// Always written, regardless of the filter
		params.setValue("includelinkedtxns", obj.getIncludeLinkedTxns() + "");
		params.setValue("editsequence", obj.config("EditSequence"));

		if ((filterElementsCount == 0 || filterElements.contains("TxnNumber")))
		{
			// The TxnNumber filter element is mapped to the TransactionNumber config value.
			params.setValue("txnnumber", obj.config("TransactionNumber"));

		}

		if ((filterElementsCount == 0 || filterElements.contains("VendorRef")))
		{
			params.setValue("vendorid", obj.getVendorId());
			params.setValue("vendorname", obj.getVendorName());
		}

		if ((filterElementsCount == 0 || filterElements.contains("APAccountRef")))
		{
			params.setValue("accountspayableid", obj.getAPAccountId());
			params.setValue("accountspayable", obj.getAPAccountName());
		}

		if ((filterElementsCount == 0 || filterElements.contains("SalesTaxCodeRef")))
		{
			params.setValue("taxcodeid", obj.config("SalesTaxCodeId"));
			params.setValue("taxcode", obj.config("SalesTaxCodeName"));
		}

		// For the date and the creation and modification times, the non-empty check sits outside
		// the filter test. These values are skipped when blank whether or not a filter is given.
		if ((filterElementsCount == 0 || filterElements.contains("TxnDate")) && !StringUtils.isEmpty(obj.getTxnDate()))
		{
			params.setValue("date", obj.getTxnDate());
		}

		if ((filterElementsCount == 0 || filterElements.contains("TimeCreated")) && !StringUtils.isEmpty(obj.config("TimeCreated")))
		{
			params.setValue("timecreated", obj.config("TimeCreated"));
		}

		if ((filterElementsCount == 0 || filterElements.contains("TimeModified")) && !StringUtils.isEmpty(obj.config("TimeModified")))
		{
			params.setValue("timemodified", obj.config("TimeModified"));
		}

		if ((filterElementsCount == 0 || filterElements.contains("LinkedTxn")))
		{
			int count = obj.getLinkedTxnCount();
			// transactioncount reports the number of linked transactions.
			params.setValue("transactioncount", count + "");
		}

		// Raw expense line XML is output only when IncludeLineItems is true (treated as false if
		// missing) and at least one expense line exists. The blocks are cut from the DataExt XML
		// by tag name.
		if ((filterElementsCount == 0 || filterElements.contains("ExpenseLineRet"))
				&& (StringUtils.toBoolean(params.getValue("IncludeLineItems"), false))
				&& obj.getExpenseCount() > 0)
		{
			String expenseAggregate = extractTagBlocks(obj.getDataExtXml(),
					"ExpenseLineRet");
			params.setValue("ExpenseItemAggregate", expenseAggregate);
		}

		if ((filterElementsCount == 0 || filterElements.contains("ItemLineRet"))
				&& (StringUtils.toBoolean(params.getValue("IncludeLineItems"), false))
				&& obj.getItemCount() > 0)
		{
			// Item aggregates come straight from each line's stored aggregate, joined in order,
			// instead of being extracted from the DataExt XML.
			String prevId = "";
			for (int i = 0; i < obj.getItemCount(); i++)
			{
				prevId += obj.getItemLineAggregate(i);
			}
			params.setValue("ItemAggregate", prevId);
		}

		// Linked transaction XML depends on the IncludeLinkedTxns request parameter, not on the
		// object's includelinkedtxns value written above.
		if ((filterElementsCount == 0 || filterElements.contains("LinkedTxn"))
				&& (StringUtils.toBoolean(params.getValue("IncludeLinkedTxns"), false))
				&& obj.getLinkedTxnCount() > 0)
		{
			String prevId = extractTagBlocks(obj.getDataExtXml(), "LinkedTxn");
			params.setValue("TransactionAggregate", prevId);
		}

		// Store custom field outputs
		storeCustomFieldOutputs(params, obj.getDataExtXml());
	}

	/**
	 * row selects the entry slot. In per-row mode it is reset to 0 and the header is sent after
	 * every linked transaction, so each one becomes its own output row. Otherwise it counts 0, 1,
	 * 2 and so on inside one record, so 3 linked transactions fill entries 0 to 2.
	 */
	private void writeLinkedTxns(QbRequest params, VendorCreditRet obj, boolean writeHeader, String id, Vector<String> filterElements)
			throws ProcessingException
	{
		int linkedTxnCount;
		int row = -1;

		linkedTxnCount = obj.getLinkedTxnCount();
		for (int i = 0; i < linkedTxnCount; i++)
		{
			if (writeHeader)
			{
				row = 0;
			}
			else
			{
				row++;
			}

			params.addEntry("transactionid", obj.getLinkedTxnId(i), row);

			// The date and amount are added only when non-empty. The other linked transaction
			// fields are added even when blank.
			if (!StringUtils.isEmpty(obj.getLinkedTxnDate(i)))
			{
				params.addEntry("transactiondate", obj.getLinkedTxnDate(i), row);
			}

			params.addEntry("transactionlinktype", obj.getLinkedTxnLinkType(i), row);

			params.addEntry("transactionreferencenumber", obj.getLinkedTxnRefNumber(i), row);

			params.addEntry("transactiontype", obj.getLinkedTxnType(i), row);

			if (!StringUtils.isEmpty(obj.getLinkedTxnAmount(i)))
			{
				params.addEntry("transactionamount", obj.getLinkedTxnAmount(i), row);
			}

			if (writeHeader)
			{
				writeHeaderOutputs(params, obj, filterElements);
				params.setValue("rows@next", id);
				params.send();
			}
		}
	}

	private void writeExpenseItems(QbRequest params, VendorCreditRet obj, boolean writeHeader, String id, Vector<String> filterElements)
			throws ProcessingException
	{
		int expenseItemCount = obj.getExpenseCount();
		// expenseitemcount is set before any rows, so it also appears on every row sent in per-row
		// mode.
		params.setValue("expenseitemcount", "" + expenseItemCount);

		int n = -1;
		for (int i = 0; i < expenseItemCount; i++)
		{
			if (writeHeader)
			{
				n = 0;
			}
			else
			{
				n++;
			}

			params.addEntry("expensememo", obj.getExpenseMemo(i), n);
			params.addEntry("expenseaccount", obj.getExpenseAccountName(i), n);
			params.addEntry("expenseaccountid", obj.getExpenseAccountId(i), n);

			if (!StringUtils.isEmpty(obj.getExpenseAmount(i)))
			{
				params.addEntry("expenseamount", obj.getExpenseAmount(i), n);
			}
			params.addEntry("expensebillablestatus", BillableStatusUtils.formatBillableStatus(obj.getExpenseBillableStatus(i)), n);
			params.addEntry("expensecustomer", obj.getExpenseCustomerName(i), n);
			params.addEntry("expensecustomerid", obj.getExpenseCustomerId(i), n);
			params.addEntry("expenseclass", obj.getExpenseClassName(i), n);
			params.addEntry("expenseclassid", obj.getExpenseClassId(i), n);
			params.addEntry("expensetaxcode", obj.getExpenseTaxCodeName(i), n);
			params.addEntry("expensetaxcodeid", obj.getExpenseTaxCodeId(i), n);

			params.addEntry("expenselineid", obj.getExpenseLineId(i), n);
			// Expense line numbers are 1-based positions in the line list.
			params.addEntry("expenselinenumber", "" + (i + 1), n);

			if (writeHeader)
			{
				writeHeaderOutputs(params, obj, filterElements);
				params.setValue("rows@next", id);
				params.send();
			}
		}
	}

	/**
	 * Writes item lines, expanding each group line into its own entry followed by one entry per
	 * child line. lineNumber runs across all of these entries. For example, a plain line followed
	 * by a group with 2 children gives item line numbers 1 to 4, and in the combined record n goes
	 * from 0 to 3. itemcount still reports the 2 top-level lines.
	 */
	private void writeItemLines(QbRequest params, VendorCreditRet obj, boolean writeHeader, String id, Vector<String> filterElements)
			throws ProcessingException
	{
		int itemCount = obj.getItemCount();
		params.setValue("itemcount", "" + itemCount);

		int n = -1;
		int lineNumber = 1;
		for (int i = 0; i < itemCount; i++)
		{
			if (writeHeader)
			{
				n = 0;
			}
			else
			{
				n++;
			}

			params.addEntry("itemname", obj.getItemName(i), n);
			params.addEntry("itemid", obj.getItemId(i), n);
			params.addEntry("itemlineid", obj.getItemLineId(i), n);
			params.addEntry("itemlinenumber", "" + lineNumber++, n);
			params.addEntry("itemgroup", obj.getItemGroupName(i), n);
			params.addEntry("itemgroupid", obj.getItemGroupId(i), n);
			params.addEntry("itemdescription", obj.getItemDescription(i), n);

			if (!StringUtils.isEmpty(obj.getItemQuantity(i)))
			{
				params.addEntry("itemquantity", obj.getItemQuantity(i), n);
			}

			params.addEntry("itemtaxcode", obj.getItemTaxCodeName(i), n);
			params.addEntry("itemtaxcodeid", obj.getItemTaxCodeId(i), n);
			params.addEntry("itemunitofmeasure", obj.getItemUnitOfMeasure(i), n);

			if (!StringUtils.isEmpty(obj.getItemCost(i)))
			{
				params.addEntry("itemcost", obj.getItemCost(i), n);
			}

			params.addEntry("itemcustomer", obj.getItemCustomerName(i), n);
			params.addEntry("itemcustomerid", obj.getItemCustomerId(i), n);

			// The inventory site values are read from the same indexed config keys that
			// applyItemLines writes.
			params.addEntry("iteminventorysiteid", obj.config("LineItems[" + i + "].InventorySiteId"), n);
			params.addEntry("iteminventorysitename", obj.config("LineItems[" + i + "].InventorySiteName"), n);
			params.addEntry("iteminventorysitelocationid", obj.config("LineItems[" + i + "].InventorySiteLocationId"), n);
			params.addEntry("iteminventorysitelocationname", obj.config("LineItems[" + i + "].InventorySiteLocationName"), n);

			params.addEntry("itemclass", obj.getItemClassName(i), n);
			params.addEntry("itemclassid", obj.getItemClassId(i), n);

			params.addEntry("itembillablestatus", BillableStatusUtils.formatBillableStatus(obj.getItemBillableStatus(i)), n);

			// On output, a line is treated as a group only when it has a group name; a group id
			// alone is not enough.
			if (!StringUtils.isEmpty(obj.getItemGroupName(i)))
			{
				// The group line's aggregate XML is wrapped in a GroupLineItem so its total and
				// child lines can be read.
				GroupLineItem itemGrpLine = new GroupLineItem();
				itemGrpLine.setMode(0);
				itemGrpLine.setQbxmlVersion(obj.getQbxmlVersion());
				itemGrpLine.setAggregate(obj.getItemLineAggregate(i));

				// The group's own entry shows the group total as its item amount, when one is
				// present.
				if (!StringUtils.isEmpty(itemGrpLine.getTotalAmount()))
				{
					params.addEntry("itemamount", itemGrpLine.getTotalAmount(), n);
				}

				if (writeHeader)
				{
					writeHeaderOutputs(params, obj, filterElements);
					params.setValue("rows@next", id);
					params.send();
				}

				// Each child line takes the next entry slot and the next line number. It carries
				// the group name and id of its parent.
				for (int j = 0; j < itemGrpLine.getLineCount(); j++)
				{
					if (writeHeader)
					{
						n = 0;
					}
					else
					{
						n++;
					}

					if (!(StringUtils.isEmpty(itemGrpLine.getLineAmount(j))))
					{
						params.addEntry("itemamount", itemGrpLine.getLineAmount(j), n);
					}

					params.addEntry("itemname", itemGrpLine.getLineItemName(j), n);
					params.addEntry("itemid", itemGrpLine.getLineItemId(j), n);
					params.addEntry("itemlineid", itemGrpLine.getLineTxnLineId(j), n);
					params.addEntry("itemlinenumber", "" + lineNumber++, n);
					params.addEntry("itemgroup", itemGrpLine.getGroupName(), n);
					params.addEntry("itemgroupid", itemGrpLine.getGroupId(), n);
					params.addEntry("itemdescription", itemGrpLine.getLineDescription(j), n);

					if (!StringUtils.isEmpty(itemGrpLine.getLineQuantity(j)))
					{
						params.addEntry("itemquantity", itemGrpLine.getLineQuantity(j), n);
					}

					params.addEntry("itemtaxcode", itemGrpLine.getLineTaxCodeName(j), n);
					params.addEntry("itemtaxcodeid", itemGrpLine.getLineTaxCodeId(j), n);
					params.addEntry("itemunitofmeasure", itemGrpLine.getLineUnitOfMeasure(j), n);

					if (!StringUtils.isEmpty(itemGrpLine.getLineCost(j)))
					{
						params.addEntry("itemcost", itemGrpLine.getLineCost(j), n);
					}

					params.addEntry("itemcustomer", itemGrpLine.getLineCustomerName(j), n);
					params.addEntry("itemcustomerid", itemGrpLine.getLineCustomerId(j), n);

					params.addEntry("itemclass", itemGrpLine.getLineClassName(j), n);
					params.addEntry("itemclassid", itemGrpLine.getLineClassId(j), n);

					params.addEntry("itembillablestatus", BillableStatusUtils.formatBillableStatus(itemGrpLine.getLineBillableStatus(j)), n);

					if (writeHeader)
					{
						writeHeaderOutputs(params, obj, filterElements);
						params.setValue("rows@next", id);
						params.send();
					}

				}
			}
			else
			{
				// A plain line shows its own amount, when present, and in per-row mode is sent
				// right away.
				if (!StringUtils.isEmpty(obj.getItemAmount(i)))
				{
					params.addEntry("itemamount", obj.getItemAmount(i), n);
				}

				if (writeHeader)
				{
					writeHeaderOutputs(params, obj, filterElements);
					params.setValue("rows@next", id);
					params.send();
				}
			}
		}
	}

	/***
	 * Query override declarations
	 ***/
	protected void resetAndWrite(QbRequest params, VendorCreditRet obj) throws ProcessingException
	{
		// Calls add on obj and then runs the request through RequestExecutor.execute.
		obj.add();
		RequestExecutor.execute(obj, params, null);
	}

	protected void processWithCustomFilter(QbRequest params, VendorCreditRet obj, String filterResponse)
			throws ProcessingException
	{
		// The filter value is passed through unchanged; applyCustomFields passes the transaction
		// id here.
		obj.applyFilter(filterResponse);
		RequestExecutor.execute(obj, params, null);
	}

	protected void clearFiltersAndWrite(QbRequest params, VendorCreditRet obj) throws ProcessingException
	{
		// Clears the filters on obj and then runs the request through RequestExecutor.execute.
		obj.clearFilters();
		RequestExecutor.execute(obj, params, null);
	}

	protected void clearAllAndWrite(QbRequest params, VendorCreditRet obj) throws ProcessingException
	{
		// Calls clearAll on obj and then runs the request through RequestExecutor.execute.
		obj.clearAll();
		RequestExecutor.execute(obj, params, null);
	}
}
