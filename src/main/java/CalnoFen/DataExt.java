package CalnoFen;

/**
 * A custom field (data extension) value of one QuickBooks object: added with DataExtAdd, changed with
 * DataExtMod, removed with DataExtDel.
 */
class DataExt extends QbBase
{
	private String dataExtName = "";
	private String dataExtValue = "";
	/** 1 the owner is a list object, 2 a transaction. */
	private int ownerKind = 1;
	private String objectType = "";
	private String objectId = "";
	private String ownerId = "0";

	DataExt(Object parent)
	{
		super(parent);
	}

	void setDataExtName(String name)
	{
		dataExtName = name == null ? "" : name;
	}

	void setDataExtValue(String value)
	{
		dataExtValue = value == null ? "" : value;
	}

	void setOwnerKind(int kind)
	{
		ownerKind = kind;
	}

	void setObjectType(String type)
	{
		objectType = type == null ? "" : type;
	}

	void setObjectId(String id)
	{
		objectId = id == null ? "" : id;
	}

	void setOwnerId(String id)
	{
		ownerId = id == null || id.length() == 0 ? "0" : id;
	}

	public void add() throws QbException
	{
		send("Add", true);
	}

	public void modify() throws QbException
	{
		send("Mod", true);
	}

	public void delete() throws QbException
	{
		send("Del", false);
	}

	private void send(String op, boolean withValue) throws QbException
	{
		if (dataExtName.length() == 0 || objectId.length() == 0 || objectType.length() == 0)
			throw new QbException(201, "DataExtName, ObjectType and ObjectId must be set.");
		StringBuilder sb = new StringBuilder(buildRequestHeader(op.equals("Add") ? 0 : 1));
		sb.append("<DataExt").append(op).append("Rq><DataExt").append(op).append('>');
		sb.append("<OwnerID>").append(XmlValueReader.escapeXml(ownerId)).append("</OwnerID>");
		sb.append("<DataExtName>").append(XmlValueReader.escapeXml(dataExtName)).append("</DataExtName>");
		if (ownerKind == 1)
		{
			sb.append("<ListDataExtType>").append(objectType).append("</ListDataExtType>");
			sb.append("<ListObjRef><ListID>").append(XmlValueReader.escapeXml(objectId)).append("</ListID></ListObjRef>");
		}
		else
		{
			sb.append("<TxnDataExtType>").append(objectType).append("</TxnDataExtType>");
			sb.append("<TxnID>").append(XmlValueReader.escapeXml(objectId)).append("</TxnID>");
		}
		if (withValue)
			sb.append("<DataExtValue>").append(XmlValueReader.escapeXml(dataExtValue)).append("</DataExtValue>");
		sb.append("</DataExt").append(op).append("></DataExt").append(op).append("Rq>");
		sb.append(buildRequestFooter());

		String answer = sendRequest(sb.toString());
		XmlValueReader reader = new XmlValueReader();
		reader.parse(answer);
		if (!reader.hasXPath("/" + getRootName() + "/" + getMessagePrefix() + "MsgsRs/[1]"))
			throw new QbException(901, "Unexpected answer to DataExt" + op + ".");
		String code = reader.getAttributeValue("statusCode");
		int statusCode = code.length() == 0 ? 0 : Integer.parseInt(code);
		if (statusCode == 0)
			return;
		QbException e = createStatusException(statusCode, reader.getAttributeValue("statusMessage"), op.equals("Add") ? 0 : 1);
		if (isWarningStatus(statusCode))
			fireWarning(statusCode, e.getMessage());
		else
			throw e;
	}
}
