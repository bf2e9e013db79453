package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an XML document from path/value pairs: "/A/B/C" sets the text of C, "/A/B[2]/C" goes to the third B
 * (indexes count from 0 among the children of the same name, missing ones are created), "/A/B@attr" sets an
 * attribute of B. Elements are written in the order they were first set.
 */
class PathValueXmlBuilder
{
	private static final class Node
	{
		final String name;
		final List<String[]> attributes = new ArrayList<String[]>();
		final List<Node> children = new ArrayList<Node>();
		String text;

		Node(String name)
		{
			this.name = name;
		}
	}

	private final Node document = new Node("");
	private boolean includeDeclaration = true;

	void setIncludeDeclaration(boolean include)
	{
		includeDeclaration = include;
	}

	void setPathValue(String path, String value) throws ProcessingException
	{
		String p = path.startsWith("/") ? path.substring(1) : path;
		String attribute = null;
		int at = p.lastIndexOf('@');
		if (at >= 0)
		{
			attribute = p.substring(at + 1);
			p = p.substring(0, at);
		}
		Node node = document;
		for (String step : p.split("/"))
		{
			if (step.length() == 0)
				continue;
			String name = step;
			int index = 0;
			int open = step.indexOf('[');
			if (open > 0 && step.endsWith("]"))
			{
				name = step.substring(0, open);
				try
				{
					index = Integer.parseInt(step.substring(open + 1, step.length() - 1).trim());
				}
				catch (NumberFormatException e)
				{
					throw ErrorFactory.create(393220, ErrorCategory.SQL, "Invalid index in the path {0}.", path);
				}
			}
			node = child(node, name, index);
		}
		if (node == document)
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "Invalid path {0}.", path);
		if (attribute != null)
		{
			for (String[] a : node.attributes)
				if (a[0].equals(attribute))
				{
					a[1] = value;
					return;
				}
			node.attributes.add(new String[] { attribute, value });
		}
		else
		{
			node.text = value;
		}
	}

	private static Node child(Node parent, String name, int index)
	{
		int seen = -1;
		for (Node c : parent.children)
			if (c.name.equals(name) && ++seen == index)
				return c;
		Node created = null;
		while (seen < index)
		{
			created = new Node(name);
			parent.children.add(created);
			seen++;
		}
		return created;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (includeDeclaration)
			sb.append("<?xml version=\"1.0\" ?>");
		for (Node c : document.children)
			write(c, sb);
		return sb.toString();
	}

	private static void write(Node node, StringBuilder sb)
	{
		sb.append('<').append(node.name);
		for (String[] a : node.attributes)
			sb.append(' ').append(a[0]).append("=\"").append(escape(a[1]).replace("\"", "&quot;")).append('"');
		sb.append('>');
		if (node.text != null)
			sb.append(escape(node.text));
		for (Node c : node.children)
			write(c, sb);
		sb.append("</").append(node.name).append('>');
	}

	private static String escape(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
