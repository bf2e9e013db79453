package CalnoFen;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Tables of object identifiers and their names. names maps the OIDs of the X.500 attribute
 * types of distinguished names to their keywords (CN, O, OU, ...).
 */
final class OidTable
{
	static final Hashtable<String, String> names = new Hashtable<String, String>();

	static
	{
		put(names, "2.5.4.3", "CN");
		put(names, "2.5.4.4", "SN");
		put(names, "2.5.4.5", "SERIALNUMBER");
		put(names, "2.5.4.6", "C");
		put(names, "2.5.4.7", "L");
		put(names, "2.5.4.8", "ST");
		put(names, "2.5.4.9", "STREET");
		put(names, "2.5.4.10", "O");
		put(names, "2.5.4.11", "OU");
		put(names, "2.5.4.12", "T");
		put(names, "2.5.4.42", "G");
		put(names, "2.5.4.43", "I");
		put(names, "1.2.840.113549.1.9.1", "E");
		put(names, "0.9.2342.19200300.100.1.25", "DC");
		put(names, "0.9.2342.19200300.100.1.1", "UID");
	}

	private OidTable()
	{
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void put(Map table, Object key, Object value)
	{
		table.put(key, value);
	}

	static <K> Iterator<K> keys(Map<K, ?> table)
	{
		return table.keySet().iterator();
	}

	static <V> V get(Map<?, V> table, Object key)
	{
		return table.get(key);
	}

	/** Resolves a relative URI against a base URI (the relative one when it is absolute). */
	static String lookup(String baseUri, String relativeUri)
	{
		if (baseUri == null || baseUri.length() == 0)
			return relativeUri;
		try
		{
			java.net.URI rel = new java.net.URI(relativeUri);
			if (rel.isAbsolute())
				return relativeUri;
			return new java.net.URI(baseUri).resolve(rel).toString();
		}
		catch (java.net.URISyntaxException e)
		{
			if (relativeUri.startsWith("/") || baseUri.endsWith("/"))
				return baseUri + relativeUri;
			return baseUri.substring(0, baseUri.lastIndexOf('/') + 1) + relativeUri;
		}
	}

	/** The keyword of an attribute type OID, or null when it has none. */
	static String lookup(String oid)
	{
		return names.get(oid);
	}
}
