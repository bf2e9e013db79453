package CalnoFen;

/**
 * Sales receipt bean as the search and update operations read and modify it.
 */
public class ResultItem extends SalesTxnBean
{
	public ResultItem()
	{
	}

	public ResultItem(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "SalesReceipt";
	}

	@Override
	String getDefaultLineKind()
	{
		return "SalesReceiptLine";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "CustomerRef", "ClassRef", "TemplateRef", "TxnDate", "RefNumber", "BillAddress", "ShipAddress", "IsPending", "CheckNumber", "PaymentMethodRef", "DueDate", "SalesRepRef", "ShipDate", "ShipMethodRef", "FOB", "ItemSalesTaxRef", "Memo", "CustomerMsgRef", "IsToBePrinted", "IsToBeEmailed", "IsTaxIncluded", "CustomerSalesTaxCodeRef", "DepositToAccountRef", "Other", "ExchangeRate", "ExternalGUID" };
	}

	public String addOption(String setting)
	{
		return config(setting);
	}

	/** 1: only build the request (batch insert), 0: send it. */
	public void setBatchMode(int mode)
	{
		setRequestMode(mode);
	}

	public void addItem()
	{
		addLine("SalesReceiptLine");
	}

	public void clearItems()
	{
		clearLines("SalesReceipt");
	}

	public String getCheckNumber()
	{
		return val("CheckNumber");
	}

	public String getDepositAccountId()
	{
		return val("DepositToAccountRef/ListID");
	}

	public String getDepositAccountName()
	{
		return val("DepositToAccountRef/FullName");
	}

	public String getItemAggregate(int index)
	{
		return getLineAggregate("SalesReceipt", index);
	}

	public String getItemAmount(int index)
	{
		return getLine("SalesReceipt", index, "Amount");
	}

	public String getItemClass(int index)
	{
		return getLine("SalesReceipt", index, "ClassRef/FullName");
	}

	public String getItemClassId(int index)
	{
		return getLine("SalesReceipt", index, "ClassRef/ListID");
	}

	public int getItemCount()
	{
		return getLineCount("SalesReceipt");
	}

	public String getItemDescription(int index)
	{
		return getLine("SalesReceipt", index, "Desc");
	}

	public String getItemGroup(int index)
	{
		return getLine("SalesReceipt", index, "ItemGroupRef/FullName");
	}

	public String getItemGroupId(int index)
	{
		return getLine("SalesReceipt", index, "ItemGroupRef/ListID");
	}

	public String getItemId(int index)
	{
		return getLine("SalesReceipt", index, "ItemRef/ListID");
	}

	public String getItemLineId(int index)
	{
		return getLine("SalesReceipt", index, "TxnLineID");
	}

	public String getItemName(int index)
	{
		return getLine("SalesReceipt", index, "ItemRef/FullName");
	}

	public String getItemOther1(int index)
	{
		return getLine("SalesReceipt", index, "Other1");
	}

	public String getItemOther2(int index)
	{
		return getLine("SalesReceipt", index, "Other2");
	}

	public String getItemQuantity(int index)
	{
		return getLine("SalesReceipt", index, "Quantity");
	}

	public String getItemRate(int index)
	{
		return getLine("SalesReceipt", index, "Rate");
	}

	public String getItemRatePercent(int index)
	{
		return getLine("SalesReceipt", index, "RatePercent");
	}

	public String getItemServiceDate(int index)
	{
		return getLine("SalesReceipt", index, "ServiceDate");
	}

	public String getItemTaxCode(int index)
	{
		return getLine("SalesReceipt", index, "SalesTaxCodeRef/FullName");
	}

	public String getItemTaxCodeId(int index)
	{
		return getLine("SalesReceipt", index, "SalesTaxCodeRef/ListID");
	}

	public String getItemUnitOfMeasure(int index)
	{
		return getLine("SalesReceipt", index, "UnitOfMeasure");
	}

	public int getLineCount()
	{
		return getLineCount("SalesReceipt");
	}

	public String getPaymentMethodId()
	{
		return val("PaymentMethodRef/ListID");
	}

	public String getPaymentMethodName()
	{
		return val("PaymentMethodRef/FullName");
	}

	public String getStatement()
	{
		return val("Statement");
	}

	public String getTxnLineId(int index)
	{
		return getLine("SalesReceipt", index, "TxnLineID");
	}

	public void prepareFooter()
	{
		update();
	}

	public void prepareGet(String id)
	{
		get(id);
	}

	public void prepareLines()
	{
		delete();
	}

	public void prepareRequest()
	{
		add();
	}

	public void removeItem(int index)
	{
		removeLine("SalesReceipt", index);
	}

	public void setCheckNumber(String value)
	{
		set("CheckNumber", value);
	}

	public void setColumns(String value)
	{
		set("Columns", value);
	}

	public void setDepositAccountId(String value)
	{
		set("DepositToAccountRef/ListID", value);
	}

	public void setDepositAccountName(String value)
	{
		set("DepositToAccountRef/FullName", value);
	}

	public void setItemAggregate(int index, String xml)
	{
		setLineAggregate("SalesReceipt", index, xml);
	}

	public void setItemAmount(int index, String value)
	{
		setLine("SalesReceipt", index, "Amount", value);
	}

	public void setItemClass(int index, String value)
	{
		setLine("SalesReceipt", index, "ClassRef/FullName", value);
	}

	public void setItemClassId(int index, String value)
	{
		setLine("SalesReceipt", index, "ClassRef/ListID", value);
	}

	public void setItemDescription(int index, String value)
	{
		setLine("SalesReceipt", index, "Desc", value);
	}

	public void setItemGroup(int index, String value)
	{
		setLine("SalesReceipt", index, "ItemGroupRef/FullName", value);
	}

	public void setItemGroupId(int index, String value)
	{
		setLine("SalesReceipt", index, "ItemGroupRef/ListID", value);
	}

	public void setItemId(int index, String value)
	{
		setLine("SalesReceipt", index, "ItemRef/ListID", value);
	}

	public void setItemLineId(int index, String value)
	{
		setLine("SalesReceipt", index, "TxnLineID", value);
	}

	public void setItemName(int index, String value)
	{
		setLine("SalesReceipt", index, "ItemRef/FullName", value);
	}

	public void setItemOther1(int index, String value)
	{
		setLine("SalesReceipt", index, "Other1", value);
	}

	public void setItemOther2(int index, String value)
	{
		setLine("SalesReceipt", index, "Other2", value);
	}

	public void setItemOverrideAccount(int index, String value)
	{
		setLine("SalesReceipt", index, "OverrideItemAccountRef/FullName", value);
	}

	public void setItemOverrideAccountId(int index, String value)
	{
		setLine("SalesReceipt", index, "OverrideItemAccountRef/ListID", value);
	}

	public void setItemPriceLevel(int index, String value)
	{
		setLine("SalesReceipt", index, "PriceLevelRef/FullName", value);
	}

	public void setItemPriceLevelId(int index, String value)
	{
		setLine("SalesReceipt", index, "PriceLevelRef/ListID", value);
	}

	public void setItemQuantity(int index, String value)
	{
		setLine("SalesReceipt", index, "Quantity", value);
	}

	public void setItemRate(int index, String value)
	{
		setLine("SalesReceipt", index, "Rate", value);
	}

	public void setItemRatePercent(int index, String value)
	{
		setLine("SalesReceipt", index, "RatePercent", value);
	}

	public void setItemServiceDate(int index, String value)
	{
		setLine("SalesReceipt", index, "ServiceDate", value);
	}

	public void setItemTaxCode(int index, String value)
	{
		setLine("SalesReceipt", index, "SalesTaxCodeRef/FullName", value);
	}

	public void setItemTaxCodeId(int index, String value)
	{
		setLine("SalesReceipt", index, "SalesTaxCodeRef/ListID", value);
	}

	public void setItemUnitOfMeasure(int index, String value)
	{
		setLine("SalesReceipt", index, "UnitOfMeasure", value);
	}

	public void setOptions(String value)
	{
		set("Options", value);
	}

	public void setParameters(String value)
	{
		set("Parameters", value);
	}

	public void setPaymentMethodId(String value)
	{
		set("PaymentMethodRef/ListID", value);
	}

	public void setPaymentMethodName(String value)
	{
		set("PaymentMethodRef/FullName", value);
	}

	public void setStatement(String value)
	{
		set("Statement", value);
	}

}
