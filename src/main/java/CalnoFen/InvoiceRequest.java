package CalnoFen;

/**
 * Invoice bean: header, invoice lines (item and group lines) and linked transactions of a QuickBooks invoice.
 */
public class InvoiceRequest extends SalesTxnBean
{
	/** The transactions the invoice links to (LinkToTxnIdCount of them); setLinkToTxnId sets the one at LinkToTxnIdIndex. */
	final java.util.Vector<String> linkToTxnIds = new java.util.Vector<String>();
	int linkToTxnIdIndex = 0;

	public InvoiceRequest()
	{
	}

	public InvoiceRequest(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "Invoice";
	}

	@Override
	String getDefaultLineKind()
	{
		return "InvoiceLine";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "CustomerRef", "ClassRef", "ARAccountRef", "TemplateRef", "TxnDate", "RefNumber", "BillAddress", "ShipAddress", "IsPending", "PONumber", "TermsRef", "DueDate", "SalesRepRef", "FOB", "ShipDate", "ShipMethodRef", "ItemSalesTaxRef", "Memo", "CustomerMsgRef", "IsToBePrinted", "IsToBeEmailed", "IsTaxIncluded", "CustomerSalesTaxCodeRef", "Other", "ExchangeRate", "ExternalGUID", "LinkToTxnID", "SetCredit" };
	}

	public void addLineItem()
	{
		addLine("InvoiceLine");
	}

	public String getARAccountId()
	{
		return val("ARAccountRef/ListID");
	}

	public String getARAccountName()
	{
		return val("ARAccountRef/FullName");
	}

	public String getAppliedAmount()
	{
		return val("AppliedAmount");
	}

	public String getBalanceRemaining()
	{
		return val("BalanceRemaining");
	}

	public String getCustomerMessageId()
	{
		return val("CustomerMsgRef/ListID");
	}

	public String getCustomerMessageName()
	{
		return val("CustomerMsgRef/FullName");
	}

	public int getIsFinanceCharge()
	{
		return getInt("IsFinanceCharge");
	}

	public String getIsPaid()
	{
		return val("IsPaid");
	}

	public String getItemAggregate(int index)
	{
		return getLineAggregate("Invoice", index);
	}

	public String getItemAmount(int index)
	{
		return getLine("Invoice", index, "Amount");
	}

	public String getItemClassId(int index)
	{
		return getLine("Invoice", index, "ClassRef/ListID");
	}

	public String getItemClassName(int index)
	{
		return getLine("Invoice", index, "ClassRef/FullName");
	}

	public String getItemDescription(int index)
	{
		return getLine("Invoice", index, "Desc");
	}

	public String getItemGroup(int index)
	{
		return getLine("Invoice", index, "ItemGroupRef/FullName");
	}

	public String getItemGroupId(int index)
	{
		return getLine("Invoice", index, "ItemGroupRef/ListID");
	}

	public String getItemId(int index)
	{
		return getLine("Invoice", index, "ItemRef/ListID");
	}

	public String getItemLineId(int index)
	{
		return getLine("Invoice", index, "TxnLineID");
	}

	public String getItemLinkToTxnId(int index)
	{
		return getLine("Invoice", index, "LinkToTxn/TxnID");
	}

	public String getItemLinkToTxnLineId(int index)
	{
		return getLine("Invoice", index, "LinkToTxn/TxnLineID");
	}

	public String getItemName(int index)
	{
		return getLine("Invoice", index, "ItemRef/FullName");
	}

	public String getItemOther1(int index)
	{
		return getLine("Invoice", index, "Other1");
	}

	public String getItemOther2(int index)
	{
		return getLine("Invoice", index, "Other2");
	}

	public String getItemQuantity(int index)
	{
		return getLine("Invoice", index, "Quantity");
	}

	public String getItemRate(int index)
	{
		return getLine("Invoice", index, "Rate");
	}

	public String getItemRatePercent(int index)
	{
		return getLine("Invoice", index, "RatePercent");
	}

	public String getItemServiceDate(int index)
	{
		return getLine("Invoice", index, "ServiceDate");
	}

	public String getItemTaxCode(int index)
	{
		return getLine("Invoice", index, "SalesTaxCodeRef/FullName");
	}

	public String getItemTaxCodeId(int index)
	{
		return getLine("Invoice", index, "SalesTaxCodeRef/ListID");
	}

	public String getItemUnitOfMeasure(int index)
	{
		return getLine("Invoice", index, "UnitOfMeasure");
	}

	public int getLineCount()
	{
		return getLineCount("Invoice");
	}

	public int getLineItemCount()
	{
		return getLineCount("Invoice");
	}

	public String getLinkToTxnId()
	{
		return linkToTxnIdIndex < linkToTxnIds.size() && linkToTxnIds.get(linkToTxnIdIndex) != null
				? linkToTxnIds.get(linkToTxnIdIndex) : "";
	}

	public String getPONumber()
	{
		return val("PONumber");
	}

	public String getQBResponseAggregate()
	{
		return retXml;
	}

	public String getTax()
	{
		return val("SalesTaxTotal");
	}

	public String getTemplateId()
	{
		return val("TemplateRef/ListID");
	}

	public String getTemplateName()
	{
		return val("TemplateRef/FullName");
	}

	public String getTransactionAmount(int index)
	{
		return getLinkedTxn(index, "Amount");
	}

	public String getTransactionDate(int index)
	{
		return getLinkedTxn(index, "TxnDate");
	}

	public String getTransactionId(int index)
	{
		return getLinkedTxn(index, "TxnID");
	}

	public String getTransactionLinkType(int index)
	{
		return getLinkedTxn(index, "LinkType");
	}

	public String getTransactionRefNumber(int index)
	{
		return getLinkedTxn(index, "RefNumber");
	}

	public String getTransactionType(int index)
	{
		return getLinkedTxn(index, "TxnType");
	}

	public String getTxnLineId(int index)
	{
		return getLine("Invoice", index, "TxnLineID");
	}

	public void removeLineItem(int index)
	{
		removeLine("Invoice", index);
	}

	public void setARAccountId(String value)
	{
		set("ARAccountRef/ListID", value);
	}

	public void setARAccountName(String value)
	{
		set("ARAccountRef/FullName", value);
	}

	public void setCustomerMessageId(String value)
	{
		set("CustomerMsgRef/ListID", value);
	}

	public void setCustomerMessageName(String value)
	{
		set("CustomerMsgRef/FullName", value);
	}

	public void setIsFinanceCharge(int value)
	{
		set("IsFinanceCharge", String.valueOf(value));
	}

	public void setItemAggregate(int index, String xml)
	{
		setLineAggregate("Invoice", index, xml);
	}

	public void setItemAmount(int index, String value)
	{
		setLine("Invoice", index, "Amount", value);
	}

	public void setItemClassId(int index, String value)
	{
		setLine("Invoice", index, "ClassRef/ListID", value);
	}

	public void setItemClassName(int index, String value)
	{
		setLine("Invoice", index, "ClassRef/FullName", value);
	}

	public void setItemDescription(int index, String value)
	{
		setLine("Invoice", index, "Desc", value);
	}

	public void setItemGroup(int index, String value)
	{
		setLine("Invoice", index, "ItemGroupRef/FullName", value);
	}

	public void setItemGroupId(int index, String value)
	{
		setLine("Invoice", index, "ItemGroupRef/ListID", value);
	}

	public void setItemId(int index, String value)
	{
		setLine("Invoice", index, "ItemRef/ListID", value);
	}

	public void setItemLineId(int index, String value)
	{
		setLine("Invoice", index, "TxnLineID", value);
	}

	public void setItemLinkToTxnId(int index, String value)
	{
		setLine("Invoice", index, "LinkToTxn/TxnID", value);
	}

	public void setItemLinkToTxnLineId(int index, String value)
	{
		setLine("Invoice", index, "LinkToTxn/TxnLineID", value);
	}

	public void setItemName(int index, String value)
	{
		setLine("Invoice", index, "ItemRef/FullName", value);
	}

	public void setItemOther1(int index, String value)
	{
		setLine("Invoice", index, "Other1", value);
	}

	public void setItemOther2(int index, String value)
	{
		setLine("Invoice", index, "Other2", value);
	}

	public void setItemOverrideAccountId(int index, String value)
	{
		setLine("Invoice", index, "OverrideItemAccountRef/ListID", value);
	}

	public void setItemOverrideAccountName(int index, String value)
	{
		setLine("Invoice", index, "OverrideItemAccountRef/FullName", value);
	}

	public void setItemPriceLevelId(int index, String value)
	{
		setLine("Invoice", index, "PriceLevelRef/ListID", value);
	}

	public void setItemPriceLevelName(int index, String value)
	{
		setLine("Invoice", index, "PriceLevelRef/FullName", value);
	}

	public void setItemQuantity(int index, String value)
	{
		setLine("Invoice", index, "Quantity", value);
	}

	public void setItemRate(int index, String value)
	{
		setLine("Invoice", index, "Rate", value);
	}

	public void setItemRatePercent(int index, String value)
	{
		setLine("Invoice", index, "RatePercent", value);
	}

	public void setItemServiceDate(int index, String value)
	{
		setLine("Invoice", index, "ServiceDate", value);
	}

	public void setItemTaxCode(int index, String value)
	{
		setLine("Invoice", index, "SalesTaxCodeRef/FullName", value);
	}

	public void setItemTaxCodeId(int index, String value)
	{
		setLine("Invoice", index, "SalesTaxCodeRef/ListID", value);
	}

	public void setItemUnitOfMeasure(int index, String value)
	{
		setLine("Invoice", index, "UnitOfMeasure", value);
	}

	public void setLinkToTxnId(String value)
	{
		if (linkToTxnIds.size() <= linkToTxnIdIndex)
			linkToTxnIds.setSize(linkToTxnIdIndex + 1);
		linkToTxnIds.set(linkToTxnIdIndex, value);
		// one LinkToTxnID element a transaction (rows of a #TEMP table may repeat it)
		StringBuilder xml = new StringBuilder();
		for (String id : new java.util.LinkedHashSet<String>(linkToTxnIds))
			if (id != null && id.length() > 0)
				xml.append(xml.length() > 0 ? "</LinkToTxnID><LinkToTxnID>" : "").append(esc(id));
		set("LinkToTxnID", xml.length() > 0 ? RAW + xml : null);
	}

	@Override
	protected String getConfig(AccessContext ctxt) throws QbException
	{
		if (ctxt.nameIs("LinkToTxnIdCount") || ctxt.nameIs("LinkToTxnIdIndex"))
		{
			boolean count = ctxt.nameIs("LinkToTxnIdCount");
			if (ctxt.isGet())
				return String.valueOf(count ? linkToTxnIds.size() : linkToTxnIdIndex);
			if (count)
				linkToTxnIds.setSize(ctxt.getIntValue());
			else
				linkToTxnIdIndex = ctxt.getIntValue();
			return "";
		}
		return super.getConfig(ctxt);
	}

	public void setPONumber(String value)
	{
		set("PONumber", value);
	}

	public void setTemplate(String value)
	{
		set("TemplateRef/FullName", value);
	}

	public void setTemplateId(String value)
	{
		set("TemplateRef/ListID", value);
	}

	public void setTemplateName(String value)
	{
		set("TemplateRef/FullName", value);
	}

}
