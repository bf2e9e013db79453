package CalnoFen;

import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values that the operations of one connection share between calls (for instance the ListID/FullName
 * lookups a batch insert collects and the answers to them), kept for as long as the connection lives;
 * and the advanced settings of the connection's Other property.
 */
final class ConfigParser
{
	private static final Map<Object, Hashtable> SETTINGS = new WeakHashMap<Object, Hashtable>();

	private ConfigParser()
	{
	}

	/** The shared values of the request's connection. */
	static Hashtable getSettings(QbRequest request)
	{
		Object connection = request.getAttribute("connection");
		Object key = connection != null ? connection : ConfigParser.class;
		synchronized (SETTINGS)
		{
			Hashtable settings = SETTINGS.get(key);
			if (settings == null)
			{
				settings = new Hashtable();
				SETTINGS.put(key, settings);
			}
			return settings;
		}
	}

	/** A shared value, or null. */
	static Object getEntry(Hashtable settings, String name)
	{
		return settings.get(name);
	}

	/** Sets a shared value; null removes it. */
	static void setValue(Hashtable settings, String name, Object value)
	{
		if (value == null)
			settings.remove(name);
		else
			settings.put(name, value);
	}

	/**
	 * Passes the settings of the connection's Other property ("Name=value" entries separated by ';' or line
	 * breaks) on to the item an operation runs with.
	 */
	static void apply(Bridge item, Connection2 connection) throws ProcessingException
	{
		String other = connection.getProperty("Other");
		if (other == null || other.trim().length() == 0)
			return;
		for (String entry : other.split("[;\\r\\n]+"))
		{
			int eq = entry.indexOf('=');
			if (eq > 0)
				item.setAttribute(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
		}
	}

	/**
	 * The size attributes of a column of a script (&lt;attr ... columnsize="2000" /&gt;), with a space before
	 * and after: strings and binaries give their column size, decimals their precision and scale.
	 */
	static String formatTypeAttributes(int sqlType, int columnSize, int precision, int scale)
	{
		switch (sqlType)
		{
			case java.sql.Types.VARCHAR: case java.sql.Types.CHAR: case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.VARBINARY: case java.sql.Types.BINARY:
				return " columnsize=\"" + columnSize + "\" ";
			case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC:
				return " precision=\"" + precision + "\" scale=\"" + scale + "\" ";
			default:
				return " ";
		}
	}
}
