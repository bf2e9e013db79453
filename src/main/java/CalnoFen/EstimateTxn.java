package CalnoFen;

/**
 * Estimate bean: header, estimate lines and linked transactions of a QuickBooks estimate.
 */
public class EstimateTxn extends QbxmlBean
{
	public EstimateTxn()
	{
	}

	public EstimateTxn(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "Estimate";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String getDefaultLineKind()
	{
		return "EstimateLine";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "CustomerRef", "ClassRef", "TemplateRef", "TxnDate", "RefNumber", "BillAddress", "ShipAddress", "IsActive", "PONumber", "TermsRef", "DueDate", "SalesRepRef", "FOB", "ItemSalesTaxRef", "Memo", "CustomerMsgRef", "IsToBeEmailed", "IsTaxIncluded", "CustomerSalesTaxCodeRef", "Other", "ExchangeRate", "ExternalGUID" };
	}

	public void addCustomField(String a0, String a1)
	{
		setCustomField(a0, a1);
	}

	public void addLine()
	{
		addLine("EstimateLine");
	}

	public void clearLines()
	{
		clearLines("Estimate");
	}

	public String extra(String a0)
	{
		return config(a0);
	}

	public String getAmount(int index)
	{
		return getLine("Estimate", index, "Amount");
	}

	public String getBillAddress()
	{
		return xmlOf("BillAddress");
	}

	public String getBillingAddress()
	{
		return xmlOf("BillAddress");
	}

	public String getClassId(int index)
	{
		return getLine("Estimate", index, "ClassRef/ListID");
	}

	public String getClassName(int index)
	{
		return getLine("Estimate", index, "ClassRef/FullName");
	}

	public String getCustomerId()
	{
		return val("CustomerRef/ListID");
	}

	public String getCustomerName()
	{
		return val("CustomerRef/FullName");
	}

	public String getDescription(int index)
	{
		return getLine("Estimate", index, "Desc");
	}

	public String getDueDate()
	{
		return val("DueDate");
	}

	public String getGroupId(int index)
	{
		return getLine("Estimate", index, "ItemGroupRef/ListID");
	}

	public String getGroupName(int index)
	{
		return getLine("Estimate", index, "ItemGroupRef/FullName");
	}

	public String getItemId(int index)
	{
		return getLine("Estimate", index, "ItemRef/ListID");
	}

	public String getLastRequest()
	{
		return requestXml;
	}

	public String getLastResponse()
	{
		return responseXml;
	}

	public int getLineCount()
	{
		return getLineCount("Estimate");
	}

	public String getLineGroupRef()
	{
		return val("LineGroupRef");
	}

	public String getLineId(int index)
	{
		return getLine("Estimate", index, "TxnLineID");
	}

	public int getLineItemCount()
	{
		return getLineCount("Estimate");
	}

	public String getLineXml(int index)
	{
		return getLineAggregate("Estimate", index);
	}

	public String getLinkType(int index)
	{
		return getLine("Estimate", index, "LinkType");
	}

	public String getLinkedAmount(int index)
	{
		return getLine("Estimate", index, "LinkedAmount");
	}

	public String getLinkedRefNumber(int index)
	{
		return getLine("Estimate", index, "LinkedRefNumber");
	}

	public String getLinkedTxnDate(int index)
	{
		return getLinkedTxn(index, "TxnDate");
	}

	public String getLinkedTxnId(int index)
	{
		return getLinkedTxn(index, "TxnID");
	}

	public String getLinkedTxnType(int index)
	{
		return getLinkedTxn(index, "TxnType");
	}

	public String getMarkupRate(int index)
	{
		return getLine("Estimate", index, "MarkupRate");
	}

	public String getMarkupRatePercent(int index)
	{
		return getLine("Estimate", index, "MarkupRatePercent");
	}

	public String getMemo()
	{
		return val("Memo");
	}

	public String getMessage()
	{
		return val("CustomerMsgRef/FullName");
	}

	public String getMessageId()
	{
		return val("CustomerMsgRef/ListID");
	}

	public String getName(int index)
	{
		return getLine("Estimate", index, "ItemRef/FullName");
	}

	public String getOther1(int index)
	{
		return getLine("Estimate", index, "Other1");
	}

	public String getOther2(int index)
	{
		return getLine("Estimate", index, "Other2");
	}

	public String getPoNumber()
	{
		return val("PONumber");
	}

	public String getQBXMLVersion()
	{
		return getQbxmlVersion();
	}

	public String getQuantity(int index)
	{
		return getLine("Estimate", index, "Quantity");
	}

	public String getRate(int index)
	{
		return getLine("Estimate", index, "Rate");
	}

	public String getRatePercent(int index)
	{
		return getLine("Estimate", index, "RatePercent");
	}

	public String getRawXml()
	{
		return retXml;
	}

	public String getRefNumber()
	{
		return val("RefNumber");
	}

	public String getSalesRep()
	{
		return val("SalesRepRef/FullName");
	}

	public String getSalesRepId()
	{
		return val("SalesRepRef/ListID");
	}

	public String getSalesTaxTotal()
	{
		return val("SalesTaxTotal");
	}

	public String getServiceDate(int index)
	{
		return getLine("Estimate", index, "ServiceDate");
	}

	public String getSubtotal()
	{
		return val("Subtotal");
	}

