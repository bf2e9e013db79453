/*
 * Deletes one record through a request whose name depends on the object type, after reading the
 * parameters and checking the request version. performDelete collects the Id, chooses the
 * operation and its attributes, and sends the request with this object as the sink. accept stores
 * each returned item so that the affected-row count can be set.
 */
package CalnoFen;

public class DeleteCommand extends QbxmlEntityProcessor implements ItemSink, RequestHandler {  
	@Override
	public void process(QbRequest params) throws ProcessingException {
		initialize(params);
		readParameters(params);		
		ensureQbxmlVersion(params);
		try {
			performDelete(params);
		} catch ( ProcessingException e ) {
			rethrowAuthError(e);
		}
	}
	
	public void performDelete(QbRequest params)
			throws ProcessingException {
		String operation = "";
    	ResultBuilder result = buildResult(params);
    	result.buildFilterRequest(queryService.getDelete(), columnInfo);
    	String id = result.getIdValue();
    	
    	if ( StringUtils.isEmpty(id) ) {
    		throw ErrorFactory.create(393218, ErrorCategory.SQL, 
				"The Id must be specified to perform a delete." );
    	}
    	
    	// Known types name the operation after the entity. Generic List and Transaction types
    	// share one operation and pass the type and entity name as attributes.
    	if ( objectType.equals("KnownList") || objectType.equals("KnownTransaction") ) {
			operation = "qbDelete" + entityName;
			columnInfo.setAttribute("id", id);
    	} else if ( objectType.equals("List") || objectType.equals("Transaction") ) {
    		operation="qbDelete";
    		if ( objectType.equals("List") ) {
    			columnInfo.setAttribute("objecttype", "List");
    		} else {
    			columnInfo.setAttribute("objecttype", "Txn");
    		}
    		columnInfo.setAttribute("id", id);
    		columnInfo.setAttribute("objectname", entityName);
    	} else if ( objectType.equals("LineItem") ) {
    		// A line item is removed by sending an update of its parent, with the indexed columns
    		// written for DELETE.
    		operation="qbUpdate" + entityName;
			splitIdRow(id);
    		writeIndexedColumns(columnInfo, "DELETE" );
    		ResultColumn[] columns = { ConfigParser.parseColumns(params, queryService.getStatement().getXml()).getColumn(lineKey) };
    		// the lines' element, when the line key names it (else the whole object is read)
    		if ( !StringUtils.isEmpty(columns[0].getProperty("other:selectcolumnname")) )
    			columnInfo.setAttribute("includeretelements", "ListID,TxnID,EditSequence," 
					+ columns[0].getProperty("other:selectcolumnname") );
    	}
    	
    	if ( StringUtils.isEmpty(operation) ) {
    		throw ErrorFactory.create(327682, ErrorCategory.DATA_SOURCE, 
    			"Unknown {0}. Please set one of the following: {1}.", "ObjectType", "KnownList, KnownTransaction, LineItem, List, or Transaction." );
		}

    	// Cleared first so that only items from this request count. Any returned item sets
    	// affected rows to 1, so three returned items still give 1.
    	rows.clear();
    	params.sendRequest(RequestNames.lookup(operation), columnInfo, this );
    	// for dml.count 
    	if ( rows.size() > 0 ) {
			setAffectedRows(1);
		} 
    }
	
	@Override
	public String getName() {
		return "quickbooksadoDesktopDelete";
	}
	
	@Override
	public void accept(Bridge item) throws ProcessingException {
		EventPayload row = ((DataSource) item).getItem();
		rows.add(row);
	}
}
