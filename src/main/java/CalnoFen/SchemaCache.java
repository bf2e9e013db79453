package CalnoFen;

import java.util.HashMap;
import java.util.Map;

/** Schemas already read from their files, kept (while enabled) so each file is read once. */
class SchemaCache
{
	public static boolean cacheEnabled = true;

	private static final Map<String, SchemaNode> schemas = new HashMap<String, SchemaNode>();

	static synchronized SchemaNode get(String key)
	{
		return cacheEnabled ? schemas.get(key) : null;
	}

	static synchronized void put(String key, SchemaNode schema)
	{
		if (cacheEnabled)
		{
			schemas.put(key, schema);
		}
	}

	public static synchronized void clear()
	{
		schemas.clear();
	}
}
