/*
 * Defines a fixed set of named report-type constants. Each one is built once when the class loads,
 * through the private constructor, which hands the display name to the base class and also keeps
 * it for getReportName. Callers turn free text into one of these shared instances with parse,
 * which matches names without regard to case and reports null or unknown text by throwing an error
 * from ErrorFactory rather than returning null. Because parse hands back the same static objects,
 * two parsed values for the same name are the same instance and can be compared with ==. A
 * comma-separated uppercase list of every name is built once the constants exist.
 */
package CalnoFen;

/**
 * Each instance pairs the fixed label "GeneralSummaryReportType" with one report name. A new type
 * needs a constant here, a term in ALL_TYPE_NAMES and a branch in parse, since the three are kept
 * in step by hand and nothing in this class checks that they agree.
 */
class GeneralSummaryReportType extends ColumnBase
{
    /**
     * The string passed to each constructor is the exact spelling that getReportName returns and
     * parse matches, so changing it changes which inputs parse accepts. For example,
     * "BalanceSheetByClass" is found from "balancesheetbyclass" but not from "Balance Sheet By
     * Class".
     */
    public static final GeneralSummaryReportType BALANCE_SHEET_BY_CLASS = new GeneralSummaryReportType("BalanceSheetByClass");
    public static final GeneralSummaryReportType BALANCE_SHEET_PREV_YEAR_COMP = new GeneralSummaryReportType("BalanceSheetPrevYearComp");
    public static final GeneralSummaryReportType BALANCE_SHEET_STANDARD = new GeneralSummaryReportType("BalanceSheetStandard");
    public static final GeneralSummaryReportType BALANCE_SHEET_SUMMARY = new GeneralSummaryReportType("BalanceSheetSummary");
    public static final GeneralSummaryReportType CUSTOMER_BALANCE_SUMMARY = new GeneralSummaryReportType("CustomerBalanceSummary");
    public static final GeneralSummaryReportType EXPENSE_BY_VENDOR_SUMMARY = new GeneralSummaryReportType("ExpenseByVendorSummary");
    public static final GeneralSummaryReportType INCOME_BY_CUSTOMER_SUMMARY = new GeneralSummaryReportType("IncomeByCustomerSummary");
    public static final GeneralSummaryReportType INVENTORY_STOCK_STATUS_BY_ITEM = new GeneralSummaryReportType("InventoryStockStatusByItem");
    public static final GeneralSummaryReportType INVENTORY_STOCK_STATUS_BY_VENDOR = new GeneralSummaryReportType("InventoryStockStatusByVendor");
    public static final GeneralSummaryReportType INCOME_TAX_SUMMARY = new GeneralSummaryReportType("IncomeTaxSummary");
    public static final GeneralSummaryReportType INVENTORY_VALUATION_SUMMARY = new GeneralSummaryReportType("InventoryValuationSummary");
    public static final GeneralSummaryReportType INVENTORY_VALUATION_SUMMARY_BY_SITE = new GeneralSummaryReportType("InventoryValuationSummaryBySite");
    public static final GeneralSummaryReportType LOT_NUMBER_IN_STOCK_BY_SITE = new GeneralSummaryReportType("LotNumberInStockBySite");
    public static final GeneralSummaryReportType PHYSICAL_INVENTORY_WORKSHEET = new GeneralSummaryReportType("PhysicalInventoryWorksheet");
    public static final GeneralSummaryReportType PROFIT_AND_LOSS_BY_CLASS = new GeneralSummaryReportType("ProfitAndLossByClass");
    public static final GeneralSummaryReportType PROFIT_AND_LOSS_BY_JOB = new GeneralSummaryReportType("ProfitAndLossByJob");
    public static final GeneralSummaryReportType PROFIT_AND_LOSS_PREV_YEAR_COMP = new GeneralSummaryReportType("ProfitAndLossPrevYearComp");
    public static final GeneralSummaryReportType PROFIT_AND_LOSS_STANDARD = new GeneralSummaryReportType("ProfitAndLossStandard");
    /**
     * The capitals of "YTD" are kept in the name, but parse ignores case, so
     * "profitandlossytdcomp" resolves to this constant.
     */
    public static final GeneralSummaryReportType PROFIT_AND_LOSS_YTD_COMP = new GeneralSummaryReportType("ProfitAndLossYTDComp");
    public static final GeneralSummaryReportType PURCHASE_BY_ITEM_SUMMARY = new GeneralSummaryReportType("PurchaseByItemSummary");
    public static final GeneralSummaryReportType PURCHASE_BY_VENDOR_SUMMARY = new GeneralSummaryReportType("PurchaseByVendorSummary");
    public static final GeneralSummaryReportType SALES_BY_CUSTOMER_SUMMARY = new GeneralSummaryReportType("SalesByCustomerSummary");
    public static final GeneralSummaryReportType SALES_BY_ITEM_SUMMARY = new GeneralSummaryReportType("SalesByItemSummary");
    public static final GeneralSummaryReportType SALES_BY_REP_SUMMARY = new GeneralSummaryReportType("SalesByRepSummary");
    public static final GeneralSummaryReportType SALES_TAX_LIABILITY = new GeneralSummaryReportType("SalesTaxLiability");
    public static final GeneralSummaryReportType SALES_TAX_REVENUE_SUMMARY = new GeneralSummaryReportType("SalesTaxRevenueSummary");
    public static final GeneralSummaryReportType SERIAL_NUMBER_IN_STOCK_BY_SITE = new GeneralSummaryReportType("SerialNumberInStockBySite");
    public static final GeneralSummaryReportType TRIAL_BALANCE = new GeneralSummaryReportType("TrialBalance");
    public static final GeneralSummaryReportType VENDOR_BALANCE_SUMMARY = new GeneralSummaryReportType("VendorBalanceSummary");

