package CalnoFen;

import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base of the QuickBooks object beans the operations drive (Invoice, Bill, Vendor, ...): the object's values
 * are kept by element path ("CustomerRef/FullName", "Memo"), its lines by line kind, and the add, mod, delete,
 * get and query requests are built from them in the element order of the object. An answer is read back into
 * the same values, so that what was written can be read with the same names.
 * <p>
 * Requests are sent at once in process mode 0; in process mode 1 (replay) and in request mode 1 (batch) they
 * are only kept (see {@link #getRequestXml()}) and the answer is handed in with {@link #setResponse(String)}.
 */
abstract class QbxmlBean extends QbBase implements QbxmlRequestBean
{
	/** One line of the object (an item line, expense line, journal line, ...) or a line group. */
	static final class Line
	{
		/** Element base name, e.g. "InvoiceLine", "ItemLine", "ItemGroupLine". */
		String kind;
		final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		/** Raw XML of the line as answered or as set by the caller (an aggregate); sent as given when set. */
		String aggregate = "";
		/** Lines of a group line, as answered. */
		final Vector<Line> children = new Vector<Line>();
		/** Paths set since the line was read; a read line sends only these (and its TxnLineID) in a mod. */
		final java.util.LinkedHashSet<String> changed = new java.util.LinkedHashSet<String>();
		boolean loaded;

		Line(String kind)
		{
			this.kind = kind;
		}

		String val(String path)
		{
			String v = values.get(path);
			return v == null ? "" : v;
		}
	}

	/** Set while a facade (SessionWrapper, QbSessionWrapper) applies its defaults. */
	boolean initializing = false;

	final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	/** Paths set since the object was read: an add or mod sends only these. */
	final java.util.LinkedHashSet<String> changed = new java.util.LinkedHashSet<String>();
	final Vector<Line> lines = new Vector<Line>();
	final Vector<LinkedHashMap<String, String>> linkedTxns = new Vector<LinkedHashMap<String, String>>();
	final Vector<String> dataExtNames = new Vector<String>();
	final Vector<String> dataExtValues = new Vector<String>();
	/** Extra raw XML appended to the add or mod aggregate (aggregates set as a whole, e.g. "SetCredit"). */
	final LinkedHashMap<String, String> rawAggregates = new LinkedHashMap<String, String>();

	String requestXml = "";
	String responseXml = "";
	/** The object aggregate of the last answer (the XRet element). */
	String retXml = "";
	int requestMode = 0;
	private int lastOperation = -1;
	private boolean pending = false;
	boolean includeLinkedTxns = false;
	String includeRetElements = "";
	String modifiedDateFrom = "";
	String modifiedDateTo = "";

	QbxmlBean()
	{
		super(null);
	}

	// ------------------------------------------------------------------ the object

	/** QBXML name of the object: "Invoice", "Vendor", ... */
	abstract String getObjectName();

	/** True for transactions (TxnID, TxnDel), false for list objects (ListID, ListDel). */
	abstract boolean isTransaction();

	/** Top-level elements of the object in QBXML order (elements not listed follow in the order they were set). */
	String[] getElementOrder()
	{
		return new String[0];
	}

	/** Kind of the lines added by {@link #addLine()} ("InvoiceLine", "ItemLine", ...); null when the object has none. */
	String getDefaultLineKind()
	{
		return null;
	}

	/** Elements of a line in QBXML order. */
	String[] getLineOrder(String kind)
	{
		if (kind != null && kind.endsWith("ExpenseLine"))
			return new String[] { "TxnLineID", "AccountRef", "Amount", "Memo", "CustomerRef", "ClassRef", "SalesTaxCodeRef",
					"BillableStatus" };
		if (kind != null && kind.equals("DepositLine"))
			return new String[] { "TxnLineID", "PaymentTxnID", "PaymentTxnLineID", "EntityRef", "AccountRef", "Memo",
					"CheckNumber", "PaymentMethodRef", "ClassRef", "Amount" };
		if (kind != null && kind.startsWith("Journal"))
			return new String[] { "TxnLineID", "AccountRef", "Amount", "Memo", "EntityRef", "ClassRef", "ItemSalesTaxRef",
					"BillableStatus" };
		return new String[] { "TxnLineID", "ItemRef", "Desc", "Quantity", "UnitOfMeasure", "Rate", "RatePercent",
				"PriceLevelRef", "ClassRef", "Amount", "ServiceDate", "SalesTaxCodeRef", "IsManuallyClosed", "Other1",
				"Other2", "LinkToTxn", "AccountRef", "Memo", "CustomerRef", "BillableStatus", "Cost",
				"OverrideItemAccountRef" };
	}

	/** True for the elements of an answer that are lines of the object. */
	boolean isLineElement(String name)
	{
		return name.endsWith("LineRet") || name.endsWith("LineGroupRet") || name.endsWith("GroupLineRet");
	}

	/** Element of a line in a request or answer ("InvoiceLine" + "Add"). */
	String lineElement(String kind, String suffix)
	{
		return kind + suffix;
	}

	/** Aggregate that holds the lines (e.g. "EmployeePayrollInfo" for earnings); null when they are top-level. */
	String getLineContainer()
	{
		return null;
	}

	String getIdElement()
	{
		return isTransaction() ? "TxnID" : "ListID";
	}

	/** Path aliases for names set with config("Name=value") that are not plain element names. */
	String resolveAlias(String name)
	{
		// the mappers read the transaction number as TransactionNumber, as InventoryAdjustment names it, and clear a
		// transaction's item or expense lines with ClearItemLinesFlag, ClearExpenseLinesFlag (QBXML ClearItemLines, ...)
		if (name.equals("ClearItemLinesFlag") || name.equals("ClearExpenseLinesFlag"))
			return name.substring(0, name.length() - 4);
		return name.equals("TransactionNumber") ? "TxnNumber" : null;
	}

	// ------------------------------------------------------------------ values

	String val(String path)
	{
		String v = values.get(path);
		return v == null ? "" : v;
	}

	void set(String path, String value)
	{
		changed.add(path);
		if (value == null)
			values.remove(path);
		else
			values.put(path, value);
	}

	void set(String path, boolean value)
	{
		set(path, value ? "true" : "false");
	}

	boolean getBoolean(String path)
	{
		return "true".equalsIgnoreCase(val(path));
	}

	int getInt(String path)
	{
		try
		{
			return Integer.parseInt(val(path).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** Marks a value that is XML content (an address or other aggregate) rather than text. */
	static final String RAW = "\u0001";

	/** Sets the XML content of an aggregate element (e.g. the Addr1..Note elements of "BillAddress"). */
	void putXml(String path, String xml)
	{
		changed.add(path);
		if (xml == null)
			values.remove(path);
		else
			values.put(path, RAW + xml);
	}

	/** The XML content of an aggregate element, as set or answered ("" when none). */
	String xmlOf(String path)
	{
		String v = values.get(path);
		return v != null && v.startsWith(RAW) ? v.substring(RAW.length()) : "";
	}

	/** The code of an enumerated value: its index in names (0, the first name, when not answered or unknown). */
	int code(String path, String[] names)
	{
		String v = val(path);
		for (int i = 1; i < names.length; i++)
			if (names[i].equalsIgnoreCase(v))
				return i;
		return 0;
	}

	/** Sets an enumerated value by its code; code 0 (the first name, "not set") removes it. */
	void setCode(String path, int code, String[] names)
	{
		if (code < 0 || code >= names.length)
			throw new QbException(201, "Invalid value " + code + " for " + path + ".");
		set(path, code == 0 ? null : names[code]);
	}

	/** Sets a reference by name (FullName) or id (ListID). */
	void setRef(String ref, String name, String id)
	{
		if (name != null)
			set(ref + "/FullName", name);
		if (id != null)
			set(ref + "/ListID", id);
	}

	public String getTxnId()
	{
		return val(getIdElement());
	}

	public String getListId()
	{
		return val("ListID");
	}

	public String getEditSequence()
	{
		return val("EditSequence");
	}

	public void setTxnId(String id)
	{
		set(getIdElement(), id);
	}

	public void setListId(String id)
	{
		set("ListID", id);
	}

	// ------------------------------------------------------------------ lines

	int getLineCount(String kind)
	{
		int n = 0;
		for (Line l : lines)
			if (kind == null || l.kind.startsWith(kind))
				n++;
		return n;
	}

	/** The index-th line of a kind ("Item" matches ItemLine and ItemGroupLine); null kind = any line. */
	Line line(String kind, int index)
	{
		int n = 0;
		for (Line l : lines)
		{
			if (kind == null || l.kind.startsWith(kind))
			{
				if (n == index)
					return l;
				n++;
			}
		}
		throw new QbException(201, "Line index out of range: " + index + ".");
	}

	String getLine(String kind, int index, String path)
	{
		return line(kind, index).val(path);
	}

	void setLine(String kind, int index, String path, String value)
	{
		Line l = line(kind, index);
		if (path.startsWith("ItemGroupRef") && !l.kind.endsWith("GroupLine"))
			l.kind = l.kind.substring(0, l.kind.length() - "Line".length()) + "GroupLine";
		l.changed.add(path);
		if (value == null)
			l.values.remove(path);
		else
			l.values.put(path, value);
	}

	/** Mode 0: the line is sent unchanged (only its TxnLineID) in a mod, whatever was set on it. */
	void resetLine(String kind, int index, int mode)
	{
		Line l = line(kind, index);
		if (mode == 0)
			l.changed.clear();
	}

	Line addLine(String kind)
	{
		Line l = new Line(kind);
		lines.add(l);
		return l;
	}

	void addLine()
	{
		addLine(getDefaultLineKind());
	}

	void removeLine(String kind, int index)
	{
		lines.remove(line(kind, index));
	}

	void clearLines(String kind)
	{
		for (int i = lines.size() - 1; i >= 0; i--)
			if (kind == null || lines.get(i).kind.startsWith(kind))
				lines.remove(i);
	}

	/** Number of lines of a kind, growing or shrinking the list (the "xxxCount=n" form of the beans). */
	void setLineCount(String kind, int count)
	{
		while (getLineCount(kind) > count)
			removeLine(kind, getLineCount(kind) - 1);
		while (getLineCount(kind) < count)
			addLine(kind == null ? getDefaultLineKind() : kind + "Line");
	}

	String getLineAggregate(String kind, int index)
	{
		Line l = line(kind, index);
		return l.aggregate.length() > 0 ? l.aggregate : lineXml(l, "Ret");
	}

	/** Sets a line as raw XML (a "XLineRet", "XLineAdd" or "XLineMod" aggregate); it is sent as given. */
	void setLineAggregate(String kind, int index, String xml)
	{
		Line l = line(kind, index);
		l.aggregate = xml == null ? "" : xml;
		l.values.clear();
		l.children.clear();
		if (l.aggregate.length() > 0)
		{
			Element n = parse(l.aggregate);
			if (n != null)
			{
				String name = n.getNodeName();
				l.kind = name.replaceAll("(Ret|Add|Mod)$", "");
				readLine(l, n);
				l.changed.addAll(l.values.keySet());
			}
		}
	}

	// ------------------------------------------------------------------ linked transactions

	int getLinkedTxnCount()
	{
		return linkedTxns.size();
	}

	String getLinkedTxn(int index, String element)
	{
		if (index < 0 || index >= linkedTxns.size())
			throw new QbException(201, "Linked transaction index out of range: " + index + ".");
		String v = linkedTxns.get(index).get(element);
		return v == null ? "" : v;
	}

	public boolean getIncludeLinkedTxns()
	{
		return includeLinkedTxns;
	}

	public void setIncludeLinkedTxns(boolean include)
	{
		includeLinkedTxns = include;
	}

	// ------------------------------------------------------------------ custom fields

	public String getCustomField(String name)
	{
		for (int i = 0; i < dataExtNames.size(); i++)
			if (dataExtNames.get(i).equalsIgnoreCase(name))
				return dataExtValues.get(i);
		return "";
	}

	/** Writes a custom field of the (retrieved) object: DataExtAdd when it has no value yet, DataExtMod otherwise. */
	public void setCustomField(String name, String value)
	{
		String id = isTransaction() ? getTxnId() : getListId();
		if (id.length() == 0)
			throw new QbException(-1, "You must retrieve this object from QuickBooks before setting custom fields.");
		boolean exists = getCustomField(name).length() > 0;
		String op = exists ? "Mod" : "Add";
		String owner = isTransaction() ? "<TxnDataExtType>" + getObjectName() + "</TxnDataExtType><TxnID>" + esc(id)
				+ "</TxnID>" : "<ListDataExtType>" + getObjectName() + "</ListDataExtType><ListObjRef><ListID>" + esc(id)
				+ "</ListID></ListObjRef>";
		String body = "<DataExt" + op + "Rq><DataExt" + op + "><OwnerID>0</OwnerID><DataExtName>" + esc(name)
				+ "</DataExtName>" + owner + "<DataExtValue>" + esc(value) + "</DataExtValue></DataExt" + op
				+ "></DataExt" + op + "Rq>";
		String answer = sendRequest(buildRequestHeader(0) + body + buildRequestFooter());
		checkStatus(answer);
		int i = indexOfCustomField(name);
		if (i < 0)
		{
			dataExtNames.add(name);
			dataExtValues.add(value);
		}
		else
			dataExtValues.set(i, value);
	}

	private int indexOfCustomField(String name)
	{
		for (int i = 0; i < dataExtNames.size(); i++)
			if (dataExtNames.get(i).equalsIgnoreCase(name))
				return i;
		return -1;
	}

	// ------------------------------------------------------------------ config

	@Override
	protected String getConfig(AccessContext ctxt) throws QbException
	{
		String name = ctxt.getName();
		if (ctxt.nameIs("IncludeRetElements"))
		{
			if (ctxt.isGet())
				return includeRetElements;
			includeRetElements = ctxt.getValue();
			return "";
		}
		if (ctxt.nameIs("IncludeLinkedTxns"))
		{
			if (ctxt.isGet())
				return String.valueOf(includeLinkedTxns);
			includeLinkedTxns = ctxt.getBooleanValue();
			return "";
		}
		if (ctxt.nameIs("FromModifiedDate") || ctxt.nameIs("ToModifiedDate"))
		{
			boolean from = ctxt.nameIs("FromModifiedDate");
			if (ctxt.isGet())
				return from ? modifiedDateFrom : modifiedDateTo;
			if (from)
				modifiedDateFrom = ctxt.getValue();
			else
				modifiedDateTo = ctxt.getValue();
			return "";
		}
		if (ctxt.nameIs("FullRequest") || ctxt.nameIs("IncludeXMLProlog") || ctxt.nameIs("EnforceMaxLength")
				&& !ctxt.isGet())
		{
			// FullRequest=True (a request written to file): the add request is built, as in request mode 1, not sent
			if (ctxt.nameIs("FullRequest") && !ctxt.isGet() && ctxt.getBooleanValue())
			{
				int mode = requestMode;
				requestMode = 1;
				add();
				requestMode = mode;
			}
			return ctxt.nameIs("EnforceMaxLength") ? super.getConfig(ctxt) : "";
		}
		// LineItems[i].Name, ExpenseItems[i].Name: a value of one line (LineItems.Name[i] the same)
		if (ctxt.getIndex() >= 0)
			name = name.replaceFirst("^(\\w+)\\.(?=\\w+$)", "$1[" + ctxt.getIndex() + "].");
		int br = name.indexOf('[');
		if (br > 0 && name.indexOf("].") > br)
		{
			String list = name.substring(0, br);
			int index = Integer.parseInt(name.substring(br + 1, name.indexOf(']')).trim());
			String field = name.substring(name.indexOf("].") + 2);
			String kind = list.startsWith("Expense") ? "Expense" : list.startsWith("Item") || list.startsWith("Line")
					? defaultKindPrefix() : list;
			if (field.startsWith("Reset"))
			{
				// ResetRate, ResetRatePercent: the element is cleared and left out of the mod
				line(kind, index).values.remove(field.substring(5));
				return "";
			}
			String path = toPath(field);
			if (ctxt.isGet())
				return getLine(kind, index, path);
			setLine(kind, index, path, ctxt.getValue());
			return "";
		}
		if (ctxt.nameIs("ExpenseLineAggregate") && ctxt.getIndex() >= 0)
		{
			// ExpenseLineAggregate[i] (the index taken off the name): the i-th expense line as XML
			if (ctxt.isGet())
				return getLineAggregate("Expense", ctxt.getIndex());
			setLineAggregate("Expense", ctxt.getIndex(), ctxt.getValue());
			return "";
		}
		if (br > 0 && name.endsWith("]"))
		{
			// Name[i]: the i-th of a repeated element (answers keep them comma-separated)
			int index = Integer.parseInt(name.substring(br + 1, name.length() - 1).trim());
			String[] all = val(toPath(name.substring(0, br))).split(",", -1);
			return index < all.length ? all[index] : "";
		}
		String path = resolveAlias(name);
		if (path == null && isElementName(name))
			path = toPath(name);
		if (path == null)
		{
			try
			{
				return super.getConfig(ctxt);
			}
			catch (QbException e)
			{
				// not a setting: an element of the object that has no value yet, or one set by its QBXML name
				// (in any case: "other" is the element Other)
				if (e.getCode() != 401)
					throw e;
				path = toPath(Character.toUpperCase(name.charAt(0)) + name.substring(1));
			}
		}
		if (ctxt.isGet())
			return val(path);
		if (path.startsWith("<"))
			rawAggregates.put(path, ctxt.getValue());
		else
			set(path, ctxt.getValue());
		return "";
	}

	private String defaultKindPrefix()
	{
		String k = getDefaultLineKind();
		return k == null ? null : k.substring(0, k.length() - "Line".length());
	}

	/** Names that are object elements rather than connection settings. */
	boolean isElementName(String name)
	{
		if (name.length() == 0 || !Character.isUpperCase(name.charAt(0)) || name.indexOf(' ') >= 0)
			return false;
		String top = toPath(name);
		int slash = top.indexOf('/');
		if (slash > 0)
			top = top.substring(0, slash);
		for (String e : getElementOrder())
			if (e.equals(top))
				return true;
		return values.containsKey(toPath(name));
	}

	/** "ClassName" -> "ClassRef/FullName", "ClassId" -> "ClassRef/ListID", "A_B" -> "A/B", others as given. */
	static String toPath(String name)
	{
		if (name.indexOf('_') > 0)
			return name.replace('_', '/');
		if (name.endsWith("Name") && name.length() > 4 && !name.equals("FullName") && !name.endsWith("CompanyName")
				&& !name.endsWith("FirstName") && !name.endsWith("LastName") && !name.endsWith("MiddleName"))
			return name.substring(0, name.length() - 4) + "Ref/FullName";
		if (name.endsWith("Id") && name.length() > 2 && !name.equals("TxnId") && !name.equals("ListId"))
			return name.substring(0, name.length() - 2) + "Ref/ListID";
		return name;
	}

	// ------------------------------------------------------------------ QbxmlRequestBean

	public void addConfig(String setting)
	{
		config(setting);
	}

	public void setQbxmlVersion(String version)
	{
		if (version != null && version.trim().length() > 0)
			config("QBXMLVersion=" + version.trim());
	}

	public String getQbxmlVersion()
	{
		return getRequestVersion();
	}

	@Override
	public void setConnectionString(String connectionString)
	{
		super.setConnectionString(connectionString);
	}

	@Override
	public String getConnectionString()
	{
		return super.getConnectionString();
	}

	@Override
	public void setProcessMode(int mode)
	{
		super.setProcessMode(mode);
	}

	@Override
	public int getProcessMode()
	{
		return super.getProcessMode();
	}

	/** The prepared request: the stored answer of a replay is looked up by it. */
	public String getLookupKey()
	{
		return requestXml;
	}

	public String getResponse()
	{
		return responseXml;
	}

	public void setResponse(String response)
	{
		pending = false;
		receive(response);
	}

	public void runPendingRequest()
	{
		if (!pending)
			return;
		pending = false;
		receive(sendRequest(requestXml));
	}

	public int getRequestMode()
	{
		return requestMode;
	}

	public void setRequestMode(int mode)
	{
		if (mode != 0 && mode != 1)
			throw new QbException(832, "Invalid request mode.");
		requestMode = mode;
	}

	public String getRequestXml()
	{
		return requestXml;
	}

	public String getResponseXml()
	{
		return responseXml;
	}

	// ------------------------------------------------------------------ operations

	/** True opens the connection to the company file, false closes it. */
	public void setConnected(boolean active)
	{
		if (active)
			openConnection();
		else
			closeConnection();
	}

	public void add()
	{
		run(0, "<" + getObjectName() + "AddRq><" + getObjectName() + "Add>" + buildBody(0) + "</" + getObjectName()
				+ "Add></" + getObjectName() + "AddRq>");
	}

	public void update()
	{
		String id = isTransaction() ? getTxnId() : getListId();
		if (id.length() == 0)
			throw new QbException(110, "An Id must be specified to update.");
		String idPart = "<" + getIdElement() + ">" + esc(id) + "</" + getIdElement() + "><EditSequence>"
				+ esc(val("EditSequence")) + "</EditSequence>";
		run(1, "<" + getObjectName() + "ModRq><" + getObjectName() + "Mod>" + idPart + buildBody(1) + "</"
				+ getObjectName() + "Mod></" + getObjectName() + "ModRq>");
	}

	public void modify()
	{
		update();
	}

	public void delete()
	{
		String id = isTransaction() ? getTxnId() : getListId();
		if (id.length() == 0)
			throw new QbException(110, "An Id must be specified to delete.");
		String kind = isTransaction() ? "Txn" : "List";
		run(2, "<" + kind + "DelRq><" + kind + "DelType>" + getObjectName() + "</" + kind + "DelType><"
				+ getIdElement() + ">" + esc(id) + "</" + getIdElement() + "></" + kind + "DelRq>");
	}

	/** Voids the transaction: its amounts become zero, the record stays. */
	public void voidTransaction()
	{
		if (getTxnId().length() == 0)
			throw new QbException(110, "An Id must be specified to void.");
		run(2, "<TxnVoidRq><TxnVoidType>" + getObjectName() + "</TxnVoidType><TxnID>" + esc(getTxnId())
				+ "</TxnID></TxnVoidRq>");
	}

	/** Reads the object with the given id. */
	public void get(String id)
	{
		if (id == null || id.trim().length() == 0)
			throw new QbException(110, "An Id must be specified to Get.");
		run(3, "<" + getObjectName() + "QueryRq><" + getIdElement() + ">" + esc(id.trim()) + "</" + getIdElement()
				+ ">" + queryOptions() + "</" + getObjectName() + "QueryRq>");
	}

	/** Reads the object by name (list objects) or reference number (transactions). */
	public void getByName(String name)
	{
		String el = isTransaction() ? "RefNumber" : "FullName";
		run(3, "<" + getObjectName() + "QueryRq><" + el + ">" + esc(name) + "</" + el + ">" + queryOptions() + "</"
				+ getObjectName() + "QueryRq>");
	}

	/** Query of the first object: the answer is read as the object (the search bean reads many). */
	public void query()
	{
		run(5, "<" + getObjectName() + "QueryRq><MaxReturned>1</MaxReturned>" + queryOptions() + "</"
				+ getObjectName() + "QueryRq>");
	}

	String queryOptions()
	{
		StringBuilder sb = new StringBuilder();
		if (isTransaction())
		{
			if (hasLineItems())
				sb.append("<IncludeLineItems>true</IncludeLineItems>");
			if (includeLinkedTxns)
				sb.append("<IncludeLinkedTxns>true</IncludeLinkedTxns>");
		}
		if (includeRetElements.trim().length() > 0)
			for (String e : includeRetElements.split(","))
				if (e.trim().length() > 0)
					sb.append("<IncludeRetElement>").append(esc(e.trim())).append("</IncludeRetElement>");
		if (isVersionAtLeast("4.0"))
			sb.append("<OwnerID>0</OwnerID>");
		return sb.toString();
	}

	boolean hasLineItems()
	{
		return getDefaultLineKind() != null;
	}

	void run(int operation, String body)
	{
		lastOperation = operation;
		requestXml = buildRequestHeader(operation) + body + buildRequestFooter();
		if (requestMode == 1)
			return;
		pending = true;
		if (getProcessMode() == 0)
			runPendingRequest();
	}

	/** Reads an answer: the status of its first response, then the object aggregate (if any). */
	void receive(String answer)
	{
		responseXml = answer == null ? "" : answer;
		checkStatus(responseXml);
		Element rs = firstResponse(parse(responseXml));
		if (rs == null)
			return;
		for (Element n : kids(rs))
		{
			if (n.getNodeName().endsWith("Ret"))
			{
				parseRet(n);
				return;
			}
		}
	}

	/** Throws the error of an answer whose first response has a status code other than 0, 1 or a warning. */
	void checkStatus(String answer)
	{
		Element rs = firstResponse(parse(answer));
		if (rs == null)
			return;
		String code = rs.getAttribute("statusCode");
		int status = 0;
		try
		{
			status = code.length() == 0 ? 0 : Integer.parseInt(code.trim());
		}
		catch (NumberFormatException e)
		{
			throw new QbException(901, "Failure to parse error code");
		}
		String message = rs.getAttribute("statusMessage");
		if (status == 0 || status == 1 && lastOperation == 5)
			return;
		if (isWarningStatus(status))
		{
			fireWarning(status, message);
			return;
		}
		throw createStatusException(status, message, lastOperation);
	}

	private Element firstResponse(Element doc)
	{
		if (doc == null)
			return null;
		Element msgs = child(doc, "QBXMLMsgsRs");
		if (msgs == null)
			return null;
		for (Element n : kids(msgs))
				return n;
		return null;
	}

	/**
	 * Loads the object from its aggregate ("XRet" XML, as a search answers it, or a whole answer).
	 */
	public void parseResponse(String xml)
	{
		Element n = parse(xml);
		if (n == null)
			return;
		if (n.getNodeName().equals("QBXML"))
		{
			receive(xml);
			return;
		}
		parseRet(n);
	}

	/** Same as {@link #parseResponse(String)} (the beans' "load" form). */
	public void loadXml(String xml)
	{
		parseResponse(xml);
	}

	void parseRet(Element ret)
	{
		values.clear();
		changed.clear();
		lines.clear();
		linkedTxns.clear();
		dataExtNames.clear();
		dataExtValues.clear();
		retXml = toXml(ret);
		for (Element n : kids(ret))
		{
			String name = n.getNodeName();
			if (getLineContainer() != null && name.equals(getLineContainer()))
			{
				for (Element c : kids(n))
				{
					if (isLineElement(c.getNodeName()))
						lines.add(readLoadedLine(c));
					else
						flatten(c, name + "/", values);
				}
			}
			else if (isLineElement(name))
			{
				lines.add(readLoadedLine(n));
			}
			else if (name.equals("LinkedTxn"))
			{
				LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
				for (Element c : kids(n))
						flatten(c, "", m);
				linkedTxns.add(m);
			}
			else if (name.equals("DataExtRet"))
			{
				dataExtNames.add(text(child(n, "DataExtName")));
				dataExtValues.add(text(child(n, "DataExtValue")));
			}
			else
			{
				flatten(n, "", values);
				if (name.indexOf("Address") >= 0)
					values.put(name, RAW + innerXml(n));
			}
		}
	}

	Line readLoadedLine(Element n)
	{
		String name = n.getNodeName();
		Line l = new Line(name.endsWith("Ret") ? name.substring(0, name.length() - 3) : name);
		l.aggregate = toXml(n);
		l.loaded = true;
		readLine(l, n);
		return l;
	}

	static void readLine(Line l, Element n)
	{
		for (Element c : kids(n))
		{
			String name = c.getNodeName();
			if (name.endsWith("LineRet"))
			{
				Line child = new Line(name.substring(0, name.length() - 3));
				child.aggregate = toXml(c);
				readLine(child, c);
				l.children.add(child);
			}
			else if (!name.equals("DataExtRet"))
				flatten(c, "", l.values);
		}
	}

	static void flatten(Element n, String prefix, Map<String, String> into)
	{
		String path = prefix + n.getNodeName();
		boolean hasElements = false;
		for (Element c : kids(n))
		{
			hasElements = true;
			flatten(c, path + "/", into);
		}
		if (!hasElements)
		{
			String old = into.get(path);
			// repeated elements (several AssignToObject, ...) are kept comma-separated
			into.put(path, old == null ? n.getTextContent() : old + "," + n.getTextContent());
		}
	}

	// ------------------------------------------------------------------ building

	/** The add (mode 0) or mod (mode 1) aggregate body of the object. */
	String buildBody(int mode)
	{
		String suffix = mode == 0 ? "Add" : "Mod";
		StringBuilder sb = new StringBuilder();
		LinkedHashMap<String, String> set = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : values.entrySet())
			if (changed.contains(e.getKey()))
				set.put(e.getKey(), e.getValue());
		String container = getLineContainer();
		LinkedHashMap<String, String> inner = new LinkedHashMap<String, String>();
		if (container != null)
		{
			for (Iterator<Map.Entry<String, String>> it = set.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry<String, String> e = it.next();
				if (e.getKey().startsWith(container + "/"))
				{
					inner.put(e.getKey().substring(container.length() + 1), e.getValue());
					it.remove();
				}
			}
		}
		// a mod's ClearExpenseLines stands before its expense lines, ClearItemLines before its item lines
		String clearExpense = set.remove("ClearExpenseLines"), clearItem = set.remove("ClearItemLines");
		appendOrdered(sb, set, getElementOrder(), mode);
		for (Map.Entry<String, String> e : rawAggregates.entrySet())
			sb.append(e.getValue());
		StringBuilder ls = new StringBuilder(flag("ClearExpenseLines", clearExpense));
		for (Line l : lines)
		{
			if (l.kind.startsWith("Item"))
			{
				ls.append(flag("ClearItemLines", clearItem));
				clearItem = null;
			}
			ls.append(lineXml(l, suffix));
		}
		ls.append(flag("ClearItemLines", clearItem));
		if (container != null && (inner.size() > 0 || ls.length() > 0))
		{
			sb.append('<').append(container).append('>');
			appendOrdered(sb, inner, getLineOrder(null), mode);
			sb.append(ls).append("</").append(container).append('>');
		}
		else
			sb.append(ls);
		return sb.toString();
	}

	/** A boolean element of a request ("" when the value is not set). */
	static String flag(String name, String value)
	{
		return value == null ? "" : "<" + name + ">" + Boolean.parseBoolean(value) + "</" + name + ">";
	}

	/** XML of a line for add ("Add"), mod ("Mod") or as answered ("Ret"). */
	String lineXml(Line l, String suffix)
	{
		if (l.aggregate.length() > 0 && !suffix.equals("Ret") && l.values.isEmpty())
		{
			// a raw aggregate: renamed to the aggregate of the request
			return l.aggregate.replaceAll("<(/?)" + l.kind + "(Ret|Add|Mod)>", "<$1" + l.kind + suffix + ">");
		}
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(lineElement(l.kind, suffix)).append('>');
		LinkedHashMap<String, String> v = new LinkedHashMap<String, String>(l.values);
		if (l.loaded && suffix.equals("Mod") && isTransaction())
		{
			v.clear();
			v.put("TxnLineID", l.val("TxnLineID"));
			for (String p : l.changed)
				if (l.values.containsKey(p))
					v.put(p, l.values.get(p));
		}
		if (suffix.equals("Add") || !isTransaction()) // the lines of list objects have no line id: sent in full
			v.remove("TxnLineID");
		else if (suffix.equals("Mod") && !v.containsKey("TxnLineID"))
		{
			LinkedHashMap<String, String> w = new LinkedHashMap<String, String>();
			w.put("TxnLineID", "-1");
			w.putAll(v);
			v = w;
		}
		String[] order = getLineOrder(l.kind);
		if (l.kind.endsWith("GroupLine") && isTransaction()) // a list object's lines (ItemGroupLine of a group item) are no group lines
			order = new String[] { "TxnLineID", "ItemGroupRef", "Desc", "Quantity", "UnitOfMeasure" };
		// mode 2 keeps a line's TxnID: it names the transaction the line applies to (AppliedToTxn)
		appendOrdered(sb, v, order, 2);
		sb.append("</").append(lineElement(l.kind, suffix)).append('>');
		return sb.toString();
	}

	/** Writes paths as nested elements, top-level elements in the given order, the others in their own order. */
	static void appendOrdered(StringBuilder sb, Map<String, String> v, String[] order, int mode)
	{
		LinkedHashMap<String, LinkedHashMap<String, String>> groups = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		for (String o : order)
			groups.put(o, null);
		for (Map.Entry<String, String> e : v.entrySet())
		{
			String path = e.getKey();
			if (mode != 2 && (path.equals("TimeCreated") || path.equals("TimeModified") || path.equals("EditSequence")
					|| path.equals("TxnID") || path.equals("ListID") || path.equals("TxnNumber")))
				continue;
			int slash = path.indexOf('/');
			String top = slash < 0 ? path : path.substring(0, slash);
			LinkedHashMap<String, String> g = groups.get(top);
			if (g == null)
			{
				g = new LinkedHashMap<String, String>();
				groups.put(top, g);
			}
			g.put(slash < 0 ? "" : path.substring(slash + 1), e.getValue());
		}
		for (Map.Entry<String, LinkedHashMap<String, String>> g : groups.entrySet())
		{
			if (g.getValue() == null)
				continue;
			String top = g.getKey();
			sb.append('<').append(top).append('>');
			LinkedHashMap<String, String> inner = g.getValue();
			String text = inner.get("");
			if (text != null && text.startsWith(RAW))
				sb.append(text.substring(RAW.length()));
			else if (text != null)
				sb.append(esc(text));
			else
				appendOrdered(sb, inner, new String[] { "ListID", "TxnID", "FullName" }, 2);
			sb.append("</").append(top).append('>');
		}
	}

	// ------------------------------------------------------------------ XML helpers

	static String esc(String s)
	{
		return s == null ? "" : XmlValueReader.escapeXml(s);
	}

	/** Parses XML text; returns its root element, or null for empty text. */
	static Element parse(String xml)
	{
		if (xml == null || xml.trim().length() == 0)
			return null;
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			String text = xml.trim();
			if (text.startsWith("<?qbxml"))
				text = text.substring(text.indexOf("?>") + 2);
			Document d = f.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
			return d.getDocumentElement();
		}
		catch (Exception e)
		{
			throw new QbException(901, "Internal error in XML Parser: " + e.getMessage());
		}
	}

	static Element child(Element n, String name)
	{
		if (n == null)
			return null;
		if (n.getNodeName().equals(name))
			return n;
		for (Element c : kids(n))
			if (c.getNodeName().equals(name))
				return c;
		return null;
	}

	static String text(Element n)
	{
		return n == null ? "" : n.getTextContent();
	}

	static String toXml(Element n)
	{
		StringBuilder sb = new StringBuilder();
		write(n, sb);
		return sb.toString();
	}

	static String innerXml(Element n)
	{
		StringBuilder sb = new StringBuilder();
		writeChildren(n, sb);
		return sb.toString();
	}

	/** The child elements of an element. */
	static java.util.List<Element> kids(Element n)
	{
		java.util.ArrayList<Element> list = new java.util.ArrayList<Element>();
		if (n == null)
			return list;
		NodeList all = n.getChildNodes();
		for (int i = 0; i < all.getLength(); i++)
		{
			var c = all.item(i);
			if (c instanceof Element)
				list.add((Element) c);
		}
		return list;
	}

	private static void write(Element n, StringBuilder sb)
	{
		sb.append('<').append(n.getNodeName());
		NamedNodeMap attributes = n.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			var a = attributes.item(i);
			sb.append(' ').append(a.getNodeName()).append("=\"").append(esc(a.getNodeValue())).append('"');
		}
		sb.append('>');
		writeChildren(n, sb);
		sb.append("</").append(n.getNodeName()).append('>');
	}

	private static void writeChildren(Element n, StringBuilder sb)
	{
		NodeList all = n.getChildNodes();
		for (int i = 0; i < all.getLength(); i++)
		{
			var c = all.item(i);
			if (c instanceof Element)
				write((Element) c, sb);
			else if (c instanceof org.w3c.dom.Text)
				sb.append(esc(((org.w3c.dom.Text) c).getData()));
		}
	}

	/** Clears the object (values, lines, answers); connection settings are kept. */
	public void reset()
	{
		values.clear();
		changed.clear();
		lines.clear();
		linkedTxns.clear();
		dataExtNames.clear();
		dataExtValues.clear();
		rawAggregates.clear();
		requestXml = "";
		responseXml = "";
		retXml = "";
		pending = false;
		resetState();
	}

	Iterator<String> valueNames()
	{
		return values.keySet().iterator();
	}
}
