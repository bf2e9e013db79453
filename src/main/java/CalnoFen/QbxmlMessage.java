package CalnoFen;

/**
 * Credit memo bean (XmlRequestBase adds the connection settings of an operation).
 */
public class QbxmlMessage extends QbxmlBean
{
	public QbxmlMessage()
	{
	}

	public QbxmlMessage(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "CreditMemo";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String getDefaultLineKind()
	{
		return "CreditMemoLine";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "CustomerRef", "ClassRef", "ARAccountRef", "TemplateRef", "TxnDate", "RefNumber", "BillAddress", "ShipAddress", "IsPending", "PONumber", "TermsRef", "DueDate", "SalesRepRef", "FOB", "ShipDate", "ShipMethodRef", "ItemSalesTaxRef", "Memo", "CustomerMsgRef", "IsToBePrinted", "IsToBeEmailed", "IsTaxIncluded", "CustomerSalesTaxCodeRef", "Other", "ExchangeRate", "ExternalGUID" };
	}

	public void addLineItem()
	{
		addLine("CreditMemoLine");
	}

	public String addOption(String a0)
	{
		return config(a0);
	}

	public String getArAccountId()
	{
		return val("ArAccountRef/ListID");
	}

	public String getArAccountName()
	{
		return val("ArAccountRef/FullName");
	}

	public String getBillingAddress()
	{
		return xmlOf("BillAddress");
	}

	public String getContext()
	{
		return val("Context");
	}

	public String getCustomerId()
	{
		return val("CustomerRef/ListID");
	}

	public String getCustomerName()
	{
		return val("CustomerRef/FullName");
	}

	public String getDueDate()
	{
		return val("DueDate");
	}

	public String getLineAmount(int index)
	{
		return getLine("CreditMemo", index, "Amount");
	}

	public String getLineClassId(int index)
	{
		return getLine("CreditMemo", index, "ClassRef/ListID");
	}

	public String getLineClassName(int index)
	{
		return getLine("CreditMemo", index, "ClassRef/FullName");
	}

	public int getLineCount()
	{
		return getLineCount("CreditMemo");
	}

	public String getLineDescription(int index)
	{
		return getLine("CreditMemo", index, "Desc");
	}

	public String getLineGroupId(int index)
	{
		return getLine("CreditMemo", index, "ItemGroupRef/ListID");
	}

	public String getLineGroupName(int index)
	{
		return getLine("CreditMemo", index, "ItemGroupRef/FullName");
	}

	public String getLineId(int index)
	{
		return getLine("CreditMemo", index, "TxnLineID");
	}

	public int getLineItemCount()
	{
		return getLineCount("CreditMemo");
	}

	public String getLineItemId(int index)
	{
		return getLine("CreditMemo", index, "ItemRef/ListID");
	}

	public String getLineItemName(int index)
	{
		return getLine("CreditMemo", index, "ItemRef/FullName");
	}

	public String getLineOther1(int index)
	{
		return getLine("CreditMemo", index, "Other1");
	}

	public String getLineOther2(int index)
	{
		return getLine("CreditMemo", index, "Other2");
	}

	public String getLineQuantity(int index)
	{
		return getLine("CreditMemo", index, "Quantity");
	}

	public String getLineRate(int index)
	{
		return getLine("CreditMemo", index, "Rate");
	}

	public String getLineRatePercent(int index)
	{
		return getLine("CreditMemo", index, "RatePercent");
	}

	public String getLineServiceDate(int index)
	{
		return getLine("CreditMemo", index, "ServiceDate");
	}

	public String getLineTaxCodeId(int index)
	{
		return getLine("CreditMemo", index, "SalesTaxCodeRef/ListID");
	}

	public String getLineTaxCodeName(int index)
	{
		return getLine("CreditMemo", index, "SalesTaxCodeRef/FullName");
	}

	public String getLineUnitOfMeasure(int index)
	{
		return getLine("CreditMemo", index, "UnitOfMeasure");
	}