    /**
     * Built in declaration order, with each name uppercased and joined by a comma and a space, for
     * example "BALANCESHEETBYCLASS, BALANCESHEETPREVYEARCOMP, ...". It must stay below the
     * constants, because static fields are initialized in textual order and every constant must
     * already exist when these calls run.
     */
    private static final String ALL_TYPE_NAMES = BALANCE_SHEET_BY_CLASS.getReportName().toUpperCase() + ", " + BALANCE_SHEET_PREV_YEAR_COMP.getReportName().toUpperCase() + ", " +
        BALANCE_SHEET_STANDARD.getReportName().toUpperCase() + ", " + BALANCE_SHEET_SUMMARY.getReportName().toUpperCase() + ", " +
        CUSTOMER_BALANCE_SUMMARY.getReportName().toUpperCase() + ", " + EXPENSE_BY_VENDOR_SUMMARY.getReportName().toUpperCase() + ", " +
        INCOME_BY_CUSTOMER_SUMMARY.getReportName().toUpperCase() + ", " + INVENTORY_STOCK_STATUS_BY_ITEM.getReportName().toUpperCase() + ", " +
        INVENTORY_STOCK_STATUS_BY_VENDOR.getReportName().toUpperCase() + ", " + INCOME_TAX_SUMMARY.getReportName().toUpperCase() + ", " +
        INVENTORY_VALUATION_SUMMARY.getReportName().toUpperCase() + ", " + INVENTORY_VALUATION_SUMMARY_BY_SITE.getReportName().toUpperCase() + ", " +
        LOT_NUMBER_IN_STOCK_BY_SITE.getReportName().toUpperCase() + ", " + PHYSICAL_INVENTORY_WORKSHEET.getReportName().toUpperCase() + ", " +
        PROFIT_AND_LOSS_BY_CLASS.getReportName().toUpperCase() + ", " + PROFIT_AND_LOSS_BY_JOB.getReportName().toUpperCase() + ", " +
        PROFIT_AND_LOSS_PREV_YEAR_COMP.getReportName().toUpperCase() + ", " + PROFIT_AND_LOSS_STANDARD.getReportName().toUpperCase() + ", " +
        PROFIT_AND_LOSS_YTD_COMP.getReportName().toUpperCase() + ", " + PURCHASE_BY_ITEM_SUMMARY.getReportName().toUpperCase() + ", " +
        PURCHASE_BY_VENDOR_SUMMARY.getReportName().toUpperCase() + ", " + SALES_BY_CUSTOMER_SUMMARY.getReportName().toUpperCase() + ", " +
        SALES_BY_ITEM_SUMMARY.getReportName().toUpperCase() + ", " + SALES_BY_REP_SUMMARY.getReportName().toUpperCase() + ", " +
        SALES_TAX_LIABILITY.getReportName().toUpperCase() + ", " + SALES_TAX_REVENUE_SUMMARY.getReportName().toUpperCase() + ", " +
        SERIAL_NUMBER_IN_STOCK_BY_SITE.getReportName().toUpperCase() + ", " + TRIAL_BALANCE.getReportName().toUpperCase() + ", " +
        VENDOR_BALANCE_SUMMARY.getReportName().toUpperCase();

    /**
     * Holds the same value that is given to the base class, and it is assigned only in the
     * constructor.
     */
    private String name = "";

    /**
     * The constructor is private, so the constants declared above are the only instances this code
     * makes, which keeps each parse result unique per name.
     */
    private GeneralSummaryReportType(String v)
    {
        super("GeneralSummaryReportType", v);
        // The name is stored here as well, so getReportName reads this field and not anything kept
        // by the base class.
        name = v;
    }

    /**
     * @return The general summary report type name.
     */
    public String getReportName()
    {
        // Returns the name exactly as it was given to the constructor, with its original capitals;
        // parse and ALL_TYPE_NAMES change the case only of copies.
        return name;
    }

