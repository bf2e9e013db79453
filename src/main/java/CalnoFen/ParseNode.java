package CalnoFen;

import java.util.Vector;

/**
 * A node of a parsed document (TreeNode wraps one): its parent, names, attributes, children
 * and place in the source (-1 when unknown).
 */
class ParseNode
{
	private final ParseNode parent;
	private final String prefix, localName, namespaceUri, name;
	private final Vector attributes, children;
	private final int line, column;

	ParseNode(ParseNode parent, String prefix, String localName, String namespaceUri, String name, Vector attributes,
		Vector children, int line, int column)
	{
		this.parent = parent;
		this.prefix = prefix;
		this.localName = localName;
		this.namespaceUri = namespaceUri;
		this.name = name;
		this.attributes = attributes;
		this.children = children;
		this.line = line;
		this.column = column;
	}
}
