package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the answers in a QBXML response into items: one item per element at the given path ("/A/B/*" for
 * all children of /A/B), with its attributes as "_@name" (lower case: "_@statuscode", "_@statusmessage", ...)
 * and the leaf elements of the object it returned by name ("ListID", "BillAddress_City", ...).
 */
class XmlResponseParser
{
	private final QbRequest request;
	private final List<Bridge> results = new ArrayList<Bridge>();
	private boolean validating = false;

	XmlResponseParser(QbRequest request)
	{
		this.request = request;
	}

	void setValidating(boolean validating)
	{
		this.validating = validating;
	}

	/** Parses the text (several QBXML documents may follow each other) and collects the items at path. */
	void parse(String xml, String path) throws ProcessingException
	{
		results.clear();
		String select = path;
		boolean all = select.endsWith("/*");
		if (all)
			select = select.substring(0, select.length() - 2);
		XmlReader reader = new XmlReader(null, null);
		reader.setValidating(validating);
		reader.setRelaxed(true);
		try
		{
			reader.parse(stripDeclarations(xml));
			for (int doc = 1; reader.hasXPath("/[" + doc + "]"); doc++)
			{
				String docPath = "/[" + doc + "]" + select.substring(select.indexOf('/', 1) < 0 ? select.length() : select.indexOf('/', 1));
				if (!reader.hasXPath(docPath))
					continue;
				java.util.Vector nodes = all ? new java.util.Vector(reader.getChildElements()) : single(reader);
				for (int i = 0; i < nodes.size(); i++)
					results.add(toItem(reader, (XmlNode) nodes.elementAt(i)));
			}
		}
		catch (AsnException e)
		{
			throw ExceptionWrapper.wrap(e);
		}
	}

	private static java.util.Vector single(XmlReader reader)
	{
		java.util.Vector v = new java.util.Vector();
		v.add(reader.getCurrent());
		return v;
	}

	private static String stripDeclarations(String xml)
	{
		return xml == null ? "" : xml.replaceAll("<\\?[^?]*\\?>", "");
	}

	private Bridge toItem(XmlReader reader, XmlNode node) throws ProcessingException
	{
		Bridge item = request.createEnvelope();
		for (int i = 0; i < node.attributes.size(); i++)
		{
			XmlAttribute a = (XmlAttribute) node.attributes.elementAt(i);
			item.setAttribute("_@" + a.getName().toLowerCase(), a.getValue());
		}
		for (int k = 0; k < node.getChildCount(); k++)
			addLeaves(item, (XmlNode) node.getChildren().elementAt(k), "");
		return item;
	}

	private static void addLeaves(Bridge item, XmlNode node, String prefix) throws ProcessingException
	{
		if (node.getChildCount() == 0)
		{
			if (node.getText().length() > 0)
				item.setAttribute(prefix + node.getName(), node.getText());
			return;
		}
		// the returned object's own elements have no prefix; deeper ones are joined with '_'
		String childPrefix = node.getName().endsWith("Ret") && prefix.length() == 0 ? "" : prefix + node.getName() + "_";
		for (int k = 0; k < node.getChildCount(); k++)
			addLeaves(item, (XmlNode) node.getChildren().elementAt(k), childPrefix);
	}

	int size()
	{
		return results.size();
	}

	List<Bridge> getResults()
	{
		return results;
	}
}
