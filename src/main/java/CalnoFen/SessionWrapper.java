/*
 * Wraps a session engine and forwards its events to an optional listener. The constructor builds
 * the engine with this wrapper as its event target and, unless a parent is given, also as its
 * parent, then sets initial values while the initializing flag is on. Getters read straight from
 * the engine. Setters, resolveName and reset rethrow the engine's AsnException as an unchecked
 * SessionException. Each fire method does nothing when no listener was supplied.
 */
package CalnoFen;

public class SessionWrapper implements SessionEvents
{

	private SessionEngine session = null;
	private SessionListener callback = null;

	public SessionWrapper()
	{
		this(null);
	}

	public SessionWrapper(SessionListener callback)
	{
		this(callback, null);
	}

	public SessionWrapper(SessionListener callback, Object parent)
	{
		this.callback = callback;
		try
		{
			// The engine gets this wrapper as its event sink, so its events come back through the
			// fire methods below.
			this.session = new SessionEngine(this, parent == null ? this : parent);
			this.session.initializing = true;
			this.session.setActive(false);
			this.session.setKey("");
			this.session.setTitle("");
			this.session.setMode(0);
		}
		catch (AsnException ex)
		{
		}
		
		this.session.initializing = false;
	}

	public String getSessionName()
	{
		return session.getSessionName();
	}

	public String getSessionId()
	{
		return session.getSessionId();
	}

	public String getUserName()
	{
		return session.getUserName();
	}

	public String getPassword()
	{
		return session.getPassword();
	}

	public String getDomain()
	{
		return session.getDomain();
	}

	public String getServerName()
	{
		return session.getServerName();
	}

	public String getHostName()
	{
		return session.getHostName();
	}

	public String getDatabaseName()
	{
		return session.getDatabaseName();
	}

	public String getLogPath()
	{
		return session.getLogPath();
	}

	public String getDescription()
	{
		return session.getDescription();
	}

	public String getCompany()
	{
		return session.getCompany();
	}

	public void setTitle(String value)
	{
		try
		{
			this.session.setTitle(value);
		}
		catch (AsnException ex)
		{
			// The checked engine error is rethrown unchecked, so this setter does not declare it;
			// the other wrapping methods follow the same pattern.
			throw new SessionException(ex);
		}
	}

	public String getProfile()
	{
		return session.getProfile();
	}

	public int getTimeout()
	{
		return session.getTimeout();
	}

	public void setMode(int mode)
	{
		try
		{
			this.session.setMode(mode);
		}
		catch (AsnException ex)
		{
			throw new SessionException(ex);
		}
	}

	public String getAlias()
	{
		return session.getAlias();
	}

	public void setAlias(String s)
	{
		try
		{
			this.session.setAlias(s);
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
			this.session.setLocale(val);
		}
		catch (AsnException ex)
		{
			throw new SessionException(ex);
		}
	}
	
	/**
	 * Entry accessors take an index from 0 to getEntryCount() - 1 and cast each entry to
	 * SessionEntry.
	 */
	public int getEntryCount()
	{
		return session.getEntries().size();
	}

	public String getEntryName(int i)
	{
		return ((SessionEntry) session.getEntries().get(i)).getName();
	}

	public String getEntryValue(int i)
	{
		return ((SessionEntry) session.getEntries().get(i)).getValue();
	}

	public String getEntryType(int i)
	{
		return ((SessionEntry) session.getEntries().get(i)).getType();
	}

	public String getRegion()
	{
		return session.getRegion();
	}

	public String getNotes()
	{
		return session.getNotes();
	}

	public String getTags()
	{
		return session.getTags();
	}

	public String getStatus()
	{
		return session.getStatus();
	}

	public String resolveName(String name)
	{
		try
		{
			return this.session.resolveName(name);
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

	@Override
	public void fireTrace(int traceCode, String desc)
	{
		if(callback!=null)
			callback.onTrace(traceCode, desc);
	}

	/**
	 * Arguments are forwarded in order, so propertyName arrives as the listener's chunkType,
	 * propertyType as contentType and propertyValue as name.
	 */
	@Override
	public void fireData(byte data[], String propertyName, 
			String propertyType, String propertyValue, boolean arrayParams[])
	{
		if(callback != null)
			callback.onData(data, propertyName, propertyType, propertyValue, arrayParams);
	}

	/**
	 * The value passed in as sessionName reaches the listener as its error message, and the
	 * warning method below does the same.
	 */
	@Override
	public void fireError(String sessionName)
	{
		if(callback!=null)
			callback.onError(sessionName);
	}

	@Override
	public void fireWarning(String sessionName)
	{
		if(callback!=null)
			callback.onWarning(sessionName);
	}

	@Override
	public void fireCodedWarning(int traceCode, String desc)
	{
		if(callback!=null)
			callback.onCodedWarning(traceCode, desc);
	}

}
