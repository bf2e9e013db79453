package CalnoFen;

/**
 * qbDeleteDataExtDef: deletes a custom field definition (DataExtDefDel by its owner and name) through the raw
 * QBXML of the generic add operation.
 */
public class QbDeleteDataExtDefOperation extends EntityOperation
{
	public QbDeleteDataExtDefOperation()
	{
		super("qbDeleteDataExtDef", "DataExtDef", false, false, QbAddOperation::new);
	}

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		current = request;
		String name = StringUtils.defaultIfEmpty(request.getValue("dataextname"), request.getValue("id"));
		if (StringUtils.isEmpty(name))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "Please enter the name of the {0} you want to delete.", "custom field");
		String owner = StringUtils.defaultIfEmpty(request.getValue("ownerid"), "0");
		Bridge item = request.createEnvelope();
		item.copyFrom(request.createRequest());
		item.setAttribute("rawxml", "<?xml version=\"1.0\"?><?qbxml version=\"" + XmlValueReader.escapeXml(StringUtils.defaultIfEmpty(request.getValue("qbxmlversion"), "13.0"))
				+ "\"?><QBXML><QBXMLMsgsRq onError=\"stopOnError\"><DataExtDefDelRq><OwnerID>" + XmlValueReader.escapeXml(owner)
				+ "</OwnerID><DataExtName>" + XmlValueReader.escapeXml(name) + "</DataExtName></DataExtDefDelRq></QBXMLMsgsRq></QBXML>");
		request.sendRequest(new QbAddOperation(), item, this);
	}
}
