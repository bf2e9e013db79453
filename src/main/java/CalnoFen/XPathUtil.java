package CalnoFen;

/** Normalizes the XPath-like paths given to XmlPathBuilder. */
class XPathUtil
{
	// Trims, turns backslashes into slashes, drops a leading "." step and a trailing slash.
	public static String normalize(String xpath)
	{
		if (xpath == null)
		{
			return "";
		}
		String path = xpath.trim().replace('\\', '/');
		if (path.startsWith("./"))
		{
			path = path.substring(1);
		}
		while (path.length() > 1 && path.endsWith("/"))
		{
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
