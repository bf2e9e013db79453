package CalnoFen;

import java.util.Vector;

/**
 * A small non-validating XML reader. It reports what it reads to an {@link XmlHandler} (when one is
 * given) and builds a tree of {@link XmlNode}s that can be walked with simple XPaths:
 * "/A/B" (first B child of A), "/A/B[2]" (second B), "/A/[1]" (first child whatever its name), "..".
 */
class XmlReader
{
	private XmlHandler handler;
	/** The text parsed last. */
	protected String source;
	private XmlNode document;
	private XmlNode current;
	private boolean buildDom = true;
	private boolean relaxed = false;
	private boolean validating = false;
	private boolean preserveWhitespace = false;
	/** Attributes of the element being started, for {@link #getAttribute(String)} inside the handler. */
	private Vector startAttributes = new Vector();
	/** Whether {@link #getCurrentXml()} of the whole document keeps the leading XML declaration. */
	boolean includeXmlProlog = true;

	XmlReader(XmlHandler handler, Object context)
	{
		this.handler = handler;
		reset();
	}

	public void reset()
	{
		source = null;
		document = new XmlNode("", null);
		current = document;
		startAttributes = new Vector();
	}

	/** Receives the events of the next parse. */
	protected void setHandler(XmlHandler handler)
	{
		this.handler = handler;
	}

	public void setBuildDom(boolean buildDom)
	{
		this.buildDom = buildDom;
	}

	/** Accept text and several elements at the top level (fragments). */
	public void setRelaxed(boolean relaxed)
	{
		this.relaxed = relaxed;
	}

	public void setValidating(boolean validating)
	{
		this.validating = validating;
	}

	public void setPreserveWhitespace(boolean preserveWhitespace)
	{
		this.preserveWhitespace = preserveWhitespace;
	}

	// ------------------------------------------------------------------ parsing

	public void parse(String xml) throws AsnException
	{
		reset();
		source = xml == null ? "" : xml;
		String s = source;
		int n = s.length();
		int i = 0;
		XmlNode open = document;
		int roots = 0;
		while (i < n)
		{
			int lt = s.indexOf('<', i);
			if (lt < 0)
				lt = n;
			if (lt > i)
			{
				String raw = s.substring(i, lt);
				if (open == document)
				{
					if (raw.trim().length() > 0 && !relaxed)
						throw error(i, "Text outside of the document element.");
				}
				else
				{
					if (validating)
						checkEntities(raw, i);
					if (preserveWhitespace || raw.trim().length() > 0)
						fireCharacters(raw);
					open.appendText(raw);
				}
			}
			if (lt >= n)
				break;
			if (s.startsWith("<?", lt))
			{
				int end = find(s, "?>", lt);
				if (handler != null)
					handler.onProcessingInstruction(s.substring(lt + 2, end));
				i = end + 2;
			}
			else if (s.startsWith("<!--", lt))
			{
				int end = find(s, "-->", lt);
				if (handler != null)
					handler.onComment(s.substring(lt + 4, end));
				i = end + 3;
			}
			else if (s.startsWith("<![CDATA[", lt))
			{
				int end = find(s, "]]>", lt);
				String data = s.substring(lt + 9, end);
				if (handler != null)
					handler.onCdata(data);
				open.appendText(data.replace("&", "&amp;").replace("<", "&lt;"));
				i = end + 3;
			}
			else if (s.startsWith("<!DOCTYPE", lt))
			{
				int end = find(s, ">", lt);
				int bracket = s.indexOf('[', lt);
				if (bracket >= 0 && bracket < end)
					end = find(s, "]>", bracket) + 1;
				if (handler != null)
					handler.onDoctype(s.substring(lt + 9, end).trim());
				i = end + 1;
			}
			else if (s.startsWith("</", lt))
			{
				int end = find(s, ">", lt);
				String name = s.substring(lt + 2, end).trim();
				if (open == document || !open.name.equals(name))
					throw error(lt, "Unexpected end tag </" + name + ">.");
				open.contentEnd = lt;
				open.outerEnd = end + 1;
				fireEnd(name, false);
				open = open.parent;
				i = end + 1;
			}
			else
			{
				int j = lt + 1;
				while (j < n && !Character.isWhitespace(s.charAt(j)) && s.charAt(j) != '>' && s.charAt(j) != '/')
					j++;
				String name = s.substring(lt + 1, j);
				if (name.length() == 0)
					throw error(lt, "Element name expected.");
				XmlNode node = new XmlNode(name, open);
				node.outerStart = lt;
				boolean empty = false;
				while (true)
				{
					while (j < n && Character.isWhitespace(s.charAt(j)))
						j++;
					if (j >= n)
						throw error(lt, "Unterminated start tag <" + name + ">.");
					char c = s.charAt(j);
					if (c == '>')
					{
						j++;
						break;
					}
					if (c == '/' && j + 1 < n && s.charAt(j + 1) == '>')
					{
						empty = true;
						j += 2;
						break;
					}
					int eq = s.indexOf('=', j);
					if (eq < 0)
						throw error(j, "Attribute value expected.");
					String attrName = s.substring(j, eq).trim();
					int q = eq + 1;
					while (q < n && Character.isWhitespace(s.charAt(q)))
						q++;
					if (q >= n || (s.charAt(q) != '"' && s.charAt(q) != '\''))
						throw error(q, "Quoted attribute value expected.");
					int close = s.indexOf(s.charAt(q), q + 1);
					if (close < 0)
						throw error(q, "Unterminated attribute value.");
					String value = decodeEntities(s.substring(q + 1, close));
					int colon = attrName.indexOf(':');
					node.attributes.add(new XmlAttribute(colon > 0 ? attrName.substring(colon + 1) : attrName, "",
							colon > 0 ? attrName.substring(0, colon) : "", value));
					j = close + 1;
				}
				if (open == document)
				{
					roots++;
					if (roots > 1 && !relaxed)
						throw error(lt, "More than one document element.");
				}
				if (buildDom || open != document)
					open.children.add(node);
				node.contentStart = j;
				fireStart(node, empty);
				if (empty)
				{
					node.contentEnd = j;
					node.outerEnd = j;
					fireEnd(name, true);
				}
				else
				{
					open = node;
				}
				i = j;
			}
		}
		if (open != document)
			throw error(n, "Unexpected end of document: <" + open.name + "> is not closed.");
		if (!relaxed && roots == 0)
			throw error(0, "No document element.");
		current = document;
	}