    /**
     * @return Returns the constant whose name matches the given value, ignoring case.
     * @throws ProcessingException If the value is null or not recognized
     */
    public static GeneralSummaryReportType parse(String value) throws ProcessingException
    {
        // A null value is rejected before the toLowerCase call, which would otherwise throw a
        // NullPointerException, so the caller gets the ProcessingException built by ErrorFactory
        // instead.
        if (value == null)
            throw ErrorFactory.create(0x00060002, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", "GeneralSummaryReportType");

        // Lowercasing the input once, and each candidate name inside every test, makes the match
        // case-insensitive, so "TRIALBALANCE", "TrialBalance" and "trialbalance" all give
        // TRIAL_BALANCE. Spaces and other characters are neither trimmed nor ignored.
        String checkedValue = value.toLowerCase();

        // The tests run in declaration order and return the first hit; since no two names differ
        // only in case, at most one branch can match. Text that matches none of them falls to the
        // final branch, whose error quotes the value as the caller passed it rather than the
        // lowercased copy.
        if (BALANCE_SHEET_BY_CLASS.getReportName().toLowerCase().equals(checkedValue))
            return BALANCE_SHEET_BY_CLASS;
        else if (BALANCE_SHEET_PREV_YEAR_COMP.getReportName().toLowerCase().equals(checkedValue))
            return BALANCE_SHEET_PREV_YEAR_COMP;
        else if (BALANCE_SHEET_STANDARD.getReportName().toLowerCase().equals(checkedValue))
            return BALANCE_SHEET_STANDARD;
        else if (BALANCE_SHEET_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return BALANCE_SHEET_SUMMARY;
        else if (CUSTOMER_BALANCE_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return CUSTOMER_BALANCE_SUMMARY;
        else if (EXPENSE_BY_VENDOR_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return EXPENSE_BY_VENDOR_SUMMARY;
        else if (INCOME_BY_CUSTOMER_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return INCOME_BY_CUSTOMER_SUMMARY;
        else if (INVENTORY_STOCK_STATUS_BY_ITEM.getReportName().toLowerCase().equals(checkedValue))
            return INVENTORY_STOCK_STATUS_BY_ITEM;
        else if (INVENTORY_STOCK_STATUS_BY_VENDOR.getReportName().toLowerCase().equals(checkedValue))
            return INVENTORY_STOCK_STATUS_BY_VENDOR;
        else if (INCOME_TAX_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return INCOME_TAX_SUMMARY;
        else if (INVENTORY_VALUATION_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return INVENTORY_VALUATION_SUMMARY;
        else if (INVENTORY_VALUATION_SUMMARY_BY_SITE.getReportName().toLowerCase().equals(checkedValue))
            return INVENTORY_VALUATION_SUMMARY_BY_SITE;
        else if (LOT_NUMBER_IN_STOCK_BY_SITE.getReportName().toLowerCase().equals(checkedValue))
            return LOT_NUMBER_IN_STOCK_BY_SITE;
        else if (PHYSICAL_INVENTORY_WORKSHEET.getReportName().toLowerCase().equals(checkedValue))
            return PHYSICAL_INVENTORY_WORKSHEET;
        else if (PROFIT_AND_LOSS_BY_CLASS.getReportName().toLowerCase().equals(checkedValue))
            return PROFIT_AND_LOSS_BY_CLASS;
        else if (PROFIT_AND_LOSS_BY_JOB.getReportName().toLowerCase().equals(checkedValue))
            return PROFIT_AND_LOSS_BY_JOB;
        else if (PROFIT_AND_LOSS_PREV_YEAR_COMP.getReportName().toLowerCase().equals(checkedValue))
            return PROFIT_AND_LOSS_PREV_YEAR_COMP;
        else if (PROFIT_AND_LOSS_STANDARD.getReportName().toLowerCase().equals(checkedValue))
            return PROFIT_AND_LOSS_STANDARD;
        else if (GeneralSummaryReportType.PROFIT_AND_LOSS_YTD_COMP.getReportName().toLowerCase().equals(checkedValue))
            return GeneralSummaryReportType.PROFIT_AND_LOSS_YTD_COMP;
        else if (PURCHASE_BY_ITEM_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return PURCHASE_BY_ITEM_SUMMARY;
        else if (PURCHASE_BY_VENDOR_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return PURCHASE_BY_VENDOR_SUMMARY;
        else if (SALES_BY_CUSTOMER_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return SALES_BY_CUSTOMER_SUMMARY;
        else if (SALES_BY_ITEM_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return SALES_BY_ITEM_SUMMARY;
        else if (SALES_BY_REP_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return SALES_BY_REP_SUMMARY;
        else if (SALES_TAX_LIABILITY.getReportName().toLowerCase().equals(checkedValue))
            return SALES_TAX_LIABILITY;
        else if (SALES_TAX_REVENUE_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return SALES_TAX_REVENUE_SUMMARY;
        else if (SERIAL_NUMBER_IN_STOCK_BY_SITE.getReportName().toLowerCase().equals(checkedValue))
            return SERIAL_NUMBER_IN_STOCK_BY_SITE;
        else if (TRIAL_BALANCE.getReportName().toLowerCase().equals(checkedValue))
            return TRIAL_BALANCE;
        else if (VENDOR_BALANCE_SUMMARY.getReportName().toLowerCase().equals(checkedValue))
            return VENDOR_BALANCE_SUMMARY;
        else
            throw ErrorFactory.create(0x00060004, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.",
                "GeneralSummaryReportType", value);
    }
}
