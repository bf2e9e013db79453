package CalnoFen;

/**
 * What a rewrite rule or a statement executor may ask about the connection it works for: its settings
 * and whether the work was cancelled.
 */
public class SchemaContext
{
	private final ConnectionProperties4 properties;
	private volatile boolean cancelled;

	public SchemaContext(ConnectionProperties4 properties)
	{
		this.properties = properties;
	}

	public ConnectionProperties4 getProperties()
	{
		return properties;
	}

	/** The value of a connection setting, or null. */
	public String lookupSetting(String name)
	{
		return properties == null || name == null ? null : properties.getProperty(name);
	}

	/** The value of an engine setting, or null. */
	public String getConfig(ConfigKey key)
	{
		return lookupSetting(key.name());
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void cancel()
	{
		cancelled = true;
	}
}
