package CalnoFen;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An updategram (namespace urn:schemas-microsoft-com:xml-updategram): its &lt;sync&gt; blocks, each with
 * &lt;before&gt;/&lt;after&gt; pairs whose child elements are rows (element name = table, attributes = columns).
 * A row of &lt;before&gt; and one of &lt;after&gt; are the same row when their updg:id is the same; without updg:id
 * the rows of one table are paired in their order. An attribute whose value is the sync block's updg:nullvalue is NULL.
 */
class SyncDocument
{
	static final String NS = "urn:schemas-microsoft-com:xml-updategram";

	/** The statements of one &lt;sync&gt; block, in the order of the document. */
	static class Block extends ArrayList<SyncOperation>
	{
	}

	private final Block[] blocks;

	SyncDocument(String xml) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		List<Block> list = new ArrayList<Block>();
		NodeList syncs = root.getElementsByTagNameNS(NS, "sync");
		for (int i = 0; i < syncs.getLength(); i++)
		{
			Element sync = (Element) syncs.item(i);
			String nullValue = sync.hasAttributeNS(NS, "nullvalue") ? sync.getAttributeNS(NS, "nullvalue") : null;
			Block block = new Block();
			List<Element> before = null;
			for (Element part : children(sync))
			{
				if (!NS.equals(part.getNamespaceURI())) continue;
				if ("before".equals(part.getLocalName()))
				{
					if (before != null) pair(block, before, new ArrayList<Element>(), nullValue);
					before = children(part);
				}
				else if ("after".equals(part.getLocalName()))
				{
					pair(block, before == null ? new ArrayList<Element>() : before, children(part), nullValue);
					before = null;
				}
			}
			if (before != null) pair(block, before, new ArrayList<Element>(), nullValue);
			list.add(block);
		}
		blocks = list.toArray(new Block[0]);
	}

	public Block[] getSyncBlocks()
	{
		return blocks;
	}

	/** The operations of a before/after pair: updates and deletes in the order of &lt;before&gt;, then the inserts. */
	private static void pair(Block block, List<Element> before, List<Element> after, String nullValue)
	{
		List<Element> rest = new ArrayList<Element>(after);
		for (Element b : before)
		{
			Element match = null;
			String id = b.hasAttributeNS(NS, "id") ? b.getAttributeNS(NS, "id") : null;
			for (Element a : rest)
			{
				String aid = a.hasAttributeNS(NS, "id") ? a.getAttributeNS(NS, "id") : null;
				if (id != null ? id.equals(aid) : aid == null && a.getTagName().equals(b.getTagName()))
				{
					match = a;
					break;
				}
			}
			if (match != null) rest.remove(match);
			block.add(new SyncOperation(b.getTagName(), columns(b, nullValue), match == null ? null : columns(match, nullValue)));
		}
		for (Element a : rest)
			block.add(new SyncOperation(a.getTagName(), null, columns(a, nullValue)));
	}

	/** The attributes of a row but those of the updategram itself. */
	private static Map<String, String> columns(Element row, String nullValue)
	{
		Map<String, String> m = new LinkedHashMap<String, String>();
		NamedNodeMap attrs = row.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Attr a = (Attr) attrs.item(i);
			if (NS.equals(a.getNamespaceURI()) || "http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI())) continue;
			m.put(a.getName(), a.getValue().equals(nullValue) ? null : a.getValue());
		}
		return m;
	}

	private static List<Element> children(Element e)
	{
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) list.add((Element) n);
		return list;
	}
}
