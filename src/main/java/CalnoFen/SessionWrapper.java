/*
 * Exposes an AddressQuery through session-style accessors. Each getter returns one AddressQuery
 * property under a different name, and each setter forwards its value and rethrows AsnException as
 * SessionException. ResultListener3 events go to the optional callback and are dropped when no
 * callback was given.
 */
package CalnoFen;

public class SessionWrapper implements ResultListener3
{

	private AddressQuery session = null;
	private ResultListener3 callback = null;

	public SessionWrapper()
	{
		this(null);
	}

	public SessionWrapper(ResultListener3 callback)
	{
		this(callback, null);
	}

	/**
	 * The initializing flag is true while the defaults are applied and is cleared afterwards. An
	 * AsnException raised during this setup is swallowed, so construction still completes.
	 */
	public SessionWrapper(ResultListener3 callback, Object parent)
	{
		this.callback = callback;
		try
		{
			this.session = new AddressQuery();
			this.session.initializing = true;
			this.session.setConnected(false);
			this.session.setConnection("");
			this.session.setConnection("");
			this.session.setRequestMode(0);
		}
		catch (AsnException ex)
		{
		}
		
		this.session.initializing = false;
	}

	/**
	 * The accessors from here on read AddressQuery properties unchanged; for example,
	 * getSessionName returns the address and getSessionId returns the name.
	 */
	public String getSessionName()
	{
		return session.getAddress();
	}

	public String getSessionId()
	{
		return session.getName();
	}

	public String getUserName()
	{
		return session.getType();
	}

	public String getPassword()
	{
		return session.getEin();
	}

	public String getDomain()
	{
		return session.getEmail();
	}

	public String getServerName()
	{
		return session.getFax();
	}

	public String getHostName()
	{
		return session.getFirstMonthFiscal();
	}

	public String getDatabaseName()
	{
		return session.getFirstMonthTax();
	}

	public String getLogPath()
	{
		return session.getLegal();
	}

	public String getDescription()
	{
		return session.getLegalName();
	}

	public String getCompany()
	{
		return session.getPhone();
	}

	/**
	 * Writes the same connection property that the constructor sets.
	 */
	public void setTitle(String value)
	{
		try
		{
			this.session.setConnection(value);
		}
		catch (AsnException ex)
		{
			throw new SessionException(ex);
		}
	}

	public String getProfile()
	{
		return session.getRequestXml();
	}

	public int getTimeout()
	{
		return session.getRequestMode();
	}

	/**
	 * Sets the request mode, which is the value getTimeout returns.
	 */
	public void setMode(int mode)
	{
		try
		{
			this.session.setRequestMode(mode);
		}
		catch (AsnException ex)
		{
			throw new SessionException(ex);
		}
	}

	public String getAlias()
	{
		return session.getResponseXml();
	}

	/**
	 * Stores the response; getAlias reads the response XML back.
	 */
	public void setAlias(String s)
	{
		try
		{
			this.session.setResponse(s);
		}
		catch (AsnException ex)
		{
			throw new SessionException(ex);
		}
	}

	public void setLocale(String val)
	{
		try
		{
			this.session.setQbxmlVersion(val);
		}
		catch (AsnException ex)
		{
			throw new SessionException(ex);
		}
	}
	
	/**
	 * Entries are read by index, from 0 to getEntryCount() minus one. An entry's name, value and
	 * type come from the service name, domain and status at that index.
	 */
	public int getEntryCount()
	{
		return session.getServiceCount();
	}

	public String getEntryName(int i)
	{
		return session.getServiceName(i);
	}

	public String getEntryValue(int i)
	{
		return session.getServiceDomain(i);
	}

	public String getEntryType(int i)
	{
		return session.getServiceStatus(i);
	}

	public String getRegion()
	{
		return session.getShipping();
	}

	public String getNotes()
	{
		return session.getSsn();
	}

	public String getTags()
	{
		return session.getTaxForm();
	}

	public String getStatus()
	{
		return session.getWebsite();
	}

	/**
	 * Returns whatever addOption yields for the name; failures surface as SessionException.
	 */
	public String resolveName(String name)
	{
		try
		{
			return this.session.addOption(name);
		}
		catch (AsnException ex)
		{
			throw new SessionException(ex);
		}
	}
	
	public void reset()
	{
		try
		{
			session.reset();
		}
		catch (AsnException ex)
		{
			throw new SessionException(ex);
		}
	}

	/**
	 * Every listener method forwards only when a callback exists, so a wrapper built with no
	 * callback discards all events.
	 */
	@Override
	public void onTrace(int traceCode, String desc)
	{
		if(callback!=null)
			callback.onTrace(traceCode, desc);
	}

	@Override
	public void onData(byte data[], String propertyName, 
			String propertyType, String propertyValue, boolean arrayParams[])
	{
		if(callback != null)
			callback.onData(data, propertyName, propertyType, propertyValue, arrayParams);
	}

	@Override
	public void onError(String sessionName)
	{
		if(callback!=null)
			callback.onError(sessionName);
	}

	@Override
	public void onWarning(String sessionName)
	{
		if(callback!=null)
			callback.onWarning(sessionName);
	}

	@Override
	public void onCodedWarning(int traceCode, String desc)
	{
		if(callback!=null)
			callback.onCodedWarning(traceCode, desc);
	}

}
