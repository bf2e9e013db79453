package CalnoFen;

/**
 * Writes the answer to a batch of QBXML requests as rows, while it is parsed: one row per answer element
 * (XAddRs, ...) with its ResponseType, requestID, statusCode, statusSeverity, statusMessage and the leaf
 * elements of the returned object ("Name#", "BillAddress_City#", ...).
 */
class BatchCallback implements XmlHandler
{
	private final QbRequest request;
	private final XmlReader reader;
	private final java.util.Vector path = new java.util.Vector();
	private final StringBuilder text = new StringBuilder();

	BatchCallback(QbRequest request, XmlReader reader)
	{
		this.request = request;
		this.reader = reader;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, boolean isEmptyElement)
	{
		path.add(localName);
		text.setLength(0);
		if (path.size() == 3)
		{
			request.setValue("ResponseType", localName);
			request.setValue("requestID", reader.getAttribute("requestID"));
			request.setValue("statusCode", reader.getAttribute("statusCode"));
			request.setValue("statusSeverity", reader.getAttribute("statusSeverity"));
			request.setValue("statusMessage", reader.getAttribute("statusMessage"));
		}
	}

	@Override
	public void characters(String value)
	{
		text.append(value);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName, boolean isEmptyElement)
	{
		// leaves below the returned object (QBXML/QBXMLMsgsRs/XRs/XRet/...) become values
		if (path.size() >= 5 && text.toString().trim().length() > 0)
		{
			StringBuilder name = new StringBuilder();
			for (int i = 4; i < path.size(); i++)
				name.append(i > 4 ? "_" : "").append(path.elementAt(i));
			request.setValue(name + "#", XmlValueReader.unescapeXml(text.toString()));
		}
		text.setLength(0);
		if (path.size() == 3)
		{
			try
			{
				request.send();
			}
			catch (ProcessingException e)
			{
				// the reader's events cannot throw checked exceptions: stop the parse with this one
				throw new AsnException(e);
			}
		}
		path.removeElementAt(path.size() - 1);
	}

	@Override
	public void onComment(String text)
	{
	}

	@Override
	public void onProcessingInstruction(String text)
	{
	}

	@Override
	public void onError(int errorCode, String message)
	{
	}

	@Override
	public void onAttributes(String qName, String[] attrs)
	{
	}

	@Override
	public void onCdata(String data)
	{
		text.append(XmlValueReader.escapeXml(data));
	}

	@Override
	public void onEntity(String name)
	{
	}

	@Override
	public void onDoctype(String text)
	{
	}

	@Override
	public void onAttribute(String name, String value)
	{
	}

	@Override
	public void onNotation(String name, String value)
	{
	}
}
