package CalnoFen;

/**
 * An operation on one kind of QuickBooks object (qbAddInvoice, qbGetBill, qbDeleteCheck, ...) that has no mapper
 * of its own: it runs the generic operation (qbAdd, qbGet, qbUpdate, qbDelete, qbSearchEntities) with the object
 * fixed and passes the rows that operation answers on. Inputs named after element paths ("CustomerRef_FullName",
 * "TxnDate"), as the tables of the generic objects name their columns, become the object's properties.
 */
class EntityOperation implements DataSourceOperation, ItemSink
{
	/** Inputs that steer the operation; they are not properties of the object. */
	private static final String[] CONTROL = { "id", "objectname", "objecttype", "querytype", "specialquerytype",
			"entityname", "listtype", "conn", "qbxmlversion", "isbatchrequest", "writetofile", "includeretelements",
			"maxresults", "pagesize", "connectionguid", "rows@next", "outputitem", "provideroperation", "__httptestfile",
			"recordtofile", "delayafteropen", "sslservercert", "property", "propertyvalue", "propertytype", "rawxml",
			"file", "continueonerror", "customfieldmode", "name" };

	QbRequest current;

	/** The transaction whose lines are read by id; the other rows of the search are not passed on. */
	private String lineOwnerId;

	private final String name;
	/** QBXML name of the object ("Invoice", "Employee"). */
	private final String objectName;
	/** True for transactions (TxnID, TxnDel), false for list objects. */
	private final boolean transaction;
	/** True when the inputs are the object's properties (add, update). */
	private final boolean properties;
	/** The generic operation that does the work. */
	private final java.util.function.Supplier<DataSourceOperation> generic;

	EntityOperation(String name, String objectName, boolean transaction, boolean properties, java.util.function.Supplier<DataSourceOperation> generic)
	{
		this.name = name;
		this.objectName = objectName;
		this.transaction = transaction;
		this.properties = properties;
		this.generic = generic;
	}

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		current = request;
		Bridge item = request.createEnvelope();
		item.copyFrom(request.createRequest());
		item.setAttribute("objectname", objectName);
		item.setAttribute("specialquerytype", objectName);
		item.setAttribute("objecttype", transaction ? "Txn" : "List");
		if (StringUtils.isEmpty(request.getValue("querytype")))
			item.setAttribute("querytype", objectName);
		if (properties)
		{
			int n = 0;
			String[] names = item.listNames();
			for (int i = 0; i < names.length; i++)
			{
				String name = names[i];
				if (isControl(name) || name.indexOf('#') >= 0 || name.indexOf(':') >= 0 || name.startsWith("_"))
					continue;
				String value = item.getAttribute(name);
				if (value == null)
					continue;
				item.setAttributeAt("property", name, n);
				item.setAttributeAt("propertyvalue", value, n);
				n++;
			}
			// an object by its name: the name is a property of the object too
			if (!StringUtils.isEmpty(request.getValue("name")))
			{
				item.setAttributeAt("property", "Name", n);
				item.setAttributeAt("propertyvalue", request.getValue("name"), n);
			}
		}
		DataSourceOperation operation = generic.get();
		lineOwnerId = null;
		// the lines of one object by its id: built by the search, as the lines of all objects are
		if (operation instanceof QbGetOperation && !StringUtils.isEmpty(request.getValue("outputitem")))
		{
			lineOwnerId = request.getValue("id");
			operation = RequestNames.lookup("qbSearch" + objectName);
		}
		request.sendRequest(operation, item, this);
	}

	private static boolean isControl(String name)
	{
		for (int i = 0; i < CONTROL.length; i++)
			if (CONTROL[i].equalsIgnoreCase(name))
				return true;
		return false;
	}

	/** A row of the generic operation: it becomes a row of this operation. */
	@Override
	public void accept(Bridge row) throws ProcessingException
	{
		if (lineOwnerId != null && !lineOwnerId.equals(row.getAttribute("id")))
			return;
		String[] names = row.listNames();
		for (int i = 0; i < names.length; i++)
			current.setValue(names[i], row.getAttribute(names[i]));
		current.send();
	}

	@Override
	public String getName()
	{
		return name;
	}
}
