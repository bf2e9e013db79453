package CalnoFen;

/**
 * Account bean of the account operations: the {@link Account} object with the names the operations use,
 * the connection settings of the operation, and the delete and by-name query that the object does not have.
 */
public class AccountRecord extends Account implements QbxmlRequestBean
{
	public AccountRecord()
	{
		super(null, null);
	}

	public AccountRecord(QbRequest request) throws ProcessingException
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

	public String setOptions(String setting)
	{
		return config(setting);
	}

	public void setQbxmlVersion(String version)
	{
		setRequestVersion(version);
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


	/** Loads the account from an account aggregate of a search answer. */
	public void loadResult(String xml)
	{
		setResponseXml(xml);
	}

	// ------------------------------------------------------------------ requests

	public void update()
	{
		modify();
	}

	/** Deletes the account (ListDel by its ListID). */
	public void delete()
	{
		String id = getId();
		if (id.length() == 0)
			throw new QbException(110, "An Id must be specified to delete.");
		sendRequest(getRequestOpen(2) + "<ListDelRq><ListDelType>Account</ListDelType><ListID>"
				+ XmlValueReader.escapeXml(id) + "</ListID></ListDelRq>" + getSignonClose(), 2);
	}

	/** Reads the account with the given ListID. */
	public void setPrimaryValue(String id)
	{
		getById(id);
	}

	/** Reads the account with the given full name. */
	public void setSecondaryValue(String fullName)
	{
		sendRequest(getRequestOpen(3) + "<AccountQueryRq><FullName>" + XmlValueReader.escapeXml(fullName.trim())
				+ "</FullName>" + buildIncludeRetElements() + "<OwnerID>0</OwnerID></AccountQueryRq>" + getSignonClose(), 3);
	}

	// ------------------------------------------------------------------ values

	public void setName(String value)
	{
		setAccountName(value);
	}

	public String getName()
	{
		return getAccountName();
	}

	public String getListId()
	{
		return getId();
	}

	/** Sets the ListID of the account to delete or modify (a read-only field of the object). */
	public void setListId(String id)
	{
		config("ro-Id=" + id);
	}

	public void setOpeningDate(String value)
	{
		setOpeningBalanceDate(value);
	}

	public String getTotalBalance()
	{
		return getBalance();
	}
}
