package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a JSON text and walks it by path: "$" is the root, ".key" a member of
 * an object, ".[i]" the i-th member of an object or element of an array.
 * Selection types: 0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null.
 */
class JsonNavigator
{
	private static final class Node
	{
		int type;
		String key = "";
		String value = "";
		final List<Node> children = new ArrayList<Node>();
	}

	private String input = "";
	private int pos;
	private Node root;
	private Node selected;
	private int stringOptions = 0;

	// Settings as Name=Value; StringProcessingOptions=1 unescapes string values (0 keeps them as written).
	public void setConfig(String setting) throws ProcessingException
	{
		PropertyRequest r = new PropertyRequest(setting);
		if (!r.is("StringProcessingOptions"))
		{
			throw new ProcessingException("JSON", "Unknown setting \"" + r.getName() + "\".");
		}
		stringOptions = r.getInt();
	}

	public void setInput(String json)
	{
		input = (json == null) ? "" : json;
	}

	public void parse() throws ProcessingException
	{
		pos = 0;
		root = value("");
		skipSpace();
		if (pos < input.length())
		{
			throw error("Unexpected text after the JSON value");
		}
		selected = root;
	}

	public void select(String path) throws ProcessingException
	{
		if (root == null)
		{
			throw new ProcessingException("JSON", "No JSON document has been parsed.");
		}
		if (!path.startsWith("$"))
		{
			throw new ProcessingException("JSON", "A JSON path starts with $: " + path);
		}
		Node node = root;
		int i = 1;
		while (i < path.length())
		{
			if (path.charAt(i) != '.')
			{
				throw new ProcessingException("JSON", "Invalid JSON path " + path);
			}
			i++;
			Node next = null;
			if (i < path.length() && path.charAt(i) == '[')
			{
				int close = path.indexOf(']', i);
				int index = Integer.parseInt(path.substring(i + 1, close));
				next = (index >= 0 && index < node.children.size()) ? node.children.get(index) : null;
				i = close + 1;
			}
			else
			{
				int end = path.indexOf('.', i);
				if (end < 0)
				{
					end = path.length();
				}
				String key = path.substring(i, end);
				for (Node child : node.children)
				{
					if (node.type == 0 && child.key.equals(key))
					{
						next = child;
					}
				}
				i = end;
			}
			if (next == null)
			{
				throw new ProcessingException("JSON", "Nothing at JSON path " + path);
			}
			node = next;
		}
		selected = node;
	}

	public int getChildCount() { return selected.children.size(); }
	public int getSelectionType() { return selected.type; }
	public String getSelectionKey() { return selected.key; }
	public String getSelectionValue() { return selected.value; }

	private Node value(String key) throws ProcessingException
	{
		skipSpace();
		if (pos >= input.length())
		{
			throw error("Unexpected end of JSON");
		}
		Node node = new Node();
		node.key = key;
		char c = input.charAt(pos);
		if (c == '{' || c == '[')
		{
			node.type = (c == '{') ? 0 : 1;
			char close = (c == '{') ? '}' : ']';
			pos++;
			skipSpace();
			if (pos < input.length() && input.charAt(pos) == close)
			{
				pos++;
				return node;
			}
			while (true)
			{
				String childKey = "";
				if (node.type == 0)
				{
					skipSpace();
					if (pos >= input.length() || input.charAt(pos) != '"')
					{
						throw error("Expected a member name");
					}
					childKey = string();
					skipSpace();
					expect(':');
				}
				node.children.add(value(childKey));
				skipSpace();
				if (pos < input.length() && input.charAt(pos) == ',')
				{
					pos++;
					continue;
				}
				expect(close);
				return node;
			}
		}
		if (c == '"')
		{
			node.type = 2;
			node.value = string();
			return node;
		}
		int start = pos;
		while (pos < input.length() && "{}[],: \t\r\n".indexOf(input.charAt(pos)) < 0)
		{
			pos++;
		}
		String word = input.substring(start, pos);
		if (word.equals("true") || word.equals("false"))
		{
			node.type = 4;
		}
		else if (word.equals("null"))
		{
			node.type = 5;
		}
		else if (word.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?"))
		{
			node.type = 3;
		}
		else
		{
			throw error("Invalid JSON value \"" + word + "\"");
		}
		node.value = word;
		return node;
	}

	private String string() throws ProcessingException
	{
		int start = ++pos;
		StringBuilder sb = new StringBuilder();
		while (pos < input.length() && input.charAt(pos) != '"')
		{
			char c = input.charAt(pos++);
			if (c == '\\' && pos < input.length())
			{
				char e = input.charAt(pos++);
				switch (e)
				{
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u':
						sb.append((char) Integer.parseInt(input.substring(pos, pos + 4), 16));
						pos += 4;
						break;
					default: sb.append(e);
				}
			}
			else
			{
				sb.append(c);
			}
		}
		if (pos >= input.length())
		{
			throw error("Unterminated string");
		}
		String raw = input.substring(start, pos);
		pos++;
		return (stringOptions == 1) ? sb.toString() : raw;
	}

	private void expect(char c) throws ProcessingException
	{
		skipSpace();
		if (pos >= input.length() || input.charAt(pos) != c)
		{
			throw error("Expected '" + c + "'");
		}
		pos++;
	}

	private void skipSpace()
	{
		while (pos < input.length() && Character.isWhitespace(input.charAt(pos)))
		{
			pos++;
		}
	}

	private ProcessingException error(String message)
	{
		return new ProcessingException("JSON", message + " at position " + pos + ".");
	}
}
