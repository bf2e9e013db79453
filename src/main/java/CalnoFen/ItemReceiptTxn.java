package CalnoFen;

/**
 * Item receipt bean: header, expense lines, item lines and linked transactions.
 */
public class ItemReceiptTxn extends QbxmlBean
{
	public ItemReceiptTxn()
	{
	}

	public ItemReceiptTxn(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "ItemReceipt";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String getDefaultLineKind()
	{
		return "ItemLine";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "VendorRef", "APAccountRef", "TxnDate", "RefNumber", "Memo", "ExchangeRate", "ExternalGUID", "LinkToTxnID" };
	}

	public void addExpenseLine()
	{
		addLine("ExpenseLine");
	}

	public void addItemLine()
	{
		addLine("ItemLine");
	}

	public String addOption(String a0)
	{
		return config(a0);
	}

	public void clearExpenseLines()
	{
		clearLines("Expense");
	}

	public void clearItemLines()
	{
		clearLines("Item");
	}

	public String getAccountsPayable()
	{
		return val("AccountsPayable");
	}

	public String getAccountsPayableId()
	{
		return val("AccountsPayableRef/ListID");
	}

	public String getAmount()
	{
		return val("Amount");
	}

	public String getExpenseAccount(int index)
	{
		return getLine("Expense", index, "AccountRef/FullName");
	}

	public String getExpenseAccountId(int index)
	{
		return getLine("Expense", index, "AccountRef/ListID");
	}

	public String getExpenseAmount(int index)
	{
		return getLine("Expense", index, "Amount");
	}

	public int getExpenseBillableStatus(int index)
	{
		return BillableStatusUtils.parseBillableStatus(getLine("Expense", index, "BillableStatus"));
	}

	public String getExpenseClass(int index)
	{
		return getLine("Expense", index, "ClassRef/FullName");
	}

	public String getExpenseClassId(int index)
	{
		return getLine("Expense", index, "ClassRef/ListID");
	}

	public int getExpenseCount()
	{
		return getLineCount("Expense");
	}

	public String getExpenseCustomer(int index)
	{
		return getLine("Expense", index, "CustomerRef/FullName");
	}

	public String getExpenseCustomerId(int index)
	{
		return getLine("Expense", index, "CustomerRef/ListID");
	}

	public String getExpenseLineId(int index)
	{
		return getLine("Expense", index, "TxnLineID");
	}

	public String getExpenseMemo(int index)
	{
		return getLine("Expense", index, "Memo");
	}

	public String getExpenseTaxCode(int index)
	{
		return getLine("Expense", index, "SalesTaxCodeRef/FullName");
	}

	public String getExpenseTaxCodeId(int index)
	{
		return getLine("Expense", index, "SalesTaxCodeRef/ListID");
	}

	public String getItemAmount(int index)
	{
		return getLine("Item", index, "Amount");
	}

	public int getItemBillableStatus(int index)
	{
		return BillableStatusUtils.parseBillableStatus(getLine("Item", index, "BillableStatus"));
	}

	public String getItemClass(int index)
	{
		return getLine("Item", index, "ClassRef/FullName");
	}

	public String getItemClassId(int index)
	{
		return getLine("Item", index, "ClassRef/ListID");
	}

	public String getItemCost(int index)
	{
		return getLine("Item", index, "Cost");
	}

	public int getItemCount()
	{
		return getLineCount("Item");
	}

	public String getItemCustomer(int index)
	{
		return getLine("Item", index, "CustomerRef/FullName");
	}

	public String getItemCustomerId(int index)
	{
		return getLine("Item", index, "CustomerRef/ListID");
	}

	public String getItemDescription(int index)
	{
		return getLine("Item", index, "Desc");
	}

	public String getItemGroupId(int index)
	{
		return getLine("Item", index, "ItemGroupRef/ListID");
	}

	public String getItemGroupName(int index)
	{
		return getLine("Item", index, "ItemGroupRef/FullName");
	}

	public String getItemId(int index)
	{
		return getLine("Item", index, "ItemRef/ListID");
	}

	public String getItemLineId(int index)
	{
		return getLine("Item", index, "TxnLineID");
	}

	public String getItemName(int index)
	{
		return getLine("Item", index, "ItemRef/FullName");
	}

	public String getItemQuantity(int index)
	{
		return getLine("Item", index, "Quantity");
	}

	public String getItemTaxCode(int index)
	{
		return getLine("Item", index, "SalesTaxCodeRef/FullName");
	}

	public String getItemTaxCodeId(int index)
	{
		return getLine("Item", index, "SalesTaxCodeRef/ListID");
	}

	public String getItemUnit(int index)
	{
		return getLine("Item", index, "Unit");
	}

	public String getItemXml(int index)
	{
		return getLineAggregate("Item", index);
	}

	public String getItemsAggregate()
	{
		return val("ItemsAggregate");
	}

	public int getLineCount()
	{
		return getLineCount("Item");
	}

	public String getLinkRefNumber(int index)
	{
		return getLine("Item", index, "LinkRefNumber");
	}

	public String getLinkTxnType(int index)
	{
		return getLine("Item", index, "LinkTxnType");
	}

	public String getLinkType(int index)
	{
		return getLine("Item", index, "LinkType");
	}

	public String getLinkedAmount(int index)
	{
		return getLine("Item", index, "LinkedAmount");
	}

	public int getLinkedCount()
	{
		return getLinkedTxnCount();
	}

	public String getLinkedTxnDate(int index)
	{
		return getLinkedTxn(index, "TxnDate");
	}

	public String getLinkedTxnId(int index)
	{
		return getLinkedTxn(index, "TxnID");
	}

	public String getMemo()
	{
		return val("Memo");
	}

	public String getRefNumber()
	{
		return val("RefNumber");
	}

