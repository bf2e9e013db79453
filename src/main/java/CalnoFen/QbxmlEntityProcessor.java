/*
 * Sends parsed result rows, held as EventPayload items in rows, to the request as outputs: one per
 * row, one per line of a row, or one per row with nested child-table XML. initialize must run
 * first. It takes the connection and query service from the request's attributes and builds
 * columnInfo, which readParameters, ensureQbxmlVersion, splitIdRow and writeIndexedColumns then
 * fill. The writers read the shared rows and tables vectors, set values on request and call
 * request.send() once for each output. filterValue comes from the line part of an "id|line" value
 * and limits readNextCursor and writeChildRows to the matching line. Static helpers parse version
 * numbers, map entity names, format dates and rewrap authorization errors.
 */
package CalnoFen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class QbxmlEntityProcessor
{
	protected static Hashtable sharedCache = new Hashtable();
	protected Vector rows = new Vector();
	protected Vector tables = new Vector();
	protected QbRequest request = null;
	protected Bridge columnInfo = null;
	protected CoreConnection connection = null;
	protected String entityName = "";
	protected String objectType = "";
	/**
	 * An empty string means no line filter; only splitIdRow sets it.
	 */
	protected String filterValue = "";
	/**
	 * Names the column that identifies a line; it picks the behavior attribute name and the column
	 * a filtered line is stored under.
	 */
	protected String lineKey = "";
	protected static OperationFactory xmlLock = new OperationFactory();
	protected QueryService queryService;

	/**
	 * Must run before buildResult, ensureQbxmlVersion and the writers, which dereference
	 * connection, queryService, columnInfo or request.
	 */
	protected void initialize(QbRequest qb) throws ProcessingException
	{
		this.request = qb;
		this.connection = (CoreConnection)qb.getAttribute("connection");
		this.queryService = ((QueryService)qb.getAttribute("query"));
		this.columnInfo = qb.createEnvelope();
		// columnInfo starts as a copy of the request's attributes, and Constants.configure is then
		// applied to it.
		StringUtils.copyAttributes(qb.createRequest(), this.columnInfo, false);
		Constants.configure(qb, this.columnInfo);
	}

	public void readParameters(QbRequest qb) throws ProcessingException
	{
		this.entityName = qb.getValue("entityname");
		// entityname is always required; linekey is additionally required when objecttype is
		// LineItem.
		if (StringUtils.isEmpty(this.entityName)) {
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "The name of the entity must be specified.");
		}
		this.objectType = qb.getValue("objecttype");
		this.lineKey = qb.getValue("linekey");
		if ((StringUtils.isEmpty(this.lineKey)) && 
				(this.objectType.equals("LineItem"))) {
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "The line key must be specified if the object type is LineItem.");
		}
	}

	public ResultBuilder buildResult(QbRequest qb) throws ProcessingException
	{
		ResultBuilder sr = new ResultBuilder();
		// Column definitions come from the statement's XML, and the version comes from
		// _temp_qbxmlversion, so ensureQbxmlVersion should have set that property first because
		// parseVersionNumber calls toLowerCase on it.
		sr.setFieldDictionary(ConfigParser.parseColumns(qb, this.queryService.getStatement().getXml()));
		sr.setQbxmlVersion(parseVersionNumber(this.connection.getProperty("_temp_qbxmlversion")));
		sr.setCustomFieldFormat(this.connection.getProperty(Constants.customFieldMode));
		sr.setFieldList(qb.getValue("aggregatecolumns"));
		sr.setKeyList(qb.getValue("childtables"));
		sr.setValueList(qb.getValue("childlinekeys"));
		sr.setPreserveWhitespace(this.connection.getBooleanProperty(Constants.preserveAggregateWhitespace, false));
		sr.setAggregateFields(qb.getValue("qbcollections"));
		return sr;
	}

	public void ensureQbxmlVersion(QbRequest qb)
			throws ProcessingException
	{
		
		// Nothing happens once columnInfo has a version, so repeated calls are cheap.
		if (StringUtils.isEmpty(this.columnInfo.getAttribute("qbxmlversion")))
		{
			String temp = this.connection.getProperty(Constants.qbxmlVersion);
			// An empty or QBDEFAULT setting uses the version cached on the connection and resolves
			// it only when none is cached, so later processors on the same connection skip
			// resolution; an explicit setting is copied into both the cache and columnInfo.
			if ((StringUtils.isEmpty(temp)) || (StringUtils.equalsIgnoreCase(temp, "QBDEFAULT")))
			{
				if (StringUtils.isEmpty(this.connection.getProperty("_temp_qbxmlversion"))) {
					QbxmlVersionResolver qr = new QbxmlVersionResolver();
					this.connection.setProperty("_temp_qbxmlversion", qr.resolve(qb, this.columnInfo));
				}
				this.columnInfo.setAttribute("qbxmlversion", this.connection.getProperty("_temp_qbxmlversion"));
			}
			else {
				this.connection.setProperty("_temp_qbxmlversion", this.connection.getProperty(Constants.qbxmlVersion));
				
				this.columnInfo.setAttribute("qbxmlversion", this.connection.getProperty(Constants.qbxmlVersion));
				
			}
		}
		
	}
	
	public static double parseVersionNumber(String val)
			throws ProcessingException
	{
		// 8.0 is the result when no digits remain after trimming.
		double qbxmlVersion = 8.0D;
		String temp = val.toLowerCase();
		int pos = 0;
		// Skips leading characters that are not digits, then cuts non-digit characters off the end
		while ((pos < temp.length()) && (
				(temp.charAt(pos) < '0') || (temp.charAt(pos) > '9'))) {
			pos++;
		}
		temp = temp.substring(pos);
		while ((temp.length() > 0) && (
				(temp.charAt(temp.length() - 1) < '0') || (temp.charAt(temp.length() - 1) > '9'))) {
			temp = temp.substring(0, temp.length() - 1);
		}
		// Only the ends are trimmed, so inner dots and spaces stay; e.g. "QBXML 13.0 US" becomes
		// "13.0" and parses to 13.0, with 8.0 passed as the fallback.
		if (temp.length() > 0) {
			qbxmlVersion = StringUtils.toDouble(temp, 8.0D);
		}
		return qbxmlVersion;
	}

	protected void writeIndexedColumns(Bridge v, String value)
			throws ProcessingException
	{
		String[] keyList = v.listNames();
		// maxNumber is the largest integer value among v's attributes; if all are 0 or less,
		// nothing is written.
		int maxNumber = 0;
		for (int i = 0; i < keyList.length; i++) {
			if (v.getAttributeInt(keyList[i]) > maxNumber) {
				maxNumber = v.getAttributeInt(keyList[i]);
			}
		}
		String itemBehaviourName = lineBehaviorName(this.lineKey);
		// Writes value under "<behavior>#1" through "#max"; e.g. max 3 with lineKey ItemLineID
		// gives item_behavior#1 to item_behavior#3.
		for (int j = 0; j < maxNumber; j++)
		{
			this.columnInfo.setAttribute(itemBehaviourName + "#" + (j + 1), value);
		}
	}

	/** The elements a line table asks for, with TxnID and its lines' element: a line's ID starts with its transaction's, a row is a line. */
	protected String withLineElements(String retElements) throws ProcessingException
	{
		// Objects other than LineItem, and empty element lists, pass through unchanged.
		if (!objectType.equals("LineItem") || StringUtils.isEmpty(retElements))
			return retElements;
		// Re-parses the statement's column XML on each call and reads the line-key column's
		// other:selectcolumnname.
		String lineElements = ConfigParser.parseColumns(request, queryService.getStatement().getXml()).getColumn(lineKey).getProperty("other:selectcolumnname");
		// e.g. "RefNumber" with line element "InvoiceLineRet" gives
		// "RefNumber,TxnID,InvoiceLineRet".
		return retElements + ",TxnID" + (StringUtils.isEmpty(lineElements) ? "" : "," + lineElements);
	}

	public static String lineBehaviorName(String lineKey)
	{
		String itemBehaviourName = "";
		// Keys match case-insensitively; four item-line keys share item_behavior, and an unlisted
		// key yields "".
		if ((lineKey.toLowerCase().equals("itemlineid")) || (lineKey.toLowerCase().equals("lineitemid")) || (lineKey.toLowerCase().equals("lineitemnumber")) || (lineKey.toLowerCase().equals("pricelevelperitemret_itemref_listid"))) {
			itemBehaviourName = "item_behavior";
		} else if (lineKey.toLowerCase().equals("expenselineid")) {
			itemBehaviourName = "expensebehavior";
		} else if (lineKey.toLowerCase().equals("appliedtorefid")) {
			itemBehaviourName = "appliedto_behavior";
		} else if (lineKey.toLowerCase().equals("earningsid")) {
			itemBehaviourName = "earningsbehavior";
		} else if (lineKey.toLowerCase().equals("lineid")) {
			itemBehaviourName = "linebehavior";
		} else if (lineKey.toLowerCase().equals("shiptoname")) {
			itemBehaviourName = "shiptobehavior";
		} else if (lineKey.toLowerCase().equals("noteid")) {
			itemBehaviourName = "notebehavior";
		} else if (lineKey.toLowerCase().equals("contactid")) {
			itemBehaviourName = "contactbehavior";
		}
		return itemBehaviourName;
	}

	protected void splitIdRow(String idValue) throws ProcessingException
	{
		// e.g. "123-456|7" sets id 123-456, and the filter 7 is stored under lineKey; without a
		// "|" only id is set and the filter keeps its old value; parts after the second are
		// ignored.
		String[] splitted = StringUtils.split(idValue, "|");
		this.columnInfo.setAttribute("id", splitted[0]);
		if (splitted.length > 1)
		{
			this.filterValue = splitted[1];
			this.columnInfo.setAttribute(this.lineKey, this.filterValue);
		}
	}

	public void setAffectedRows(int n) throws ProcessingException
	{
		// The affected-row count goes out as its own output.
		this.request.setValue("@affectedrows", n + "");
		this.request.send();
	}

	public void writeRows() throws ProcessingException
	{
		String[] mappings = new String[0];
		// renameoutputs is read in pairs, source then target: each pair copies the response's
		// source attribute to the output named by target.
		if (!StringUtils.isEmpty(this.request.getValue("renameoutputs"))) {
			mappings = StringUtils.split(this.request.getValue("renameoutputs"), ',');
		}
		String cfmode = this.connection.getProperty(Constants.customFieldMode);
		// Custom fields default to Constants.xml when the connection sets no mode.
		if (StringUtils.isEmpty(cfmode)) {
			cfmode = Constants.xml;
		}
		for (int i = 0; i < this.rows.size(); i++)
		{
			EventPayload row = (EventPayload)this.rows.get(i);
			// Each buffered row is copied into a new response item, and the outputs are built from
			// that item.
			EventPayload row2 = ((DataSource)this.request.createResponse()).getItem();
			row2.copyFrom(EventPayload.copy(row, true));
			if (!StringUtils.isEmpty(row2.getAttr("customfield_name", true, 1))) {
				writeCustomFields(row2, "customfield_name", cfmode);
			}
			// id starts as the row's id and is replaced by listid for List objects or txnid for
			// Transaction objects when present.
			this.request.setValue("id", row.getAttrValue("id", true));
			if (this.objectType.equals("List"))
			{
				String id = row2.getAttrValue("listid", true);
				if (!StringUtils.isEmpty(id)) {
					this.request.setValue("id", id);
				}
			}
			else if (this.objectType.equals("Transaction"))
			{
				String id = row2.getAttrValue("txnid", true);
				if (!StringUtils.isEmpty(id)) {
					this.request.setValue("id", id);
				}
			}
			// mappings holds pairs of source column and output name
			for (int j = 0; j < mappings.length; j += 2) {
				this.request.setValue(mappings[(j + 1)], this.request.createResponse().getAttribute(mappings[j]));
			}
			// One send per buffered row.
			this.request.send();
		}
	}

	public void writeRowsWithSubtables()
			throws ProcessingException
	{
		// allKeys gathers every column claimed by any child table; those columns go into nested
		// XML, and all other columns are written flat.
		Vector allKeys = new Vector();
		int tc = this.tables.size();
		Enumeration ee;
		for (int i = 0; i < tc; i++) {
			ee = ((TableBuffer)this.tables.get(i)).columnMap.keys();
			while (ee.hasMoreElements()) {
				allKeys.add((String)ee.nextElement());
			}
		}
		for (int i = 0; i < this.rows.size(); i++)
		{
			EventPayload row = (EventPayload)this.rows.get(i);
			String cfmode = this.connection.getProperty(Constants.customFieldMode);
			if (StringUtils.isEmpty(cfmode)) {
				cfmode = Constants.xml;
			}
			// max is the highest repeat count of any column, i.e. how many child lines the row
			// has.
			Vector keys2 = row.getAttrNames("*", true);
			int max = 0;

			for (int j = 0; j < keys2.size(); j++) {
				if (row.getAttrCount((String)keys2.elementAt(j), true) > max) {
					max = row.getAttrCount((String)keys2.elementAt(j), true);
				}
			}
			int keyCount = keys2.size();

			this.request.setValue("id", row.getAttrValue("id", true));

			for (int j = 0; j < keyCount; j++)
			{
				String key = (String)keys2.elementAt(j);
				if (!allKeys.contains(key))
				{
					if ((this.objectType.equals("List")) && (key.equals("listid")))
					{
						this.request.setValue("id", row.getAttrValue(key, true));
					}
					else if ((this.objectType.equals("Transaction")) && (key.equals("txnid")))
					{
						this.request.setValue("id", row.getAttrValue(key, true));
					}
					else if (key.equals("customfield_name"))
					{
						writeCustomFields(row, key, cfmode);
					}
					else
					{
						// Flat columns keep only their first value.
						this.request.setValue(key, row.getAttr(key, true, 1));
					}
				}
			}
			keyCount = allKeys.size();
			// Line n takes the nth value of each child-table column and appends it as an element
			// to the first table whose columnMap holds that column; empty values are skipped, so a
			// line with no values adds no Row.
			for (int number = 1; number <= max; number++)
			{
				for (int j = 0; j < keyCount; j++)
				{
					String key = (String)allKeys.elementAt(j);
					if (row.getAttrCount(key, true) >= number)
					{
						String value = row.getAttr(key, true, number);
						if (!StringUtils.isEmpty(value))
						{
							for (int t = 0; t < tc; t++)
							{
								TableBuffer rtb = (TableBuffer)this.tables.get(t);
								if (rtb.columnMap.containsKey(key))
								{
									String elementName = (String)rtb.columnMap.get(key);
									appendXmlElement(rtb.currentRow, elementName, value);
									break;
								}
							}
						}
					}
				}
				// After each line number, every table with content closes its currentRow into a
				// <Row> block, so two lines give two <Row> elements.
				for (int k = 0; k < this.tables.size(); k++)
				{
					TableBuffer rtb = (TableBuffer)this.tables.get(k);
					if (rtb.currentRow.length() > 0)
					{
						rtb.rowsXml.append("  <Row>\r\n" + rtb.currentRow + "  </Row>\r\n");
						rtb.currentRow.setLength(0);
					}
				}

			}

			// Each table with rows becomes one output named outputName, wrapped in its tagName,
			// and its buffer is reset so the next parent row starts empty.
			for (int k = 0; k < this.tables.size(); k++)
			{
				TableBuffer rtb = (TableBuffer)this.tables.get(k);
				if (rtb.rowsXml.length() > 0)
				{
					this.request.setValue(rtb.outputName, "<" + rtb.tagName + ">\r\n" + rtb.rowsXml.toString() + "</" + rtb.tagName + ">");
					rtb.rowsXml.setLength(0);
				}
			}
			// One send per parent row, after all its tables are written.
			this.request.send();
		}
    }
	
	public String readNextCursor(String suffixKey, boolean useSkip) throws ProcessingException
	{
		String cfmode = this.connection.getProperty(Constants.customFieldMode);
		if (StringUtils.isEmpty(cfmode)) {
			cfmode = Constants.xml;
		}
		String nextPageUrl = "";
		boolean odbcFakeCursor = false;
		// With useSkip only the last buffered row is examined.
		int i = 0;
		if ((useSkip) && 
				(this.rows.size() > 0)) {
			i = this.rows.size() - 1;
		}
		for (; i < this.rows.size(); i++)
		{
			EventPayload row = (EventPayload)this.rows.get(i);
			// A row passes when there is no filter or when its suffixKey value equals the filter.
			if ((this.filterValue.equals("")) || (row.getAttrValue(suffixKey, true).equals(this.filterValue)))
			{
				EventPayload row2 = ((DataSource)this.request.createResponse()).getItem();
				row2.copyFrom(EventPayload.copy(row, true));
				// The id column is the first non-empty one of id, txnid and listid.
				String idKey = "";
				if (!StringUtils.isEmpty(row2.getAttrValue("id", true))) {
					idKey = "id";
				}
				else if (!StringUtils.isEmpty(row2.getAttrValue("txnid", true))) {
					idKey = "txnid";
				}
				else if (!StringUtils.isEmpty(row2.getAttrValue("listid", true))) {
					idKey = "listid";
				}
				// With a suffix value the output id becomes "id|suffix", the format splitIdRow
				// takes apart, and "<mapped>id" holds the bare id.
				if ((!StringUtils.isEmpty(idKey)) && (!StringUtils.isEmpty(suffixKey)) && (!StringUtils.isEmpty(row2.getAttrValue(suffixKey, true))))
				{
					String mapped = mapEntityName(this.entityName);
					this.request.setValue(mapped + "id", row2.getAttrValue(idKey, true));
					this.request.setValue("id", row2.getAttrValue(idKey, true) + "|" + row2.getAttrValue(suffixKey, true));
				}
				if (!StringUtils.isEmpty(row2.getAttr("customfield_name", true, 1))) {
					writeCustomFields(row, "customfield_name", cfmode);
				}
				// A sent row clears the next-page link and stops later rows from setting it, so
				// the result is "" once any row is sent; otherwise it is rows@next of the last
				// matching row that had no id.
				if (!StringUtils.isEmpty(row2.getAttrValue(idKey, true)))
				{
					this.request.send();
					odbcFakeCursor = true;
					nextPageUrl = "";
				} else if (!odbcFakeCursor) {
					nextPageUrl = row2.getAttrValue("rows@next", true);
				}
			}
		}
		return nextPageUrl;
	}

	public void writeChildRows(String idKey) throws ProcessingException
	{
		for (int i = 0; i < this.rows.size(); i++)
		{
			EventPayload row = (EventPayload)this.rows.get(i);
			Vector keys2 = row.getAttrNames("*", true);
			// the element that holds a line ("ComponentItemLineRet" of "componentitemlineret_itemref_listid")
			String line = idKey.indexOf('_') > 0 ? idKey.substring(0, idKey.indexOf('_')) : "";
			for (int number = 1; number <= row.getAttrCount(idKey, true); number++)
			{
				if ((this.filterValue.equals("")) || (row.getAttr(idKey, true, number).equals(this.filterValue)))
				{
					// the line's values are read from its own aggregate (<line>Agg): the indexed values skip the elements a line lacks
					org.w3c.dom.Element lineXml = line.length() > 0 && row.getAttrCount(line + "agg", true) >= number ? QbxmlBean.parse(row.getAttr(line + "agg", true, number)) : null;
					for (int k = 0; k < keys2.size(); k++)
					{
						String key = (String)keys2.elementAt(k);
						if ((!key.equalsIgnoreCase("id")) && (!key.equalsIgnoreCase("txnid")) && (!key.equalsIgnoreCase("listid")))
						{
							if (lineXml != null && key.toLowerCase().startsWith(line + "_")) {
								this.request.setValue(key, lineValue(lineXml, key.substring(line.length() + 1)));
							} else if (row.getAttrCount(key, true) == 1) {
								this.request.setValue(key, row.getAttrValue(key, true));
							} else {
								this.request.setValue(key, row.getAttr(key, true, number));
							}
						}
						else
						{
							// The parent id goes to "<mapped>id", and "parent|line" becomes the
							// output id.
							String mapped = mapEntityName(this.entityName);
							this.request.setValue(mapped + "id", row.getAttrValue(key, true));
							this.request.setValue("id", row.getAttrValue(key, true) + "|" + row.getAttr(idKey, true, number));
						}
					}
					this.request.send();
				}
			}
		}
	}

	/** The text of the element at a path ("ItemRef_ListID") below a line's element, "" when the line has none. */
	private static String lineValue(org.w3c.dom.Element lineXml, String path)
	{
		// At each path segment, the first child whose name matches case-insensitively is taken.
		org.w3c.dom.Element e = lineXml;
		for (String name : StringUtils.split(path, "_"))
		{
			org.w3c.dom.Element next = null;
			for (org.w3c.dom.Element c : QbxmlBean.kids(e))
				if (next == null && c.getNodeName().equalsIgnoreCase(name))
					next = c;
			if ((e = next) == null)
				return "";
		}
		return e.getTextContent();
	}

	private void appendXmlElement(StringBuilder sb, String elementName, String value)
	{
		// Only the value is XML-escaped; elementName is written as given.
		sb.append("    <" + elementName + ">" + StringUtils.escapeXml(value) + "</" + elementName + ">\r\n");
	}

	private void writeCustomFields(EventPayload row, String customFieldName, String customFieldMode)
			throws ProcessingException
	{
		StringBuilder xml = new StringBuilder();
		// The nth customfield_name pairs with the nth customfield_value; JSON mode joins
		// jsonQuote'd name:value pairs with ", " inside braces, and the other modes concatenate
		// <CustomField> elements, in one customfields output.
		for (int i = 1; i <= row.getAttrCount(customFieldName, true); i++)
		{
			String key = row.getAttr(customFieldName, true, i);
			String value = row.getAttr("customfield_value", true, i);
			if (customFieldMode.equalsIgnoreCase("JSON")) {
				if (i > 1) {
					xml.append(", ");
				}
				xml.append(StringUtils.format("{0}:{1}", new String[] { StringUtils.jsonQuote(key), StringUtils.jsonQuote(value) }));
			}
			else {
				xml.append("<CustomField><Name>" + StringUtils.escapeXml(key) + "</Name><Value>" + StringUtils.escapeXml(value) + "</Value></CustomField>");
			}
		}
		if (customFieldMode.equalsIgnoreCase("JSON")) {
			this.request.setValue("customfields", "{" + xml.toString() + "}");
		}
		else {
			this.request.setValue("customfields", xml.toString());
		}
	}

	public static String mapEntityName(String name)
	{
		String mapped = name;
		// Gives the prefix of the "<prefix>id" output, e.g. CreditCardCharge becomes CCCharge;
		// other names pass through unchanged.
		if ((name.equals("BillPaymentCheck")) || (name.equals("BillPaymentCreditCard"))) {
			mapped = "BillPayment";
		}
		else if (name.equals("CreditCardCredit")) {
			mapped = "CCCredit";
		}
		else if (name.equals("CreditCardCharge")) {
			mapped = "CCCharge";
		}
		return mapped;
	}

	public static String replaceOrKeep(String aString, String aPattern, String aReplacement)
	{
		String result = aString;
		// An empty pattern returns the input unchanged instead of calling replace.
		if (StringUtils.isEmpty(aPattern)) {
			return result;
		}
		return StringUtils.replace(aString, aPattern, aReplacement);
	}

	public static String formatDate(String aDate) throws ProcessingException
	{
		DateTimeValue dp = DateTimeValue.parse(aDate, false, true);
		return dp.format("yyyy-MM-dd");
	}

	protected static String formatDateTime(String aDate)
			throws ProcessingException
	{
		DateTimeValue dp = DateTimeValue.parse(aDate, false, true);
		// zzz appends the time zone after the seconds.
		return dp.format("yyyy-MM-dd'T'HH:mm:sszzz");
	}

	protected static void rethrowAuthError(ProcessingException e)
			throws ProcessingException
	{
		String message = StringUtils.describe(e);
		// Only a message containing the denial text is rewrapped, with code 196613 as a
		// DATA_SOURCE error; anything else is rethrown as is, so this method always throws.
		if (StringUtils.contains(message, "Authorization has been denied for this request", true)) {
			throw ExceptionWrapper.wrap(new ErrorInfo.Builder().code(196613).category(ErrorCategory.DATA_SOURCE).message(message).build());
		}
		throw e;
	}
}