	private static int find(String s, String what, int from)
	{
		int i = s.indexOf(what, from);
		if (i < 0)
			throw new AsnException(901, "XML parse error: missing \"" + what + "\".");
		return i;
	}

	private AsnException error(int position, String message)
	{
		if (handler != null)
			handler.onError(901, message);
		return new AsnException(901, "XML parse error at " + position + ": " + message);
	}

	private void fireStart(XmlNode node, boolean empty)
	{
		if (handler == null)
			return;
		startAttributes = node.attributes;
		String[] pairs = new String[node.attributes.size() * 2];
		for (int k = 0; k < node.attributes.size(); k++)
		{
			XmlAttribute a = (XmlAttribute) node.attributes.elementAt(k);
			pairs[2 * k] = a.getName();
			pairs[2 * k + 1] = a.getValue();
			handler.onAttribute(a.getName(), a.getValue());
		}
		handler.onAttributes(node.name, pairs);
		int colon = node.name.indexOf(':');
		handler.startElement("", colon > 0 ? node.name.substring(colon + 1) : node.name, node.name, empty);
	}

	private void fireEnd(String name, boolean empty)
	{
		if (handler == null)
			return;
		int colon = name.indexOf(':');
		handler.endElement("", colon > 0 ? name.substring(colon + 1) : name, name, empty);
	}

	private void fireCharacters(String raw)
	{
		if (handler == null)
			return;
		handler.characters(raw);
		int amp = raw.indexOf('&');
		while (amp >= 0)
		{
			int semi = raw.indexOf(';', amp);
			if (semi < 0)
				break;
			String entity = raw.substring(amp + 1, semi);
			if (!entity.startsWith("#") && !isPredefined(entity))
				handler.onEntity(entity);
			amp = raw.indexOf('&', semi);
		}
	}

	/** A validating reader accepts only the predefined entities and character references. */
	private void checkEntities(String raw, int position)
	{
		int amp = raw.indexOf('&');
		while (amp >= 0)
		{
			int semi = raw.indexOf(';', amp);
			String entity = semi < 0 ? "" : raw.substring(amp + 1, semi);
			if (semi < 0 || !entity.startsWith("#") && !isPredefined(entity))
				throw error(position + amp, "Undeclared entity &" + entity + ";.");
			amp = raw.indexOf('&', semi);
		}
	}

	private static boolean isPredefined(String entity)
	{
		return entity.equals("lt") || entity.equals("gt") || entity.equals("amp") || entity.equals("apos") || entity.equals("quot");
	}

