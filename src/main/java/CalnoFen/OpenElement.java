package CalnoFen;

import java.util.ArrayList;

/** An element whose start tag XmlWriter has written and not yet closed, with the namespaces it maps. */
class OpenElement
{
	final String prefix;
	final String localName;
	final String namespace;
	boolean hasContent = false;
	final ArrayList<NamespaceMapping> namespaces = new ArrayList<NamespaceMapping>();

	public OpenElement(String prefix, String localName, String namespace)
	{
		this.prefix = (prefix == null) ? "" : prefix;
		this.localName = localName;
		this.namespace = (namespace == null) ? "" : namespace;
	}

	public String getQName()
	{
		return (prefix.length() > 0) ? prefix + ":" + localName : localName;
	}

	// Maps the prefix on this element; a new mapping replaces an earlier one of the same prefix.
	public NamespaceMapping addNamespace(String prefix, String uri)
	{
		NamespaceMapping old = getNamespace(prefix);
		if (old != null)
		{
			namespaces.remove(old);
		}
		NamespaceMapping mapping = new NamespaceMapping(prefix, uri);
		namespaces.add(mapping);
		return mapping;
	}

	public NamespaceMapping getNamespace(String prefix)
	{
		String p = (prefix == null) ? "" : prefix;
		for (NamespaceMapping mapping : namespaces)
		{
			if (mapping.getPrefix().equals(p))
			{
				return mapping;
			}
		}
		return null;
	}
}
