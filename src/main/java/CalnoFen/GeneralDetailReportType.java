/*
 * Defines a fixed set of report-type values, one shared instance per label, and a case-insensitive
 * parser that turns text into the matching instance. The constructor is private, so the 34 public
 * constants are the only instances. parse returns those same objects, so a value from parse can be
 * compared with a constant by reference. Each instance passes the type name and its label to
 * ColumnBase and keeps its own copy of the label for getLabel, which both parse and the upper-case
 * name list read.
 */
package CalnoFen;

class GeneralDetailReportType extends ColumnBase {
  
  /**
   * The label is the text parse accepts for this value in any letter case, so 1099detail and
   * 1099DETAIL both give FORM_1099_DETAIL.
   */
  public static final GeneralDetailReportType FORM_1099_DETAIL = new GeneralDetailReportType("1099Detail");
  public static final GeneralDetailReportType AUDIT_TRAIL = new GeneralDetailReportType("AuditTrail");
  public static final GeneralDetailReportType BALANCE_SHEET_DETAIL = new GeneralDetailReportType("BalanceSheetDetail");
  public static final GeneralDetailReportType CHECK_DETAIL = new GeneralDetailReportType("CheckDetail");
  public static final GeneralDetailReportType CUSTOMER_BALANCE_DETAIL = new GeneralDetailReportType("CustomerBalanceDetail");
  public static final GeneralDetailReportType DEPOSIT_DETAIL = new GeneralDetailReportType("DepositDetail");
  public static final GeneralDetailReportType ESTIMATES_BY_JOB = new GeneralDetailReportType("EstimatesByJob");
  public static final GeneralDetailReportType EXPENSE_BY_VENDOR_DETAIL = new GeneralDetailReportType("ExpenseByVendorDetail");
  /**
   * Labels keep the mixed case shown here; parse and the name list change case only on copies.
   */
  public static final GeneralDetailReportType GENERAL_LEDGER = new GeneralDetailReportType("GeneralLedger");
  public static final GeneralDetailReportType INCOME_BY_CUSTOMER_DETAIL = new GeneralDetailReportType("IncomeByCustomerDetail");
  public static final GeneralDetailReportType INCOME_TAX_DETAIL = new GeneralDetailReportType("IncomeTaxDetail");
  public static final GeneralDetailReportType INVENTORY_VALUATION_DETAIL = new GeneralDetailReportType("InventoryValuationDetail");
  public static final GeneralDetailReportType JOB_PROGRESS_INVOICES_VS_ESTIMATES = new GeneralDetailReportType("JobProgressInvoicesVsEstimates");
  public static final GeneralDetailReportType JOURNAL = new GeneralDetailReportType("Journal");
  public static final GeneralDetailReportType MISSING_CHECKS = new GeneralDetailReportType("MissingChecks");
  public static final GeneralDetailReportType OPEN_INVOICES = new GeneralDetailReportType("OpenInvoices");
  /**
   * OPEN_POS and OPEN_POS_BY_JOB differ only by a suffix. parse compares whole strings with
   * equals, so OpenPOs never matches OpenPOsByJob.
   */
  public static final GeneralDetailReportType OPEN_POS = new GeneralDetailReportType("OpenPOs");
  public static final GeneralDetailReportType OPEN_POS_BY_JOB = new GeneralDetailReportType("OpenPOsByJob");
  public static final GeneralDetailReportType OPEN_SALES_ORDER_BY_CUSTOMER = new GeneralDetailReportType("OpenSalesOrderByCustomer");
  public static final GeneralDetailReportType OPEN_SALES_ORDER_BY_ITEM = new GeneralDetailReportType("OpenSalesOrderByItem");
  public static final GeneralDetailReportType PENDING_SALES = new GeneralDetailReportType("PendingSales");
  public static final GeneralDetailReportType PROFIT_AND_LOSS_DETAIL = new GeneralDetailReportType("ProfitAndLossDetail");
  public static final GeneralDetailReportType PURCHASE_BY_ITEM_DETAIL = new GeneralDetailReportType("PurchaseByItemDetail");
  public static final GeneralDetailReportType PURCHASE_BY_VENDOR_DETAIL = new GeneralDetailReportType("PurchaseByVendorDetail");
  public static final GeneralDetailReportType SALES_BY_CUSTOMER_DETAIL = new GeneralDetailReportType("SalesByCustomerDetail");
  public static final GeneralDetailReportType SALES_BY_ITEM_DETAIL = new GeneralDetailReportType("SalesByItemDetail");
  public static final GeneralDetailReportType SALES_BY_REP_DETAIL = new GeneralDetailReportType("SalesByRepDetail");
  public static final GeneralDetailReportType TXN_DETAIL_BY_ACCOUNT = new GeneralDetailReportType("TxnDetailByAccount");
  public static final GeneralDetailReportType TXN_LIST_BY_CUSTOMER = new GeneralDetailReportType("TxnListByCustomer");
  /**
   * All labels differ from one another even when case is ignored, so at most one test in parse can
   * succeed.
   */
  public static final GeneralDetailReportType TXN_LIST_BY_DATE = new GeneralDetailReportType("TxnListByDate");
  public static final GeneralDetailReportType TXN_LIST_BY_VENDOR = new GeneralDetailReportType("TxnListByVendor");
  public static final GeneralDetailReportType UNPAID_BILLS_DETAIL = new GeneralDetailReportType("UnpaidBillsDetail");
  public static final GeneralDetailReportType UNBILLED_COSTS_BY_JOB = new GeneralDetailReportType("UnbilledCostsByJob");
  public static final GeneralDetailReportType VENDOR_BALANCE_DETAIL = new GeneralDetailReportType("VendorBalanceDetail");

