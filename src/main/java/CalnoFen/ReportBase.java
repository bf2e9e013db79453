package CalnoFen;

/**
 * Purchase order bean (ReportLoader adds the connection settings of an operation).
 */
public class ReportBase extends QbxmlBean
{
	public ReportBase()
	{
	}

	public ReportBase(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "PurchaseOrder";
	}

	@Override
	boolean isTransaction()
	{
		return true;
	}

	@Override
	String getDefaultLineKind()
	{
		return "PurchaseOrderLine";
	}

	/** IsManuallyClosed is an element of PurchaseOrderMod and its lines only: an add leaves it out. */
	@Override
	String buildBody(int mode)
	{
		String body = super.buildBody(mode);
		return mode == 0 ? body.replaceAll("<IsManuallyClosed>[^<]*</IsManuallyClosed>", "") : body;
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "VendorRef", "ClassRef", "ShipToEntityRef", "TemplateRef", "TxnDate", "RefNumber", "VendorAddress", "ShipAddress", "TermsRef", "DueDate", "ExpectedDate", "ShipMethodRef", "FOB", "Memo", "VendorMsg", "IsToBePrinted", "IsToBeEmailed", "IsTaxIncluded", "Other1", "Other2", "ExchangeRate", "ExternalGUID" };
	}

	public void addItem()
	{
		addLine("PurchaseOrderLine");
	}

	public String addRequestOption(String a0)
	{
		return config(a0);
	}

	public void deleteItem(int index)
	{
		removeLine(null, index);
	}

	public String getDueDate()
	{
		return val("DueDate");
	}

	public String getExpectedDate()
	{
		return val("ExpectedDate");
	}

	public String getIsFullyReceived()
	{
		return val("IsFullyReceived");
	}

	public boolean getIsManuallyClosed()
	{
		return getBoolean("IsManuallyClosed");
	}

	public String getIsToBePrinted()
	{
		return val("IsToBePrinted");
	}

	public String getItemAggregate(int index)
	{
		return getLineAggregate("PurchaseOrder", index);
	}

	public String getItemAmount(int index)
	{
		return getLine("PurchaseOrder", index, "Amount");
	}

	public String getItemClassId(int index)
	{
		return getLine("PurchaseOrder", index, "ClassRef/ListID");
	}

	public String getItemClassName(int index)
	{
		return getLine("PurchaseOrder", index, "ClassRef/FullName");
	}

	public int getItemCount()
	{
		return getLineCount("PurchaseOrder");
	}

	public String getItemCustomerId(int index)
	{
		return getLine("PurchaseOrder", index, "CustomerRef/ListID");
	}

	public String getItemCustomerName(int index)
	{
		return getLine("PurchaseOrder", index, "CustomerRef/FullName");
	}

	public String getItemDescription(int index)
	{
		return getLine("PurchaseOrder", index, "Desc");
	}

	public String getItemGroup(int index)
	{
		return getLine("PurchaseOrder", index, "ItemGroupRef/FullName");
	}

	public String getItemGroupId(int index)
	{
		return getLine("PurchaseOrder", index, "ItemGroupRef/ListID");
	}

	public String getItemId(int index)
	{
		return getLine("PurchaseOrder", index, "ItemRef/ListID");
	}

	public String getItemLineId(int index)
	{
		return getLine("PurchaseOrder", index, "TxnLineID");
	}

	public boolean getItemManuallyClosed(int index)
	{
		return "true".equalsIgnoreCase(getLine("PurchaseOrder", index, "IsManuallyClosed"));
	}

	public String getItemName(int index)
	{
		return getLine("PurchaseOrder", index, "ItemRef/FullName");
	}

	public String getItemOther1(int index)
	{
		return getLine("PurchaseOrder", index, "Other1");
	}

	public String getItemOther2(int index)
	{
		return getLine("PurchaseOrder", index, "Other2");
	}

	public String getItemPartNumber(int index)
	{
		return getLine("PurchaseOrder", index, "PartNumber");
	}

	public String getItemQuantity(int index)
	{
		return getLine("PurchaseOrder", index, "Quantity");
	}

	public String getItemRate(int index)
	{
		return getLine("PurchaseOrder", index, "Rate");
	}

	public String getItemReceivedQuantity(int index)
	{
		return getLine("PurchaseOrder", index, "ReceivedQuantity");
	}

	public String getItemServiceDate(int index)
	{
		return getLine("PurchaseOrder", index, "ServiceDate");
	}

	public String getItemUnitOfMeasure(int index)
	{
		return getLine("PurchaseOrder", index, "UnitOfMeasure");
	}

	public int getLineCount()
	{
		return getLineCount("PurchaseOrder");
	}

	public String getLineValue(int index)
	{
		return getLine("PurchaseOrder", index, "Value");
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

	public String getOther1()
	{
		return val("Other1");
	}

	public String getOther2()
	{
		return val("Other2");
	}

	public String getRefNumber()
	{
		return val("RefNumber");
	}

	public String getShipAddress()
	{
		return xmlOf("ShipAddress");
	}

	public String getShipMethodId()
	{
		return val("ShipMethodRef/ListID");
	}

	public String getShipMethodName()
	{
		return val("ShipMethodRef/FullName");
	}

	public String getShipToEntityId()
	{
		return val("ShipToEntityRef/ListID");
	}

	public String getShipToEntityName()
	{
		return val("ShipToEntityRef/FullName");
	}

	public String getTermsId()
	{
		return val("TermsRef/ListID");
	}

	public String getTermsName()
	{
		return val("TermsRef/FullName");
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
		return getLine("PurchaseOrder", index, "TxnLineID");
	}

	/** The purchase order as answered (its PurchaseOrderRet). */
	public String getTxnXml()
	{
		return retXml;
	}

	public String getVendorAddress()
	{
		return xmlOf("VendorAddress");
	}

	public String getVendorId()
	{
		return val("VendorRef/ListID");
	}

	public String getVendorMessage()
	{
		return val("VendorMsg");
	}

	public String getVendorName()
	{
		return val("VendorRef/FullName");
	}

	public void initItems()
	{
		clearLines(null);
	}

	public void prepareAdd()
	{
		add();
	}

	public void prepareDelete()
	{
		delete();
	}

	public void prepareGet(String id)
	{
		get(id);
	}

	public void prepareUpdate()
	{
		update();
	}

	public void removeLine(int index)
	{
		removeLine("PurchaseOrder", index);
	}

	public void setDueDate(String value)
	{
		set("DueDate", value);
	}

	public void setExpectedDate(String value)
	{
		set("ExpectedDate", value);
	}

	public void setIsManuallyClosed(boolean value)
	{
		set("IsManuallyClosed", value);
	}

	public void setIsToBePrinted(boolean value)
	{
		set("IsToBePrinted", value);
	}

	public void setItemAggregate(int index, String xml)
	{
		setLineAggregate("PurchaseOrder", index, xml);
	}

	public void setItemAmount(int index, String value)
	{
		setLine("PurchaseOrder", index, "Amount", value);
	}

	public void setItemClassId(int index, String value)
	{
		setLine("PurchaseOrder", index, "ClassRef/ListID", value);
	}

	public void setItemClassName(int index, String value)
	{
		setLine("PurchaseOrder", index, "ClassRef/FullName", value);
	}

	public void setItemCustomerId(int index, String value)
	{
		setLine("PurchaseOrder", index, "CustomerRef/ListID", value);
	}

	public void setItemCustomerName(int index, String value)
	{
		setLine("PurchaseOrder", index, "CustomerRef/FullName", value);
	}

	public void setItemDescription(int index, String value)
	{
		setLine("PurchaseOrder", index, "Desc", value);
	}

	public void setItemGroup(int index, String value)
	{
		setLine("PurchaseOrder", index, "ItemGroupRef/FullName", value);
	}

	public void setItemGroupId(int index, String value)
	{
		setLine("PurchaseOrder", index, "ItemGroupRef/ListID", value);
	}

	public void setItemId(int index, String value)
	{
		setLine("PurchaseOrder", index, "ItemRef/ListID", value);
	}

	public void setItemLineId(int index, String value)
	{
		setLine("PurchaseOrder", index, "TxnLineID", value);
	}

	public void setItemManuallyClosed(int index, boolean value)
	{
		setLine("PurchaseOrder", index, "IsManuallyClosed", value ? "true" : "false");
	}

	public void setItemName(int index, String value)
	{
		setLine("PurchaseOrder", index, "ItemRef/FullName", value);
	}

	public void setItemOther1(int index, String value)
	{
		setLine("PurchaseOrder", index, "Other1", value);
	}

	public void setItemOther2(int index, String value)
	{
		setLine("PurchaseOrder", index, "Other2", value);
	}

	public void setItemOverrideAccountId(int index, String value)
	{
		setLine("PurchaseOrder", index, "OverrideItemAccountRef/ListID", value);
	}

	public void setItemOverrideAccountName(int index, String value)
	{
		setLine("PurchaseOrder", index, "OverrideItemAccountRef/FullName", value);
	}

	public void setItemPartNumber(int index, String value)
	{
		setLine("PurchaseOrder", index, "PartNumber", value);
	}

	public void setItemQuantity(int index, String value)
	{
		setLine("PurchaseOrder", index, "Quantity", value);
	}

	public void setItemRate(int index, String value)
	{
		setLine("PurchaseOrder", index, "Rate", value);
	}

	public void setItemServiceDate(int index, String value)
	{
		setLine("PurchaseOrder", index, "ServiceDate", value);
	}

	public void setItemUnitOfMeasure(int index, String value)
	{
		setLine("PurchaseOrder", index, "UnitOfMeasure", value);
	}

	public void setLineManuallyClosed(int index, int value)
	{
		setLine("PurchaseOrder", index, "IsManuallyClosed", String.valueOf(value));
	}

	public void setMemo(String value)
	{
		set("Memo", value);
	}

	public void setOther1(String value)
	{
		set("Other1", value);
	}

	public void setOther2(String value)
	{
		set("Other2", value);
	}

	public void setRefNumber(String value)
	{
		set("RefNumber", value);
	}

	public void setShipAddress(String value)
	{
		putXml("ShipAddress", value);
	}

	public void setShipMethodId(String value)
	{
		set("ShipMethodRef/ListID", value);
	}

	public void setShipMethodName(String value)
	{
		set("ShipMethodRef/FullName", value);
	}

	public void setShipToEntityId(String value)
	{
		set("ShipToEntityRef/ListID", value);
	}

	public void setShipToEntityName(String value)
	{
		set("ShipToEntityRef/FullName", value);
	}

	public void setTermsId(String value)
	{
		set("TermsRef/ListID", value);
	}

	public void setTermsName(String value)
	{
		set("TermsRef/FullName", value);
	}

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
	}

	public void setVendorAddress(String value)
	{
		putXml("VendorAddress", value);
	}

	public void setVendorId(String value)
	{
		set("VendorRef/ListID", value);
	}

	public void setVendorMessage(String value)
	{
		set("VendorMsg", value);
	}

	public void setVendorName(String value)
	{
		set("VendorRef/FullName", value);
	}

}