	/** Decodes the predefined entities and character references. */
	static String decodeEntities(String text)
	{
		if (text.indexOf('&') < 0)
			return text;
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			int semi = c == '&' ? text.indexOf(';', i) : -1;
			if (semi > i && semi - i <= 10)
			{
				String e = text.substring(i + 1, semi);
				String r = null;
				if (e.equals("lt")) r = "<";
				else if (e.equals("gt")) r = ">";
				else if (e.equals("amp")) r = "&";
				else if (e.equals("apos")) r = "'";
				else if (e.equals("quot")) r = "\"";
				else if (e.startsWith("#x") || e.startsWith("#X"))
				{
					try { r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16))); } catch (Exception bad) { r = null; }
				}
				else if (e.startsWith("#"))
				{
					try { r = new String(Character.toChars(Integer.parseInt(e.substring(1)))); } catch (Exception bad) { r = null; }
				}
				if (r != null)
				{
					sb.append(r);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/** Attribute of the element being started (inside {@link XmlHandler#startElement}); "" when absent. */
	public String getAttribute(String name)
	{
		for (int k = 0; k < startAttributes.size(); k++)
		{
			XmlAttribute a = (XmlAttribute) startAttributes.elementAt(k);
			if (a.getName().equals(name))
				return a.getValue();
		}
		return "";
	}

	// ------------------------------------------------------------------ navigation

	/** Moves to the element at path; throws when there is none. */
	public void setXPath(String path) throws AsnException
	{
		XmlNode found = resolve(path);
		if (found == null)
			throw new AsnException(902, "XPath not found: " + path);
		current = found;
	}

	/** Moves to the element at path when there is one; tells whether there was. */
	public boolean hasXPath(String path)
	{
		XmlNode found = resolve(path);
		if (found == null)
			return false;
		current = found;
		return true;
	}

	/** Path of the current element by names ("/A/B"), "/" for the document. */
	public String getXPath()
	{
		if (current == document)
			return "/";
		StringBuilder sb = new StringBuilder();
		for (XmlNode n = current; n != null && n != document; n = n.parent)
			sb.insert(0, "/" + n.name);
		return sb.toString();
	}

	/** The current element (for subclasses). */
	protected XmlNode getCurrent()
	{
		return current;
	}

	private XmlNode resolve(String path)
	{
		if (path == null)
			return null;
		XmlNode node = path.startsWith("/") ? document : current;
		for (String step : path.split("/"))
		{
			step = step.trim();
			if (step.length() == 0 || step.equals("."))
				continue;
			if (step.equals(".."))
			{
				node = node.parent;
				if (node == null)
					return null;
				continue;
			}
			String name = step;
			int index = 1;
			int open = step.indexOf('[');
			if (open >= 0 && step.endsWith("]"))
			{
				name = step.substring(0, open);
				try
				{
					index = Integer.parseInt(step.substring(open + 1, step.length() - 1).trim());
				}
				catch (NumberFormatException e)
				{
					return null;
				}
			}
			XmlNode next = null;
			int seen = 0;
			for (int k = 0; k < node.children.size(); k++)
			{
				XmlNode child = (XmlNode) node.children.elementAt(k);
				if (name.length() == 0 || name.equals("*") || child.name.equals(name))
				{
					seen++;
					if (seen == index)
					{
						next = child;
						break;
					}
				}
			}
			if (next == null)
				return null;
			node = next;
		}
		return node;
	}

	/** Child elements of the current element. */
	public Vector getChildElements()
	{
		return current.children;
	}

	public int getChildCount()
	{
		return current.children.size();
	}

	public int getAttributeCount()
	{
		return current.attributes.size();
	}

	public String getAttributeNameAt(int i)
	{
		return ((XmlAttribute) current.attributes.elementAt(i)).getName();
	}

	public String getAttributeValueAt(int i)
	{
		return ((XmlAttribute) current.attributes.elementAt(i)).getValue();
	}

	/** Attribute of the current element; "" when absent. */
	public String getAttributeValue(String name)
	{
		for (int k = 0; k < current.attributes.size(); k++)
		{
			XmlAttribute a = (XmlAttribute) current.attributes.elementAt(k);
			if (a.getName().equals(name))
				return a.getValue();
		}
		return "";
	}

	protected String extract(int start, int end)
	{
		if (source == null || start < 0 || end > source.length() || start > end)
			return "";
		return source.substring(start, end);
	}

	/** What lies inside the current element, as written (for the document: the whole text). */
	public String getCurrentXml()
	{
		if (current != document)
			return getNodeInnerXml(current);
		String all = source == null ? "" : source;
		if (!includeXmlProlog && all.trim().startsWith("<?xml"))
			all = all.substring(all.indexOf("?>") + 2);
		return all;
	}

	/** The current element with its tags, as written. */
	public String getElementXml()
	{
		return current == document ? getCurrentXml() : getNodeXml(current);
	}

	public String getElementText()
	{
		return getNodeText(current);
	}

	public String getNodeXml(XmlNode node)
	{
		return extract(node.outerStart, node.outerEnd);
	}

	public String getNodeInnerXml(XmlNode node)
	{
		return extract(node.contentStart, node.contentEnd);
	}

	public String getNodeText(XmlNode node)
	{
		return node.getText();
	}
}
