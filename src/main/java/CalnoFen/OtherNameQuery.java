package CalnoFen;

import java.util.Vector;

/**
 * A QuickBooks object of any type, driven by name: the generic operations set the object's element name
 * ("Customer", "Invoice", ...) and kind ("List" or "Txn"), put its fields as XML pieces, prepare one request
 * (query by id, query, add/modify, delete, or raw QBXML) and let {@link RequestExecutor} run it. The answer's
 * returned objects are then available one by one ({@link #getLength()}, {@link #getEntry(int)}).
 */
class OtherNameQuery extends QbXmlRequest implements QbxmlRequestBean
{
	private String objectName = "";
	private String objectType = "List";
	/** Fields of the object, in order: element name, XML content. */
	private final Vector fieldNames = new Vector();
	private final Vector fieldValues = new Vector();
	/** Elements written first (ListID/TxnID, EditSequence). */
	private final Vector propertyNames = new Vector();
	private final Vector propertyValues = new Vector();
	private String pendingRequest;
	private boolean pendingRaw = false;
	private String lastRequest = "";
	private String response = "";
	private final Vector entries = new Vector();

	OtherNameQuery()
	{
		super(null);
		initFields();
	}

	OtherNameQuery(QbRequest request) throws ProcessingException
	{
		this();
		BaseQueryProcessor.applyConnectionSettings(request, this);
	}

	@Override
	protected void initFields()
	{
		fields = new QueryField[0];
		fieldCount = 0;
	}

	// ------------------------------------------------------------------ what the object is

	public void setObjectName(String name)
	{
		objectName = name == null ? "" : name.trim();
	}

	/** "List" or "Txn" ("Transaction" is taken as "Txn"). */
	public void setObjectType(String type)
	{
		if (type == null || type.trim().length() == 0)
			return;
		objectType = type.trim().toLowerCase().startsWith("t") ? "Txn" : "List";
	}

	@Override
	public String getObjectName()
	{
		return objectName;
	}

	public String getEntityName()
	{
		return objectName;
	}

	/** "List" or "Txn": the kind of delete request (ListDel/TxnDel). */
	public String getDeleteObjectName()
	{
		return objectType;
	}

	/** Name used for the requests in the log ("CustomerQuery", ...). */
	public String getPrefix()
	{
		return objectName;
	}

	public String getResponsePrefix()
	{
		return objectName;
	}

	private boolean isTxn()
	{
		return objectType.equals("Txn");
	}

	private String idName()
	{
		return isTxn() ? "TxnID" : "ListID";
	}

	@Override
	String getIdOpenTag()
	{
		return "<" + objectName + "QueryRq><" + idName() + ">";
	}

	@Override
	String getIdCloseTag()
	{
		String lines = objectName.equals("BuildAssembly") ? "IncludeComponentLineItems" : "IncludeLineItems";
		return "</" + idName() + ">" + (isTxn() ? "<" + lines + ">true</" + lines + ">" : "")
				+ buildIncludeRetElements() + "<OwnerID>0</OwnerID></" + objectName + "QueryRq>";
	}

	@Override
	String getQueryOpenTag()
	{
		return "<" + objectName + "QueryRq>";
	}

	@Override
	String getQueryCloseTag()
	{
		return buildIncludeRetElements() + "</" + objectName + "QueryRq>";
	}

	// ------------------------------------------------------------------ content

	/** Adds a field: its element name and content (text, or the XML of its children). */
	public void putField(String name, String content)
	{
		String value = content == null ? "" : content;
		if (!value.trim().startsWith("<"))
			value = XmlValueReader.escapeXml(value);
		fieldNames.add(name);
		fieldValues.add(value);
	}

	/** Number of fields put. */
	public int getCount()
	{
		return fieldNames.size();
	}

	/** Sets an element that goes first in the request (ListID/TxnID, EditSequence). */
	public void setProperty(String name, String value)
	{
		int i = propertyNames.indexOf(name);
		if (i >= 0)
		{
			propertyValues.setElementAt(value == null ? "" : value, i);
		}
		else
		{
			propertyNames.add(name);
			propertyValues.add(value == null ? "" : value);
		}
	}

	/** A top-level element of the first returned object, else a property set on this object; "" when neither. */
	public String getProperty(String name)
	{
		if (entries.size() > 0)
		{
			XmlValueReader reader = new XmlValueReader();
			reader.parse((String) entries.elementAt(0));
			if (reader.hasXPath("/[1]/" + name))
				return reader.getElementText();
		}
		int i = propertyNames.indexOf(name);
		return i >= 0 ? (String) propertyValues.elementAt(i) : "";
	}

