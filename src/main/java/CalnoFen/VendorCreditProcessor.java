package CalnoFen;

import java.util.Vector;

public class VendorCreditProcessor extends BaseQueryProcessor
{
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

	@Override
	protected void applyHeaderFields(RequestParams params, VendorCreditRet ret) throws RequestException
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
			ret.setIncludeLinkedTxns(NumberParser.parseBoolean(tmpStr));
		}

		tmpStr = params.getValue("istaxincluded");
		if (hasValue(tmpStr))
		{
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

		applyItemLines(params, ret);

		applyExpenseLines(params, ret);
	}

	private void applyItemLines(RequestParams params, VendorCreditRet ret) throws RequestException
	{
		String[] itemLineIds = null;
		Vector<ItemGroupLine> vcItemGrpLines = new Vector<ItemGroupLine>();

		int desiredCount = 0;
		// mode 1: update, mode 0: add
		if (getMode() == 1)
		{
			itemLineIds = new String[ret.getItemCount()];
			for (int i = 0; i < ret.getItemCount(); i++)
			{
				itemLineIds[i] = ret.getItemLineId(i);
				if (!StringHelper.isEmpty(ret.getItemGroupId(i)))
				{
					ItemGroupLine itemGrpLine = new ItemGroupLine();
					itemGrpLine.setMode(0);
					itemGrpLine.setQbxmlVersion(ret.getQbxmlVersion());
					itemGrpLine.setAggregate(ret.getItemLineAggregate(i));
					vcItemGrpLines.add(itemGrpLine);
				}
			}

			desiredCount = params.countValues("item_behavior");
		}
		else if (getMode() == 0)
		{
			ColumnInfo rp = params.getColumnInfo();
			String[] names = rp.findColumns("item*");

			desiredCount = 0;
			for (int i = 0; i < names.length; i++)
			{
				if (rp.getValueCount(names[i]) > desiredCount)
				{
					desiredCount = rp.getValueCount(names[i]);
				}
			}

			ret.clearItemLines();
		}

		String keptItemLineId = "";
		for (int i = 0; i < desiredCount; i++)
		{
			String lineId = params.getIndexedValue("itemlineid", i);
			String name = params.getIndexedValue("itemname", i);
			String id = params.getIndexedValue("itemid", i);
			String description = params.getIndexedValue("itemdescription", i);
			String quantity = params.getIndexedValue("itemquantity", i);
			String uom = params.getIndexedValue("itemunitofmeasure", i);
			String cost = params.getIndexedValue("itemcost", i);
			String amount = params.getIndexedValue("itemamount", i);
			String customer = params.getIndexedValue("itemcustomer", i);
			String customerId = params.getIndexedValue("itemcustomerid", i);
			String inventorySiteId = params.getIndexedValue("iteminventorysiteid", i);
			String inventorySiteName = params.getIndexedValue("iteminventorysitename", i);
			String inventorySiteLocationId = params.getIndexedValue("iteminventorysitelocationid", i);
			String inventorySiteLocationName = params.getIndexedValue("iteminventorysitelocationname", i);
			String clazz = params.getIndexedValue("itemclass", i);
			String classId = params.getIndexedValue("itemclassid", i);
			String taxCode = params.getIndexedValue("itemtaxcode", i);
			String taxCodeId = params.getIndexedValue("itemtaxcodeid", i);
			String billable = params.getIndexedValue("itembillablestatus", i);
			String overAccntName = params.getIndexedValue("itemoverrideaccount", i);
			String overAccntId = params.getIndexedValue("itemoverrideaccountid", i);
			String grp = params.getIndexedValue("itemgroup", i);
			String grpId = params.getIndexedValue("itemgroupid", i);
			String behavior = params.getIndexedValue("item_behavior", i);
			int index = i;

			if (getMode() == 1)
			{
				// Validate behavior
				if (StringHelper.isEmpty(behavior))
				{
					throw ErrorFactory2.create(393218, ErrorCategory.SQL,
							"The {0} must be specified for Update items.", "item_behavior");
				}

				// Is this item just part of an itemgroup?
				if (!(StringHelper.isEmpty(grp)) || (!StringHelper.isEmpty(grpId)) || (!StringHelper.isEmpty(lineId)))
				{
					if (applyToItemGroupLines(vcItemGrpLines, 0, params, i))
					{
						continue;
					}
				}

				if (!behavior.toUpperCase().equals("ADD"))
				{
					if (StringHelper.isEmpty(lineId))
					{
						throw ErrorFactory2.create(393218, ErrorCategory.SQL,
								"The {0} must be specified for update or delete line items.", "itemlineid");
					}
					keptItemLineId += lineId + ",";

					// Find the line index to update by lineid
					int found;
					for (found = 0; found < itemLineIds.length; found++)
						if (itemLineIds[found].equals(lineId))
						{
							index = found;
							break;
						}
					if (found == itemLineIds.length)
						throw ErrorFactory2.create(393220, ErrorCategory.SQL,
								"The line item of lineid {0} can not be found.", lineId);
				}
				else
				{
					// Add item
					lineId = "-1";
					index = ret.getItemCount();
					ret.addItemLine();
				}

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

				ret.setItemLineId(index, lineId);
			}
			else if (getMode() == 0)
			{
				ret.addItemLine();
			}

			boolean isGrp = false;
			if (!(StringHelper.isEmpty(grp) && StringHelper.isEmpty(grpId)))
			{
				isGrp = true;
			}

			if (!StringHelper.isEmpty(quantity))
			{
				ret.setItemQuantity(index, truncateDecimals(quantity, 5));
			}

			if (hasValue(uom))
			{
				ret.setItemUnitOfMeasure(index, uom);
			}

			if (isGrp)
			{
				if (!StringHelper.isEmpty(grp))
				{
					ret.setItemGroupName(index, grp);
				}
				if (!StringHelper.isEmpty(grpId))
				{
					ret.setItemGroupId(index, grpId);
				}
			}
			else
			{
				if (!StringHelper.isEmpty(name))
				{
					ret.setItemName(index, name);
				}
				if (!StringHelper.isEmpty(id))
				{
					ret.setItemId(index, id);
				}

				if (hasValue(description))
				{
					ret.setItemDescription(index, description);
				}

				if (!StringHelper.isEmpty(cost))
				{
					ret.setItemCost(index, truncateDecimals(cost, 5));
				}

				if (!StringHelper.isEmpty(amount))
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

				if (!StringHelper.isEmpty(billable))
				{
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
					&& StringHelper.isEmpty(amount))
			{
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

			if (getMode() == 0)
			{
				String dataExtStr = buildDataExtAggregate(params, "ItemCustomFields", i);
				if (!StringHelper.isEmpty(dataExtStr))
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

		if (getMode() == 1)
		{
			for (int i = 0; i < vcItemGrpLines.size(); i++)
			{
				int rsLength = ret.getItemCount();
				ItemGroupLine itemGrpLine = vcItemGrpLines.get(i);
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
			if ((getMode() == 1)
					&& (!StringHelper.isEmpty(params.getValue("deleteabsentlines")))
					&& params.getValue("deleteabsentlines").toLowerCase()
							.contains("vendorcreditlineitems"))
			{
				for (int i = 0; i < itemLineIds.length; i++)
				{
					String lineId = itemLineIds[i];
					if (keptItemLineId.indexOf(lineId) == -1) // Not found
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
			if ((desiredCount > 0) && (ret.getItemCount() == 0))
			{
				ret.config("ClearItemLinesFlag=True");
			}
		}

	}

	private void applyExpenseLines(RequestParams params, VendorCreditRet ret) throws RequestException
	{
		String[] expenseLineIds = null;
		int desiredCount = 0;
		if (getMode() == 1)
		{
			expenseLineIds = new String[ret.getExpenseCount()];
			for (int i = 0; i < ret.getExpenseCount(); i++)
				expenseLineIds[i] = ret.getExpenseLineId(i);

			desiredCount = params.countValues("expensebehavior");
		}
		else if (getMode() == 0)
		{
			ColumnInfo rp = params.getColumnInfo();
			String[] names = rp.findColumns("expense*");

			desiredCount = 0;
			for (int i = 0; i < names.length; i++)
			{
				if (rp.getValueCount(names[i]) > desiredCount)
				{
					desiredCount = rp.getValueCount(names[i]);
				}
			}

			ret.clearExpenseLines();
		}

		String keptLineId = "";

		for (int i = 0; i < desiredCount; i++)
		{
			String account = params.getIndexedValue("expenseaccount", i);
			String accountId = params.getIndexedValue("expenseaccountid", i);
			String memo = params.getIndexedValue("expensememo", i);
			String amount = params.getIndexedValue("expenseamount", i);
			String billable = params.getIndexedValue("expensebillablestatus", i);

			String customer = params.getIndexedValue("expensecustomer", i);
			String customerId = params.getIndexedValue("expensecustomerid", i);
			String clazz = params.getIndexedValue("expenseclass", i);
			String classId = params.getIndexedValue("expenseclassid", i);
			String taxCode = params.getIndexedValue("expensetaxcode", i);
			String taxCodeId = params.getIndexedValue("expensetaxcodeid", i);

			String lineId = params.getIndexedValue("expenselineid", i);
			String behavior = params.getIndexedValue("expensebehavior", i);

			int index = i;

			if (getMode() == 1)
			{
				// Validate behavior
				if (StringHelper.isEmpty(behavior))
				{
					throw ErrorFactory2.create(393218, ErrorCategory.SQL,
							"The {0} must be specified for Update items.", "expensebehavior");
				}

				if (!behavior.toUpperCase().equals("ADD"))
				{
					if (StringHelper.isEmpty(lineId))
					{
						throw ErrorFactory2.create(393218, ErrorCategory.SQL,
								"The {0} must be specified for update or delete line items.", "expenselineid");
					}
					keptLineId += lineId + ",";

					// Find the line index to update by lineid
					int found;
					for (found = 0; found < expenseLineIds.length; found++)
						if (expenseLineIds[found].equals(lineId))
						{
							index = found;
							break;
						}
					if (found == expenseLineIds.length)
						throw ErrorFactory2.create(393220, ErrorCategory.SQL,
								"The expense item of lineid {0} can not be found.", lineId);
				}
				else
				{
					// Add item
					lineId = "-1";
					index = ret.getExpenseCount();
					ret.addExpenseLine();
				}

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

			if (!StringHelper.isEmpty(account))
			{
				ret.setExpenseAccountName(index, account);
			}

			if (!StringHelper.isEmpty(accountId))
			{
				ret.setExpenseAccountId(index, accountId);
			}

			if (hasValue(memo))
			{
				ret.setExpenseMemo(index, memo);
			}

			if (!StringHelper.isEmpty(amount))
			{
				ret.setExpenseAmount(index, truncateDecimals(amount, 2));
			}

			if (!StringHelper.isEmpty(billable))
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

			if (getMode() == 0)
			{
				String dataExtStr = buildDataExtAggregate(params, "ExpenseCustomFields", i);
				if (!StringHelper.isEmpty(dataExtStr))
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

		if ((getMode() == 1)
				&& (!StringHelper.isEmpty(params.getValue("deleteabsentlines")))
				&& params.getValue("deleteabsentlines").toLowerCase()
						.contains("vendorcreditexpenseitems"))
		{
			for (int i = 0; i < expenseLineIds.length; i++)
			{
				String lineId = expenseLineIds[i];
				if (keptLineId.indexOf(lineId) == -1) // Not found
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

		if ((getMode() == 1) && (desiredCount > 0) && (ret.getExpenseCount() == 0))
		{
			ret.config("ClearExpenseLinesFlag=True");
		}

	}

	@Override
	protected void applyCustomFields(RequestParams params, VendorCreditRet obj) throws RequestException
	{
		int count = params.countValues("customfield_name");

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
			String name = params.getIndexedValue("customfield_name", i);
			if (!StringHelper.isEmpty(name))
			{
				String value = params.getIndexedValue("customfield_value", i);

				obj.setCustomField(name, value != null ? value : "");
				modifyDetected = true;
			}
		}

		if (modifyDetected == true)
		{
			processWithCustomFilter(params, obj, id);
		}

		if (getMode() == 1)
		{
			completeUpdate(params, obj);
		}
	}

	@Override
	protected void processDefault(RequestParams params, VendorCreditRet obj) throws RequestException
	{
		processWithFilter(params, obj, new Vector<String>());
	}

	@Override
	protected void processWithFilter(RequestParams params, VendorCreditRet obj, Vector<String> filterElements)
			throws RequestException
	{
		processLines(params, obj, "", filterElements);
	}

	protected void processLines(RequestParams params, VendorCreditRet obj, String id, Vector<String> filterElements)
			throws RequestException
	{
		logResponseXml(params, null, obj.getDataExtXml());

		String outputItem = params.getValue("outputitem");
		if (!StringHelper.isEmpty(outputItem) && outputItem.equals("lineitem"))
		{// only return line items
			writeItemLines(params, obj, true, id, filterElements);
		}
		else if (!StringHelper.isEmpty(outputItem) && outputItem.equals("expenseitem"))
		{
			writeExpenseItems(params, obj, true, id, filterElements);
		}
		else if (!StringHelper.isEmpty(outputItem) && outputItem.equals("linkedtxn"))
		{
			writeLinkedTxns(params, obj, true, id, filterElements);
		}
		else
		{
			writeHeaderOutputs(params, obj, filterElements);

			writeLinkedTxns(params, obj, false, id, filterElements);

			writeExpenseItems(params, obj, false, id, filterElements);

			writeItemLines(params, obj, false, id, filterElements);

			params.setOutput("rows@next", id);
			params.commitRow();
		}
	}

	private void writeHeaderOutputs(RequestParams params, VendorCreditRet obj, Vector<String> filterElements)
			throws RequestException
	{
		int filterElementsCount = filterElements.size();

		// Apply outputs from included fields if requested
		if ((filterElementsCount == 0 || filterElements.contains("TxnID")))
		{
			params.setOutput("id", obj.getTxnId());
		}

		if ((filterElementsCount == 0 || filterElements.contains("RefNumber")))
		{
			params.setOutput("referencenumber", obj.getRefNumber());
		}

		if ((filterElementsCount == 0 || filterElements.contains("CreditAmount") && !StringHelper.isEmpty(obj.getAmount())))
		{
			params.setOutput("amount", obj.getAmount());
		}

		if ((filterElementsCount == 0 || filterElements.contains("Memo")))
		{
			params.setOutput("memo", obj.getMemo());
		}

		if ((filterElementsCount == 0 || filterElements.contains("IsTaxIncluded")))
		{
			params.setOutput("istaxincluded", obj.config("IsTaxIncluded"));
		}

		if ((filterElementsCount == 0 || filterElements.contains("ExchangeRate") && !StringHelper.isEmpty(obj.config("ExchangeRate"))))
		{
			params.setOutput("exchangerate", obj.config("ExchangeRate"));
		}

		// Always written, regardless of the filter
		params.setOutput("includelinkedtxns", obj.getIncludeLinkedTxns() + "");
		params.setOutput("editsequence", obj.config("EditSequence"));

		if ((filterElementsCount == 0 || filterElements.contains("TxnNumber")))
		{
			params.setOutput("txnnumber", obj.config("TransactionNumber"));

		}

		if ((filterElementsCount == 0 || filterElements.contains("VendorRef")))
		{
			params.setOutput("vendorid", obj.getVendorId());
			params.setOutput("vendorname", obj.getVendorName());
		}

		if ((filterElementsCount == 0 || filterElements.contains("APAccountRef")))
		{
			params.setOutput("accountspayableid", obj.getAPAccountId());
			params.setOutput("accountspayable", obj.getAPAccountName());
		}

		if ((filterElementsCount == 0 || filterElements.contains("SalesTaxCodeRef")))
		{
			params.setOutput("taxcodeid", obj.config("SalesTaxCodeId"));
			params.setOutput("taxcode", obj.config("SalesTaxCodeName"));
		}

		if ((filterElementsCount == 0 || filterElements.contains("TxnDate")) && !StringHelper.isEmpty(obj.getTxnDate()))
		{
			params.setOutput("date", obj.getTxnDate());
		}

		if ((filterElementsCount == 0 || filterElements.contains("TimeCreated")) && !StringHelper.isEmpty(obj.config("TimeCreated")))
		{
			params.setOutput("timecreated", obj.config("TimeCreated"));
		}

		if ((filterElementsCount == 0 || filterElements.contains("TimeModified")) && !StringHelper.isEmpty(obj.config("TimeModified")))
		{
			params.setOutput("timemodified", obj.config("TimeModified"));
		}

		if ((filterElementsCount == 0 || filterElements.contains("LinkedTxn")))
		{
			int count = obj.getLinkedTxnCount();
			params.setOutput("transactioncount", count + "");
		}

		if ((filterElementsCount == 0 || filterElements.contains("ExpenseLineRet"))
				&& (StringHelper.toBooleanOrDefault(params.getValue("IncludeLineItems"), false))
				&& obj.getExpenseCount() > 0)
		{
			String expenseAggregate = extractTagBlocks(obj.getDataExtXml(),
					"ExpenseLineRet");
			params.setOutput("ExpenseItemAggregate", expenseAggregate);
		}

		if ((filterElementsCount == 0 || filterElements.contains("ItemLineRet"))
				&& (StringHelper.toBooleanOrDefault(params.getValue("IncludeLineItems"), false))
				&& obj.getItemCount() > 0)
		{
			String prevId = "";
			for (int i = 0; i < obj.getItemCount(); i++)
			{
				prevId += obj.getItemLineAggregate(i);
			}
			params.setOutput("ItemAggregate", prevId);
		}

		if ((filterElementsCount == 0 || filterElements.contains("LinkedTxn"))
				&& (StringHelper.toBooleanOrDefault(params.getValue("IncludeLinkedTxns"), false))
				&& obj.getLinkedTxnCount() > 0)
		{
			String prevId = extractTagBlocks(obj.getDataExtXml(), "LinkedTxn");
			params.setOutput("TransactionAggregate", prevId);
		}

		// Store custom field outputs
		storeCustomFieldOutputs(params, obj.getDataExtXml());
	}

	private void writeLinkedTxns(RequestParams params, VendorCreditRet obj, boolean writeHeader, String id, Vector<String> filterElements)
			throws RequestException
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

			params.setIndexedOutput("transactionid", obj.getLinkedTxnId(i), row);

			if (!StringHelper.isEmpty(obj.getLinkedTxnDate(i)))
			{
				params.setIndexedOutput("transactiondate", obj.getLinkedTxnDate(i), row);
			}

			params.setIndexedOutput("transactionlinktype", obj.getLinkedTxnLinkType(i), row);

			params.setIndexedOutput("transactionreferencenumber", obj.getLinkedTxnRefNumber(i), row);

			params.setIndexedOutput("transactiontype", obj.getLinkedTxnType(i), row);

			if (!StringHelper.isEmpty(obj.getLinkedTxnAmount(i)))
			{
				params.setIndexedOutput("transactionamount", obj.getLinkedTxnAmount(i), row);
			}

			if (writeHeader)
			{
				writeHeaderOutputs(params, obj, filterElements);
				params.setOutput("rows@next", id);
				params.commitRow();
			}
		}
	}

	private void writeExpenseItems(RequestParams params, VendorCreditRet obj, boolean writeHeader, String id, Vector<String> filterElements)
			throws RequestException
	{
		int expenseItemCount = obj.getExpenseCount();
		params.setOutput("expenseitemcount", "" + expenseItemCount);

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

			params.setIndexedOutput("expensememo", obj.getExpenseMemo(i), n);
			params.setIndexedOutput("expenseaccount", obj.getExpenseAccountName(i), n);
			params.setIndexedOutput("expenseaccountid", obj.getExpenseAccountId(i), n);

			if (!StringHelper.isEmpty(obj.getExpenseAmount(i)))
			{
				params.setIndexedOutput("expenseamount", obj.getExpenseAmount(i), n);
			}
			params.setIndexedOutput("expensebillablestatus", BillableStatusUtils.formatBillableStatus(obj.getExpenseBillableStatus(i)), n);
			params.setIndexedOutput("expensecustomer", obj.getExpenseCustomerName(i), n);
			params.setIndexedOutput("expensecustomerid", obj.getExpenseCustomerId(i), n);
			params.setIndexedOutput("expenseclass", obj.getExpenseClassName(i), n);
			params.setIndexedOutput("expenseclassid", obj.getExpenseClassId(i), n);
			params.setIndexedOutput("expensetaxcode", obj.getExpenseTaxCodeName(i), n);
			params.setIndexedOutput("expensetaxcodeid", obj.getExpenseTaxCodeId(i), n);

			params.setIndexedOutput("expenselineid", obj.getExpenseLineId(i), n);
			params.setIndexedOutput("expenselinenumber", "" + (i + 1), n);

			if (writeHeader)
			{
				writeHeaderOutputs(params, obj, filterElements);
				params.setOutput("rows@next", id);
				params.commitRow();
			}
		}
	}

	private void writeItemLines(RequestParams params, VendorCreditRet obj, boolean writeHeader, String id, Vector<String> filterElements)
			throws RequestException
	{
		int itemCount = obj.getItemCount();
		params.setOutput("itemcount", "" + itemCount);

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

			params.setIndexedOutput("itemname", obj.getItemName(i), n);
			params.setIndexedOutput("itemid", obj.getItemId(i), n);
			params.setIndexedOutput("itemlineid", obj.getItemLineId(i), n);
			params.setIndexedOutput("itemlinenumber", "" + lineNumber++, n);
			params.setIndexedOutput("itemgroup", obj.getItemGroupName(i), n);
			params.setIndexedOutput("itemgroupid", obj.getItemGroupId(i), n);
			params.setIndexedOutput("itemdescription", obj.getItemDescription(i), n);

			if (!StringHelper.isEmpty(obj.getItemQuantity(i)))
			{
				params.setIndexedOutput("itemquantity", obj.getItemQuantity(i), n);
			}

			params.setIndexedOutput("itemtaxcode", obj.getItemTaxCodeName(i), n);
			params.setIndexedOutput("itemtaxcodeid", obj.getItemTaxCodeId(i), n);
			params.setIndexedOutput("itemunitofmeasure", obj.getItemUnitOfMeasure(i), n);

			if (!StringHelper.isEmpty(obj.getItemCost(i)))
			{
				params.setIndexedOutput("itemcost", obj.getItemCost(i), n);
			}

			params.setIndexedOutput("itemcustomer", obj.getItemCustomerName(i), n);
			params.setIndexedOutput("itemcustomerid", obj.getItemCustomerId(i), n);

			params.setIndexedOutput("iteminventorysiteid", obj.config("LineItems[" + i + "].InventorySiteId"), n);
			params.setIndexedOutput("iteminventorysitename", obj.config("LineItems[" + i + "].InventorySiteName"), n);
			params.setIndexedOutput("iteminventorysitelocationid", obj.config("LineItems[" + i + "].InventorySiteLocationId"), n);
			params.setIndexedOutput("iteminventorysitelocationname", obj.config("LineItems[" + i + "].InventorySiteLocationName"), n);

			params.setIndexedOutput("itemclass", obj.getItemClassName(i), n);
			params.setIndexedOutput("itemclassid", obj.getItemClassId(i), n);

			params.setIndexedOutput("itembillablestatus", BillableStatusUtils.formatBillableStatus(obj.getItemBillableStatus(i)), n);

			if (!StringHelper.isEmpty(obj.getItemGroupName(i)))
			{
				ItemGroupLine itemGrpLine = new ItemGroupLine();
				itemGrpLine.setMode(0);
				itemGrpLine.setQbxmlVersion(obj.getQbxmlVersion());
				itemGrpLine.setAggregate(obj.getItemLineAggregate(i));

				if (!StringHelper.isEmpty(itemGrpLine.getTotalAmount()))
				{
					params.setIndexedOutput("itemamount", itemGrpLine.getTotalAmount(), n);
				}

				if (writeHeader)
				{
					writeHeaderOutputs(params, obj, filterElements);
					params.setOutput("rows@next", id);
					params.commitRow();
				}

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

					if (!(StringHelper.isEmpty(itemGrpLine.getLineAmount(j))))
					{
						params.setIndexedOutput("itemamount", itemGrpLine.getLineAmount(j), n);
					}

					params.setIndexedOutput("itemname", itemGrpLine.getLineItemName(j), n);
					params.setIndexedOutput("itemid", itemGrpLine.getLineItemId(j), n);
					params.setIndexedOutput("itemlineid", itemGrpLine.getLineTxnLineId(j), n);
					params.setIndexedOutput("itemlinenumber", "" + lineNumber++, n);
					params.setIndexedOutput("itemgroup", itemGrpLine.getGroupName(), n);
					params.setIndexedOutput("itemgroupid", itemGrpLine.getGroupId(), n);
					params.setIndexedOutput("itemdescription", itemGrpLine.getLineDescription(j), n);

					if (!StringHelper.isEmpty(itemGrpLine.getLineQuantity(j)))
					{
						params.setIndexedOutput("itemquantity", itemGrpLine.getLineQuantity(j), n);
					}

					params.setIndexedOutput("itemtaxcode", itemGrpLine.getLineTaxCodeName(j), n);
					params.setIndexedOutput("itemtaxcodeid", itemGrpLine.getLineTaxCodeId(j), n);
					params.setIndexedOutput("itemunitofmeasure", itemGrpLine.getLineUnitOfMeasure(j), n);

					if (!StringHelper.isEmpty(itemGrpLine.getLineCost(j)))
					{
						params.setIndexedOutput("itemcost", itemGrpLine.getLineCost(j), n);
					}

					params.setIndexedOutput("itemcustomer", itemGrpLine.getLineCustomerName(j), n);
					params.setIndexedOutput("itemcustomerid", itemGrpLine.getLineCustomerId(j), n);

					params.setIndexedOutput("itemclass", itemGrpLine.getLineClassName(j), n);
					params.setIndexedOutput("itemclassid", itemGrpLine.getLineClassId(j), n);

					params.setIndexedOutput("itembillablestatus", BillableStatusUtils.formatBillableStatus(itemGrpLine.getLineBillableStatus(j)), n);

					if (writeHeader)
					{
						writeHeaderOutputs(params, obj, filterElements);
						params.setOutput("rows@next", id);
						params.commitRow();
					}

				}
			}
			else
			{
				if (!StringHelper.isEmpty(obj.getItemAmount(i)))
				{
					params.setIndexedOutput("itemamount", obj.getItemAmount(i), n);
				}

				if (writeHeader)
				{
					writeHeaderOutputs(params, obj, filterElements);
					params.setOutput("rows@next", id);
					params.commitRow();
				}
			}
		}
	}

	/***
	 * Query override declarations
	 ***/
	@Override
	protected void resetAndWrite(RequestParams params, VendorCreditRet obj) throws RequestException
	{
		obj.reset();
		ResponseWriter.write(obj, params, null);
	}

	@Override
	protected void processWithCustomFilter(RequestParams params, VendorCreditRet obj, String filterResponse)
			throws RequestException
	{
		obj.applyFilter(filterResponse);
		ResponseWriter.write(obj, params, null);
	}

	@Override
	protected void clearFiltersAndWrite(RequestParams params, VendorCreditRet obj) throws RequestException
	{
		obj.clearFilters();
		ResponseWriter.write(obj, params, null);
	}

	@Override
	protected void clearAllAndWrite(RequestParams params, VendorCreditRet obj) throws RequestException
	{
		obj.clearAll();
		ResponseWriter.write(obj, params, null);
	}
}
