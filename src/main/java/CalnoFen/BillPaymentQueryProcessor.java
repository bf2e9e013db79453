/*
 * Runs a bill-payment query built from request values and emits each matching result through
 * buildRequestFor, with paging that can span several calls. The first call builds an
 * OperationSearch with reference, payee, account, transaction-date and modified-date filters, and
 * stores it in openConnections under the connection id. A later call that carries both rows@next
 * and that id resumes the stored search instead of building a new one. The session is closed when
 * the result limit is reached, when no results remain, or when any exception occurs.
 */
package CalnoFen;

import java.util.Vector;

public class BillPaymentQueryProcessor extends BillPaymentMod implements DataSourceOperation {

	@Override
	public String getName() { return ""; }

	/**
	 * Processes a request.
	 * @param request The QuickBooks request being processed.
	 */
	@Override
	public void process(QbRequest request) throws ProcessingException {
		// Set up the query.
		int count = 0,
			maxResults = 0,
			pageSize = 0;

		// The row marker from a previous page; together with a known session id it selects the
		// continuation path below.
		String next = request.getValue("rows@next");
		String sessionId = request.getValue("connectionguid");
		String outputItem = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "transaction");
		Exception err = null;

		OperationSearch query = new OperationSearch(request);
		query.config("WarningCodes=500");

		// The raw element list goes to the search config, and the split list is passed to every
		// buildRequestFor call.
		String includeRetElements = request.getValue("includeretelements");
		Vector<String> retFilters = new Vector<String>();
		splitIntoList(includeRetElements, retFilters);

		try {
			String qbxmlVersion = request.getValue("qbxmlversion"),
				maxResultsParam = request.getValue("maxresults"),
				pageSizeParam = request.getValue("pagesize");

			if (!StringUtils.isBlank(pageSizeParam)) {
				// A malformed page size is rethrown in the DATA_SOURCE error category.
				try { pageSize = (int) BooleanParser.parseNumber(pageSizeParam); }
				catch (ProcessingException ex) { throw ExceptionWrapper.wrap(ex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(ex))); }
			}

			// Paging only applies when the parsed version is 5.0 or above; for example "4.0"
			// forces pageSize to 0.
			if (parseAmount(qbxmlVersion) < 5.0)
				pageSize = 0;

			// maxResults is parsed only when paging is on, so with pageSize 0 it stays 0 and the
			// result loops below run without a limit.
			if (pageSize > 0) {
				if (!StringUtils.isBlank(maxResultsParam))
					maxResults = (int) BooleanParser.parseNumber(maxResultsParam);

				// A page size is set only when the limit does not fit in one page; for example
				// pagesize 50 with maxresults 20 sets none, while maxresults 100 sets 50.
				if (maxResults <= 0 || maxResults > pageSize)
					query.setPageSize(pageSize);
			}

			// Continue a cached paging session when a next-page marker and its session are present.
			Boolean newQuery = true;
			// A marker with a live session continues; a marker without one fails; a live session
			// without a marker fails; otherwise a new query starts.
			if (!(StringUtils.isBlank(next) || StringUtils.isBlank(sessionId) || !openConnections.containsKey(sessionId)))
				newQuery = false;
			else if (!StringUtils.isBlank(next))
				throw ErrorFactory.create(
					262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection."
				);
			else if (!StringUtils.isBlank(sessionId) && openConnections.containsKey(sessionId))
				throw ErrorFactory.create(
					262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point."
				);