	private String body()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < propertyNames.size(); i++)
			sb.append('<').append(propertyNames.elementAt(i)).append('>')
					.append(XmlValueReader.escapeXml((String) propertyValues.elementAt(i)))
					.append("</").append(propertyNames.elementAt(i)).append('>');
		for (int i = 0; i < fieldNames.size(); i++)
			sb.append('<').append(fieldNames.elementAt(i)).append('>').append(fieldValues.elementAt(i))
					.append("</").append(fieldNames.elementAt(i)).append('>');
		return sb.toString();
	}

	private void requireObjectName() throws QbException
	{
		if (objectName.length() == 0)
			throw new QbException(201, "The object name must be set.");
	}

	// ------------------------------------------------------------------ requests

	/** Prepares a QBXML message given as is. */
	public void setRawXml(String xml)
	{
		pendingRequest = xml;
		pendingRaw = true;
	}

	/** Prepares a query of the object type with the fields as its filters. */
	public void setHeaderOnly() throws QbException
	{
		requireObjectName();
		prepare(getRequestOpen(5) + getQueryOpenTag() + body() + getQueryCloseTag() + getSignonClose());
	}

	/** Prepares a query for the object with the given ListID/TxnID. */
	public void setNamed(String id) throws QbException
	{
		requireObjectName();
		prepare(buildGetQuery(id));
	}

	/** Prepares the delete (ListDel/TxnDel) of the object found last, or of the id set as property. */
	public void setEmpty() throws QbException
	{
		requireObjectName();
		String id = getProperty(idName());
		if (id.length() == 0)
			throw new QbException(110, "An Id must be specified to delete.");
		prepare(getRequestOpen(1) + "<" + objectType + "DelRq><" + objectType + "DelType>" + objectName + "</"
				+ objectType + "DelType><" + idName() + ">" + XmlValueReader.escapeXml(id) + "</" + idName() + "></"
				+ objectType + "DelRq>" + getSignonClose());
	}

	/** Prepares the add of the object, or its modify when its ListID/TxnID has been set as property. */
	public void setOperation() throws QbException
	{
		requireObjectName();
		boolean mod = propertyNames.indexOf(idName()) >= 0;
		String op = mod ? "Mod" : "Add";
		prepare(getRequestOpen(mod ? 1 : 0) + "<" + objectName + op + "Rq><" + objectName + op + ">" + body()
				+ "</" + objectName + op + "></" + objectName + op + "Rq>" + getSignonClose());
	}

	private void prepare(String xml)
	{
		pendingRequest = xml;
		pendingRaw = false;
	}

	@Override
	public void runPendingRequest() throws AsnException
	{
		if (pendingRequest == null)
			return;
		String xml = pendingRequest;
		pendingRequest = null;
		if (getRequestMode() == 1)
		{
			// only build the request (batches send it with others)
			requestXml = xml;
			return;
		}
		sendRequest(xml);
	}

	/** Sends a QBXML message and takes its answer. */
	@Override
	String sendRequest(String xml) throws QbException
	{
		lastRequest = xml;
		requestXml = xml;
		String answer = sendToQuickBooks(xml);
		takeResponse(answer, pendingRaw);
		return answer;
	}

	@Override
	public void setResponse(String answer) throws AsnException
	{
		takeResponse(answer, pendingRaw);
	}

	/** Keeps the answer and its returned objects; raises the first error status (unless raw or warnings allowed). */
	private void takeResponse(String answer, boolean raw) throws QbException
	{
		response = answer == null ? "" : answer;
		responseXml = response;
		entries.clear();
		if (response.trim().length() == 0)
			return;
		XmlValueReader reader = new XmlValueReader();
		reader.parse(response);
		String msgs = "/" + getRootName() + "/" + getMessagePrefix() + "MsgsRs";
		if (!reader.hasXPath(msgs))
			throw new QbException(901, "The answer holds no " + getMessagePrefix() + "MsgsRs element.");
		Vector answers = new Vector(reader.getChildElements());
		for (int i = 0; i < answers.size(); i++)
		{
			XmlNode rs = (XmlNode) answers.elementAt(i);
			String code = reader.getAttributeValue(rs, "statusCode");
			int statusCode = code.length() == 0 ? 0 : Integer.parseInt(code);
			if (statusCode > 1)
			{
				QbException e = createStatusException(statusCode, reader.getAttributeValue(rs, "statusMessage"), 5);
				if (isWarningStatus(statusCode) || raw)
					addWarning(statusCode, e.getMessage());
				else
					throw e;
			}
			boolean hasRet = false;
			for (int k = 0; k < rs.getChildCount(); k++)
			{
				XmlNode child = (XmlNode) rs.getChildren().elementAt(k);
				if (child.getName().endsWith("Ret"))
				{
					entries.add(reader.getNodeXml(child));
					hasRet = true;
				}
			}
			if (!hasRet && statusCode == 0 && rs.getChildCount() > 0)
				entries.add(reader.getNodeXml(rs));
		}
	}

	@Override
	public String getResponse()
	{
		return response;
	}

	/** The whole answer to the last request. */
	public String getResult()
	{
		return response;
	}

	/** Number of objects the last answer returned. */
	public int getLength()
	{
		return entries.size();
	}

	/** XML of the i-th returned object. */
	public String getEntry(int i)
	{
		return (String) entries.elementAt(i);
	}

	/** The request the answer belongs to (the prepared one, else the last one sent). */
	@Override
	public String getLookupKey()
	{
		return pendingRequest != null ? pendingRequest : lastRequest;
	}

	/** Parses QBXML text for reading it with setRequest(xpath)/getText()/getChildCount(). */
	public void loadXml(String xml)
	{
		xmlParser.reset();
		xmlParser.parse(xml);
	}

	// ------------------------------------------------------------------ connection

	@Override
	public void addConfig(String setting) throws AsnException
	{
		config(setting);
	}

	@Override
	public void setQbxmlVersion(String version)
	{
		setRequestVersion(version);
	}

	/** 0 when a connection is open, 1 otherwise. */
	public int getState()
	{
		return getConnectionState();
	}

	public void open() throws QbException
	{
		openConnection();
	}

	public void close() throws QbException
	{
		closeConnection();
	}

	@Override
	public void reset() throws AsnException
	{
		super.reset();
		fieldNames.clear();
		fieldValues.clear();
		propertyNames.clear();
		propertyValues.clear();
		pendingRequest = null;
		pendingRaw = false;
		entries.clear();
	}
}