	public String getTaxCode(int index)
	{
		return getLine("Estimate", index, "SalesTaxCodeRef/FullName");
	}

	public String getTaxCodeId(int index)
	{
		return getLine("Estimate", index, "SalesTaxCodeRef/ListID");
	}

	public String getTaxItemId()
	{
		return val("ItemSalesTaxRef/ListID");
	}

	public String getTaxItemName()
	{
		return val("ItemSalesTaxRef/FullName");
	}

	public String getTerms()
	{
		return val("TermsRef/FullName");
	}

	public String getTermsId()
	{
		return val("TermsRef/ListID");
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
		return getLine("Estimate", index, "TxnLineID");
	}

	public String getUnitOfMeasure(int index)
	{
		return getLine("Estimate", index, "UnitOfMeasure");
	}

	public boolean isActive()
	{
		return getBoolean("IsActive");
	}

	public void removeLine(int index)
	{
		removeLine("Estimate", index);
	}

	public void setActive(boolean value)
	{
		set("IsActive", value);
	}

	public void setActiveStatus()
	{
		update();
	}

	public void setAmount(int index, String value)
	{
		setLine("Estimate", index, "Amount", value);
	}

	public void setBillingAddress(String value)
	{
		putXml("BillAddress", value);
	}

	public void setClassId(int index, String value)
	{
		setLine("Estimate", index, "ClassRef/ListID", value);
	}

	public void setClassName(int index, String value)
	{
		setLine("Estimate", index, "ClassRef/FullName", value);
	}

	public void setCustomerId(String value)
	{
		set("CustomerRef/ListID", value);
	}

	public void setCustomerName(String value)
	{
		set("CustomerRef/FullName", value);
	}

	public void setDefaultStatus()
	{
		add();
	}

	public void setDescription(int index, String value)
	{
		setLine("Estimate", index, "Desc", value);
	}

	public void setDueDate(String value)
	{
		set("DueDate", value);
	}

	public void setGroupId(int index, String value)
	{
		setLine("Estimate", index, "ItemGroupRef/ListID", value);
	}

	public void setGroupName(int index, String value)
	{
		setLine("Estimate", index, "ItemGroupRef/FullName", value);
	}

	public void setInactiveStatus()
	{
		delete();
	}

	public void setItemId(int index, String value)
	{
		setLine("Estimate", index, "ItemRef/ListID", value);
	}

	public void setLineId(int index, String value)
	{
		setLine("Estimate", index, "TxnLineID", value);
	}

	public void setLineXml(int index, String xml)
	{
		setLineAggregate("Estimate", index, xml);
	}

	public void setMarkupRate(int index, String value)
	{
		setLine("Estimate", index, "MarkupRate", value);
	}

	public void setMarkupRatePercent(int index, String value)
	{
		setLine("Estimate", index, "MarkupRatePercent", value);
	}

	public void setMemo(String value)
	{
		set("Memo", value);
	}

	public void setMessage(String value)
	{
		set("CustomerMsgRef/FullName", value);
	}

	public void setMessageId(String value)
	{
		set("CustomerMsgRef/ListID", value);
	}

	public void setName(int index, String value)
	{
		setLine("Estimate", index, "ItemRef/FullName", value);
	}

	public void setOther1(int index, String value)
	{
		setLine("Estimate", index, "Other1", value);
	}

	public void setOther2(int index, String value)
	{
		setLine("Estimate", index, "Other2", value);
	}

	public void setOverrideAccount(int index, String value)
	{
		setLine("Estimate", index, "OverrideItemAccountRef/FullName", value);
	}

	public void setOverrideAccountId(int index, String value)
	{
		setLine("Estimate", index, "OverrideItemAccountRef/ListID", value);
	}

	public void setPoNumber(String value)
	{
		set("PONumber", value);
	}

	public void setQuantity(int index, String value)
	{
		setLine("Estimate", index, "Quantity", value);
	}

	public void setRate(int index, String value)
	{
		setLine("Estimate", index, "Rate", value);
	}

	public void setRatePercent(int index, String value)
	{
		setLine("Estimate", index, "RatePercent", value);
	}

	public void setRefNumber(String value)
	{
		set("RefNumber", value);
	}

	public void setSalesRep(String value)
	{
		set("SalesRepRef/FullName", value);
	}

	public void setSalesRepId(String value)
	{
		set("SalesRepRef/ListID", value);
	}

	public void setServiceDate(int index, String value)
	{
		setLine("Estimate", index, "ServiceDate", value);
	}

	public void setTaxCode(int index, String value)
	{
		setLine("Estimate", index, "SalesTaxCodeRef/FullName", value);
	}

	public void setTaxCodeId(int index, String value)
	{
		setLine("Estimate", index, "SalesTaxCodeRef/ListID", value);
	}

	public void setTaxItemId(String value)
	{
		set("ItemSalesTaxRef/ListID", value);
	}

	public void setTaxItemName(String value)
	{
		set("ItemSalesTaxRef/FullName", value);
	}

	public void setTerms(String value)
	{
		set("TermsRef/FullName", value);
	}

	public void setTermsId(String value)
	{
		set("TermsRef/ListID", value);
	}

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
	}

	public void setUnitOfMeasure(int index, String value)
	{
		setLine("Estimate", index, "UnitOfMeasure", value);
	}

}
