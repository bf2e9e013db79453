package CalnoFen;

/**
 * Finds the qbXML version to use when the connection leaves it to the driver (QBXMLVersion=QBDEFAULT):
 * asks QuickBooks for its host information (HostQuery, answered by every version) and takes the highest
 * SupportedQBXMLVersion, but at most the newest version this driver writes.
 */
class QbxmlVersionResolver
{
	/** The newest qbXML version the request builders know. */
	static final String NEWEST = "13.0";

	String resolve(QbRequest request, Bridge item) throws ProcessingException
	{
		OtherNameQuery host = new OtherNameQuery(request);
		try
		{
			String conn = item.getAttribute("conn");
			if (!StringUtils.isEmpty(conn))
				host.setConnectionString(conn);
			host.setQbxmlVersion("1.0");
			host.setObjectName("Host");
			host.setHeaderOnly();
		}
		catch (AsnException e)
		{
			throw ExceptionWrapper.wrap(e);
		}
		RequestExecutor.execute(host, request, null);
		String best = "";
		for (int i = 0; i < host.getLength(); i++)
		{
			XmlValueReader reader = new XmlValueReader();
			reader.parse(host.getEntry(i));
			reader.hasXPath("/[1]");
			java.util.Vector children = reader.getChildElements();
			for (int k = 0; k < children.size(); k++)
			{
				XmlNode child = (XmlNode) children.elementAt(k);
				if (!child.getName().equals("SupportedQBXMLVersion"))
					continue;
				String v = child.getText().trim();
				if (QbBase.compareVersions(v, NEWEST) <= 0 && (best.length() == 0 || QbBase.compareVersions(v, best) > 0))
					best = v;
			}
		}
		if (best.length() == 0)
			throw ErrorFactory.create(327683, ErrorCategory.DATA_SOURCE, "QuickBooks did not tell which qbXML versions it supports. Please set QBXMLVersion.");
		return best;
	}
}
