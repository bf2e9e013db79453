package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the JSON document XmlPathBuilder builds from XPath-like paths: an
 * object (named children), an array (children by position) or a value with its
 * JSON type. writeTo() writes the node as JSON.
 */
class PathNode
{
	static final int TYPE_OBJECT = 0;
	static final int TYPE_ARRAY = 1;
	static final int TYPE_VALUE = 2;

	static final int VALUE_DEFAULT = 0;
	static final int VALUE_STRING = 1;
	static final int VALUE_NUMBER = 2;
	static final int VALUE_BOOLEAN = 3;
	static final int VALUE_NULL = 4;
	static final int VALUE_LOCALE_NUMBER = 5;

	private int type;
	private final String name;
	private String value;
	private int valueType;
	private final List<PathNode> children;
	private char quoteChar = '"';

	PathNode(int type, String name, String value)
	{
		this(type, name, value, VALUE_DEFAULT);
	}

	PathNode(int type, String name, String value, int valueType)
	{
		this(type, name, value, valueType, new ArrayList<PathNode>(), false);
	}

	// Takes a copy of the children list (and of each child too when deep).
	PathNode(int type, String name, String value, int valueType, List<PathNode> children, boolean deep)
	{
		this.type = type;
		this.name = (name == null) ? "" : name;
		this.value = value;
		this.valueType = valueType;
		this.children = new ArrayList<PathNode>();
		for (PathNode child : children)
		{
			this.children.add(deep ? child.copy() : child);
		}
	}

	private PathNode copy()
	{
		PathNode c = new PathNode(type, name, value, valueType, children, true);
		c.quoteChar = quoteChar;
		return c;
	}

	public String getName() { return name; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public int getValueType() { return valueType; }
	public void setValueType(int valueType) { this.valueType = valueType; }
	public List<PathNode> getChildren() { return children; }
	public PathNode getChild(int i) { return children.get(i); }
	public void addChild(PathNode child) { children.add(child); }
	public void setQuoteChar(char quoteChar) { this.quoteChar = quoteChar; }

	// Drops the children and the value.
	public void clear()
	{
		for (PathNode child : children)
		{
			child.clear();
		}
		children.clear();
		value = null;
	}

	// Writes the node's JSON value (its name is written by the parent object).
	public void writeTo(String indent, StringBuilder out, boolean pretty)
	{
		if (type == TYPE_VALUE || (children.isEmpty() && value == null))
		{
			writeValue(out);
			return;
		}
		boolean array = (type == TYPE_ARRAY);
		out.append(array ? '[' : '{');
		String inner = indent + "  ";
		for (int i = 0; i < children.size(); i++)
		{
			PathNode child = children.get(i);
			if (i > 0)
			{
				out.append(',');
			}
			if (pretty)
			{
				out.append('\n').append(inner);
			}
			if (!array)
			{
				quote(NameEscape.unescape(child.name), out);
				out.append(pretty ? ": " : ":");
			}
			child.setQuoteChar(quoteChar);
			child.writeTo(inner, out, pretty);
		}
		if (pretty && !children.isEmpty())
		{
			out.append('\n').append(indent);
		}
		out.append(array ? ']' : '}');
	}

	private void writeValue(StringBuilder out)
	{
		if (value == null || valueType == VALUE_NULL)
		{
			out.append("null");
		}
		else if (valueType == VALUE_NUMBER || valueType == VALUE_LOCALE_NUMBER)
		{
			out.append(value.trim().length() == 0 ? "null" : value.trim());
		}
		else if (valueType == VALUE_BOOLEAN)
		{
			out.append(value.trim().equalsIgnoreCase("true") || value.trim().equals("1") ? "true" : "false");
		}
		else if (valueType == VALUE_DEFAULT && value.length() > 0 && (value.charAt(0) == '{' || value.charAt(0) == '['))
		{
			// embedded JSON text
			out.append(value);
		}
		else
		{
			quote(value, out);
		}
	}

	private void quote(String text, StringBuilder out)
	{
		out.append(quoteChar);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == quoteChar || c == '\\')
			{
				out.append('\\').append(c);
			}
			else if (c == '\n')
			{
				out.append("\\n");
			}
			else if (c == '\r')
			{
				out.append("\\r");
			}
			else if (c == '\t')
			{
				out.append("\\t");
			}
			else if (c < 0x20)
			{
				out.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				out.append(c);
			}
		}
		out.append(quoteChar);
	}
}
