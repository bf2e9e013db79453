package CalnoFen;

/**
 * Vendor bean as the vendor mapper fills and reads it (TxnRequest adds the connection settings of an operation).
 */
public class XmlRequestWriter extends QbxmlBean
{
	public XmlRequestWriter()
	{
	}

	@Override
	String getObjectName()
	{
		return "Vendor";
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	@Override
	String[] getElementOrder()
	{
		return new String[] { "Name", "IsActive", "ClassRef", "IsTaxAgency", "CompanyName", "Salutation", "FirstName", "MiddleName", "LastName", "JobTitle", "VendorAddress", "ShipAddress", "Phone", "AltPhone", "Fax", "Email", "Cc", "Contact", "AltContact", "NameOnCheck", "AccountNumber", "Notes", "VendorTypeRef", "TermsRef", "CreditLimit", "VendorTaxIdent", "IsVendorEligibleFor1099", "OpenBalance", "OpenBalanceDate", "BillingRateRef", "ExternalGUID", "PrefillAccountRef", "CurrencyRef" };
	}

	public String getAccountNumber()
	{
		return val("AccountNumber");
	}

	public String getAltContact()
	{
		return val("AltContact");
	}

	public String getAltPhone()
	{
		return val("AltPhone");
	}

	public String getBalance()
	{
		return val("Balance");
	}

	public String getCompany()
	{
		return val("CompanyName");
	}

	public String getContact()
	{
		return val("Contact");
	}

	public String getCreditLimit()
	{
		return val("CreditLimit");
	}

	public String getDataExtensions()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dataExtNames.size(); i++)
			sb.append("<DataExtRet><DataExtName>").append(esc(dataExtNames.get(i))).append("</DataExtName><DataExtValue>")
					.append(esc(dataExtValues.get(i))).append("</DataExtValue></DataExtRet>");
		return sb.toString();
	}

	public String getEmail()
	{
		return val("Email");
	}

	public String getFax()
	{
		return val("Fax");
	}

	public String getId()
	{
		return val("ListID");
	}

	public String getName()
	{
		return val("Name");
	}

	public String getNameOnCheck()
	{
		return val("NameOnCheck");
	}

	public String getNotes()
	{
		return val("Notes");
	}

	public String getPhone()
	{
		return val("Phone");
	}

	public String getTaxIdentity()
	{
		return val("VendorTaxIdent");
	}

	public String getTerms()
	{
		return val("TermsRef/FullName");
	}

	public String getTermsId()
	{
		return val("TermsRef/ListID");
	}

	public String getVendorAddress()
	{
		return xmlOf("VendorAddress");
	}

	public String getVendorType()
	{
		return val("VendorTypeRef/FullName");
	}

	public String getVendorTypeId()
	{
		return val("VendorTypeRef/ListID");
	}

	public boolean isActive()
	{
		return getBoolean("IsActive");
	}

	public boolean isEligibleFor1099()
	{
		return getBoolean("IsVendorEligibleFor1099");
	}

	public void setAccountNumber(String value)
	{
		set("AccountNumber", value);
	}

	public void setActive(boolean value)
	{
		set("IsActive", value);
	}

	public void setAltContact(String value)
	{
		set("AltContact", value);
	}

	public void setAltPhone(String value)
	{
		set("AltPhone", value);
	}

	public void setCompany(String value)
	{
		set("CompanyName", value);
	}

	public void setContact(String value)
	{
		set("Contact", value);
	}

	public void setCreditLimit(String value)
	{
		set("CreditLimit", value);
	}

	public void setEligibleFor1099(boolean value)
	{
		set("IsVendorEligibleFor1099", value);
	}

	public void setEmail(String value)
	{
		set("Email", value);
	}

	public void setFax(String value)
	{
		set("Fax", value);
	}

	public void setName(String value)
	{
		set("Name", value);
	}

	public void setNameOnCheck(String value)
	{
		set("NameOnCheck", value);
	}

	public void setNotes(String value)
	{
		set("Notes", value);
	}

	public void setPhone(String value)
	{
		set("Phone", value);
	}

	public void setTaxIdentity(String value)
	{
		set("VendorTaxIdent", value);
	}

	public void setTerms(String value)
	{
		set("TermsRef/FullName", value);
	}

	public void setTermsId(String value)
	{
		set("TermsRef/ListID", value);
	}

	public void setVendorAddress(String value)
	{
		putXml("VendorAddress", value);
	}

	public void setVendorType(String value)
	{
		set("VendorTypeRef/FullName", value);
	}

	public void setVendorTypeId(String value)
	{
		set("VendorTypeRef/ListID", value);
	}

	public void writeFilter()
	{
		add();
	}

	public void writeInclude()
	{
		delete();
	}

	public void writeSort()
	{
		update();
	}

}