	public String getTxnDate()
	{
		return val("TxnDate");
	}

	public String getTxnLineId(int index)
	{
		return getLine("Item", index, "TxnLineID");
	}

	public String getVendorId()
	{
		return val("VendorRef/ListID");
	}

	public String getVendorName()
	{
		return val("VendorRef/FullName");
	}

	public String getXml()
	{
		return responseXml;
	}

	public boolean isIncludeLinkedTxns()
	{
		return getBoolean("IncludeLinkedTxns");
	}

	public String rawField(String a0)
	{
		return config(a0);
	}

	public void removeExpenseLine(int index)
	{
		removeLine("Expense", index);
	}

	public void removeItemLine(int index)
	{
		removeLine("Item", index);
	}

	public void selectAll()
	{
		add();
	}

	public void selectDeleted()
	{
		delete();
	}

	public void selectModified()
	{
		update();
	}

	public void setAccountsPayable(String value)
	{
		set("AccountsPayable", value);
	}

	public void setAccountsPayableId(String value)
	{
		set("AccountsPayableRef/ListID", value);
	}

	public String setConfig(String a0)
	{
		return config(a0);
	}

	public void setExpenseAccount(int index, String value)
	{
		setLine("Expense", index, "AccountRef/FullName", value);
	}

	public void setExpenseAccountId(int index, String value)
	{
		setLine("Expense", index, "AccountRef/ListID", value);
	}

	public void setExpenseAmount(int index, String value)
	{
		setLine("Expense", index, "Amount", value);
	}

	public void setExpenseBillableStatus(int index, int value)
	{
		setLine("Expense", index, "BillableStatus", BillableStatusUtils.toQbxml(value));
	}

	public void setExpenseClass(int index, String value)
	{
		setLine("Expense", index, "ClassRef/FullName", value);
	}

	public void setExpenseClassId(int index, String value)
	{
		setLine("Expense", index, "ClassRef/ListID", value);
	}

	public void setExpenseCustomer(int index, String value)
	{
		setLine("Expense", index, "CustomerRef/FullName", value);
	}

	public void setExpenseCustomerId(int index, String value)
	{
		setLine("Expense", index, "CustomerRef/ListID", value);
	}

	public void setExpenseLineId(int index, String value)
	{
		setLine("Expense", index, "TxnLineID", value);
	}

	public void setExpenseMemo(int index, String value)
	{
		setLine("Expense", index, "Memo", value);
	}

	public void setExpenseTaxCode(int index, String value)
	{
		setLine("Expense", index, "SalesTaxCodeRef/FullName", value);
	}

	public void setExpenseTaxCodeId(int index, String value)
	{
		setLine("Expense", index, "SalesTaxCodeRef/ListID", value);
	}

	public void setFilter(String value)
	{
		set("Filter", value);
	}

	public void setItemAmount(int index, String value)
	{
		setLine("Item", index, "Amount", value);
	}

	public void setItemBillableStatus(int index, int value)
	{
		setLine("Item", index, "BillableStatus", BillableStatusUtils.toQbxml(value));
	}

	public void setItemClass(int index, String value)
	{
		setLine("Item", index, "ClassRef/FullName", value);
	}

	public void setItemClassId(int index, String value)
	{
		setLine("Item", index, "ClassRef/ListID", value);
	}

	public void setItemCost(int index, String value)
	{
		setLine("Item", index, "Cost", value);
	}

	public void setItemCustomer(int index, String value)
	{
		setLine("Item", index, "CustomerRef/FullName", value);
	}

	public void setItemCustomerId(int index, String value)
	{
		setLine("Item", index, "CustomerRef/ListID", value);
	}

	public void setItemDescription(int index, String value)
	{
		setLine("Item", index, "Desc", value);
	}

	public void setItemGroupId(int index, String value)
	{
		setLine("Item", index, "ItemGroupRef/ListID", value);
	}

	public void setItemGroupName(int index, String value)
	{
		setLine("Item", index, "ItemGroupRef/FullName", value);
	}

	public void setItemId(int index, String value)
	{
		setLine("Item", index, "ItemRef/ListID", value);
	}

	public void setItemLineId(int index, String value)
	{
		setLine("Item", index, "TxnLineID", value);
	}

	public void setItemName(int index, String value)
	{
		setLine("Item", index, "ItemRef/FullName", value);
	}

	public void setItemOverrideAccount(int index, String value)
	{
		setLine("Item", index, "OverrideItemAccountRef/FullName", value);
	}

	public void setItemOverrideAccountId(int index, String value)
	{
		setLine("Item", index, "OverrideItemAccountRef/ListID", value);
	}

	public void setItemQuantity(int index, String value)
	{
		setLine("Item", index, "Quantity", value);
	}

	public void setItemTaxCode(int index, String value)
	{
		setLine("Item", index, "SalesTaxCodeRef/FullName", value);
	}

	public void setItemTaxCodeId(int index, String value)
	{
		setLine("Item", index, "SalesTaxCodeRef/ListID", value);
	}

	public void setItemUnitOfMeasure(int index, String value)
	{
		setLine("Item", index, "UnitOfMeasure", value);
	}

	public void setItemXml(int index, String xml)
	{
		setLineAggregate("Item", index, xml);
	}

	public void setLinkToTxnId(String value)
	{
		set("LinkToTxn/TxnID", value);
	}

	public void setMemo(String value)
	{
		set("Memo", value);
	}

	public void setRefNumber(String value)
	{
		set("RefNumber", value);
	}

	public void setRow(String value)
	{
		set("Row", value);
	}

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
	}

	public void setVendorId(String value)
	{
		set("VendorRef/ListID", value);
	}

	public void setVendorName(String value)
	{
		set("VendorRef/FullName", value);
	}

}
