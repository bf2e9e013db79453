package CalnoFen;

/**
 * The namespace bookkeeping of an exclusive XML canonicalization writer (xml-exc-c14n): the namespace prefixes
 * the elements and the attributes written so far visibly use ({@link NamespaceScope#exportNamespaces} hands on
 * those of an element), and the rule that decides whether a namespace declaration is output.
 */
class ExclusiveC14nWriter
{
	private final StringList elementNamespaces = new StringList();
	private final StringList attributeNamespaces = new StringList();

	public void addElementNamespaces(StringList namespaces)
	{
		addAll(elementNamespaces, namespaces);
	}

	public void addAttributeNamespaces(StringList namespaces)
	{
		addAll(attributeNamespaces, namespaces);
	}

	private static void addAll(StringList dest, StringList src)
	{
		for (int i = 0; i < src.size(); i++)
		{
			if (dest.indexOf(src.getItem(i)) < 0)
				dest.append(src.getItem(i));
		}
	}

	/**
	 * Whether the declaration of a namespace prefix ("" or "#default" for the default namespace) is output: it
	 * is visibly used by the element or one of its attributes, or named in the InclusiveNamespaces PrefixList
	 * (whitespace-separated prefixes, may be null).
	 */
	public static boolean containsNamespace(StringList elementNamespaces, StringList attributeNamespaces, String namespace, TextBuffer prefixList)
	{
		String prefix = (namespace == null || namespace.equals("#default")) ? "" : namespace;
		if (elementNamespaces.indexOf(prefix) >= 0 || attributeNamespaces.indexOf(prefix) >= 0)
			return true;
		if (prefixList == null)
			return false;
		String[] listed = prefixList.toString().trim().split("\\s+");
		for (int i = 0; i < listed.length; i++)
		{
			String p = listed[i].equals("#default") ? "" : listed[i];
			if (listed[i].length() > 0 && p.equals(prefix))
				return true;
		}
		return false;
	}
}
