package CalnoFen;

/**
 * The expense and item lines shared by the purchase-side transaction beans.
 */
public abstract class PurchaseTxnBean extends QbxmlBean
{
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

	public void addExpenseLine()
	{
		addLine("ExpenseLine");
	}

	public void addItemLine()
	{
		addLine("ItemLine");
	}

	public void clearExpenseLines()
	{
		clearLines("Expense");
	}

	public void clearItemLines()
	{
		clearLines("Item");
	}

	public String getAccountId()
	{
		return val("AccountRef/ListID");
	}

	public String getAccountName()
	{
		return val("AccountRef/FullName");
	}

	public String getAmount()
	{
		return val("Amount");
	}

	public String getDate()
	{
		return val("TxnDate");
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

	public String getExpenseCustomer(int index)
	{
		return getLine("Expense", index, "CustomerRef/FullName");
	}

	public String getExpenseCustomerId(int index)
	{
		return getLine("Expense", index, "CustomerRef/ListID");
	}

	public int getExpenseItemCount()
	{
		return getLineCount("Expense");
	}

	public int getExpenseLineCount()
	{
		return getLineCount("Expense");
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

	public String getItemGroup(int index)
	{
		return getLine("Item", index, "ItemGroupRef/FullName");
	}

	public String getItemGroupId(int index)
	{
		return getLine("Item", index, "ItemGroupRef/ListID");
	}

	public String getItemId(int index)
	{
		return getLine("Item", index, "ItemRef/ListID");
	}

	public int getItemLineCount()
	{
		return getLineCount("Item");
	}

	public String getItemLineId(int index)
	{
		return getLine("Item", index, "TxnLineID");
	}

	public String getItemLineXml(int index)
	{
		return getLineAggregate("Item", index);
	}

	public String getItemName(int index)
	{
		return getLine("Item", index, "ItemRef/FullName");
	}

	public String getItemOverrideAccount(int index)
	{
		return getLine("Item", index, "OverrideItemAccountRef/FullName");
	}

	public String getItemOverrideAccountId(int index)
	{
		return getLine("Item", index, "OverrideItemAccountRef/ListID");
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

	public String getItemUnitOfMeasure(int index)
	{
		return getLine("Item", index, "UnitOfMeasure");
	}

	public int getLineCount()
	{
		return getLineCount("Item");
	}

	public int getLineItemCount()
	{
		return getLineCount("Item");
	}

	public String getMemo()
	{
		return val("Memo");
	}

	public String getPayeeId()
	{
		return val("PayeeEntityRef/ListID");
	}

	public String getPayeeName()
	{
		return val("PayeeEntityRef/FullName");
	}

	public String getRefNumber()
	{
		return val("RefNumber");
	}

	public String getTxnLineId(int index)
	{
		return getLine("Item", index, "TxnLineID");
	}

	public void load(Object a0)
	{
		parseResponse(String.valueOf(a0));
	}

	public void removeExpenseLine(int index)
	{
		removeLine("Expense", index);
	}

	public void removeItemLine(int index)
	{
		removeLine("Item", index);
	}

	public void setAccountId(String value)
	{
		set("AccountRef/ListID", value);
	}

	public void setAccountName(String value)
	{
		set("AccountRef/FullName", value);
	}

	public void setDate(String value)
	{
		set("TxnDate", value);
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

	public void setItemGroup(int index, String value)
	{
		setLine("Item", index, "ItemGroupRef/FullName", value);
	}

	public void setItemGroupId(int index, String value)
	{
		setLine("Item", index, "ItemGroupRef/ListID", value);
	}

	public void setItemId(int index, String value)
	{
		setLine("Item", index, "ItemRef/ListID", value);
	}

	public void setItemLineId(int index, String value)
	{
		setLine("Item", index, "TxnLineID", value);
	}

	public void setItemLineXml(int index, String value)
	{
		setLineAggregate("Item", index, value);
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

	public void setMemo(String value)
	{
		set("Memo", value);
	}

	public void setPayeeId(String value)
	{
		set("PayeeEntityRef/ListID", value);
	}

	public void setPayeeName(String value)
	{
		set("PayeeEntityRef/FullName", value);
	}

	public void setReferenceNumber(String value)
	{
		set("RefNumber", value);
	}

	public String addParameter(String a0)
	{
		return config(a0);
	}

	public String getItemAggregate()
	{
		return val("ItemAggregate");
	}

	public String setConfig(String a0)
	{
		return config(a0);
	}

	public String getItemXml(int index)
	{
		return getLineAggregate("Item", index);
	}

	public String getTxnDate()
	{
		return val("TxnDate");
	}

	public void setItemXml(int index, String xml)
	{
		setLineAggregate("Item", index, xml);
	}

	public void setRefNumber(String value)
	{
		set("RefNumber", value);
	}

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
	}

	public String getAPAccountId()
	{
		return val("APAccountRef/ListID");
	}

	public String getAPAccountName()
	{
		return val("APAccountRef/FullName");
	}

	public String getExpenseAccountName(int index)
	{
		return getLine("Expense", index, "AccountRef/FullName");
	}

	public String getExpenseClassName(int index)
	{
		return getLine("Expense", index, "ClassRef/FullName");
	}

	public String getExpenseCustomerName(int index)
	{
		return getLine("Expense", index, "CustomerRef/FullName");
	}

	public String getExpenseTaxCodeName(int index)
	{
		return getLine("Expense", index, "SalesTaxCodeRef/FullName");
	}

	public String getItemClassName(int index)
	{
		return getLine("Item", index, "ClassRef/FullName");
	}

	public String getItemCustomerName(int index)
	{
		return getLine("Item", index, "CustomerRef/FullName");
	}

	public String getItemGroupName(int index)
	{
		return getLine("Item", index, "ItemGroupRef/FullName");
	}

	public String getItemTaxCodeName(int index)
	{
		return getLine("Item", index, "SalesTaxCodeRef/FullName");
	}

	public String getLinkedTxnAmount(int index)
	{
		return getLinkedTxn(index, "Amount");
	}

	public String getLinkedTxnDate(int index)
	{
		return getLinkedTxn(index, "TxnDate");
	}

	public String getLinkedTxnId(int index)
	{
		return getLinkedTxn(index, "TxnID");
	}

	public String getLinkedTxnLinkType(int index)
	{
		return getLinkedTxn(index, "LinkType");
	}

	public String getLinkedTxnRefNumber(int index)
	{
		return getLinkedTxn(index, "RefNumber");
	}

	public String getLinkedTxnType(int index)
	{
		return getLinkedTxn(index, "TxnType");
	}

	public String getVendorId()
	{
		return val("VendorRef/ListID");
	}

	public String getVendorName()
	{
		return val("VendorRef/FullName");
	}

	public void setAPAccountId(String value)
	{
		set("APAccountRef/ListID", value);
	}

	public void setAPAccountName(String value)
	{
		set("APAccountRef/FullName", value);
	}

	public void setExpenseAccountName(int index, String value)
	{
		setLine("Expense", index, "AccountRef/FullName", value);
	}

	public void setExpenseClassName(int index, String value)
	{
		setLine("Expense", index, "ClassRef/FullName", value);
	}

	public void setExpenseCustomerName(int index, String value)
	{
		setLine("Expense", index, "CustomerRef/FullName", value);
	}

	public void setExpenseTaxCodeName(int index, String value)
	{
		setLine("Expense", index, "SalesTaxCodeRef/FullName", value);
	}

	public void setItemClassName(int index, String value)
	{
		setLine("Item", index, "ClassRef/FullName", value);
	}

	public void setItemCustomerName(int index, String value)
	{
		setLine("Item", index, "CustomerRef/FullName", value);
	}

	public void setItemGroupName(int index, String value)
	{
		setLine("Item", index, "ItemGroupRef/FullName", value);
	}

	public void setItemOverrideAccountName(int index, String value)
	{
		setLine("Item", index, "OverrideItemAccountRef/FullName", value);
	}

	public void setItemTaxCodeName(int index, String value)
	{
		setLine("Item", index, "SalesTaxCodeRef/FullName", value);
	}

	public void setLinkToTxnId(String value)
	{
		set("LinkToTxnID", value);
	}

	public void setVendorId(String value)
	{
		set("VendorRef/ListID", value);
	}

	public void setVendorName(String value)
	{
		set("VendorRef/FullName", value);
	}

	public String addOption(String a0)
	{
		return config(a0);
	}

	public int getExpenseCount()
	{
		return getLineCount("Expense");
	}

	public int getItemCount()
	{
		return getLineCount("Item");
	}
}
