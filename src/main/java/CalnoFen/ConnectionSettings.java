package CalnoFen;

import java.util.Hashtable;

/**
 * The settings a cursor is computed with: the connection's properties, with some set for this execution only
 * (DualQuery sets SourceResolvesFunctions to Disable: the functions are computed locally).
 */
public class ConnectionSettings
{
	private final CoreConnection connection;
	private final Hashtable<String, String> values = new Hashtable<String, String>();

	/**
	 * @param properties settings of this execution by name (null for none)
	 * @param columns    the columns the source gives (a source that is a cursor tells them itself)
	 */
	public ConnectionSettings(CoreConnection connection, Hashtable<String, String> properties, ResultColumn[] columns)
	{
		this.connection = connection;
		if (properties != null)
		{
			for (String name : properties.keySet())
				this.values.put(name.toLowerCase(), properties.get(name));
		}
	}

	public void set(ConfigKey key, String value)
	{
		this.values.put(key.name().toLowerCase(), value);
	}

	/** The value set for this execution, else the connection's. */
	public String getProperty(String name)
	{
		String value = this.values.get(name.toLowerCase());
		if (value == null && this.connection != null)
			value = this.connection.getProperty(name);
		return value;
	}
}
