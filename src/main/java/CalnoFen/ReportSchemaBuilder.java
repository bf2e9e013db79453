/*
 * Builds a script schema file with the .rsd extension that describes one accounting report as a
 * read-only table. The request inputs are checked, and the report type is mapped to one of several
 * report operations. Each non-blank filter is copied into the shared columnInfo attribute set, and
 * a report request is sent with this object as its row sink, so accept fills the inherited rows
 * list. The leading title rows of that result then give the column names and types. Those columns,
 * plus input definitions whose defaults are the values supplied, are written as markup to a caller
 * stream or to a file in the Location folder.
 */
package CalnoFen;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Plays two roles: process makes it the request handler, and sendRequest receives it as the sink
 * whose accept collects report rows. The inherited rows list and columnInfo attribute set are what
 * the two roles share.
 */
public class ReportSchemaBuilder
        extends QbxmlEntityProcessor implements ItemSink, RequestHandler
{
	private Vector pendingColumns = new Vector<>();
	private int rowCount = 0;
	private boolean schemaWritten = false;
	private static int maxRetries = 10;
    /**
     * Canonical report type names, matched against ReportType without regard to case. The casing
     * of the matched entry is kept for the column descriptions. Order and count must stay aligned
     * with reportDisplayNames, because the description lookup pairs the two lists by index.
     */
    private static String reportTypes = "1099Detail,APAgingDetail,APAgingSummary,ARAgingDetail,ARAgingSummary,AuditTrail,BalanceSheetBudgetOverview,BalanceSheetBudgetVsActual,BalanceSheetDetail,BalanceSheetPrevYearComp,BalanceSheetStandard,BalanceSheetSummary,CheckDetail,CollectionsReport,CustomDetail,CustomerBalanceDetail,CustomerBalanceSummary,CustomSummary,DepositDetail,EmployeeEarningsSummary,EmployeeStateTaxesDetail,EstimatesByJob,ExpenseByVendorDetail,ExpenseByVendorSummary,GeneralLedger,IncomeByCustomerDetail,IncomeByCustomerSummary,IncomeTaxDetail,IncomeTaxSummary,InventoryStockStatusByItem,InventoryStockStatusByVendor,InventoryValuationDetail,InventoryValuationSummary,InventoryValuationSummaryBySite,ItemEstimatesVsActuals,ItemProfitability,JobEstimatesVsActualsDetail,JobEstimatesVsActualsSummary,JobProfitabilityDetail,JobProfitabilitySummary,JobProgressInvoicesVsEstimates,Journal,MissingChecks,OpenInvoices,OpenPOs,OpenPOsByJob,OpenSalesOrderByCustomer,OpenSalesOrderByItem,PayrollItemDetail,PayrollLiabilityBalances,PayrollReviewDetail,PayrollSummary,PayrollTransactionDetail,PayrollTransactionsByPayee,PendingSales,PhysicalInventoryWorksheet,ProfitAndLossBudgetOverview,ProfitAndLossBudgetPerformance,ProfitAndLossBudgetVsActual,ProfitAndLossByClass,ProfitAndLossByJob,ProfitAndLossDetail,ProfitAndLossPrevYearComp,ProfitAndLossStandard,ProfitAndLossYTDComp,PurchaseByItemDetail,PurchaseByItemSummary,PurchaseByVendorDetail,PurchaseByVendorSummary,SalesByCustomerDetail,SalesByCustomerSummary,SalesByItemDetail,SalesByItemSummary,SalesByRepDetail,SalesByRepSummary,SalesTaxLiability,SalesTaxRevenueSummary,TimeByItem,TimeByJobDetail,TimeByJobSummary,TimeByName,TrialBalance,TxnDetailByAccount,TxnListByCustomer,TxnListByDate,TxnListByVendor,UnbilledCostsByJob,UnpaidBillsDetail,VendorBalanceDetail,VendorBalanceSummary";
    /**
     * Display names paired by position with reportTypes. For example, index 1 pairs APAgingDetail
     * with A/P Aging Detail, which gives the default description "A/P Aging Detail Report". No
     * entry may contain a comma, since the list is split on commas.
     */
    private static String reportDisplayNames = "Detail 1099,A/P Aging Detail,A/P Aging Summary,A/R Aging Detail,A/R Aging Summary,Audit Trail,Balance Sheet Budget Overview,Budget vs. Actual,Balance Sheet Detail,Balance Sheet Prev Year Comparison,Balance Sheet Standard,Balance Sheet Summary,Check Detail,Collections Report,Custom Detail,Customer Balance Detail,Customer Balance Summary,Custom Summary,Deposit Detail,Employee Earnings Summary,Employee State Taxes Detail,Estimates By Job,Expense By Vendor Detail,Expense By Vendor Summary,General Ledger,Income By Customer Detail,Income By Customer Summary,Income Tax Detail,Income Tax Summary,Inventory Stock Status By Item,Inventory Stock Status By Vendor,Inventory Valuation Detail,Inventory Valuation Summary,Inventory Valuation Summary By Site,Item Estimates Vs Actuals,Item Profitability,Job Estimates Vs Actuals Detail,Job Estimates Vs Actuals Summary,Job Profitability Detail,Job Profitability Summary,Job Progress Invoices Vs Estimates,Journal,Missing Checks,Open Invoices,Open Purchase Orders,Open Purchase Orders By Job,Open Sales Orders By Customer,Open Sales Orders By Item,Payroll Item Detail,Payroll Liability Balances,Payroll Review Detail,Payroll Summary,Payroll Transaction Detail,Payroll Transactions By Payee,Pending Sales,Physical Inventory Worksheet,Budget Overview (Profit & Loss),Profit & Loss Budget Performance,Budget vs Actual (Profit & Loss),Profit & Loss By Class,Profit & Loss By Job,Profit & Loss Detail,Profit & Loss Prev Year Comparison,Profit & Loss Standard,Profit & Loss YTD Comparison,Purchase By Item Detail,Purchase By Item Summary,Purchase By Vendor Detail,Purchase By Vendor Summary,Sales By Customer Detail,Sales By Customer Summary,Sales By Item Detail,Sales By Item Summary,Sales By Rep Detail,Sales By Rep Summary,Sales Tax Liability,Sales Tax Revenue Summary,Time By Item,Time By Job Detail,Time By Job Summary,Time By Name,Trial Balance,Txn Detail By Account,Txn List By Customer,Txn List By Date,Txn List By Vendor,Unbilled Costs By Job,Unpaid Bills Detail,Vendor Balance Detail,Vendor Balance Summary";
    /**
     * Macro names accepted for either bound of ReportPeriod. The same list is embedded in the
     * ReportPeriod and ModifiedDateRange input descriptions and is split again by the period
     * validation in createSchema.
     */
    private static String datePeriodMacros = "ALL,TODAY,THISWEEK,THISWEEKTODATE,THISMONTH,THISMONTHTODATE,THISQUARTER,THISQUARTERTODATE,THISYEAR,THISYEARTODATE,YESTERDAY,LASTWEEK,LASTWEEKTODATE,LASTMONTH,LASTMONTHTODATE,LASTQUARTER,LASTQUARTERTODATE,LASTYEAR,LASTYEARTODATE,NEXTWEEK,NEXTFOURWEEKS,NEXTMONTH,NEXTQUARTER,NEXTYEAR";
    /**
     * Every input template must end with a closing quote, a space, "/>" and CRLF. appendDefault
     * cuts the last four characters to splice a default attribute in before the tag closes, so a
     * template ending any other way would be corrupted.
     */
    private static String reportPeriodInput = "<input name=\"ReportPeriod\"               desc=\"Report date range in the format fromdate:todate where either value may be omitted for an open-ended range (e.g., 2009-12-25:) or a macro. Supported date format: yyyy-MM-dd. Support Macro values: "+ datePeriodMacros + "\" />\r\n";
    private static String accountTypeInput = "<input name=\"AccountType\"                desc=\"The specific type of account to request in the report. values: NONE,ACCOUNTSPAYABLE,ACCOUNTSRECEIVABLE,ALLOWEDFOR1099,APANDSALESTAX,APORCREDITCARD,ARANDAP,ASSET,BALANCESHEET,BANK,BANKANDARANDAPANDUF,BANKANDUF,COSTOFSALES,CREDITCARD,CURRENTASSET,CURRENTASSETANDEXPENSE,CURRENTLIABILITY,EQUITY,EQUITYANDINCOMEANDEXPENSE,EXPENSEANDOTHEREXPENSE,FIXEDASSET,INCOMEANDEXPENSE,INCOMEANDOTHERINCOME,LIABILITY,LIABILITYANDEQUITY,LONGTERMLIABILITY,NONPOSTING,ORDINARYEXPENSE,ORDINARYINCOME,ORDINARYINCOMEANDCOGS,ORDINARYINCOMEANDEXPENSE,OTHERASSET,OTHERCURRENTASSET,OTHERCURRENTLIABILITY,OTHEREXPENSE,OTHERINCOME,OTHERINCOMEOREXPENSE\" />\r\n";
    private static String accountListInput = "<input name=\"AccountList\"                desc=\"A comma separated list of account names or IDs. Also specify a value for AccountListType if specifying a value for this input.\" />\r\n";
    private static String accountListTypeInput = "<input name=\"AccountListType\"            desc=\"Allows the user to query for specific list accounts. values: LISTID,FULLNAME,LISTIDWITHCHILDREN,FULLNAMEWITHCHILDREN\" />\r\n";
    private static String entityTypeInput = "<input name=\"EntityType\"                 desc=\"The specific type of entity to request in the report. values: NONE,CUSTOMER,EMPLOYEE,OTHERNAME,VENDOR\" />\r\n";
    private static String entityListInput = "<input name=\"EntityList\"                 desc=\"A comma separated list of entity names or IDs. Also specify a value for EntityListType if specifying a value for this input.\" />\r\n";
    private static String entityListTypeInput = "<input name=\"EntityListType\"             desc=\"Allows the user to query for specific list of entities. values: LISTID,FULLNAME,LISTIDWITHCHILDREN,FULLNAMEWITHCHILDREN\" />\r\n";
    private static String itemTypeInput = "<input name=\"ItemType\"                   desc=\"The specific type of item to request in the report. values: NONE,ALLEXCEPTFIXEDASSET,ASSEMBLY,DISCOUNT,FIXEDASSET,INVENTORY,INVENTORYANDASSEMBLY,NONINVENTORY,OTHERCHARGE,PAYMENT,SALES,SALESTAX,SERVICE\" />\r\n";
    private static String itemListInput = "<input name=\"ItemList\"                   desc=\"A comma separated list of item names or IDs. Also specify a value for ItemListType if specifying a value for this input.\" />\r\n";
    private static String itemListTypeInput = "<input name=\"ItemListType\"               desc=\"Allows the user to query for specific list of items. values: LISTID,FULLNAME,LISTIDWITHCHILDREN,FULLNAMEWITHCHILDREN\" />\r\n";
    private static String classListInput = "<input name=\"ClassList\"                  desc=\"A comma separated list of class names or IDs. Also specify a value for ClassListType if specifying a value for this input.\" />\r\n";
    private static String classListTypeInput = "<input name=\"ClassListType\"              desc=\"Allows the user to query for specific list of classes. values: LISTID,FULLNAME,LISTIDWITHCHILDREN,FULLNAMEWITHCHILDREN\" />\r\n";
    private static String modifiedDateRangeInput = "<input name=\"ModifiedDateRange\"          desc=\"Date modified range in the format fromdate:todate where either value may be omitted for an open-ended range (e.g., 2009-12-25:) or a macro. Supported date format: yyyy-MM-dd. Support Macro values: " + datePeriodMacros + "\" />\r\n";
    private static String detailLevelInput = "<input name=\"DetailLevel\"                desc=\"The level of detail to include in the report. values: ALL, ALLEXCEPTSUMMARY, SUMMARYONLY\" />\r\n";
    private static String summarizeColumnsByInput = "<input name=\"SummarizeColumnsBy\"         desc=\"Determines which data the report calculates and how the columns will be labeled across the top of the report. values: NONE,ACCOUNT,BALANCESHEET,CLASS,CUSTOMER,CUSTOMERTYPE,DAY,EMPLOYEE,FOURWEEK,HALFMONTH,INCOMESTATEMENT,ITEMDETAIL,ITEMTYPE,MONTH,PAYEE,PAYMENTMETHOD,PAYROLLITEMDETAIL,QUARTER,SALESREP,SALESTAXCODE,SHIPMETHOD,TERMS,TOTALONLY,TWOWEEK,VENDOR,VENDORTYPE,WEEK,YEAR\" />\r\n";
    private static String includeSubColumnsInput = "<input name=\"IncludeSubColumns\"          desc=\"A boolean indicating if subcolumns should be included.\" />\r\n";
    private static String includeColumnsInput = "<input name=\"IncludeColumns\"             desc=\"A comma separated list of columns to include. Supported values include ACCOUNT,AGING,AMOUNT,AMOUNTDIFFERENCE,AVERAGECOST,BILLEDDATE,BILLINGSTATUS,CALCULATEDAMOUNT,CLASS,CLEAREDSTATUS,COSTPRICE,CREDIT,CURRENCY,DATE,DEBIT,DELIVERYDATE,DUEDATE,ESTIMATEACTIVE,EXCHANGERATE,FOB,INCOMESUBJECTTOTAX,INVOICED,ITEM,ITEMDESC,LASTMODIFIEDBY,LATESTORPRIORSTATE,MEMO,MODIFIEDTIME,NAME,NAMEACCOUNTNUMBER,NAMEADDRESS,NAMECITY,NAMECONTACT,NAMEEMAIL,NAMEFAX,NAMEPHONE,NAMESTATE,NAMEZIP,OPENBALANCE,ORIGINALAMOUNT,PAIDAMOUNT,PAIDSTATUS,PAIDTHROUGHDATE,PAYMENTMETHOD,PAYROLLITEM,PONumber,PRINTSTATUS,PROGRESSAMOUNT,PROGRESSPERCENT,QUANTITY,QUANTITYAVAILABLE,QUANTITYONHAND,QUANTITYONSALESORDER,RECEIVEDQUANTITY,REFNUMBER,RUNNINGBALANCE,SALESREP,SALESTAXCODE,SHIPDATE,SHIPMETHOD,SOURCENAME,SPLITACCOUNT,SSNORTAXID,TAXLINE,TAXTABLEVERSION,TERMS,TXNID,TXNNUMBER,TXNTYPE,UNITPRICE,USEREDIT,VALUEONHAND,WAGEBASE,WAGEBASETIPS\" />\r\n";
    private static String includeAccountsInput = "<input name=\"IncludeAccounts\"            desc=\"Indicates whether this report should include all accounts or just those that are currently in use. values: ALL,INUSE\" />\r\n";
    private static String summarizeRowsByInput = "<input name=\"SummarizeRowsBy\"            desc=\"Determines along with includecolumnlist, in most cases, what data is calculated for this report and controls how the rows are organized and labeled. For example, if you set the value to Account, the reports row labels might be Checking, Savings, and so on. values: NONE,ACCOUNT,BALANCESHEET,CLASS,CUSTOMER,CUSTOMERTYPE,DAY,EMPLOYEE,FOURWEEK,HALFMONTH,INCOMESTATEMENT,ITEMDETAIL,ITEMTYPE,MONTH,PAYEE,PAYMENTMETHOD,PAYROLLITEMDETAIL,QUARTER,SALESREP,SALESTAXCODE,SHIPMETHOD,TAXLINE,TERMS,TOTALONLY,TWOWEEK,VENDOR,VENDORTYPE,WEEK,YEAR\" />\r\n";
    private static String reportCalendarInput = "<input name=\"ReportCalendar\"             desc=\"Specifies the type of year that will be used for this report. values: NONE,CALENDARYEAR,FISCALYEAR,TAXYEAR\" />\r\n";
    private static String returnRowsInput = "<input name=\"ReturnRows\"                 desc=\"Specifies whether you want the report to include only rows with active information, only rows with nonzero values, or all rows regardless of their content or active status. values: NONE,ACTIVEONLY,NONZERO,All\" />\r\n";
    private static String returnColumnsInput = "<input name=\"ReturnColumns\"              desc=\"Specifies whether you want the report to include only columns with active information, only columns with nonzero values, or all columns regardless of their content or active status. values: NONE,ACTIVEONLY,NONZERO,All\" />\r\n";
    private static String postingStatusInput = "<input name=\"PostingStatus\"              desc=\"Allows you to query for posting reports, nonposting reports, or reports that are either one. values: EITHER,NONPOSTING,POSTING\" />\r\n";
    private static String reportAsOfInput = "<input name=\"ReportAsOf\"                 desc=\"The report will return open balance information up to the reportopenbalanceasof date. values: REPORTENDDATE,TODAY\" />\r\n";
    private static String transactionTypesInput = "<input name=\"TransactionTypes\"           desc=\"A comma separated list of the transaction types you want the report to cover. Values include ALL,ARREFUNDCREDITCARD,BILL,BILLPAYMENTCHECK,BILLPAYMENTCREDITCARD,BUILDASSEMBLY,CHARGE,CHECK,CREDITCARDCHARGE,CREDITCARDCREDIT,CREDITMEMO,DEPOSIT,ESTIMATE,INVENTORYADJUSTMENT,INVOICE,ITEMRECEIPT,JOURNALENTRY,LIABILITYADJUSTMENT,PAYCHECK,PAYROLLLIABILITYCHECK,PURCHASEORDER,RECEIVEPAYMENT,SALESORDER,SALESRECEIPT,SALESTAXPAYMENTCHECK,TRANSFER,VENDORCREDIT,YTDADJUSTMENT.\" />\r\n";
    private static String reportBasisInput = "<input name=\"ReportBasis\"                desc=\"If reportbasis is Cash, the report bases income and expenses on the dates when money changed hands. If Accrual, the report bases income on the dates when customers were invoiced and bases expenses on the dates when bills were entered. If None, the report uses the default report basis, which is either the QuickBooks preference setting or the QuickBooks default for a given type of report. In a report response, the SDK returns None for reports that do not support a report basis. (The 1099 report, for example, has its own basis for generation.)\" />\r\n";
    private static String fiscalYearInput = "<input name=\"FiscalYear\"                 desc=\"The fiscal year of the budget to be queried. For example, 2014.\" />\r\n";
    private static String budgetCriterionInput = "<input name=\"BudgetCriterion\"            desc=\"Specifies what this budget covers. values: NONE,ACCOUNTS,ACCOUNTSANDCLASSES,ACCOUNTSANDCUSTOMERS\" />\r\n";
    private static String summarizeBudgetColumnsByInput = "<input name=\"SummarizeBudgetColumnsBy\"   desc=\"The data the report calculates and how the columns will be labeled across the top of the report. values: NONE,CLASS,CUSTOMER,DATE\" />\r\n";
    private static String summarizeBudgetRowsByInput = "<input name=\"SummarizeBudgetRowsBy\"      desc=\"How rows are to be labeled in the report. For example, if you set the value to Account, the row labels of the report might be Checking, Savings, and so on. values: NONE,CLASS,CUSTOMER,ACCOUNT\" />\r\n";
	@Override
	public String getName()
	{
        return "";
    }

	/**
	 * Entry point for a schema-creation request. It prepares the handler state and the connection,
	 * then delegates the whole job to createSchema.
	 */
	@Override
	public void process(QbRequest requestparams)
		throws ProcessingException
	{
		// Runs first, ahead of every use of connection and columnInfo in this method and in
		// createSchema.
		initialize(requestparams);
		connection.setProperty("createschema", "CreateReportSchema");
		ensureQbxmlVersion(requestparams);
		try{
			// Any ProcessingException from schema creation is handed to rethrowAuthError rather
			// than propagating straight out.
			createSchema(requestparams);
		} catch(ProcessingException e) {
			rethrowAuthError(e);
		}
	}

	/**
	 * Does all the work in a fixed order: it validates the inputs, picks the operation, fills
	 * columnInfo, and sends the request. It then derives columns from the returned rows, builds
	 * the script text, writes it, and sets the output values. The column step reads rows right
	 * after sendRequest, so the rows must have been delivered through accept by the time that call
	 * returns.
	 */
	public void createSchema(QbRequest requestparams)
		throws ProcessingException {
		String reportName = requestparams.getValue("ReportName");
		String reportType = requestparams.getValue("ReportType");
		// A blank or absent ReportType fails at once, before the output location or any other
		// input is examined.
		if (StringUtils.isBlank(reportType))
		{
			throw ErrorFactory.create(0x60003,
				ErrorCategory.SQL,
				"The ReportType is missing");
		}
		// When the caller supplies an output stream, it takes priority over the Location folder
		// for writing the finished schema.
		OutputStream filestream = (OutputStream)requestparams.getAttribute("stream:FileStream");
		String reportName2 = "";
		// Case-insensitive lookup. For example, ReportType "trialbalance" matches "TrialBalance":
		// reportName2 becomes "TrialBalance", and, if ReportName was blank, reportName becomes
		// "ReportTrialBalance".
		String[] tempList = ReportSchemaBuilder.reportTypes.split(",");
		for (var i = 0;i < tempList.length;i++) {
			if (StringUtils.equalsIgnoreCase(reportType,tempList[i])) {
				if (StringUtils.isBlank(reportName)) {
					reportName  = "Report" + tempList[i];
				}
				reportName2 = tempList[i];
				break;
			}
		}
		// An unmatched type leaves reportName2 empty, so any value outside reportTypes is rejected
		// here.
		if (StringUtils.isBlank(reportName2)) {
			throw ErrorFactory.create(0x60004,
			ErrorCategory.SQL,
			"The ReportType is not valid");
		}
		// Turns symbols into words before toSafeName runs, so "Margin%" becomes "MarginPercent"
		// instead of losing the symbol.
		if (reportName.indexOf("%") > 0) {
			reportName = reportName.replace("%","Percent");
		}
		if (reportName.indexOf("#") > 0) {
			reportName = reportName.replace("#","Number");
		}
		// filename serves both as the file name (with .rsd appended) and as the title attribute of
		// the generated script.
		String filename = StringUtils.toSafeName(reportName);
		String location = connection.getLocation();
		// Without a stream, writing goes to disk, so the diskio property is set only on that path.
		if ((filestream == null) && (!StringUtils.isBlank(location))) {
			connection.setProperty("diskio", "CreateReportSchema");
		}
		// With neither a stream nor a Location there is nowhere to write, so the request fails
		// before anything is sent.
		if ((StringUtils.isBlank(location)) && (filestream == null)) {
			throw ErrorFactory.create(0x60003,
							ErrorCategory.SQL,
			"Please set the Location connection string property. The Location is the folder where schema files are created and it must be specified to define new schemas or set FileStream.");
		}
		String operation = "";
		String filenameFull = filename + ".rsd";
		// Guarantees exactly one separator between folder and file. For example, a Location of
		// "schemas" and filename "ReportTrialBalance" give "schemas" plus the separator plus
		// "ReportTrialBalance.rsd".
		if (location.endsWith(File.separator) == false) {
			location = location + File.separator;
		}
		String schemaPath = location + filenameFull;
		// These two attributes are set for every report type, ahead of the operation-specific
		// filters added below.
		columnInfo.setAttribute("reporttype", reportType);
		columnInfo.setAttribute("includedatatypes", "true");
		// Maps the report type to a request operation by fixed groups, comparing without regard to
		// case. Types in none of the groups, for example GeneralLedger, Journal or CheckDetail,
		// fall through to qbReportGeneralDetail. CustomDetail and CustomSummary each get their own
		// operation. The operation chosen here drives every later branch, in both the request
		// attributes and the schema inputs.
		if (StringUtils.equalsIgnoreCase(reportType, "APAGINGDETAIL") ||
		StringUtils.equalsIgnoreCase(reportType, "APAGINGSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "ARAGINGDETAIL") ||
		StringUtils.equalsIgnoreCase(reportType, "ARAGINGSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "COLLECTIONSREPORT"))
		{
			operation = "qbReportAging";
		}
		else if (StringUtils.equalsIgnoreCase(reportType, "BALANCESHEETBUDGETOVERVIEW") ||
		StringUtils.equalsIgnoreCase(reportType, "BALANCESHEETBUDGETVSACTUAL") ||
		StringUtils.equalsIgnoreCase(reportType, "PROFITANDLOSSBUDGETOVERVIEW") ||
		StringUtils.equalsIgnoreCase(reportType, "PROFITANDLOSSBUDGETPERFORMANCE") ||
		StringUtils.equalsIgnoreCase(reportType, "PROFITANDLOSSBUDGETVSACTUAL"))
		{
			operation = "qbReportBudgetSummary";
		}

		else if (StringUtils.equalsIgnoreCase(reportType, "TIMEBYITEM") ||
		StringUtils.equalsIgnoreCase(reportType, "TIMEBYJOBDETAIL") ||
		StringUtils.equalsIgnoreCase(reportType, "TIMEBYJOBSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "TIMEBYNAME"))
		{
			operation = "qbReportTime";
		}
		else if (StringUtils.equalsIgnoreCase(reportType, "ITEMESTIMATESVSACTUALS") ||
		StringUtils.equalsIgnoreCase(reportType, "ITEMPROFITABILITY") ||
		StringUtils.equalsIgnoreCase(reportType, "JOBESTIMATESVSACTUALSDETAIL") ||
		StringUtils.equalsIgnoreCase(reportType, "JOBESTIMATESVSACTUALSSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "JOBPROFITABILITYDETAIL") ||
		StringUtils.equalsIgnoreCase(reportType, "JOBPROFITABILITYSUMMARY"))
		{
			operation = "qbReportJob";
		}
		else if (StringUtils.equalsIgnoreCase(reportType, "EMPLOYEESTATETAXESDETAIL") ||
		StringUtils.equalsIgnoreCase(reportType, "PAYROLLITEMDETAIL") ||
		StringUtils.equalsIgnoreCase(reportType, "PAYROLLREVIEWDETAIL") ||
		StringUtils.equalsIgnoreCase(reportType, "PAYROLLTRANSACTIONDETAIL") ||
		StringUtils.equalsIgnoreCase(reportType, "PAYROLLTRANSACTIONSBYPAYEE"))
		{
			operation = "qbReportPayrollDetail";
		}
		else if (StringUtils.equalsIgnoreCase(reportType, "EMPLOYEEEARNINGSSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "PAYROLLLIABILITYBALANCES") ||
		StringUtils.equalsIgnoreCase(reportType, "PAYROLLSUMMARY"))
		{
			operation = "qbReportPayrollSummary";
		}
		else if (StringUtils.equalsIgnoreCase(reportType, "BALANCESHEETPREVYEARCOMP") ||
		StringUtils.equalsIgnoreCase(reportType, "BALANCESHEETSTANDARD") ||
		StringUtils.equalsIgnoreCase(reportType, "BALANCESHEETSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "CUSTOMERBALANCESUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "EXPENSEBYVENDORSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "INCOMEBYCUSTOMERSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "INVENTORYSTOCKSTATUSBYITEM") ||
        StringUtils.equalsIgnoreCase(reportType, "INVENTORYSTOCKSTATUSBYVENDOR") ||
		StringUtils.equalsIgnoreCase(reportType, "INCOMETAXSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "INVENTORYVALUATIONSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "INVENTORYVALUATIONSUMMARYBYSITE") ||
		StringUtils.equalsIgnoreCase(reportType, "PHYSICALINVENTORYWORKSHEET") ||
		StringUtils.equalsIgnoreCase(reportType, "PROFITANDLOSSBYCLASS") ||
		StringUtils.equalsIgnoreCase(reportType, "PROFITANDLOSSBYJOB") ||
		StringUtils.equalsIgnoreCase(reportType, "PROFITANDLOSSPREVYEARCOMP") ||
		StringUtils.equalsIgnoreCase(reportType, "PROFITANDLOSSSTANDARD") ||
		StringUtils.equalsIgnoreCase(reportType, "PROFITANDLOSSYTDCOMP") ||
		StringUtils.equalsIgnoreCase(reportType, "PURCHASEBYITEMSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "PURCHASEBYVENDORSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "SALESBYCUSTOMERSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "SALESBYITEMSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "SALESBYREPSUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "SALESTAXLIABILITY") ||
        StringUtils.equalsIgnoreCase(reportType, "SALESTAXREVENUESUMMARY") ||
		StringUtils.equalsIgnoreCase(reportType, "TRIALBALANCE") ||
		StringUtils.equalsIgnoreCase(reportType, "VENDORBALANCESUMMARY"))
		{
			// The general summary group covers the balance sheet, profit and loss, sales,
			// purchase, inventory and tax summary reports. Among the groups it allows the widest
			// set of summary options.
			operation = "qbReportGeneralSummary";
		}
		else if (StringUtils.equalsIgnoreCase(reportType, "CUSTOMDETAIL"))
			operation = "qbReportCustomDetail";
		else if (StringUtils.equalsIgnoreCase(reportType, "CUSTOMSUMMARY"))
			operation = "qbReportCustomSummary";
		else
			operation = "qbReportGeneralDetail";

			// Validate the report period: each bound must be a date or a supported macro

			StringBuilder period = new StringBuilder(StringUtils.isBlank(requestparams.getValue("ReportPeriod")) ? "" : requestparams.getValue("ReportPeriod"));
			// Each bound of ReportPeriod must be blank, a date that DateTimeValue.parse accepts,
			// or one of the datePeriodMacros. Anything else aborts with a message that lists the
			// accepted forms.
			if(!StringUtils.isBlank(period.toString()))
			{
				// The -1 limit keeps trailing empty parts, so "2009-12-25:" splits into
				// "2009-12-25" and an empty upper bound, which is then skipped as open-ended.
				String[] periodRange = period.toString().split(":", -1);
				String[] macroArr = StringUtils.split(ReportSchemaBuilder.datePeriodMacros,",");
				for(String tmp : periodRange)
				{
					try{
						// Blank bounds are skipped and only the non-blank ones are parsed. A parse
						// failure jumps to the macro check in the catch block.
						if(StringUtils.isBlank(tmp))
							continue;
						else
							DateTimeValue.parse(tmp);
						// A lone date widens to a one-day range. "2020-01-05" becomes
						// "2020-01-05:2020-01-05". A lone macro such as "THISMONTH" fails parsing
						// and stays unchanged.
						if(periodRange.length == 1)
						{
							period = new StringBuilder(tmp +":"+tmp);
							break;
						}
					}
					catch(DateParseException e)
					{
						// A bound that is not a date passes only if it appears in the macro list,
						// so "LASTMONTH:THISMONTH" is accepted while "2020-13-40" and "SOMEDAY"
						// are rejected.
						if(!StringUtils.containsValue(macroArr, tmp, true))
							throw ExceptionWrapper.wrap(e,new ErrorInfo("The operation CreateReportSchema.rsb expects one of the following as a value for the attribute ReportPeriod. Supported date format: yyyy-MM-dd OR Supported Macro values are "+ReportSchemaBuilder.datePeriodMacros));
					}
				}
			}

		// Each input is normalized so that absent or blank values become "". The blocks below can
		// then test every input with the same isBlank check and copy only real values.
		String transactionTypes = StringUtils.isBlank(requestparams.getValue("TransactionTypes")) ? "" : requestparams.getValue("TransactionTypes");
		String summarizeColumnsBy = StringUtils.isBlank(requestparams.getValue("SummarizeColumnsBy")) ? "" : requestparams.getValue("SummarizeColumnsBy");
		String accountType = StringUtils.isBlank(requestparams.getValue("AccountType")) ? "" : requestparams.getValue("AccountType");
		String accountList = StringUtils.isBlank(requestparams.getValue("AccountList")) ? "" : requestparams.getValue("AccountList");
		String accountListType = StringUtils.isBlank(requestparams.getValue("AccountListType")) ? "" : requestparams.getValue("AccountListType");
		String entityType = StringUtils.isBlank(requestparams.getValue("EntityType")) ? "" : requestparams.getValue("EntityType");
		String entityList = StringUtils.isBlank(requestparams.getValue("EntityList")) ? "" : requestparams.getValue("EntityList");
		String entityListType = StringUtils.isBlank(requestparams.getValue("EntityListType")) ? "" : requestparams.getValue("EntityListType");
		String itemType = StringUtils.isBlank(requestparams.getValue("ItemType")) ? "" : requestparams.getValue("ItemType");
		String itemList = StringUtils.isBlank(requestparams.getValue("ItemList")) ? "" : requestparams.getValue("ItemList");
		String itemListType = StringUtils.isBlank(requestparams.getValue("ItemListType")) ? "" : requestparams.getValue("ItemListType");
		String classList = StringUtils.isBlank(requestparams.getValue("ClassList")) ? "" : requestparams.getValue("ClassList");
		String classListType = StringUtils.isBlank(requestparams.getValue("ClassListType")) ? "" : requestparams.getValue("ClassListType");
		String modifiedDateRange = StringUtils.isBlank(requestparams.getValue("ModifiedDateRange")) ? "" : requestparams.getValue("ModifiedDateRange");
		String detailLevel = StringUtils.isBlank(requestparams.getValue("DetailLevel")) ? "" : requestparams.getValue("DetailLevel");
		String includeSubColumns = StringUtils.isBlank(requestparams.getValue("IncludeSubColumns")) ? "" : requestparams.getValue("IncludeSubColumns");
		String includeColumns = StringUtils.isBlank(requestparams.getValue("IncludeColumns")) ? "" : requestparams.getValue("IncludeColumns");
		String includeAccounts = StringUtils.isBlank(requestparams.getValue("IncludeAccounts")) ? "" : requestparams.getValue("IncludeAccounts");
		String summarizeRowsBy = StringUtils.isBlank(requestparams.getValue("SummarizeRowsBy")) ? "" : requestparams.getValue("SummarizeRowsBy");
		String reportCalendar = StringUtils.isBlank(requestparams.getValue("ReportCalendar")) ? "" : requestparams.getValue("ReportCalendar");
		String returnRows = StringUtils.isBlank(requestparams.getValue("ReturnRows")) ? "" : requestparams.getValue("ReturnRows");
		String returnColumns = StringUtils.isBlank(requestparams.getValue("ReturnColumns")) ? "" : requestparams.getValue("ReturnColumns");
		String postingStatus = StringUtils.isBlank(requestparams.getValue("PostingStatus")) ? "" : requestparams.getValue("PostingStatus");
		String reportAsOf = StringUtils.isBlank(requestparams.getValue("ReportAsOf")) ? "" : requestparams.getValue("ReportAsOf");
		String reportBasis = StringUtils.isBlank(requestparams.getValue("ReportBasis")) ? "" : requestparams.getValue("ReportBasis");
		String fiscalYear = StringUtils.isBlank(requestparams.getValue("FiscalYear")) ? "" : requestparams.getValue("FiscalYear");
		String budgetCriterion = StringUtils.isBlank(requestparams.getValue("BudgetCriterion")) ? "" : requestparams.getValue("BudgetCriterion");
		String summarizeBudgetColumnsBy = StringUtils.isBlank(requestparams.getValue("SummarizeBudgetColumnsBy")) ? "" : requestparams.getValue("SummarizeBudgetColumnsBy");
		String summarizeBudgetRowsBy = StringUtils.isBlank(requestparams.getValue("SummarizeBudgetRowsBy")) ? "" : requestparams.getValue("SummarizeBudgetRowsBy");

		// The exception is thrown only when EntityList and EntityListType are both blank, so
		// supplying either one lets these two job detail reports proceed.
		if((StringUtils.equalsIgnoreCase(reportType, "JOBESTIMATESVSACTUALSDETAIL")) || (StringUtils.equalsIgnoreCase(reportType, "JOBPROFITABILITYDETAIL")))
		{
			// These reports require the entity list inputs
			if(StringUtils.isBlank(requestparams.getValue("EntityList")) && StringUtils.isBlank(requestparams.getValue("EntityListType")))
				throw ErrorFactory.create(0x60003,
				ErrorCategory.SQL,
				"The {0} and {1} inputs must be specified to execute the report {2}.", "EntityList", "EntityListType", reportType);
		}
		// The missing checks report requires the account list inputs
        if((StringUtils.equalsIgnoreCase(reportType, "MISSINGCHECKS")) && (StringUtils.isBlank(requestparams.getValue("AccountList")) && StringUtils.isBlank(requestparams.getValue("AccountListType"))))
            throw ErrorFactory.create(0x60003,
                    ErrorCategory.SQL,
                    "The {0} and {1} inputs must be specified to execute the report {2}.", "AccountList", "AccountListType", reportType);

		// Budget reports require a fiscal year
		if(operation.equals("qbReportBudgetSummary") && StringUtils.isBlank(fiscalYear))
			throw ErrorFactory.create(0x60003,
				ErrorCategory.SQL,
				"A default fiscal year must be specified for the report {0}.", reportType);

		// SummarizeColumnsBy is not supported by these report operations
		if(((StringUtils.equalsIgnoreCase(operation, "qbReportGeneralDetail")) || (StringUtils.equalsIgnoreCase(operation, "qbReportAging")) || StringUtils.equalsIgnoreCase(operation, "qbReportBudgetSummary") || (StringUtils.equalsIgnoreCase(operation, "qbReportCustomDetail"))) && (!StringUtils.isBlank(summarizeColumnsBy)))
		{
			// For the listed operations, SummarizeColumnsBy is rejected outright rather than
			// silently dropped. The general summary, job, payroll, time and custom summary
			// operations accept it further down.
			throw ErrorFactory.create(393220,
			ErrorCategory.SQL,
			"QuickBooks does not support SummarizeColumnsBy input in the Report Type: " + reportType);
		}
		// This operation grouping and its inner branches are mirrored by the schema input section
		// further down. A filter added to or removed from one operation here must be changed there
		// as well, or the schema will advertise inputs that are never sent, or the reverse.
		if (operation.equals("qbReportAging") ||
			operation.equals("qbReportGeneralDetail") ||
			operation.equals("qbReportGeneralSummary") ||
			operation.equals("qbReportJob") ||
			operation.equals("qbReportPayrollDetail") ||
			operation.equals("qbReportPayrollSummary") ||
			operation.equals("qbReportTime") ||
			operation.equals("qbReportCustomSummary"))
		{
			// Uses the normalized period, so a single date arrives here already expanded to
			// "from:to".
			if (!StringUtils.isBlank(period.toString())) {
				columnInfo.setAttribute("ReportPeriod", period.toString());
			}
			// Time reports get no account filters. The same exclusion is repeated for the
			// transaction, modified-date, detail and posting filters below.
			if(!operation.equals("qbReportTime"))
			{
				if (!StringUtils.isBlank(accountType)) {
					columnInfo.setAttribute("AccountType", accountType);
				}
				if (!StringUtils.isBlank(accountList)) {
					columnInfo.setAttribute("AccountList", accountList);
				}
				if (!StringUtils.isBlank(accountListType)) {
					columnInfo.setAttribute("AccountListType", accountListType);
				}
			}
			// Entity, item and class filters apply to every operation in this group, time reports
			// included.
			if (!StringUtils.isBlank(entityType)) {
				columnInfo.setAttribute("EntityType", entityType);
			}
			if (!StringUtils.isBlank(entityList)) {
				columnInfo.setAttribute("EntityList", entityList);
			}
			if (!StringUtils.isBlank(entityListType)) {
				columnInfo.setAttribute("EntityListType", entityListType);
			}
			if (!StringUtils.isBlank(itemType)) {
				columnInfo.setAttribute("ItemType", itemType);
			}
			if (!StringUtils.isBlank(itemList)) {
				columnInfo.setAttribute("ItemList", itemList);
			}
			if (!StringUtils.isBlank(itemListType)) {
				columnInfo.setAttribute("ItemListType", itemListType);
			}
			if (!StringUtils.isBlank(classList)) {
				columnInfo.setAttribute("ClassList", classList);
			}
			if (!StringUtils.isBlank(classListType)) {
				columnInfo.setAttribute("ClassListType", classListType);
			}

				// Transaction types, modified date range, detail level and posting status are
				// skipped for time reports only.
				if(!operation.equals("qbReportTime")){
					if (!StringUtils.isBlank(transactionTypes)) {
						columnInfo.setAttribute("TransactionTypes", transactionTypes);
					}
					if (!StringUtils.isBlank(modifiedDateRange)) {
						columnInfo.setAttribute("ModifiedDateRange", modifiedDateRange);
					}
					if (!StringUtils.isBlank(detailLevel)) {
						columnInfo.setAttribute("DetailLevel", detailLevel);
					}
					if (!StringUtils.isBlank(postingStatus)) {
						columnInfo.setAttribute("PostingStatus", postingStatus);
					}
				}
				//reportasof is not supported in this case.
			if ((!operation.equals("qbReportPayrollSummary"))&&(!operation.equals("qbReportTime"))){
				// ReportAsOf is sent for every operation in this group except payroll summary and
				// time.
				if (!StringUtils.isBlank(reportAsOf)) {
					columnInfo.setAttribute("ReportAsOf", reportAsOf);
				}
			}

			// The general summary and custom summary operations share the column-summary, basis,
			// row/column return and calendar options.
			if ((operation.equals("qbReportGeneralSummary")) || (operation.equals("qbReportCustomSummary"))) {

				if (!StringUtils.isBlank(summarizeColumnsBy)) {
					columnInfo.setAttribute("SummarizeColumnsBy", summarizeColumnsBy);
				}
				if (!StringUtils.isBlank(includeSubColumns)) {
					columnInfo.setAttribute("IncludeSubColumns", includeSubColumns);
				}
				if (!StringUtils.isBlank(reportBasis)){
					columnInfo.setAttribute("ReportBasis", reportBasis);
				}
				if (!StringUtils.isBlank(returnColumns)) {
					columnInfo.setAttribute("ReturnColumns", returnColumns);
				}
				if (!StringUtils.isBlank(returnRows)) {
					columnInfo.setAttribute("ReturnRows", returnRows);
				}
				if (!StringUtils.isBlank(reportCalendar)) {
					columnInfo.setAttribute("ReportCalendar", reportCalendar);
				}
				// SummarizeRowsBy is added only for custom summary, not for general summary.
				if(operation.equals("qbReportCustomSummary")){
				if(!StringUtils.isBlank(summarizeRowsBy)){
					columnInfo.setAttribute("SummarizeRowsBy",summarizeRowsBy);
				}
				}
			}
			else if (operation.equals("qbReportGeneralDetail")) {
				// General detail takes account inclusion, basis, explicit columns and row
				// grouping, but no column summarizing; that was already rejected above.
				if (!StringUtils.isBlank(includeAccounts)){
					columnInfo.setAttribute("IncludeAccounts", includeAccounts);
				}
				if (!StringUtils.isBlank(reportBasis)){
					columnInfo.setAttribute("ReportBasis", reportBasis);
				}
				if (!StringUtils.isBlank(includeColumns)) {
					columnInfo.setAttribute("IncludeColumns", includeColumns);
				}
				if (!StringUtils.isBlank(summarizeRowsBy)){
					columnInfo.setAttribute("SummarizeRowsBy", summarizeRowsBy);
				}
			}
			else if (operation.equals("qbReportJob")) {
				// Job reports add only column summarizing and subcolumns on top of the shared
				// filters.
				if (!StringUtils.isBlank(summarizeColumnsBy)) {
					columnInfo.setAttribute("SummarizeColumnsBy", summarizeColumnsBy);
				}
				if (!StringUtils.isBlank(includeSubColumns)) {
					columnInfo.setAttribute("IncludeSubColumns", includeSubColumns);
				}
			}
			else if (operation.equals("qbReportAging")) {
				// Aging reports add only IncludeColumns.
				if (!StringUtils.isBlank(includeColumns)) {
					columnInfo.setAttribute("IncludeColumns", includeColumns);
				}
			}
			else if (operation.equals("qbReportPayrollDetail")) {
				// Payroll detail accepts SummarizeColumnsBy here because the earlier rejection
				// check does not cover this operation.
				if (!StringUtils.isBlank(summarizeColumnsBy)) {
					columnInfo.setAttribute("SummarizeColumnsBy", summarizeColumnsBy);
				}
				if (!StringUtils.isBlank(includeColumns)) {
					columnInfo.setAttribute("IncludeColumns", includeColumns);
				}
				if (!StringUtils.isBlank(includeAccounts)){
					columnInfo.setAttribute("IncludeAccounts", includeAccounts);
				}
				if (!StringUtils.isBlank(summarizeRowsBy)){
					columnInfo.setAttribute("SummarizeRowsBy",summarizeRowsBy);
				}
			}
			else if (operation.equals("qbReportPayrollSummary") || (operation.equals("qbReportTime"))) {
				// Payroll summary and time reports share the same five extra options.
				if (!StringUtils.isBlank(summarizeColumnsBy)) {
					columnInfo.setAttribute("SummarizeColumnsBy", summarizeColumnsBy);
				}
				if (!StringUtils.isBlank(includeSubColumns)) {
					columnInfo.setAttribute("IncludeSubColumns", includeSubColumns);
				}
				if (!StringUtils.isBlank(reportCalendar)) {
					columnInfo.setAttribute("ReportCalendar", reportCalendar);
				}
				if (!StringUtils.isBlank(returnRows)) {
					columnInfo.setAttribute("ReturnRows", returnRows);
				}
				if (!StringUtils.isBlank(returnColumns)) {
					columnInfo.setAttribute("ReturnColumns", returnColumns);
				}
			}
		}
		else if (operation.equals("qbReportBudgetSummary")) {
			// Budget reports take their own set of filters. FiscalYear has already been required
			// by the budget check above, so it is always present here.
			if (!StringUtils.isBlank(fiscalYear)) {
				columnInfo.setAttribute("FiscalYear", fiscalYear);
			}
			if (!StringUtils.isBlank(period.toString())) {
				columnInfo.setAttribute("ReportPeriod", period.toString());
			}
			if (!StringUtils.isBlank(budgetCriterion)) {
				columnInfo.setAttribute("BudgetCriterion", budgetCriterion);
			}
			if (!StringUtils.isBlank(summarizeBudgetColumnsBy)) {
				columnInfo.setAttribute("SummarizeBudgetColumnsBy", summarizeBudgetColumnsBy);
			}
			if (!StringUtils.isBlank(summarizeBudgetRowsBy)) {
				columnInfo.setAttribute("SummarizeBudgetRowsBy", summarizeBudgetRowsBy);
			}
			if (!StringUtils.isBlank(classList)) {
				columnInfo.setAttribute("ClassList", classList);
			}
			if (!StringUtils.isBlank(classListType)) {
				columnInfo.setAttribute("ClassListType", classListType);
			}
		}
		else if (operation.equals("qbReportCustomDetail"))
		{
			// Custom detail is handled outside the shared group and copies its own list of
			// filters, including ReportAsOf and ReportBasis.
			if (!StringUtils.isBlank(period.toString())) {
				columnInfo.setAttribute("ReportPeriod", period.toString());
			}
			if (!StringUtils.isBlank(accountType)) {
				columnInfo.setAttribute("AccountType", accountType);
			}
			if (!StringUtils.isBlank(accountListType)) {
				columnInfo.setAttribute("AccountListType", accountListType);
			}
			if (!StringUtils.isBlank(accountList)) {
				columnInfo.setAttribute("AccountList", accountList);
			}
			if (!StringUtils.isBlank(entityType)) {
				columnInfo.setAttribute("EntityType", entityType);
			}
			if (!StringUtils.isBlank(entityListType)) {
				columnInfo.setAttribute("EntityListType", entityListType);
			}
			if (!StringUtils.isBlank(entityList)) {
				columnInfo.setAttribute("EntityList", entityList);
			}
			if (!StringUtils.isBlank(itemType)) {
				columnInfo.setAttribute("ItemType", itemType);
			}
			if (!StringUtils.isBlank(itemListType)) {
				columnInfo.setAttribute("ItemListType", itemListType);
			}
			if (!StringUtils.isBlank(itemList)) {
				columnInfo.setAttribute("ItemList", itemList);
			}
			if (!StringUtils.isBlank(classListType)) {
				columnInfo.setAttribute("ClassListType", classListType);
			}
			if (!StringUtils.isBlank(transactionTypes)) {
				columnInfo.setAttribute("TransactionTypes", transactionTypes);
			}
			if (!StringUtils.isBlank(detailLevel)) {
				columnInfo.setAttribute("DetailLevel", detailLevel);
			}
			if (!StringUtils.isBlank(postingStatus)) {
				columnInfo.setAttribute("PostingStatus", postingStatus);
			}
			if (!StringUtils.isBlank(summarizeRowsBy)){
				columnInfo.setAttribute("SummarizeRowsBy", summarizeRowsBy);
			}
			if (!StringUtils.isBlank(includeColumns)) {
				columnInfo.setAttribute("IncludeColumns", includeColumns);
			}if (!StringUtils.isBlank(includeAccounts)) {
				columnInfo.setAttribute("IncludeAccounts", includeAccounts);
			}if (!StringUtils.isBlank(reportAsOf)) {
				columnInfo.setAttribute("ReportAsOf", reportAsOf);
			}if (!StringUtils.isBlank(reportBasis)) {
				columnInfo.setAttribute("ReportBasis", reportBasis);
			}
		}

		// Sends the assembled columnInfo under the operation's request name and passes this object
		// as the sink. Each returned row arrives through accept and is appended to rows, which the
		// column loop reads next.
		requestparams.sendRequest(RequestNames.lookup(operation),
		columnInfo,
			this);
		// Build the columns from the leading title rows of the report
		Vector columns = new Vector();
		// fldnms holds the final column names in the same index order as columns, so duplicate
		// checks and replacements stay aligned.
		Vector fldnms = new Vector();
		// Only the leading rows whose rowtype is TitleData define columns. The first row of any
		// other type ends the scan, and data rows are not examined.
		for (int i = 0; i < rows.size(); i++) {
			Bridge holder = (Bridge) rows.elementAt(i);
			if (!holder.getAttribute("rowtype").equals("TitleData")) {
				break;
			}
			// The number of values in a title row sets how many column positions that row defines.
			// Later title rows may refine earlier positions or add new ones at the end.
			for (int j = 0; j < holder.getAttributeInt("column_value"); j++) {
				String fldnm = "";
				String lblnm = "";
				// The value becomes the whole column name in three cases: on the first title row,
				// for a position not yet seen, and where the existing column is only a Label
				// placeholder. Any column whose name starts with Label counts as a placeholder.
				if ((i == 0) || (columns.size() <= j) || (((ReportColumn)columns.elementAt(j)).name.startsWith("Label")))	{
					fldnm = holder.getAttributeAt("column_value",j);
				}
				else{
					// A later title row qualifies an existing column name. For example, "Amount"
					// from the first row and "Total" from the second give "Amount_Total". A blank
					// value leaves fldnm empty.
					lblnm = holder.getAttributeAt("column_value",j);
					if (!StringUtils.isBlank(lblnm)) {
						fldnm = ((ReportColumn)columns.elementAt(j)).name + "_" + holder.getAttributeAt("column_value",j);
					}
				}
				// A nameless column whose datatype is IDTYPE is named TxnID rather than becoming a
				// placeholder.
				if (StringUtils.isBlank(fldnm)) {
					if (StringUtils.equalsIgnoreCase(holder.getAttributeAt("datatype", j), "IDTYPE")) {
						fldnm = "TxnID";
					}
				}
				if (!fldnm.equals("")) {
					// sourceName keeps the raw title text, and only name gets the symbol
					// replacements and safe-name conversion.
					ReportColumn col = new ReportColumn();
					col.sourceName = fldnm;
					if (fldnm.indexOf("#") > -1) {
						fldnm = fldnm.replace("#","Number");
					}
					if (fldnm.indexOf("%") > -1) {
						fldnm = fldnm.replace("%","Percent");
					}
					// The comparison symbols are replaced only when surrounded by spaces, so
					// "Aging > 90" becomes "Aging Greater Than 90" before toSafeName runs.
					if(fldnm.indexOf(" > ") > -1){
						fldnm = fldnm.replace(" > "," Greater Than ");
					}
					if(fldnm.indexOf(" < ") > -1){
						fldnm = fldnm.replace(" < "," Less Than ");
					}
					fldnm = StringUtils.toSafeName(fldnm);
					String n1 = fldnm;
					int ix = 2;
					// Duplicates get a numeric suffix starting at 2. Three titles of "Amount" give
					// "Amount", "Amount_2" and "Amount_3".
					while (fldnms.contains(n1)) {
						n1 = fldnm + "_" + ix;
						++ix;
					}
					col.name = n1;
					col.dataType = holder.getAttributeAt("datatype", j);
					col.schemaType = toDataType(col.dataType);
					// The one-based ordinal links the column to the ColumnValue reference written
					// into the call block, for example [ColumnValue1 | def()] for position 0.
					col.ordinal = j+1;
					// Each position j either replaces an existing entry or appends one. Every
					// earlier position is already filled, so an append always lands exactly at
					// index j and both vectors stay the same length.
					if (columns.size() > j) {
						columns.setElementAt(col, j);
						fldnms.setElementAt(col.name, j);
					} else {
						columns.add(col);
						fldnms.add(col.name);
					}
				}
				else{
					ReportColumn col = new ReportColumn();
					// Positions with neither a name nor an ID type get a placeholder named Label,
					// Label_2 and so on. A later title row can overwrite the placeholder with a
					// real name.
					fldnm = "Label";
					int ix = 2;
					String n1 = fldnm;
					while (fldnms.contains(n1)) {
						n1 = fldnm + "_" + ix;
						++ix;
					}
					col.name = n1;
					col.dataType = holder.getAttributeAt("datatype", j);
					col.schemaType = toDataType(col.dataType);
					col.ordinal = j+1;
					if (columns.size() > j) {
						columns.setElementAt(col, j);
						fldnms.setElementAt(col.name, j);
					} else {
						columns.add(col);
						fldnms.add(col.name);
					}
				}
			}
		}

		// A supplied ReportDescription is used as given. Otherwise the display name at the same
		// index as the matched report type is used, with " Report" appended.
		String reportDescription = requestparams.getValue("ReportDescription");
		if (StringUtils.isBlank(reportDescription)) {
            String[] tempTypes = reportTypes.split(",");
            String[] tempNames = reportDisplayNames.split(",");
            for (int ij = 0; ij < tempTypes.length; ij++) {
                // The entry is upper-cased before the case-insensitive compare. The result is the
                // same as comparing it directly.
                if (StringUtils.equalsIgnoreCase(reportType,tempTypes[ij].trim().toUpperCase())) {
                    reportDescription = tempNames[ij].trim() + " Report";
                    break;
                }
            }
        }

		// The schema is built in order: the info header with column attributes and inputs, then
		// the table settings, then the GET operation that maps response values to columns.
		StringBuilder sb = new StringBuilder();

		sb.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\">\r\n\r\n");

		// The description gets a trailing period appended. "Trial Balance Report" is written as
		// "Trial Balance Report.".
		sb.append("  <api:info title=\"").append(escapeXml(filename, true)).append("\" other:version=\"").append("20").append("\" other:IsStandardTable=\"True\"").append(" description=\"").append(escapeXml(reportDescription, true)).append(".\">\r\n");

		String indent = "    ";
		// One read-only attr per derived column, in column order. The schema type is converted to
		// a SQL type, and TypeMapper.lengths supplies three size values that are formatted into
		// the type attributes.
		for (int j = 0; j<columns.size(); j++) {
			ReportColumn col = (ReportColumn) columns.elementAt(j);
			int db2SqlType = TypeMapper.toSqlType(col.schemaType);
			int[] sizes = TypeMapper.lengths(connection, db2SqlType,
							null, null, null, false);
			sb.append(indent + "<attr name=\"").append(escapeXml(col.name, true)).append("\" xs:type=\"").append(escapeXml(col.schemaType, true)).append("\"").append(ConfigParser.formatTypeAttributes(db2SqlType,
											sizes[0],
											sizes[1],
											sizes[2])).append("readonly=\"true\" desc=\"The ").append(escapeXml(col.name, true)).append(" column of the ").append(escapeXml(reportName2, true)).append(" report.\" />\r\n");
		}

		// The RowType attribute is added only when IncludeRowtype parses as true; an absent value
		// counts as false.
		if (StringUtils.toBoolean(requestparams.getValue("IncludeRowtype"), false)) {
			sb.append(indent).append("<attr name=\"RowType\" xs:type=\"string\" readonly=\"true\" desc=\"The type of data in the row. For example, Text, Data, Subtotal, or Total.\" />\r\n");
		}
		sb.append("\r\n");

		// Mirrors the request attribute blocks above operation by operation. Each input is written
		// with the value supplied in this request as its default.
		if (operation.equals("qbReportAging") ||
				operation.equals("qbReportGeneralDetail") ||
				operation.equals("qbReportGeneralSummary") ||
				operation.equals("qbReportJob") ||
				operation.equals("qbReportPayrollDetail") ||
				operation.equals("qbReportPayrollSummary") ||
				operation.equals("qbReportTime") ||
				operation.equals("qbReportCustomSummary"))
		{
			// The period written as default is the normalized one, so a single date shows up as a
			// "from:to" range.
			sb.append(appendDefault(indent + reportPeriodInput, period.toString()));
			if(!operation.equals("qbReportTime"))
			{
				sb.append(appendDefault(indent + accountTypeInput, accountType));
				sb.append(appendDefault(indent + accountListInput, accountList));
				sb.append(appendDefault(indent + accountListTypeInput, accountListType));
			}
			sb.append(appendDefault(indent + entityTypeInput, entityType));
			sb.append(appendDefault(indent + entityListInput, entityList));
			sb.append(appendDefault(indent + entityListTypeInput, entityListType));
			sb.append(appendDefault(indent + itemTypeInput, itemType));
			sb.append(appendDefault(indent + itemListInput, itemList));
			sb.append(appendDefault(indent + itemListTypeInput, itemListType));
			sb.append(appendDefault(indent + classListInput, classList));
			sb.append(appendDefault(indent + classListTypeInput, classListType));
			if(!operation.equals("qbReportTime")){
				sb.append(appendDefault(indent + transactionTypesInput, transactionTypes));
				sb.append(appendDefault(indent + modifiedDateRangeInput, modifiedDateRange));
				sb.append(appendDefault(indent + detailLevelInput, detailLevel));
				sb.append(appendDefault(indent + postingStatusInput, postingStatus));
			}
			if((!operation.equals("qbReportPayrollSummary")) && (!operation.equals("qbReportTime"))){
				sb.append(appendDefault(indent + reportAsOfInput, reportAsOf));
			}
			if ((operation.equals("qbReportGeneralSummary")) || (operation.equals("qbReportCustomSummary"))) {
				sb.append(appendDefault(indent + summarizeColumnsByInput, summarizeColumnsBy));
				sb.append(appendDefault(indent + includeSubColumnsInput, includeSubColumns));
				sb.append(appendDefault(indent + reportBasisInput, reportBasis));
				sb.append(appendDefault(indent + returnColumnsInput, returnColumns));
				sb.append(appendDefault(indent + returnRowsInput, returnRows));
				sb.append(appendDefault(indent + reportCalendarInput, reportCalendar));
				if(operation.equals("qbReportCustomSummary"))
				{
					sb.append(appendDefault(indent + summarizeRowsByInput, summarizeRowsBy));
				}
			}
			else if (operation.equals("qbReportGeneralDetail")) {
				sb.append(appendDefault(indent + includeAccountsInput, includeAccounts));
				sb.append(appendDefault(indent + reportBasisInput, reportBasis));
				sb.append(appendDefault(indent + includeColumnsInput,includeColumns));
				sb.append(appendDefault(indent + summarizeRowsByInput, summarizeRowsBy));
			}
			else if (operation.equals("qbReportJob")) {
				sb.append(appendDefault(indent + summarizeColumnsByInput, summarizeColumnsBy));
				sb.append(appendDefault(indent + includeSubColumnsInput, includeSubColumns));
			}
			else if (operation.equals("qbReportAging")) {
				sb.append(appendDefault(includeColumnsInput, includeColumns));
			}
			else if (operation.equals("qbReportPayrollDetail")) {
				sb.append(appendDefault(indent + summarizeColumnsByInput, summarizeColumnsBy));
				sb.append(appendDefault(indent + includeColumnsInput, includeColumns));
				sb.append(appendDefault(indent + includeAccountsInput, includeAccounts));
				sb.append(appendDefault(indent + summarizeRowsByInput, summarizeRowsBy));
			}
			else if (operation.equals("qbReportPayrollSummary") || (operation.equals("qbReportTime"))) {
				sb.append(appendDefault(indent + summarizeColumnsByInput, summarizeColumnsBy));
				sb.append(appendDefault(indent + includeSubColumnsInput, includeSubColumns));
				sb.append(appendDefault(indent + reportCalendarInput, reportCalendar));
				sb.append(appendDefault(indent + returnRowsInput, returnRows));
				sb.append(appendDefault(indent + returnColumnsInput, returnColumns));
			}
		}
		else if (operation.equals("qbReportBudgetSummary")) {
			// Budget reports list FiscalYear first. It always carries a default here because the
			// budget check above refuses a blank fiscal year.
			sb.append(appendDefault(indent + fiscalYearInput, fiscalYear));
			sb.append(appendDefault(indent + reportPeriodInput, period.toString()));
			sb.append(appendDefault(indent + budgetCriterionInput, budgetCriterion));
			sb.append(appendDefault(indent + classListInput, classList));
			sb.append(appendDefault(indent + classListTypeInput, classListType));
			sb.append(appendDefault(indent + summarizeBudgetColumnsByInput, summarizeBudgetColumnsBy));
			sb.append(appendDefault(indent + summarizeBudgetRowsByInput, summarizeBudgetRowsBy));
		}
		else if (operation.equals("qbReportCustomDetail")) {
			// Custom detail lists its inputs in its own order, with explicit column selection near
			// the top.
			sb.append(appendDefault(indent + detailLevelInput, detailLevel));
			sb.append(appendDefault(indent + includeColumnsInput,includeColumns));
			sb.append(appendDefault(indent + reportPeriodInput, period.toString()));
			sb.append(appendDefault(indent + accountTypeInput, accountType));
			sb.append(appendDefault(indent + accountListTypeInput, accountListType));
			sb.append(appendDefault(indent + accountListInput, accountList));
			sb.append(appendDefault(indent + entityTypeInput, entityType));
			sb.append(appendDefault(indent + entityListTypeInput, entityListType));
			sb.append(appendDefault(indent + entityListInput, entityList));
			sb.append(appendDefault(indent + itemTypeInput, itemType));
			sb.append(appendDefault(indent + itemListTypeInput, itemListType));
			sb.append(appendDefault(indent + itemListInput, itemList));
			sb.append(appendDefault(indent + classListTypeInput, classListType));
			sb.append(appendDefault(indent + classListInput, classList));
			sb.append(appendDefault(indent + transactionTypesInput, transactionTypes));
			sb.append(appendDefault(indent + modifiedDateRangeInput, modifiedDateRange));
			sb.append(appendDefault(indent + postingStatusInput, postingStatus));
			sb.append(appendDefault(indent + summarizeRowsByInput, summarizeRowsBy));
			sb.append(appendDefault(indent + includeAccountsInput, includeAccounts));
			sb.append(appendDefault(indent + reportAsOfInput, reportAsOf));
			sb.append(appendDefault(indent + reportBasisInput, reportBasis));
		}
		sb.append("\r\n");
		sb.append("  </api:info>\r\n");
		sb.append("\r\n");

		sb.append("  <!-- Table specific information -->\r\n");
		// Records the chosen operation and the report type in the script itself, so the schema
		// names the request it was built for.
		sb.append("  <api:set attr=\"operationname\" value=\"").append(escapeXml(operation, true)).append("\"/>\r\n");
		sb.append("  <api:set attr=\"reporttype\" value=\"").append(escapeXml(reportType, true)).append("\"/>\r\n");
		sb.append("\r\n");

		sb.append("<!-- Operation definitions -->\r\n");
		sb.append("<api:script method=\"GET\">\r\n");
		sb.append("\r\n");
		// A blank provideroperation attribute on columnInfo selects the default execute-report
		// call. The two recognized values each select their own call op.
		String providerOperation = columnInfo.getAttribute("provideroperation");
		if(!StringUtils.isBlank(providerOperation))
		{
			if (providerOperation.equals("reckonadoops")) {
				sb.append("  <api:call op=\"reckonadoDesktopExecuteReport\">\r\n");
			} else if (providerOperation.equals("reckonaccountshostedadoops")) {
				sb.append("  <api:call op=\"reckonaccountshostedadoExecuteReport\">\r\n");
			}
		}
		else {
			sb.append("  <api:call op=\"quickbooksadoDesktopExecuteReport\">\r\n");
		}
		// Each column attribute is filled from the response value at its ordinal, with def() as
		// the fallback.
		for (int j = 0; j < columns.size(); j++) {
			ReportColumn col = (ReportColumn) columns.elementAt(j);
			sb.append("    <api:set attr=\"").append(escapeXml(col.name, true)).append("\" value=\"[ColumnValue").append(col.ordinal).append(" | def()]").append("\" />\r\n");
		}
		sb.append("    <api:push />\r\n");

		sb.append("  </api:call>\r\n");
		sb.append("</api:script>\r\n");
		sb.append("\r\n");

		// Closes the outer script element opened at the start. The GET operation script was closed
		// just above.
		sb.append("</api:script>");

		// A stream takes priority. The bytes go there and no file is written, even when Location
		// is also set.
		if (filestream != null) {
			try {
				filestream.write(ByteStrings.stringToBytes(sb.toString()));
				// The path is cleared because nothing was written to disk, so the message set
				// below carries an empty path.
				schemaPath = "";
			} catch(IOException e) {
				throw ExceptionWrapper.wrap(e);
			}
		}
		else {
			// Writes the schema to the Location folder and reports the full path in the schemafile
			// output value.
			FileWriter.write(requestparams, sb.toString(), schemaPath, 2, false);
			requestparams.setValue("schemafile", schemaPath);
		}

		requestparams.setValue("result", "success");

		requestparams.setValue("columns", "" + (columns.size()+1));
		requestparams.setValue("Schema: " + filename + ".rsd", "The schema " + schemaPath + " was created.");
		// Called last, after every output value has been set.
		requestparams.send();

	}

	/**
	 * Maps a report column datatype name to the schema type. For example, AMTTYPE gives "double"
	 * and QUANTYPE gives "float". Any name not listed, IDTYPE included, defaults to "string". The
	 * argument must not be null, since a switch on a null String throws NullPointerException.
	 */
	private String toDataType(String dataType) {
		switch(dataType) {
			case("FLOATTYPE"):
			case("QUANTYPE"):
			case("PERCENTTYPE"):
				return "float";
			case("DATETYPE"):
				return "date";
			case("DATETIMETYPE"):
				return "datetime";
			case("BOOLTYPE"):
				return "bool";
			case("INTTYPE"):
				return "int";
			case("AMTTYPE"):
				return "double";
		}

		return "string";
	}

	/**
	 * Splices a default attribute into an input template whose value is not blank; a blank value
	 * leaves the template unchanged. For example, the FiscalYear template with "2014" ends in
	 * default="2014" />, preceded by the space the template already had. The value is XML-escaped
	 * once.
	 */
	private String appendDefault(String input, String defaultValue) {
		if (!StringUtils.isBlank(defaultValue)) {
			input = input.substring(0,input.length()-4) + " default=\"" + StringUtils.escapeXml(defaultValue) + "\" />" + "\r\n";
		}
		return input;
	}

	/**
	 * Sink callback: each row delivered by the request is appended to the inherited rows list, in
	 * arrival order, for the column derivation in createSchema.
	 */
	@Override
	public void accept(Bridge holder)
	throws RequestException
	{
		rows.add(holder);
	}

	private String escapeXml(String value, boolean theKeepQuotesAndRestrictedCharsEscaped)
	{
		// Blank input is returned as is, so a null value stays null.
		if (StringUtils.isBlank(value)) return value;
		// The text is escaped, and the escaped result is escaped a second time.
		String result = StringUtils.escapeXml(StringUtils.escapeXml(value));
		// The backslash replacement must come first; otherwise the backslashes added before "["
		// and "]" would be doubled as well. "a[b]" becomes "a\[b\]". Every caller in this class
		// passes true.
		if(theKeepQuotesAndRestrictedCharsEscaped)
		result = result.replace("\\", "\\\\").replace("[", "\\[").replace("]", "\\]");
		return result;
	}
}
