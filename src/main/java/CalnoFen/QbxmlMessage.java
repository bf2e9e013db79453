package CalnoFen;

/**
 * Credit memo bean (XmlRequestBase adds the connection settings of an operation).
 */
public class QbxmlMessage extends SalesTxnBean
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
		return val("ARAccountRef/ListID");
	}

	public String getArAccountName()
	{
		return val("ARAccountRef/FullName");
	}

	public String getContext()
	{
		return val("Context");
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

	public String getLinkedTxnRefNumber(int index)
	{
		return getLinkedTxn(index, "RefNumber");
	}

	public String getMessageName()
	{
		return val("CustomerMsgRef/FullName");
	}

	public String getPending()
	{
		return val("IsPending");
	}

	public String getToBePrinted()
	{
		return val("IsToBePrinted");
	}

	public String getTxnLineId(int index)
	{
		return getLine("CreditMemo", index, "TxnLineID");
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
		set("ARAccountRef/ListID", value);
	}

	public void setArAccountName(String value)
	{
		set("ARAccountRef/FullName", value);
	}

	public void setBatchMode(int a0)
	{
		setRequestMode(a0);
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

	public void setMessageName(String value)
	{
		set("CustomerMsgRef/FullName", value);
	}

	public void setPending(boolean value)
	{
		set("IsPending", value);
	}

}
