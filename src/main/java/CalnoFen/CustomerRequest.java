package CalnoFen;

/**
 * Customer bean of the customer operations: the {@link Customer} object with the names the operations use,
 * the connection settings of the operation, the credit card information (sent after the preferred payment
 * method) and the delete and by-name query that the object itself does not have.
 */
public class CustomerRequest extends Customer implements QbxmlRequestBean
{
	private String creditCardNumber;
	private String creditCardNameOnCard;
	private String creditCardAddress;
	private String creditCardPostalCode;
	private int creditCardExpMonth;
	private int creditCardExpYear;
	private String template;

	public CustomerRequest()
	{
		super(null, null);
	}

	public CustomerRequest(QbRequest request) throws ProcessingException
	{
		super(null, null);
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	// ------------------------------------------------------------------ QbxmlRequestBean

	public void addConfig(String setting)
	{
		config(setting);
	}

	public String addOption(String setting)
	{
		return config(setting);
	}

	public void setQbxmlVersion(String version)
	{
		setRequestVersion(version);
	}

	/** Takes the connection string of the operation ("conn" input). */
	public void setConnection(String connectionString)
	{
		if (connectionString != null && connectionString.length() > 0)
			setConnectionString(connectionString);
	}

	public String getQBXMLVersion()
	{
		return getRequestVersion();
	}

	public String getLookupKey()
	{
		return getRequestXml();
	}

	public String getResponse()
	{
		return getResponseXml();
	}

	public void setResponse(String response)
	{
		setResponseXml(response);
	}

	/** The requests of this bean are sent when they are made; nothing is left pending. */
	public void runPendingRequest()
	{
	}



	// ------------------------------------------------------------------ requests

	@Override
	public void add()
	{
		appendCreditCard();
		super.add();
	}

	@Override
	public void modify()
	{
		appendCreditCard();
		super.modify();
	}

	/** Customers are modified (CustomerMod) in every qbXML version; the base class refuses by default. */
	@Override
	protected void rejectUpdate()
	{
	}

	/** Deletes the customer (ListDel by its ListID). */
	public void delete()
	{
		String id = getListId();
		if (id.length() == 0)
			throw new QbException(110, "An Id must be specified to delete.");
		sendRequest(getRequestOpen(2) + "<ListDelRq><ListDelType>Customer</ListDelType><ListID>"
				+ XmlValueReader.escapeXml(id) + "</ListID></ListDelRq>" + getSignonClose(), 2);
	}

	/** Reads the customer with the given ListID. */
	public void setPrimaryValue(String id)
	{
		getById(id);
	}

	/** Reads the customer with the given full name. */
	public void setSecondaryValue(String fullName)
	{
		sendRequest(getRequestOpen(3) + "<CustomerQueryRq><FullName>" + XmlValueReader.escapeXml(fullName.trim())
				+ "</FullName>" + buildIncludeRetElements() + "<OwnerID>0</OwnerID></CustomerQueryRq>"
				+ getSignonClose(), 3);
	}

	/** The invoice template name the customer is added with; null for none. */
	public void setTemplate(String name)
	{
		template = name;
	}

	private void appendCreditCard()
	{
		if (creditCardNumber == null && creditCardNameOnCard == null && creditCardAddress == null
				&& creditCardPostalCode == null && creditCardExpMonth == 0 && creditCardExpYear == 0)
			return;
		StringBuilder sb = new StringBuilder("<CreditCardInfo>");
		element(sb, "CreditCardNumber", creditCardNumber);
		if (creditCardExpMonth > 0)
			element(sb, "ExpirationMonth", String.valueOf(creditCardExpMonth));
		if (creditCardExpYear > 0)
			element(sb, "ExpirationYear", String.valueOf(creditCardExpYear));
		element(sb, "NameOnCard", creditCardNameOnCard);
		element(sb, "CreditCardAddress", creditCardAddress);
		element(sb, "CreditCardPostalCode", creditCardPostalCode);
		sb.append("</CreditCardInfo>");
		config("AppendAfter:PreferredPaymentMethod=" + sb);
	}

	private static void element(StringBuilder sb, String name, String value)
	{
		if (value != null)
			sb.append('<').append(name).append('>').append(XmlValueReader.escapeXml(value)).append("</").append(name)
					.append('>');
	}

	/** A value of the answered customer aggregate by element path ("CreditCardInfo/NameOnCard"). */
	private String answered(String path)
	{
		String xml = getResponseXml();
		int from = 0;
		String[] parts = path.split("/");
		for (String p : parts)
		{
			int a = xml.indexOf("<" + p + ">", from);
			if (a < 0)
				return "";
			from = a + p.length() + 2;
		}
		int end = xml.indexOf("</" + parts[parts.length - 1] + ">", from);
		return end < 0 ? "" : XmlValueReader.unescapeXml(xml.substring(from, end));
	}

	// ------------------------------------------------------------------ values

	public void setName(String value)
	{
		setCustomerName(value);
	}

	public String getName()
	{
		return getCustomerName();
	}

	public String getId()
	{
		return getListId();
	}

	public void setListId(String id)
	{
		config("ro-Id=" + id);
	}

	public void setContact(String value)
	{
		config("SeparateContact=" + value);
	}

	public String getContact()
	{
		return config("SeparateContact");
	}

	public void setAltContact(String value)
	{
		setAltContactName(value);
	}

	public String getAltContact()
	{
		return getAltContactName();
	}

	public void setIsActive(boolean value)
	{
		setActive(value);
	}

	public boolean getIsActive()
	{
		return isActive();
	}

	public String getBalance()
	{
		return getTotalBalance();
	}

	public void setCustomerTypeName(String value)
	{
		setCustomerTypeFullName(value);
	}

	public String getCustomerTypeName()
	{
		return getCustomerTypeFullName();
	}

	public void setCustomerTypeId(String value)
	{
		setCustomerTypeListId(value);
	}

	public String getCustomerTypeId()
	{
		return getCustomerTypeListId();
	}

	public void setSalesRepName(String value)
	{
		setSalesRepFullName(value);
	}

	public String getSalesRepName()
	{
		return getSalesRepFullName();
	}

	public void setSalesRepId(String value)
	{
		setSalesRepListId(value);
	}

	public String getSalesRepId()
	{
		return getSalesRepListId();
	}

	public void setParentName(String value)
	{
		setParentFullName(value);
	}

	public String getParentName()
	{
		return getParentFullName();
	}

	public void setParentId(String value)
	{
		setParentListId(value);
	}

	public String getParentId()
	{
		return getParentListId();
	}

	public void setSalesTaxCodeName(String value)
	{
		setTaxCodeFullName(value);
	}

	public String getSalesTaxCodeName()
	{
		return getTaxCodeFullName();
	}

	public void setSalesTaxCodeId(String value)
	{
		setTaxCodeListId(value);
	}

	public String getSalesTaxCodeId()
	{
		return getTaxCodeListId();
	}

	public void setItemSalesTaxName(String value)
	{
		setTaxItemFullName(value);
	}

	public String getItemSalesTaxName()
	{
		return getTaxItemFullName();
	}

	public void setItemSalesTaxId(String value)
	{
		setTaxItemListId(value);
	}

	public String getItemSalesTaxId()
	{
		return getTaxItemListId();
	}

	public void setTermsName(String value)
	{
		setTermsFullName(value);
	}

	public String getTermsName()
	{
		return getTermsFullName();
	}

	public void setTermsId(String value)
	{
		setTermsListId(value);
	}

	public String getTermsId()
	{
		return getTermsListId();
	}

	public String getBillAddress()
	{
		return getBillingAddress();
	}

	public String getShipAddress()
	{
		return getShippingAddress();
	}

	/** The billing address XML of the answered customer (as the invoice and sales beans take it). */
	public String getAddressXml()
	{
		return getBillingAddress();
	}

	public void setCreditCardNumber(String value)
	{
		creditCardNumber = value;
	}

	public String getCreditCardNumber()
	{
		return creditCardNumber != null ? creditCardNumber : answered("CreditCardInfo/CreditCardNumber");
	}

	public void setCreditCardNameOnCard(String value)
	{
		creditCardNameOnCard = value;
	}

	public String getCreditCardNameOnCard()
	{
		return creditCardNameOnCard != null ? creditCardNameOnCard : answered("CreditCardInfo/NameOnCard");
	}

	public void setCreditCardAddress(String value)
	{
		creditCardAddress = value;
	}

	public String getCreditCardAddress()
	{
		return creditCardAddress != null ? creditCardAddress : answered("CreditCardInfo/CreditCardAddress");
	}

	public void setCreditCardPostalCode(String value)
	{
		creditCardPostalCode = value;
	}

	public String getCreditCardPostalCode()
	{
		return creditCardPostalCode != null ? creditCardPostalCode : answered("CreditCardInfo/CreditCardPostalCode");
	}

	public void setCreditCardExpMonth(int value)
	{
		creditCardExpMonth = value;
	}

	public String getCreditCardExpMonth()
	{
		return creditCardExpMonth > 0 ? String.valueOf(creditCardExpMonth) : answered("CreditCardInfo/ExpirationMonth");
	}

	public void setCreditCardExpYear(int value)
	{
		creditCardExpYear = value;
	}

	public String getCreditCardExpYear()
	{
		return creditCardExpYear > 0 ? String.valueOf(creditCardExpYear) : answered("CreditCardInfo/ExpirationYear");
	}
}