	public String getLineXml(int index)
	{
		return getLineAggregate("CreditMemo", index);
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

	public String getMemo()
	{
		return val("Memo");
	}

	public String getMessageId()
	{
		return val("CustomerMsgRef/ListID");
	}

	public String getMessageName()
	{
		return val("CustomerMsgRef/FullName");
	}

	public String getPending()
	{
		return val("Pending");
	}

	public String getPoNumber()
	{
		return val("PONumber");
	}

	public String getRefNumber()
	{
		return val("RefNumber");
	}

	public String getSalesRepId()
	{
		return val("SalesRepRef/ListID");
	}

	public String getSalesRepName()
	{
		return val("SalesRepRef/FullName");
	}

	public String getSalesTaxTotal()
	{
		return val("SalesTaxTotal");
	}

	public String getShipDate()
	{
		return val("ShipDate");
	}

	public String getShipMethodId()
	{
		return val("ShipMethodRef/ListID");
	}

	public String getShipMethodName()
	{
		return val("ShipMethodRef/FullName");
	}

	public String getShippingAddress()
	{
		return xmlOf("ShipAddress");
	}

	public String getSubtotal()
	{
		return val("Subtotal");
	}

	public String getTaxItemId()
	{
		return val("ItemSalesTaxRef/ListID");
	}

	public String getTaxItemName()
	{
		return val("ItemSalesTaxRef/FullName");
	}

	public String getTermsId()
	{
		return val("TermsRef/ListID");
	}

	public String getTermsName()
	{
		return val("TermsRef/FullName");
	}

	public String getToBePrinted()
	{
		return val("IsToBePrinted");
	}

	public String getTotalAmount()
	{
		return val("TotalAmount");
	}

	public String getTxnDate()
	{
		return val("TxnDate");
	}

	public String getTxnLineId(int index)
	{
		return getLine("CreditMemo", index, "TxnLineID");
	}

	public String getXml()
	{
		return requestXml;
	}

	public void prepareQueryAll()
	{
		add();
	}

	public void prepareQueryLineItems()
	{
		delete();
	}

	public void prepareQueryNext(String id)
	{
		get(id);
	}

	public void prepareQueryPage()
	{
		update();
	}

	public void removeLineItem(int index)
	{
		removeLine("CreditMemo", index);
	}

	public void resetLineItems()
	{
		clearLines(null);
	}

	public void setArAccountId(String value)
	{
		set("ArAccountRef/ListID", value);
	}

	public void setArAccountName(String value)
	{
		set("ArAccountRef/FullName", value);
	}

	public void setBatchMode(int a0)
	{
		setRequestMode(a0);
	}

	public void setBillingAddress(String value)
	{
		putXml("BillAddress", value);
	}

	public void setCustomerId(String value)
	{
		set("CustomerRef/ListID", value);
	}

	public void setCustomerName(String value)
	{
		set("CustomerRef/FullName", value);
	}

	public void setDueDate(String value)
	{
		set("DueDate", value);
	}

	public void setLineAmount(int index, String value)
	{
		setLine("CreditMemo", index, "Amount", value);
	}

	public void setLineClassId(int index, String value)
	{
		setLine("CreditMemo", index, "ClassRef/ListID", value);
	}

	public void setLineClassName(int index, String value)
	{
		setLine("CreditMemo", index, "ClassRef/FullName", value);
	}

	public void setLineDescription(int index, String value)
	{
		setLine("CreditMemo", index, "Desc", value);
	}

	public void setLineGroup(int index, String value)
	{
		setLine("CreditMemo", index, "ItemGroupRef/FullName", value);
	}

	public void setLineId(int index, String value)
	{
		setLine("CreditMemo", index, "TxnLineID", value);
	}

	public void setLineItemId(int index, String value)
	{
		setLine("CreditMemo", index, "ItemRef/ListID", value);
	}

	public void setLineItemName(int index, String value)
	{
		setLine("CreditMemo", index, "ItemRef/FullName", value);
	}

	public void setLineOther1(int index, String value)
	{
		setLine("CreditMemo", index, "Other1", value);
	}

	public void setLineOther2(int index, String value)
	{
		setLine("CreditMemo", index, "Other2", value);
	}

	public void setLineOverrideAccountId(int index, String value)
	{
		setLine("CreditMemo", index, "OverrideItemAccountRef/ListID", value);
	}

	public void setLineOverrideAccountName(int index, String value)
	{
		setLine("CreditMemo", index, "OverrideItemAccountRef/FullName", value);
	}

	public void setLinePriceLevelId(int index, String value)
	{
		setLine("CreditMemo", index, "PriceLevelRef/ListID", value);
	}

	public void setLinePriceLevelName(int index, String value)
	{
		setLine("CreditMemo", index, "PriceLevelRef/FullName", value);
	}

	public void setLineQuantity(int index, String value)
	{
		setLine("CreditMemo", index, "Quantity", value);
	}

	public void setLineRate(int index, String value)
	{
		setLine("CreditMemo", index, "Rate", value);
	}

	public void setLineRatePercent(int index, String value)
	{
		setLine("CreditMemo", index, "RatePercent", value);
	}

	public void setLineServiceDate(int index, String value)
	{
		setLine("CreditMemo", index, "ServiceDate", value);
	}

	public void setLineTaxCodeId(int index, String value)
	{
		setLine("CreditMemo", index, "SalesTaxCodeRef/ListID", value);
	}

	public void setLineTaxCodeName(int index, String value)
	{
		setLine("CreditMemo", index, "SalesTaxCodeRef/FullName", value);
	}

	public void setLineUnitOfMeasure(int index, String value)
	{
		setLine("CreditMemo", index, "UnitOfMeasure", value);
	}

	public void setLineXml(int index, String xml)
	{
		setLineAggregate("CreditMemo", index, xml);
	}

	public void setMemo(String value)
	{
		set("Memo", value);
	}

	public void setMessageId(String value)
	{
		set("CustomerMsgRef/ListID", value);
	}

	public void setMessageName(String value)
	{
		set("CustomerMsgRef/FullName", value);
	}

	public void setPending(boolean value)
	{
		set("Pending", value);
	}

	public void setPoNumber(String value)
	{
		set("PONumber", value);
	}

	public void setRefNumber(String value)
	{
		set("RefNumber", value);
	}

	public void setSalesRepId(String value)
	{
		set("SalesRepRef/ListID", value);
	}

	public void setSalesRepName(String value)
	{
		set("SalesRepRef/FullName", value);
	}

	public void setShipDate(String value)
	{
		set("ShipDate", value);
	}

	public void setShipMethodId(String value)
	{
		set("ShipMethodRef/ListID", value);
	}

	public void setShipMethodName(String value)
	{
		set("ShipMethodRef/FullName", value);
	}

	public void setShippingAddress(String value)
	{
		putXml("ShipAddress", value);
	}

	public void setTaxItemId(String value)
	{
		set("ItemSalesTaxRef/ListID", value);
	}

	public void setTaxItemName(String value)
	{
		set("ItemSalesTaxRef/FullName", value);
	}

	public void setTermsId(String value)
	{
		set("TermsRef/ListID", value);
	}

	public void setTermsName(String value)
	{
		set("TermsRef/FullName", value);
	}

	public void setToBePrinted(boolean value)
	{
		set("IsToBePrinted", value);
	}

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
	}

}