			if (newQuery) {
				// The search is registered before it runs, so a later call with the same id can
				// resume it.
				openConnections.put(sessionId, query);

				completeQueryIfNoFile(request, query);

				query.setQueryType(40);

				// Start the actual query creation
				String acctsPayable = request.getValue("accountspayable"),
					acctsPayableId = request.getValue("accountspayableid"),
					payeeName = request.getValue("payeename"),
					payeeId = request.getValue("payeeid"),
					refNumber = request.getValue("referencenumber"),
					startDate = toQbDate(request.getValue("startdate")),
					endDate = toQbDate(request.getValue("enddate")),
					txnStartDate = request.getValue("starttxndate"),
					txnEndDate = request.getValue("endtxndate"),
					modifiedFromDate = request.getValue("startmodifieddate"),
					modifiedToDate = request.getValue("endmodifieddate"),
					date = request.getValue("date");

				// Explicit transaction dates override the startdate and enddate values.
				if (!StringUtils.isBlank(request.getValue("starttxndate")))
					startDate = toQbDate(txnStartDate);

				if (!StringUtils.isBlank(request.getValue("endtxndate")))
					endDate = toQbDate(txnEndDate);

				// A single date becomes both bounds, but only when neither bound is set.
				if (!StringUtils.isBlank(date) && StringUtils.isBlank(startDate) && StringUtils.isBlank(endDate))
					startDate = endDate = toQbDate(date);

				modifiedFromDate = formatDateTimeParam(request, modifiedFromDate);
				modifiedToDate = formatDateTimeParam(request, modifiedToDate);

				if (!StringUtils.isBlank(includeRetElements)) query.config("IncludeRetElements=" + includeRetElements);

				applyTxnFilters(request, query, refNumber, payeeName, payeeId,
						acctsPayable, acctsPayableId, startDate, endDate, modifiedFromDate,
						modifiedToDate, maxResultsParam);

				if ((pageSize > 0) && (maxResults <= 0 || maxResults > pageSize))
					query.setPageSize(pageSize);

				logSearchRequest(request, query);
				processQueryFinish(request, query);

				logResponseXml(request, "BillPaymentCheckQuery", null);

				// Iteration stops at the page's result count or when count reaches a positive
				// maxResults.
				for (int i = 0; i < query.getResultCount() && (maxResults <= 0 || count < maxResults); i++) {
					RequestContext ctx = new RequestContext();
					ctx.addParameter("EnforceMaxLength=False");
					ctx.setElement(query.getResult(i));

					request.removeValue(null);
					// Transaction output emits every row; applyto output emits only rows whose
					// context count is above zero.
					if (outputItem.equals("transaction") || (outputItem.equals("applyto") && ctx.getCount() > 0)) {
						// count is incremented before the test, so with maxResults 3 the rows get
						// markers "1", "2" and then "" for the last one.
						if (maxResults == ++count || query.getRemainingCount() == 0) {
							buildRequestFor(request, ctx, "BillPayment " + (i + 1), "", retFilters);
						} else {
							buildRequestFor(request, ctx, "BillPayment " + (i + 1), "" + count, retFilters);
						}
					} else {
						// Rows that are not emitted still send the current count as rows@next
						// while results remain.
						if (query.getRemainingCount() > 0) {
							request.setValue("rows@next", "" + count);
							request.send();
						}
					}
				}

				// If neither condition holds, the search stays in openConnections for the next
				// call.
				if ((maxResults == count && maxResults != 0) || query.getRemainingCount() == 0)
					closeSession(request, query, sessionId);
			} else {
				// The stored search replaces the freshly built one, which is discarded.
				query = (OperationSearch) openConnections.get(sessionId);

				if ((pageSize > 0) && query.getRemainingCount() > 0) {
					if (maxResults > 0 && count >= maxResults) {
						closeSession(request, query, sessionId);
					} else {
						// Numbering continues from the incoming marker, so "20" makes the first
						// row here "21"; a non-numeric marker throws and closes the session.
						int nextPage = Integer.parseInt(request.getValue("rows@next"));

						// Run the queries.
						processQueryRequest(query, request);

						for (int i = 0; i < query.getResultCount() && (maxResults <= 0 || nextPage < maxResults); i++) {
							RequestContext ctx = new RequestContext();
							ctx.addParameter("EnforceMaxLength=False");
							ctx.setElement(query.getResult(i));

							request.removeValue(null);
							if (outputItem.equals("transaction") || (outputItem.equals("applyto") && ctx.getCount() > 0)) {
								if (maxResults == ++nextPage || query.getRemainingCount() == 0) {
									buildRequestFor(request, ctx, "BillPayment " + (i + 1), "", retFilters);
								} else {
									buildRequestFor(request, ctx, "BillPayment " + (i + 1), "" + nextPage, retFilters);
								}
							} else {
								if (query.getRemainingCount() > 0) {
									request.setValue("rows@next", "" + nextPage);
									request.send();
								}
							}
						}

						if ((maxResults == nextPage && maxResults != 0) || query.getRemainingCount() == 0)
							closeSession(request, query, sessionId);
					}
				} else {
					// With paging off or nothing left to fetch, the session is simply closed.
					closeSession(request, query, sessionId);
				}
			}

		} catch(Exception ex) { err = ex;
		} finally {
			// Any failure closes the session first, then the exception is rethrown wrapped.
			if (err != null) {
				closeSession(request, query, sessionId);
				throw ExceptionWrapper.wrap((Throwable) err);
			}
		}
	}
}
