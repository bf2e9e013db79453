package CalnoFen;

/**
 * Sales order bean: header, sales order lines and linked transactions of a QuickBooks sales order.
 */
public class SalesOrderRecord extends SalesTxnBean
{
	public SalesOrderRecord()
	{
	}

	public SalesOrderRecord(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "SalesOrder";
	}

	@Override
	String getDefaultLineKind()
	{
		return "SalesOrderLine";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "CustomerRef", "ClassRef", "TemplateRef", "TxnDate", "RefNumber", "BillAddress", "ShipAddress", "PONumber", "TermsRef", "DueDate", "SalesRepRef", "FOB", "ShipDate", "ShipMethodRef", "ItemSalesTaxRef", "IsManuallyClosed", "Memo", "CustomerMsgRef", "IsToBePrinted", "IsToBeEmailed", "IsTaxIncluded", "CustomerSalesTaxCodeRef", "Other", "ExchangeRate", "ExternalGUID" };
	}

	public void addLineItem()
	{
		addLine("SalesOrderLine");
	}

	public String addQueryOption(String a0)
	{
		return config(a0);
	}

	public String addSetting(String a0)
	{
		return config(a0);
	}

	public void clearLineItems()
	{
		clearLines("SalesOrder");
	}

	public String field(String a0)
	{
		return config(a0);
	}

	public String getInvoicedAmount(int index)
	{
		return getLine("SalesOrder", index, "TotalAmount");
	}

	public int getLineCount()
	{
		return getLineCount("SalesOrder");
	}

	public String getLineItemAmount(int index)
	{
		return getLine("SalesOrder", index, "Amount");
	}

	public String getLineItemClass(int index)
	{
		return getLine("SalesOrder", index, "ClassRef/FullName");
	}

	public String getLineItemClassId(int index)
	{
		return getLine("SalesOrder", index, "ClassRef/ListID");
	}

	public int getLineItemCount()
	{
		return getLineCount("SalesOrder");
	}

	public String getLineItemDescription(int index)
	{
		return getLine("SalesOrder", index, "Desc");
	}

	public String getLineItemGroup(int index)
	{
		return getLine("SalesOrder", index, "ItemGroupRef/FullName");
	}

	public String getLineItemGroupId(int index)
	{
		return getLine("SalesOrder", index, "ItemGroupRef/ListID");
	}

	public String getLineItemId(int index)
	{
		return getLine("SalesOrder", index, "ItemRef/ListID");
	}

	public String getLineItemLineId(int index)
	{
		return getLine("SalesOrder", index, "TxnLineID");
	}

	public String getLineItemName(int index)
	{
		return getLine("SalesOrder", index, "ItemRef/FullName");
	}

	public String getLineItemOther1(int index)
	{
		return getLine("SalesOrder", index, "Other1");
	}

	public String getLineItemOther2(int index)
	{
		return getLine("SalesOrder", index, "Other2");
	}

	public String getLineItemQuantity(int index)
	{
		return getLine("SalesOrder", index, "Quantity");
	}

	public String getLineItemRate(int index)
	{
		return getLine("SalesOrder", index, "Rate");
	}

	public String getLineItemRatePercent(int index)
	{
		return getLine("SalesOrder", index, "RatePercent");
	}

	public String getLineItemTaxCode(int index)
	{
		return getLine("SalesOrder", index, "SalesTaxCodeRef/FullName");
	}

	public String getLineItemTaxCodeId(int index)
	{
		return getLine("SalesOrder", index, "SalesTaxCodeRef/ListID");
	}

	public String getLineItemUom(int index)
	{
		return getLine("SalesOrder", index, "UnitOfMeasure");
	}

	public String getLineItemXml(int index)
	{
		return getLineAggregate("SalesOrder", index);
	}

	public String getLinkedTxnRefNum(int index)
	{
		return getLinkedTxn(index, "RefNumber");
	}

	public String getOther()
	{
		return val("Other");
	}

	public String getShipMethod()
	{
		return val("ShipMethodRef/FullName");
	}

	public String getTaxItem()
	{
		return val("ItemSalesTaxRef/FullName");
	}

	public String getTxnLineId(int index)
	{
		return getLine("SalesOrder", index, "TxnLineID");
	}

	public String getUomSetId()
	{
		return val("UnitOfMeasureSetRef/ListID");
	}


	public boolean isFullyInvoiced()
	{
		return getBoolean("IsFullyInvoiced");
	}

	public boolean isIncludeLinkedTxns()
	{
		return getBoolean("IncludeLinkedTxns");
	}

	public boolean isLineItemManuallyClosed(int index)
	{
		return "true".equalsIgnoreCase(getLine("SalesOrder", index, "IsManuallyClosed"));
	}

	public boolean isManuallyClosed()
	{
		return getBoolean("IsManuallyClosed");
	}

	public boolean isToBePrinted()
	{
		return getBoolean("IsToBePrinted");
	}

	public void load(Object a0)
	{
		parseResponse(String.valueOf(a0));
	}

	public void removeLineItem(int index)
	{
		removeLine("SalesOrder", index);
	}

	public void resetForLinkedRequest()
	{
		update();
	}

	public void resetForRequest()
	{
		add();
	}

	public void resetForSummaryRequest()
	{
		delete();
	}

	public void resetLineItem(int index, int mode)
	{
		resetLine(null, index, mode);
	}

	public void setBatchMode(int a0)
	{
		setRequestMode(a0);
	}

	public void setLineItemAmount(int index, String value)
	{
		setLine("SalesOrder", index, "Amount", value);
	}

	public void setLineItemClass(int index, String value)
	{
		setLine("SalesOrder", index, "ClassRef/FullName", value);
	}

	public void setLineItemClassId(int index, String value)
	{
		setLine("SalesOrder", index, "ClassRef/ListID", value);
	}

	public void setLineItemDescription(int index, String value)
	{
		setLine("SalesOrder", index, "Desc", value);
	}

	public void setLineItemGroup(int index, String value)
	{
		setLine("SalesOrder", index, "ItemGroupRef/FullName", value);
	}

	public void setLineItemGroupId(int index, String value)
	{
		setLine("SalesOrder", index, "ItemGroupRef/ListID", value);
	}

	public void setLineItemId(int index, String value)
	{
		setLine("SalesOrder", index, "ItemRef/ListID", value);
	}

	public void setLineItemLineId(int index, String value)
	{
		setLine("SalesOrder", index, "TxnLineID", value);
	}

	public void setLineItemManuallyClosed(int index, boolean value)
	{
		setLine("SalesOrder", index, "IsManuallyClosed", value ? "true" : "false");
	}

	public void setLineItemName(int index, String value)
	{
		setLine("SalesOrder", index, "ItemRef/FullName", value);
	}

	public void setLineItemOther1(int index, String value)
	{
		setLine("SalesOrder", index, "Other1", value);
	}

	public void setLineItemOther2(int index, String value)
	{
		setLine("SalesOrder", index, "Other2", value);
	}

	public void setLineItemPriceLevel(int index, String value)
	{
		setLine("SalesOrder", index, "PriceLevelRef/FullName", value);
	}

	public void setLineItemPriceLevelId(int index, String value)
	{
		setLine("SalesOrder", index, "PriceLevelRef/ListID", value);
	}

	public void setLineItemQuantity(int index, String value)
	{
		setLine("SalesOrder", index, "Quantity", value);
	}

	public void setLineItemRate(int index, String value)
	{
		setLine("SalesOrder", index, "Rate", value);
	}

	public void setLineItemRatePercent(int index, String value)
	{
		setLine("SalesOrder", index, "RatePercent", value);
	}

	public void setLineItemTaxCode(int index, String value)
	{
		setLine("SalesOrder", index, "SalesTaxCodeRef/FullName", value);
	}

	public void setLineItemTaxCodeId(int index, String value)
	{
		setLine("SalesOrder", index, "SalesTaxCodeRef/ListID", value);
	}

	public void setLineItemUom(int index, String value)
	{
		setLine("SalesOrder", index, "UnitOfMeasure", value);
	}

	public void setLineItemXml(int index, String xml)
	{
		setLineAggregate("SalesOrder", index, xml);
	}

	public void setManuallyClosed(boolean value)
	{
		set("IsManuallyClosed", value);
	}

	public void setOther(String value)
	{
		set("Other", value);
	}

	public void setShipMethod(String value)
	{
		set("ShipMethodRef/FullName", value);
	}

	public void setTaxItem(String value)
	{
		set("ItemSalesTaxRef/FullName", value);
	}

	public void setTxnFilter(String id)
	{
		get(id);
	}

}
