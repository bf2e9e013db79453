package CalnoFen;

/**
 * The header, customer and linked-transaction members shared by the sales-side transaction beans.
 */
public abstract class SalesTxnBean extends QbxmlBean
{
	@Override
	boolean isTransaction()
	{
		return true;
	}

	public void addCustomField(String a0, String a1)
	{
		setCustomField(a0, a1);
	}

	public String getBillAddress()
	{
		return xmlOf("BillAddress");
	}

	public String getBillingAddress()
	{
		return xmlOf("BillAddress");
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

	public String getIsPending()
	{
		return val("IsPending");
	}

	public String getIsToBePrinted()
	{
		return val("IsToBePrinted");
	}

	public String getMemo()
	{
		return val("Memo");
	}

	public String getQBXMLVersion()
	{
		return getQbxmlVersion();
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

	public String getShipAddress()
	{
		return xmlOf("ShipAddress");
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

	public String getTxnDate()
	{
		return val("TxnDate");
	}

	public void setBillAddress(String value)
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

	public void setIsPending(boolean value)
	{
		set("IsPending", value);
	}

	public void setIsToBePrinted(boolean value)
	{
		set("IsToBePrinted", value);
	}

	public void setMemo(String value)
	{
		set("Memo", value);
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

	public void setShipAddress(String value)
	{
		putXml("ShipAddress", value);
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

	public void setTxnDate(String value)
	{
		set("TxnDate", value);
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

	public String getLinkedTxnType(int index)
	{
		return getLinkedTxn(index, "TxnType");
	}

	public String getMessage()
	{
		return val("CustomerMsgRef/FullName");
	}

	public String getMessageId()
	{
		return val("CustomerMsgRef/ListID");
	}

	public String getPoNumber()
	{
		return val("PONumber");
	}

	public String getSalesRep()
	{
		return val("SalesRepRef/FullName");
	}

	public String getSalesTaxTotal()
	{
		return val("SalesTaxTotal");
	}

	public String getTerms()
	{
		return val("TermsRef/FullName");
	}

	public String getTotalAmount()
	{
		return val("TotalAmount");
	}

	public void setMessage(String value)
	{
		set("CustomerMsgRef/FullName", value);
	}

	public void setMessageId(String value)
	{
		set("CustomerMsgRef/ListID", value);
	}

	public void setPoNumber(String value)
	{
		set("PONumber", value);
	}

	public void setSalesRep(String value)
	{
		set("SalesRepRef/FullName", value);
	}

	public void setTerms(String value)
	{
		set("TermsRef/FullName", value);
	}

	public void setToBePrinted(boolean value)
	{
		set("IsToBePrinted", value);
	}

	public String getRawXml()
	{
		return retXml;
	}

	public void setBillingAddress(String value)
	{
		putXml("BillAddress", value);
	}

	public void setShippingAddress(String value)
	{
		putXml("ShipAddress", value);
	}
}
