package CalnoFen;

/**
 * Estimate bean: header, estimate lines and linked transactions of a QuickBooks estimate.
 */
public class EstimateTxn extends SalesTxnBean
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
	String getDefaultLineKind()
	{
		return "EstimateLine";
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "CustomerRef", "ClassRef", "TemplateRef", "TxnDate", "RefNumber", "BillAddress", "ShipAddress", "IsActive", "PONumber", "TermsRef", "DueDate", "SalesRepRef", "FOB", "ItemSalesTaxRef", "Memo", "CustomerMsgRef", "IsToBeEmailed", "IsTaxIncluded", "CustomerSalesTaxCodeRef", "Other", "ExchangeRate", "ExternalGUID" };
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

	/** The setting ShippingAddress is the XML content of the element ShipAddress (as Customer names it). */
	@Override
	protected String getConfig(AccessContext ctxt) throws QbException
	{
		if (!ctxt.nameIs("ShippingAddress"))
			return super.getConfig(ctxt);
		if (ctxt.isGet())
			return getShippingAddress();
		setShippingAddress(ctxt.getValue());
		return "";
	}

	public String getAmount(int index)
	{
		return getLine("Estimate", index, "Amount");
	}

	public String getClassId(int index)
	{
		return getLine("Estimate", index, "ClassRef/ListID");
	}

	public String getClassName(int index)
	{
		return getLine("Estimate", index, "ClassRef/FullName");
	}

	public String getDescription(int index)
	{
		return getLine("Estimate", index, "Desc");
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
		return getLinkedTxn(index, "LinkType");
	}

	public String getLinkedAmount(int index)
	{
		return getLinkedTxn(index, "Amount");
	}

	public String getLinkedRefNumber(int index)
	{
		return getLinkedTxn(index, "RefNumber");
	}

	public String getMarkupRate(int index)
	{
		return getLine("Estimate", index, "MarkupRate");
	}

	public String getMarkupRatePercent(int index)
	{
		return getLine("Estimate", index, "MarkupRatePercent");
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

	public String getServiceDate(int index)
	{
		return getLine("Estimate", index, "ServiceDate");
	}

	public String getTaxCode(int index)
	{
		return getLine("Estimate", index, "SalesTaxCodeRef/FullName");
	}

	public String getTaxCodeId(int index)
	{
		return getLine("Estimate", index, "SalesTaxCodeRef/ListID");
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

	public void setClassId(int index, String value)
	{
		setLine("Estimate", index, "ClassRef/ListID", value);
	}

	public void setClassName(int index, String value)
	{
		setLine("Estimate", index, "ClassRef/FullName", value);
	}

	public void setDefaultStatus()
	{
		add();
	}

	public void setDescription(int index, String value)
	{
		setLine("Estimate", index, "Desc", value);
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

	public void setUnitOfMeasure(int index, String value)
	{
		setLine("Estimate", index, "UnitOfMeasure", value);
	}

}
