package CalnoFen;

/**
 * Sales receipt bean used to add a sales receipt (header and lines).
 */
public class SalesReceiptRequest extends QbxmlBean
{
	public SalesReceiptRequest()
	{
	}

	public SalesReceiptRequest(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "SalesReceipt";
	}

	@Override
	boolean isTransaction()
	{
		return true;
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

	public String addOption(String a0)
	{
		return config(a0);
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

	public void setShippingAddress(String value)
	{
		putXml("ShipAddress", value);
	}

}