  /**
   * Holds the upper-cased labels joined by a comma and a space in declaration order, starting
   * 1099DETAIL, AUDITTRAIL. It must stay below the constants: static fields initialise from top to
   * bottom, and if it were placed above them it would call getLabel on constants that are still
   * null.
   */
  private static final String TYPE_NAMES_LIST = (FORM_1099_DETAIL).getLabel().toUpperCase() + ", "
+ (AUDIT_TRAIL).getLabel().toUpperCase() + ", "
+ (BALANCE_SHEET_DETAIL).getLabel().toUpperCase() + ", "
+ (CHECK_DETAIL).getLabel().toUpperCase() + ", "
+ (CUSTOMER_BALANCE_DETAIL).getLabel().toUpperCase() + ", "
+ (DEPOSIT_DETAIL).getLabel().toUpperCase() + ", "
+ (ESTIMATES_BY_JOB).getLabel().toUpperCase() + ", "
+ (EXPENSE_BY_VENDOR_DETAIL).getLabel().toUpperCase() + ", "
+ (GENERAL_LEDGER).getLabel().toUpperCase() + ", "
+ (INCOME_BY_CUSTOMER_DETAIL).getLabel().toUpperCase() + ", "
+ (INCOME_TAX_DETAIL).getLabel().toUpperCase() + ", "
+ (INVENTORY_VALUATION_DETAIL).getLabel().toUpperCase() + ", "
+ (JOB_PROGRESS_INVOICES_VS_ESTIMATES).getLabel().toUpperCase() + ", "
+ (JOURNAL).getLabel().toUpperCase() + ", "
+ (MISSING_CHECKS).getLabel().toUpperCase() + ", "
+ (OPEN_INVOICES).getLabel().toUpperCase() + ", "
+ (OPEN_POS).getLabel().toUpperCase() + ", "
+ (OPEN_POS_BY_JOB).getLabel().toUpperCase() + ", "
+ (OPEN_SALES_ORDER_BY_CUSTOMER).getLabel().toUpperCase() + ", "
+ (OPEN_SALES_ORDER_BY_ITEM).getLabel().toUpperCase() + ", "
+ (PENDING_SALES).getLabel().toUpperCase() + ", "
+ (PROFIT_AND_LOSS_DETAIL).getLabel().toUpperCase() + ", "
+ (PURCHASE_BY_ITEM_DETAIL).getLabel().toUpperCase() + ", "
+ (PURCHASE_BY_VENDOR_DETAIL).getLabel().toUpperCase() + ", "
+ (SALES_BY_CUSTOMER_DETAIL).getLabel().toUpperCase() + ", "
+ (SALES_BY_ITEM_DETAIL).getLabel().toUpperCase() + ", "
+ (SALES_BY_REP_DETAIL).getLabel().toUpperCase() + ", "
+ (TXN_DETAIL_BY_ACCOUNT).getLabel().toUpperCase() + ", "
+ (TXN_LIST_BY_CUSTOMER).getLabel().toUpperCase() + ", "
+ (TXN_LIST_BY_DATE).getLabel().toUpperCase() + ", "
+ (TXN_LIST_BY_VENDOR).getLabel().toUpperCase() + ", "
+ (UNPAID_BILLS_DETAIL).getLabel().toUpperCase() + ", "
+ (UNBILLED_COSTS_BY_JOB).getLabel().toUpperCase() + ", "
+ (VENDOR_BALANCE_DETAIL).getLabel().toUpperCase();

  /**
   * The constructor sets this field, replacing the empty initial value before any instance is
   * reachable.
   */
  private String label = "";

  
  /**
   * Private, so no other code can create values; the first argument to the superclass is the one
   * type name that all values share.
   */
  private GeneralDetailReportType(String label) {
    super("GeneralDetailReportType", label);
    this.label = label;
  }
  
  /**
   * Returns the label exactly as given to the constructor, in its original letter case.
   */
  public String getLabel() {
    return label;
  }
  
