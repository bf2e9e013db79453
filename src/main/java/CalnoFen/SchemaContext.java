package CalnoFen;

/**
 * What a rewrite rule or a statement executor may ask about the connection it works for: its settings
 * and whether the work was cancelled.
 */
public class SchemaContext
{
	private final CoreConnectionProperties properties;
	private volatile boolean cancelled;
	/** The connection whose catalog the rules may search; null when they work without one. */
	private final CoreConnection connection;

	public SchemaContext(CoreConnectionProperties properties)
	{
		this(properties, null);
	}

	public SchemaContext(CoreConnectionProperties properties, CoreConnection connection)
	{
		this.properties = properties;
		this.connection = connection;
	}

	/** The tables (sys_tables types listed as tables) of that name; null catalog/schema: the connection's own. Null without a connection. */
	public TableInfo[] findTables(String catalog, String schema, String name) throws Exception
	{
		return connection == null ? null : findObjects(catalog, schema, name, connection.getMetadataOptions().getTableTypes());
	}

	/** The views of that name, as {@link #findTables} does for tables. */
	public TableInfo[] findViews(String catalog, String schema, String name) throws Exception
	{
		return connection == null ? null : findObjects(catalog, schema, name, connection.getMetadataOptions().getViewTypes());
	}

	private TableInfo[] findObjects(String catalog, String schema, String name, String[] types) throws Exception
	{
		java.util.List<TableInfo> found = new java.util.ArrayList<TableInfo>();
		// the search takes a LIKE pattern: keep the exact names only
		for (TableInfo t : connection.findObjects(catalog, schema, name, new ObjectTypeFilter(types, false), connection.getMetadataOptions()))
		{
			if (t.getName().equalsIgnoreCase(name))
				found.add(t);
		}
		return found.toArray(new TableInfo[0]);
	}

	public CoreConnectionProperties getProperties()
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
