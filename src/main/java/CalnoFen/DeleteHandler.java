/*
 * Deletes one record by id in two steps, a query and then a delete, logging each request and
 * response and dispatching each result. process tries handleQuery first and uses this
 * query-then-delete path only when it returns false; failures are rethrown through
 * ExceptionWrapper.wrap.
 */
package CalnoFen;

public class DeleteHandler extends QbxmlRequestBuilder implements DataSourceOperation {
	
	/** Entry point. */
	@Override
	public void process(QbRequest q) throws ProcessingException {
		setRequest(q);
		OtherNameQuery base = new OtherNameQuery(q);
		try {
			if(!handleQuery(base)) {
				this.queryThenDelete(q, base);
			}
		} catch(Exception e) {
			throw ExceptionWrapper.wrap(e);
		}
	}
	
	@Override
	public String getName() {
		return "qbDelete";
	}

	private void queryThenDelete(QbRequest q, OtherNameQuery base) throws ProcessingException {
		String itemID = q.getValue("id");
		// A blank id stops the request before anything is logged or sent.
		if(StringUtils.isBlank(itemID)) {
			throw ErrorFactory.create(0x60002, ErrorCategory.SQL, "The id must be specified.");
		}
		this.logRequestXml(q, base.getObjectName() + "Query", null);
		try {
			this.handleNamedRequest(q, base, itemID);
		} catch(Exception e) {
			throw ExceptionWrapper.wrap(e);
		} finally {
			this.logRequestXml(q, null, base.getResponse());
		}
		this.dispatchResponse(q, base, false, "Query");
		this.logRequestXml(q, base.getDeleteObjectName() + "Del", null);
		try {
			this.handleEmptyBody(q, base);
		} catch(Exception e) {
			throw ExceptionWrapper.wrap(e);
		} finally {
			this.logRequestXml(q, null, base.getResponse());
		}
		this.dispatchResponse(q, base, false, "Del");
	}
}
