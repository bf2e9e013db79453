/*
 * Turns an operation name into a new DataSourceOperation object that will carry out that request.
 * It works in two steps. A prefix test (qbAdd, qbDelete, qbGet, qbSearch, qbUpdate or qbReport)
 * picks a group, and then exact string comparisons inside that group pick the class. Two names
 * outside any group, qbCloseConnections and qbTestQBConnection, are checked only when no prefix
 * matched. A name that picks no class ends in a ProcessingException built by ErrorFactory, so a
 * caller never receives null. Every call builds a fresh instance, and the factory keeps no state
 * between calls.
 */
package CalnoFen;

/**
 * The class has no fields, so calls do not depend on one another or on call order. Any mapping
 * added to the chains below takes effect for every caller at once.
 */
public class OperationFactory {

	/**
	 * Matching is case-sensitive and exact, with no trimming. For example, "qbAddInvoice" passes
	 * the qbAdd prefix test and equals "qbAddInvoice", so the result is a new
	 * QbAddInvoiceOperation. "qbaddinvoice" or " qbAddInvoice" fail every prefix test and every
	 * exact comparison, so they reach the exception at the end. The argument must not be null: the
	 * first startsWith call would then throw a NullPointerException rather than the declared
	 * ProcessingException.
	 */
	public DataSourceOperation createOperation(String operation) throws ProcessingException {
		
		// null is the "not resolved yet" marker. Each matching branch overwrites it, and the check
		// after the chains turns a value still null into the ProcessingException.
		DataSourceOperation dataSourceOperation = null;
		// None of the six prefixes is a prefix of another, so their order does not change which
		// group is chosen. Once a prefix matches, however, the other groups and the two standalone
		// names below are never examined. Any new operation whose name starts with one of these
		// prefixes must be added inside that prefix's group, or it will never be found. A name
		// such as "qbAddFoo" enters this group, matches nothing and leaves the result null.
		if ( operation.startsWith( "qbAdd" ) )
		{
			// The bare prefix "qbAdd" is itself a valid name and maps to its own class, separate
			// from the entity-specific add classes below. Inside a group every test is an exact
			// equals, so the order of the lines only affects how many comparisons run, not which
			// class is returned.
			if ( operation.equals( "qbAdd" ) ) dataSourceOperation = new QbAddOperation();
			else if ( operation.equals( "qbAddAccount" ) ) dataSourceOperation = new QbAddAccountOperation();
			else if ( operation.equals( "qbAddBill" ) ) dataSourceOperation = new QbAddBillOperation();
			else if ( operation.equals( "qbAddBillPaymentCheck" ) ) dataSourceOperation = new QbAddBillPaymentCheckOperation();
			else if ( operation.equals( "qbAddBillPaymentCreditCard" ) ) dataSourceOperation = new BillPaymentCreditCardAddRequest();
			else if ( operation.equals( "qbAddCheck" ) ) dataSourceOperation = new QbAddCheckOperation();
			else if ( operation.equals( "qbAddCreditCardCharge" ) ) dataSourceOperation = new CreditCardChargeAddProcessor();
			else if ( operation.equals( "qbAddCreditCardCredit" ) ) dataSourceOperation = new CreditCardCreditAddRequest();
			else if ( operation.equals( "qbAddCreditMemo" ) ) dataSourceOperation = new CreditMemoRequestProcessor();
			else if ( operation.equals( "qbAddCustomer" ) ) dataSourceOperation = new CustomerAddHandler();
			else if ( operation.equals( "qbAddDeposit" ) ) dataSourceOperation = new QbAddDepositOperation();
			else if ( operation.equals( "qbAddEmployee" ) ) dataSourceOperation = new QbAddEmployeeOperation();
			else if ( operation.equals( "qbAddEstimate" ) ) dataSourceOperation = new QbAddEstimateOperation();
			else if ( operation.equals( "qbAddInventoryAdjustment" ) ) dataSourceOperation = new QbAddInventoryAdjustmentOperation();
			else if ( operation.equals( "qbAddInvoice" ) ) dataSourceOperation = new QbAddInvoiceOperation();
			else if ( operation.equals( "qbAddItem" ) ) dataSourceOperation = new ItemAddRequest();
			else if ( operation.equals( "qbAddItemReceipt" ) ) dataSourceOperation = new ItemReceiptAddRequest();
			else if ( operation.equals( "qbAddJournalEntry" ) ) dataSourceOperation = new JournalEntryAddHandler();
			else if ( operation.equals( "qbAddPriceLevel" ) ) dataSourceOperation = new QbAddPriceLevelOperation();
			else if ( operation.equals( "qbAddPurchaseOrder" ) ) dataSourceOperation = new QbAddPurchaseOrderOperation();
			else if ( operation.equals( "qbAddReceivePayment" ) ) dataSourceOperation = new QbAddReceivePaymentOperation();
			else if ( operation.equals( "qbAddSalesOrder" ) ) dataSourceOperation = new SalesOrderAddRequest();
			else if ( operation.equals( "qbAddSalesReceipt" ) ) dataSourceOperation = new SalesReceiptHandler();
			else if ( operation.equals( "qbAddStatementCharge" ) ) dataSourceOperation = new QbAddStatementChargeOperation();
			else if ( operation.equals( "qbAddTimeTracking" ) ) dataSourceOperation = new TimeTrackingAddHandler();
			else if ( operation.equals( "qbAddVendor" ) ) dataSourceOperation = new VendorAddProcessor();
			else if ( operation.equals( "qbAddVendorCredit" ) ) dataSourceOperation = new QbAddVendorCreditOperation();
			else if ( operation.equals( "qbAddDataExtDef" ) ) dataSourceOperation = new QbAddDataExtDefOperation();
		}
		else if ( operation.startsWith( "qbDelete" ) )
		{
			// The delete group follows the same pattern as the add group, including a class for
			// the bare name "qbDelete". The class chosen for each name is listed explicitly rather
			// than derived from the name, so a maintainer cannot infer the class from the suffix.
			if ( operation.equals( "qbDelete" ) ) dataSourceOperation = new DeleteHandler();
			else if ( operation.equals( "qbDeleteAccount" ) ) dataSourceOperation = new QbDeleteAccountOperation();
			else if ( operation.equals( "qbDeleteBill" ) ) dataSourceOperation = new QbDeleteBillOperation();
			else if ( operation.equals( "qbDeleteBillPaymentCheck" ) ) dataSourceOperation = new QbDeleteBillPaymentCheckOperation();
			else if ( operation.equals( "qbDeleteBillPaymentCreditCard" ) ) dataSourceOperation = new BillPaymentDeleteRequest();
			else if ( operation.equals( "qbDeleteCheck" ) ) dataSourceOperation = new QbDeleteCheckOperation();
			else if ( operation.equals( "qbDeleteCreditCardCharge" ) ) dataSourceOperation = new QbDeleteCreditCardChargeOperation();
			else if ( operation.equals( "qbDeleteCreditCardCredit" ) ) dataSourceOperation = new QbDeleteCreditCardCreditOperation();
			else if ( operation.equals( "qbDeleteCreditMemo" ) ) dataSourceOperation = new QbDeleteCreditMemoOperation();
			else if ( operation.equals( "qbDeleteCustomer" ) ) dataSourceOperation = new QbDeleteCustomerOperation();
			else if ( operation.equals( "qbDeleteDeposit" ) ) dataSourceOperation = new DepositDeleteCommand();
			else if ( operation.equals( "qbDeleteEmployee" ) ) dataSourceOperation = new QbDeleteEmployeeOperation();
			else if ( operation.equals( "qbDeleteEstimate" ) ) dataSourceOperation = new QbDeleteEstimateOperation();
			else if ( operation.equals( "qbDeleteInventoryAdjustment" ) ) dataSourceOperation = new QbDeleteInventoryAdjustmentOperation();
			else if ( operation.equals( "qbDeleteInvoice" ) ) dataSourceOperation = new QbDeleteInvoiceOperation();
			else if ( operation.equals( "qbDeleteItem" ) ) dataSourceOperation = new QbDeleteItemOperation();
			else if ( operation.equals( "qbDeleteItemReceipt" ) ) dataSourceOperation = new QbDeleteItemReceiptOperation();
			else if ( operation.equals( "qbDeleteJournalEntry" ) ) dataSourceOperation = new QbDeleteJournalEntryOperation();
			else if ( operation.equals( "qbDeletePriceLevel" ) ) dataSourceOperation = new PriceLevelDeleteRequest();
			else if ( operation.equals( "qbDeletePurchaseOrder" ) ) dataSourceOperation = new QbDeletePurchaseOrderOperation();
			else if ( operation.equals( "qbDeleteReceivePayment" ) ) dataSourceOperation = new QbDeleteReceivePaymentOperation();
			else if ( operation.equals( "qbDeleteSalesOrder" ) ) dataSourceOperation = new QbDeleteSalesOrderOperation();
			else if ( operation.equals( "qbDeleteSalesReceipt" ) ) dataSourceOperation = new QbDeleteSalesReceiptOperation();
			else if ( operation.equals( "qbDeleteStatementCharge" ) ) dataSourceOperation = new QbDeleteStatementChargeOperation();
			else if ( operation.equals( "qbDeleteTimeTracking" ) ) dataSourceOperation = new QbDeleteTimeTrackingOperation();
			else if ( operation.equals( "qbDeleteVendor" ) ) dataSourceOperation = new VendorDeleteHandler();
			else if ( operation.equals( "qbDeleteVendorCredit" ) ) dataSourceOperation = new QbDeleteVendorCreditOperation();
			else if ( operation.equals( "qbDeleteDataExtDef" ) ) dataSourceOperation = new QbDeleteDataExtDefOperation();
		}
		else if ( operation.startsWith( "qbGet" ) )
		{
			// The get group also handles names that have no counterpart in other groups:
			// qbGetCompany, qbGetCount and qbGetQBFileStatus. Four get names resolve to the same
			// classes as search names. These are qbGetDataExtDef with qbSearchDataExtDef,
			// qbGetTransactions with qbSearchTransactions, qbGetDeletedTransactions with
			// qbSearchDeletedTransactions, and qbGetDeletedEntities with qbSearchDeletedEntities.
			// Changing a class in one of these pairs changes what both names do, although each
			// call still gets its own new instance.
			if ( operation.equals( "qbGet" ) ) dataSourceOperation = new QbGetOperation();
			else if ( operation.equals( "qbGetAccount" ) ) dataSourceOperation = new AccountQueryCommand();
			else if ( operation.equals( "qbGetBill" ) ) dataSourceOperation = new QbGetBillOperation();
			else if ( operation.equals( "qbGetBillPaymentCheck" ) ) dataSourceOperation = new QbGetBillPaymentCheckOperation();
			else if ( operation.equals( "qbGetBillPaymentCreditCard" ) ) dataSourceOperation = new QbGetBillPaymentCreditCardOperation();
			else if ( operation.equals( "qbGetCheck" ) ) dataSourceOperation = new QbGetCheckOperation();
			else if ( operation.equals( "qbGetCompany" ) ) dataSourceOperation = new CompanyQueryHandler();
			else if ( operation.equals( "qbGetCount" ) ) dataSourceOperation = new QbGetCountOperation();
			else if ( operation.equals( "qbGetCreditCardCharge" ) ) dataSourceOperation = new QbGetCreditCardChargeOperation();
			else if ( operation.equals( "qbGetCreditCardCredit" ) ) dataSourceOperation = new QbGetCreditCardCreditOperation();
			else if ( operation.equals( "qbGetCreditMemo" ) ) dataSourceOperation = new QbGetCreditMemoOperation();
			else if ( operation.equals( "qbGetCustomer" ) ) dataSourceOperation = new QbGetCustomerOperation();
			else if ( operation.equals( "qbGetDeposit" ) ) dataSourceOperation = new QbGetDepositOperation();
			else if ( operation.equals( "qbGetEmployee" ) ) dataSourceOperation = new QbGetEmployeeOperation();
			else if ( operation.equals( "qbGetEstimate" ) ) dataSourceOperation = new QbGetEstimateOperation();
			else if ( operation.equals( "qbGetInventoryAdjustment" ) ) dataSourceOperation = new QbGetInventoryAdjustmentOperation();
			else if ( operation.equals( "qbGetInvoice" ) ) dataSourceOperation = new QbGetInvoiceOperation();
			else if ( operation.equals( "qbGetItem" ) ) dataSourceOperation = new QbGetItemOperation();
			else if ( operation.equals( "qbGetItemReceipt" ) ) dataSourceOperation = new QbGetItemReceiptOperation();
			else if ( operation.equals( "qbGetJournalEntry" ) ) dataSourceOperation = new QbGetJournalEntryOperation();
			else if ( operation.equals( "qbGetPriceLevel" ) ) dataSourceOperation = new QbGetPriceLevelOperation();
			else if ( operation.equals( "qbGetPurchaseOrder" ) ) dataSourceOperation = new QbGetPurchaseOrderOperation();
			else if ( operation.equals( "qbGetQBFileStatus" ) ) dataSourceOperation = new QbStatusChecker();
			else if ( operation.equals( "qbGetReceivePayment" ) ) dataSourceOperation = new QbGetReceivePaymentOperation();
			else if ( operation.equals( "qbGetSalesOrder" ) ) dataSourceOperation = new QbGetSalesOrderOperation();
			else if ( operation.equals( "qbGetSalesReceipt" ) ) dataSourceOperation = new QbGetSalesReceiptOperation();
			else if ( operation.equals( "qbGetStatementCharge" ) ) dataSourceOperation = new QbGetStatementChargeOperation();
			else if ( operation.equals( "qbGetTimeTracking" ) ) dataSourceOperation = new QbGetTimeTrackingOperation();
			else if ( operation.equals( "qbGetVendor" ) ) dataSourceOperation = new QbGetVendorOperation();
			else if ( operation.equals( "qbGetVendorCredit" ) ) dataSourceOperation = new QbGetVendorCreditOperation();
			else if ( operation.equals( "qbGetDataExtDef" ) ) dataSourceOperation = new DataExtDefQueryRequest();
			// by id: the searches filter on the id themselves (TxnID) or the rows are filtered by it afterwards
			else if ( operation.equals( "qbGetTransactions" ) ) dataSourceOperation = new SearchTransactionsHandler();
			else if ( operation.equals( "qbGetDeletedTransactions" ) ) dataSourceOperation = new DeletedTransactionsQuery();
			else if ( operation.equals( "qbGetDeletedEntities" ) ) dataSourceOperation = new QbSearchDeletedEntitiesOperation();
		}
		else if ( operation.startsWith( "qbSearch" ) )
		{
			// Unlike the add, delete, get and update groups, the search group has no entry for the
			// bare prefix. A request for exactly "qbSearch" therefore enters this block, matches
			// nothing and ends in the ProcessingException. Several entity searches here use
			// classes whose names do not mention the entity, for example qbSearchCheck,
			// qbSearchCreditCardCharge and qbSearchInventoryAdjustment. Confirm the target class
			// from this table, not from the class name.
			if ( operation.equals( "qbSearchAccount" ) ) dataSourceOperation = new QbAccountQuery();
			else if ( operation.equals( "qbSearchBill" ) ) dataSourceOperation = new BillQueryHandler();
			else if ( operation.equals( "qbSearchBillPaymentCheck" ) ) dataSourceOperation = new BillPaymentQueryProcessor();
			else if ( operation.equals( "qbSearchBillPaymentCreditCard" ) ) dataSourceOperation = new BillPaymentQueryHandler();
			else if ( operation.equals( "qbSearchCheck" ) ) dataSourceOperation = new PagedQueryHandler();
			else if ( operation.equals( "qbSearchCreditCardCharge" ) ) dataSourceOperation = new PagedQueryProcessor();
			else if ( operation.equals( "qbSearchCreditCardCredit" ) ) dataSourceOperation = new QbSearchCreditCardCreditOperation();
			else if ( operation.equals( "qbSearchCreditMemo" ) ) dataSourceOperation = new CreditMemoSearch();
			else if ( operation.equals( "qbSearchCustomer" ) ) dataSourceOperation = new QbSearchCustomerOperation();
			else if ( operation.equals( "qbSearchDeletedEntities" ) ) dataSourceOperation = new QbSearchDeletedEntitiesOperation();
			else if ( operation.equals( "qbSearchDeletedTransactions" ) ) dataSourceOperation = new DeletedTransactionsQuery();
			else if ( operation.equals( "qbSearchDeposit" ) ) dataSourceOperation = new QbSearchDepositOperation();
			else if ( operation.equals( "qbSearchEmployee" ) ) dataSourceOperation = new QbSearchEmployeeOperation();
			else if ( operation.equals( "qbSearchEntities" ) ) dataSourceOperation = new QbSearchEntitiesOperation();
			else if ( operation.equals( "qbSearchEstimate" ) ) dataSourceOperation = new EstimateSearchHandler();
			else if ( operation.equals( "qbSearchInventoryAdjustment" ) ) dataSourceOperation = new QueryPagingHandler();
			else if ( operation.equals( "qbSearchInvoice" ) ) dataSourceOperation = new SearchInvoicesQuery();
			else if ( operation.equals( "qbSearchItem" ) ) dataSourceOperation = new ItemQueryHandler();
			else if ( operation.equals( "qbSearchItemReceipt" ) ) dataSourceOperation = new SearchItemReceiptQuery();
			else if ( operation.equals( "qbSearchJournalEntry" ) ) dataSourceOperation = new JournalEntrySearchHandler();
			else if ( operation.equals( "qbSearchPriceLevel" ) ) dataSourceOperation = new PriceLevelQueryHandler();
			else if ( operation.equals( "qbSearchPurchaseOrder" ) ) dataSourceOperation = new QbSearchPurchaseOrderOperation();
			else if ( operation.equals( "qbSearchReceivePayment" ) ) dataSourceOperation = new ReceivePaymentQuery();
			else if ( operation.equals( "qbSearchSalesOrder" ) ) dataSourceOperation = new SalesOrderSearch();
			else if ( operation.equals( "qbSearchSalesReceipt" ) ) dataSourceOperation = new QbSearchSalesReceiptOperation();
			else if ( operation.equals( "qbSearchStatementCharge" ) ) dataSourceOperation = new SearchStatementChargeHandler();
			else if ( operation.equals( "qbSearchTimeTracking" ) ) dataSourceOperation = new SearchTimeTrackingsRequest();
			else if ( operation.equals( "qbSearchTransactions" ) ) dataSourceOperation = new SearchTransactionsHandler();
			else if ( operation.equals( "qbSearchVendor" ) ) dataSourceOperation = new VendorQueryHandler();
			else if ( operation.equals( "qbSearchVendorCredit" ) ) dataSourceOperation = new TransactionQueryHandler();
			else if ( operation.equals( "qbSearchDataExtDef" ) ) dataSourceOperation = new DataExtDefQueryRequest();
		}
		else if ( operation.startsWith( "qbUpdate" ) )
		{
			// The bare name "qbUpdate" maps to its own class, as in the add and delete groups.
			// Entity updates are matched only by their full exact names.
			if ( operation.equals( "qbUpdate" ) ) dataSourceOperation = new ObjectUpdateHandler();
			else if ( operation.equals( "qbUpdateAccount" ) ) dataSourceOperation = new AccountUpdate();
			else if ( operation.equals( "qbUpdateBill" ) ) dataSourceOperation = new BillUpdateHandler();
			else if ( operation.equals( "qbUpdateBillPaymentCheck" ) ) dataSourceOperation = new BillPaymentUpdateHandler();
			else if ( operation.equals( "qbUpdateBillPaymentCreditCard" ) ) dataSourceOperation = new QbUpdateBillPaymentCreditCardOperation();
			else if ( operation.equals( "qbUpdateCheck" ) ) dataSourceOperation = new QbUpdateCheckOperation();
			else if ( operation.equals( "qbUpdateCreditCardCharge" ) ) dataSourceOperation = new QbUpdateCreditCardChargeOperation();
			else if ( operation.equals( "qbUpdateCreditCardCredit" ) ) dataSourceOperation = new QbUpdateCreditCardCreditOperation();
			else if ( operation.equals( "qbUpdateCreditMemo" ) ) dataSourceOperation = new QbUpdateCreditMemoOperation();
			else if ( operation.equals( "qbUpdateCustomer" ) ) dataSourceOperation = new QbUpdateCustomerOperation();
			else if ( operation.equals( "qbUpdateDeposit" ) ) dataSourceOperation = new QbUpdateDepositOperation();
			else if ( operation.equals( "qbUpdateEmployee" ) ) dataSourceOperation = new QbUpdateEmployeeOperation();
			else if ( operation.equals( "qbUpdateEstimate" ) ) dataSourceOperation = new EstimateUpdateOperation();
			else if ( operation.equals( "qbUpdateInvoice" ) ) dataSourceOperation = new InvoiceUpdateOperation();
			else if ( operation.equals( "qbUpdateItem" ) ) dataSourceOperation = new QbUpdateItemOperation();
			else if ( operation.equals( "qbUpdateItemReceipt" ) ) dataSourceOperation = new QbUpdateItemReceiptOperation();
			else if ( operation.equals( "qbUpdateInventoryAdjustment" ) ) dataSourceOperation = new QbUpdateInventoryAdjustmentOperation();
			else if ( operation.equals( "qbUpdateJournalEntry" ) ) dataSourceOperation = new QbUpdateJournalEntryOperation();
			else if ( operation.equals( "qbUpdatePriceLevel" ) ) dataSourceOperation = new PriceLevelUpdate();
			else if ( operation.equals( "qbUpdatePurchaseOrder" ) ) dataSourceOperation = new PurchaseOrderUpdateRequest();
			else if ( operation.equals( "qbUpdateReceivePayment" ) ) dataSourceOperation = new QbUpdateReceivePaymentOperation();
			else if ( operation.equals( "qbUpdateSalesOrder" ) ) dataSourceOperation = new SalesOrderModRequest();
			else if ( operation.equals( "qbUpdateSalesReceipt" ) ) dataSourceOperation = new SalesReceiptUpdate();
			else if ( operation.equals( "qbUpdateStatementCharge" ) ) dataSourceOperation = new QbUpdateStatementChargeOperation();
			else if ( operation.equals( "qbUpdateTimeTracking" ) ) dataSourceOperation = new QbUpdateTimeTrackingOperation();
			else if ( operation.equals( "qbUpdateVendor" ) ) dataSourceOperation = new QbUpdateVendorOperation();
			else if ( operation.equals( "qbUpdateVendorCredit" ) ) dataSourceOperation = new VendorCreditUpdate();
			else if ( operation.equals( "qbUpdateDataExtDef" ) ) dataSourceOperation = new QbUpdateDataExtDefOperation();
		}
		else if ( operation.startsWith( "qbReport" ) )
		{
			// The report group recognises exactly the ten names listed and has no bare "qbReport"
			// entry. "qbReport" or any other report name not in the list resolves to nothing and
			// reaches the exception.
			if ( operation.equals( "qbReportAging" ) ) dataSourceOperation = new QbReportAgingOperation();
			else if ( operation.equals( "qbReportBudgetSummary" ) ) dataSourceOperation = new BudgetSummaryReportQuery();
			else if ( operation.equals( "qbReportCustomDetail" ) ) dataSourceOperation = new QbReportCustomDetailOperation();
			else if ( operation.equals( "qbReportCustomSummary" ) ) dataSourceOperation = new QbReportCustomSummaryOperation();
			else if ( operation.equals( "qbReportGeneralDetail" ) ) dataSourceOperation = new QbReportGeneralDetailOperation();
			else if ( operation.equals( "qbReportGeneralSummary" ) ) dataSourceOperation = new QbReportGeneralSummaryOperation();
			else if ( operation.equals( "qbReportJob" ) ) dataSourceOperation = new QbReportJobOperation();
			else if ( operation.equals( "qbReportPayrollDetail" ) ) dataSourceOperation = new PayrollDetailReport();
			else if ( operation.equals( "qbReportPayrollSummary" ) ) dataSourceOperation = new QbReportPayrollSummaryOperation();
			else if ( operation.equals( "qbReportTime" ) ) dataSourceOperation = new TimeReportQuery();
		}
		else if ( operation.equals( "qbCloseConnections" ) ) dataSourceOperation = new CloseConnectionHandler();
		else if ( operation.equals( "qbTestQBConnection" ) ) dataSourceOperation = new GatewayConnectRequest();
		
		// This single null test covers both ways a lookup can fail: no prefix or standalone name
		// matched at all, or a prefix matched but no exact name inside its group did. Because of
		// it, callers can rely on a non-null return or an exception, never a null result.
		if (dataSourceOperation != null)
		{
			return dataSourceOperation;
		}
		// The requested name is passed along with a message template containing {0}, together with
		// the numeric code and the DATA_SOURCE category, so callers can tell this failure apart
		// from errors raised by the operations themselves. For example, "qbSearch" passes the
		// qbSearch prefix test, finds no exact match, leaves the result null and ends here.
		throw ErrorFactory.create(327682, ErrorCategory.DATA_SOURCE, "Unable to resolve an operation for {0}.", operation);
		
	}
	
}
