/*
 * Builds a search for deleted transactions from the request's values, runs it, and passes each
 * result row to buildQuery. Configuration is set first (deletion type, date range, result cap,
 * page size), then the filter and default hooks run before processQueryRequest executes the
 * search. The maxresults cap counts rows across all pages, and closeQuery always runs at the end,
 * even on failure.
 */
package CalnoFen;

public class DeletedTransactionsQuery extends QueryRequestBuilder implements RequestHandler {

	/**
	 * Zero or below means no cap; process overwrites it on each call.
	 */
	int maxResults;
	
	@Override
	public String getName() {
		return "qbSearchDeletedTransactions";
	}

	@Override
	public void process(QbRequest request) throws ProcessingException {
		OperationSearch requestBuilder = new OperationSearch(request);
		try {
			requestBuilder.addConfig("WarningCodes=500");
			requestBuilder.setActiveStatus(3);

			String sMaxResults = request.getValue("maxresults");
			// An absent maxresults becomes 0, which the loops below treat as unlimited.
			if (StringUtils.isEmpty(sMaxResults)) {
				this.maxResults = 0;
			}
			else {
				try {
					this.maxResults = (int) BooleanParser.parseNumber(sMaxResults);
				}
				catch (ProcessingException ex) {
					throw ExceptionWrapper.wrap(ex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(ex)));
				}
			}
			requestBuilder.setMaxReturned(this.maxResults);

			requestBuilder.setQueryType(38);

			String temp = request.getValue("deltype");
			if (StringUtils.isEmpty(temp)) throw ErrorFactory.create(393220, ErrorCategory.SQL,
					"The TxnDelType must be specified to query DeletedTransactions.  Valid values are ARRefundCreditCard, Bill, BillPaymentCheck, BillPaymentCreditCard, BuildAssembly, Charge, Check, CreditCardCharge, CreditCardCredit, CreditMemo, Deposit, Estimate, InventoryAdjustment, Invoice, ItemReceipt, JournalEntry, PurchaseOrder, ReceivePayment, SalesOrder, SalesReceipt, SalesTaxPaymentCheck, TimeTracking, TransferInventory, VehicleMileage, VendorCredit");
			// StatementCharge is queried as Charge.
			if (temp.toLowerCase().equals("statementcharge")) {
				temp = "Charge";
			}
			requestBuilder.addConfig(new StringBuilder().append("DeletionType=").append(temp).toString());

			// Each date bound is added only when non-empty, so either end of the range may be left
			// open.
			temp = toQbDateTime(request.getValue("startmodifieddate"));
			String temp2 = toQbDateTime(request.getValue("endmodifieddate"));

			if (!StringUtils.isEmpty(temp)) requestBuilder.addConfig(new StringBuilder().append("TransactionDateStart=").append(temp).toString());
			if (!StringUtils.isEmpty(temp2)) requestBuilder.addConfig(new StringBuilder().append("TransactionDateEnd=").append(temp2).toString());

			int pageSize = 0;
			int totalRetrieved = 0;
			temp = request.getValue("pagesize");

			if (!StringUtils.isEmpty(temp)) {
				try {
					pageSize = (int) BooleanParser.parseNumber(temp);
				}
				catch (ProcessingException ex) {
					throw ExceptionWrapper.wrap(ex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(ex)));
				}
			}

			// Paging is turned off below request version 5.0, so the remaining-pages loop never
			// runs there.
			if (parseAmount(requestBuilder.getRequestVersion())  < 5.0) pageSize = 0;

			// The page size replaces the cap only when it is smaller. For example, maxResults 250
			// with pageSize 100 fetches 100 per page, while maxResults 50 with pageSize 100 keeps
			// 50.
			if (pageSize > 0 && requestBuilder.getIterateResults() && (this.maxResults <= 0 || this.maxResults > pageSize)) {
				requestBuilder.setMaxReturned(pageSize);
			}

			//Automatic filters
			applyQueryFilters(request, requestBuilder);

			//Apply default options
			completeQueryIfNoFile(request, requestBuilder);

			//Apply custom filters
			processQueryRequest(requestBuilder, request);

			//Add the query title
			logRequestXml(request, request.getValue("entityname")+"Query", null);

			//Process the entities
			for (int i=0; i<requestBuilder.getResultCount() && (this.maxResults <= 0 || totalRetrieved < this.maxResults); i++) {

				//Increment the total returned						
				totalRetrieved++;

				//Process the result set
				buildQuery(request, requestBuilder.getResult(i));
			}

			//Get remaining pages, if any
			while (pageSize > 0 && requestBuilder.getRemainingCount() > 0 && (this.maxResults <= 0 || totalRetrieved < this.maxResults)) {

				//Retrieve the next page
				processQueryRequest(requestBuilder, request);

				//Process the entities
				for (int i=0; i<requestBuilder.getResultCount() && (this.maxResults <= 0 || totalRetrieved < this.maxResults); i++) {
					// The count carries across pages, so maxResults limits the total number of
					// rows, not the rows in each page.
					totalRetrieved++;

					//Process the result set.
					buildQuery(request, requestBuilder.getResult(i));
				}
			}
		}
		finally {
			// This runs even when parsing a number or the deltype check throws.
			closeQuery(request, requestBuilder);
		}
	}

}
