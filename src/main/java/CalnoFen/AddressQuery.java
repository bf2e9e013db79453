package CalnoFen;

/**
 * Company bean: the company information of the open company file (CompanyQuery), with its addresses and subscribed services.
 */
public class AddressQuery extends QbxmlBean
{
	public AddressQuery()
	{
	}

	public AddressQuery(QbRequest request) throws ProcessingException
	{
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	String getObjectName()
	{
		return "Company";
	}

	@Override
	boolean isTransaction()
	{
		return false;
	}

	public void query()
	{
		run(5, "<CompanyQueryRq>" + queryOptions().replace("<OwnerID>0</OwnerID>", "") + "</CompanyQueryRq>");
	}

	/** One value of the index-th subscribed service (the answer lists them as repeated Services elements). */
	String service(String element, int index)
	{
		String[] v = val("SubscribedServices/Services/" + element).split(",", -1);
		return index < v.length ? v[index] : "";
	}

	public String addOption(String a0)
	{
		return config(a0);
	}

	public String getAddress()
	{
		return xmlOf("Address");
	}

	public String getEin()
	{
		return val("EIN");
	}

	public String getEmail()
	{
		return val("Email");
	}

	public String getFax()
	{
		return val("Fax");
	}

	public String getFirstMonthFiscal()
	{
		return val("FirstMonthFiscalYear");
	}

	public String getFirstMonthTax()
	{
		return val("FirstMonthIncomeTaxYear");
	}

	public String getLegal()
	{
		return xmlOf("LegalAddress");
	}

	public String getLegalName()
	{
		return val("LegalCompanyName");
	}

	public String getName()
	{
		return val("CompanyName");
	}

	public int getOpenStatus()
	{
		return getConnectionState();
	}

	public String getPhone()
	{
		return val("Phone");
	}

	public int getServiceCount()
	{
		return val("SubscribedServices/Services/Name").length() == 0 ? 0 : val("SubscribedServices/Services/Name").split(",", -1).length;
	}

	public String getServiceDomain(int index)
	{
		return service("Domain", index);
	}

	public String getServiceName(int index)
	{
		return service("Name", index);
	}

	public String getServiceStatus(int index)
	{
		return service("ServiceStatus", index);
	}

	public String getShipping()
	{
		return xmlOf("CompanyAddressForCustomer");
	}

	public String getSsn()
	{
		return val("SSN");
	}

	public String getTaxForm()
	{
		return val("TaxForm");
	}

	public String getType()
	{
		return val("CompanyType");
	}

	public String getWebsite()
	{
		return val("CompanyWebSite");
	}

	public void setConnection(String connectionString)
	{
		setConnectionString(connectionString);
	}

}