  /**
   * Lower-cases both the input and each label, tests equality in declaration order and returns the
   * first match. Surrounding spaces are not trimmed, so " Journal" is rejected.
   */
  public static GeneralDetailReportType parse(String value)
      throws ProcessingException {
    // A null value is rejected with error 393218 before the toLowerCase call, which would
    // otherwise throw a NullPointerException.
    if (value == null) throw ErrorFactory.create(393218,
        ErrorCategory.SQL,
        "{0} parsing error. The value cannot be null.", "QBENGeneralDetailReportTypeType");
    // The input is lowered once here, so each test below only lowers its label.
    String lowerValue = value.toLowerCase();

    // For example, input 1099DETAIL lowers to 1099detail, which equals the lowered label of
    // FORM_1099_DETAIL, so that constant is returned at once.
    if ((FORM_1099_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return FORM_1099_DETAIL;
  
 if ((AUDIT_TRAIL).getLabel().toLowerCase().equals(lowerValue)) return AUDIT_TRAIL;
  
 if ((BALANCE_SHEET_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return BALANCE_SHEET_DETAIL;
  
 if ((CHECK_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return CHECK_DETAIL;
  
 if ((CUSTOMER_BALANCE_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return CUSTOMER_BALANCE_DETAIL;
  
 if ((DEPOSIT_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return DEPOSIT_DETAIL;
  
 if ((ESTIMATES_BY_JOB).getLabel().toLowerCase().equals(lowerValue)) return ESTIMATES_BY_JOB;
  
 if ((EXPENSE_BY_VENDOR_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return EXPENSE_BY_VENDOR_DETAIL;
  
 // Because labels are distinct ignoring case, the order of these tests does not change which
 // constant is returned.
 if ((GENERAL_LEDGER).getLabel().toLowerCase().equals(lowerValue)) return GENERAL_LEDGER;
  
 if ((INCOME_BY_CUSTOMER_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return INCOME_BY_CUSTOMER_DETAIL;
  
 if ((INCOME_TAX_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return INCOME_TAX_DETAIL;
  
 if ((INVENTORY_VALUATION_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return INVENTORY_VALUATION_DETAIL;
  
 if ((JOB_PROGRESS_INVOICES_VS_ESTIMATES).getLabel().toLowerCase().equals(lowerValue)) return JOB_PROGRESS_INVOICES_VS_ESTIMATES;
  
 if ((JOURNAL).getLabel().toLowerCase().equals(lowerValue)) return JOURNAL;
  
 if ((MISSING_CHECKS).getLabel().toLowerCase().equals(lowerValue)) return MISSING_CHECKS;
  
 if ((OPEN_INVOICES).getLabel().toLowerCase().equals(lowerValue)) return OPEN_INVOICES;
  
 // Input openpos matches here and returns before the by-job test below is reached; openposbyjob
 // fails this test and falls through to the next one.
 if ((OPEN_POS).getLabel().toLowerCase().equals(lowerValue)) return OPEN_POS;
  
 if ((OPEN_POS_BY_JOB).getLabel().toLowerCase().equals(lowerValue)) return OPEN_POS_BY_JOB;
  
 if ((OPEN_SALES_ORDER_BY_CUSTOMER).getLabel().toLowerCase().equals(lowerValue)) return OPEN_SALES_ORDER_BY_CUSTOMER;
  
 if ((OPEN_SALES_ORDER_BY_ITEM).getLabel().toLowerCase().equals(lowerValue)) return OPEN_SALES_ORDER_BY_ITEM;
  
 if ((PENDING_SALES).getLabel().toLowerCase().equals(lowerValue)) return PENDING_SALES;
  
 if ((PROFIT_AND_LOSS_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return PROFIT_AND_LOSS_DETAIL;
  
 if ((PURCHASE_BY_ITEM_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return PURCHASE_BY_ITEM_DETAIL;
  
 if ((PURCHASE_BY_VENDOR_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return PURCHASE_BY_VENDOR_DETAIL;
  
 if ((SALES_BY_CUSTOMER_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return SALES_BY_CUSTOMER_DETAIL;
  
 if ((SALES_BY_ITEM_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return SALES_BY_ITEM_DETAIL;
  
 if ((SALES_BY_REP_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return SALES_BY_REP_DETAIL;
  
 // Each test lowers the label again on every call; the constants themselves are never changed.
 if ((TXN_DETAIL_BY_ACCOUNT).getLabel().toLowerCase().equals(lowerValue)) return TXN_DETAIL_BY_ACCOUNT;
  
 if ((TXN_LIST_BY_CUSTOMER).getLabel().toLowerCase().equals(lowerValue)) return TXN_LIST_BY_CUSTOMER;
  
 if ((TXN_LIST_BY_DATE).getLabel().toLowerCase().equals(lowerValue)) return TXN_LIST_BY_DATE;
  
 if ((TXN_LIST_BY_VENDOR).getLabel().toLowerCase().equals(lowerValue)) return TXN_LIST_BY_VENDOR;
  
 if ((UNPAID_BILLS_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return UNPAID_BILLS_DETAIL;
  
 if ((UNBILLED_COSTS_BY_JOB).getLabel().toLowerCase().equals(lowerValue)) return UNBILLED_COSTS_BY_JOB;
  
 // This is the last candidate, so getting past it means no label matched.
 if ((VENDOR_BALANCE_DETAIL).getLabel().toLowerCase().equals(lowerValue)) return VENDOR_BALANCE_DETAIL;
  

    // Unknown text, including an empty string, fails with error 393220, and the message carries
    // the original unlowered value.
    throw ErrorFactory.create(393220,
        ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.",
        "QBENGeneralDetailReportTypeType", value);
  }

}
