package CalnoFen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Picks elements out of an answer by path and hands them to a {@link ResponseListener}: the path map says
 * which elements ("/QBXML/QBXMLMsgsRs/CustomerQueryRs/CustomerRet", every match among the siblings) go to
 * which output name; their XML is put into the request's output item as the indexed values of that name.
 */
class ResponseReader
{
	private final QbRequest request;
	private ResponseListener listener;
	private Hashtable pathMap = new Hashtable();

	ResponseReader(QbRequest request)
	{
		this.request = request;
	}

	void setListener(ResponseListener listener)
	{
		this.listener = listener;
	}

	/** Path of the elements to pick -> output name. */
	void setPathMap(Hashtable pathMap)
	{
		this.pathMap = pathMap;
	}

	/** Reads the answer; root is the path its document element must have ("/QBXML"). */
	void read(String xml, String root) throws ProcessingException
	{
		XmlReader reader = new XmlReader(null, null);
		try
		{
			reader.parse(xml == null ? "" : xml);
			if (!reader.hasXPath(root))
				throw ErrorFactory.create(327682, ErrorCategory.DATA_SOURCE, "The answer has no {0} element.", root);
			Bridge out = request.createResponse();
			for (Enumeration e = pathMap.keys(); e.hasMoreElements();)
			{
				String path = (String) e.nextElement();
				String name = (String) pathMap.get(path);
				Vector found = new Vector();
				collect(reader, path, found);
				for (int i = 0; i < found.size(); i++)
					out.setAttributeAt(name, (String) found.elementAt(i), i);
			}
			if (listener != null)
				listener.onResponse(request);
			for (Enumeration e = pathMap.elements(); e.hasMoreElements();)
				out.removeAttribute((String) e.nextElement());
		}
		catch (AsnException e)
		{
			throw ExceptionWrapper.wrap(e);
		}
	}

	/** Every element at path, following all same-named siblings at each step. */
	private static void collect(XmlReader reader, String path, Vector found)
	{
		String[] steps = path.startsWith("/") ? path.substring(1).split("/") : path.split("/");
		walk(reader, "", steps, 0, found);
	}

	private static void walk(XmlReader reader, String prefix, String[] steps, int level, Vector found)
	{
		if (level == steps.length)
		{
			if (reader.hasXPath(prefix))
				found.add(reader.getElementXml());
			return;
		}
		for (int i = 1; reader.hasXPath(prefix + "/" + steps[level] + "[" + i + "]"); i++)
			walk(reader, prefix + "/" + steps[level] + "[" + i + "]", steps, level + 1, found);
	}
}
