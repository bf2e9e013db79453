/*
 * Updates one record in a QuickBooks company file. `process` initializes state, reads parameters
 * and checks the qbXML version before `executeUpdate`, and `ProcessingException` is passed to
 * `rethrowAuthError`. `executeUpdate` picks a request name from `objectType`, fills `columnInfo`
 * with columns, the id and the elements to return, then sends the request with this object as the
 * `ItemSink`. Each returned item comes back through `accept` and is appended to `rows`, which are
 * then turned into the result.
 */
package CalnoFen;

/**
 *   an update operation for records (rows) in a QuickBooks company file
 */
public class UpdateOperation extends QbxmlEntityProcessor implements ItemSink, DataSourceOperation
{
	@Override
	public void process(QbRequest inQuery) throws ProcessingException
	{
		initialize(inQuery);
		readParameters(inQuery);		
		ensureQbxmlVersion(inQuery);
		
		try
		{	executeUpdate(inQuery);	}
		catch(ProcessingException pe)
		{	rethrowAuthError(pe);	}  
	}


	
	public void executeUpdate(QbRequest inQuery) throws ProcessingException
	{
		String value = "";
		String request = "";

		ResultBuilder queryService = buildResult(inQuery);
		queryService.setColumnMode("selectindividualcolumns");
		// Known types use a request per entity; for example, entityName "Customer" gives
		// "qbUpdateCustomer". Generic types share "qbUpdate" and pass the entity in objectname and
		// objecttype.
		if(objectType.equals("KnownList") || objectType.equals("KnownTransaction") || objectType.equals("LineItem"))
		{	
			request = "qbUpdate" + entityName;
		}
		else if(objectType.equals("List") || objectType.equals("Transaction") || objectType.equals("OtherCollection"))
		{	
			request = "qbUpdate";

			queryService.setAggregateMode(true);

			// A non-empty listtype wins. Otherwise "List" gives "List", and Transaction and
			// OtherCollection give "Txn".
			if(!StringUtils.isEmpty(columnInfo.getAttribute("listtype")))
				columnInfo.setAttribute("objecttype", columnInfo.getAttribute("listtype"));
			else if(objectType.equals("List"))
				columnInfo.setAttribute("objecttype", "List");
			else
				columnInfo.setAttribute("objecttype", "Txn");

			columnInfo.setAttribute("objectname", entityName);
		}


		if(StringUtils.isEmpty(request))
			throw ErrorFactory.create(327682, ErrorCategory.DATA_SOURCE, "Unknown {0}. Please set one of the following: {1}.", "ObjectType", "KnownList, KnownTransaction, LineItem, List, or Transaction.");


		queryService.buildTxnRequest(this.queryService.getUpdate(), columnInfo);

		String statID = withLineElements(queryService.getSelectColumns()); // a line table's update reads the lines it changes
		// An update that carries a query is rejected as a bulk update.
		if(this.queryService.getUpdate() != null && this.queryService.getUpdate().getQuery() != null)
			throw ErrorFactory.create(327682, ErrorCategory.DATA_SOURCE, "Bulk updates are not allowed at this time.");


		// Each column in the comma-separated list from `getNullColumns` is sent as an empty
		// attribute.
		String searchStatement = queryService.getNullColumns(this.queryService.getStatement());
		for(String column : StringUtils.split(searchStatement, true, ","))
			columnInfo.setAttribute(column, "");

		String idVal = queryService.getIdValue();
		// An empty id stops the update. LineItem and OtherCollection ids go through `splitIdRow`,
		// and other types send the id unchanged as "id".
		if(StringUtils.isEmpty(idVal))
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "The Id must be specified to perform an update.");

		else if(objectType.equals("LineItem"))
		{	
			writeIndexedColumns(columnInfo, "UPDATE");

			splitIdRow(idVal);
		}
		else if(objectType.equals("OtherCollection"))
		{	splitIdRow(idVal);		}
		else
		{	columnInfo.setAttribute("id", idVal);		}


		columnInfo.setAttribute("includeretelements", statID);

		// Clearing first means `rows` holds only items returned by this request.
		rows.clear();
		inQuery.sendRequest(RequestNames.lookup(request), columnInfo, this);

		if(!StringUtils.isEmpty(lineKey)){		  	lineKey = lineKey.toLowerCase();		}
		value = lineKey;

		// Always 1, since each call updates the single record named by the id.
		setAffectedRows(1);



		if(objectType.equals("List") || objectType.equals("Transaction") || objectType.equals("KnownList") || objectType.equals("KnownTransaction"))
		{	
			if(tables.size() < 1)
				writeRows();
			else
				writeRowsWithSubtables();

		}
		else if(objectType.equals("LineItem"))
		{	readNextCursor(value, true);		}
		else if(objectType.equals("OtherCollection"))
		{	writeChildRows(value);					}

	}



	@Override
	public String getName()
	{	return "quickbooksadoDesktopUpdate";		}

	/**
	 * Assumes every `Bridge` passed in is a `DataSource`; any other type fails the cast.
	 */
	@Override
	public void accept(Bridge inChange) throws ProcessingException 
	{
		EventPayload aRow = ((DataSource)inChange).getItem();
		
		rows.add(aRow);
	}
}
