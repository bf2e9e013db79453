package CalnoFen;

/**
 * Indicate how to summarize rows in a set of report data.
 */
class SummarizeRowsBy2
{
  public static final SummarizeRowsBy2 NONE = new SummarizeRowsBy2("None");
  public static final SummarizeRowsBy2 ACCOUNT = new SummarizeRowsBy2("Account");
  public static final SummarizeRowsBy2 BALANCE_SHEET = new SummarizeRowsBy2("BalanceSheet");
  public static final SummarizeRowsBy2 CLASS_ = new SummarizeRowsBy2("Class");
  public static final SummarizeRowsBy2 CUSTOMER = new SummarizeRowsBy2("Customer");
  public static final SummarizeRowsBy2 CUSTOMER_TYPE = new SummarizeRowsBy2("CustomerType");
  public static final SummarizeRowsBy2 DAY = new SummarizeRowsBy2("Day");
  public static final SummarizeRowsBy2 EMPLOYEE = new SummarizeRowsBy2("Employee");
  public static final SummarizeRowsBy2 FOUR_WEEK = new SummarizeRowsBy2("FourWeek");
  public static final SummarizeRowsBy2 HALF_MONTH = new SummarizeRowsBy2("HalfMonth");
  public static final SummarizeRowsBy2 INCOME_STATEMENT = new SummarizeRowsBy2("IncomeStatement");
  public static final SummarizeRowsBy2 ITEM_DETAIL = new SummarizeRowsBy2("ItemDetail");
  public static final SummarizeRowsBy2 ITEM_TYPE = new SummarizeRowsBy2("ItemType");
  public static final SummarizeRowsBy2 MONTH = new SummarizeRowsBy2("Month");
  public static final SummarizeRowsBy2 PAYEE = new SummarizeRowsBy2("Payee");
  public static final SummarizeRowsBy2 PAYMENT_METHOD = new SummarizeRowsBy2("PaymentMethod");
  public static final SummarizeRowsBy2 PAYROLL_ITEM_DETAIL =
      new SummarizeRowsBy2("PayrollItemDetail");
  public static final SummarizeRowsBy2 QUARTER = new SummarizeRowsBy2("Quarter");
  public static final SummarizeRowsBy2 SALES_REP = new SummarizeRowsBy2("SalesRep");
  public static final SummarizeRowsBy2 SALES_TAX_CODE = new SummarizeRowsBy2("SalesTaxCode");
  public static final SummarizeRowsBy2 SHIP_METHOD = new SummarizeRowsBy2("ShipMethod");
  public static final SummarizeRowsBy2 TAX_LINE = new SummarizeRowsBy2("TaxLine");
  public static final SummarizeRowsBy2 TERMS = new SummarizeRowsBy2("Terms");
  public static final SummarizeRowsBy2 TOTAL_ONLY = new SummarizeRowsBy2("TotalOnly");
  public static final SummarizeRowsBy2 TWO_WEEK = new SummarizeRowsBy2("TwoWeek");
  public static final SummarizeRowsBy2 VENDOR = new SummarizeRowsBy2("Vendor");
  public static final SummarizeRowsBy2 VENDOR_TYPE = new SummarizeRowsBy2("VendorType");
  public static final SummarizeRowsBy2 WEEK = new SummarizeRowsBy2("Week");
  public static final SummarizeRowsBy2 YEAR = new SummarizeRowsBy2("Year");

  private String value = "";

  /**
   * Constructor
   *
   * @param value String
   */
  public SummarizeRowsBy2(String value)
  {
    super();

    this.value = value;
  }

  /**
   * Retrieves a value that identifies this object.
   *
   * @return String
   */
  public String getValue()
  {
    return this.value;
  }

  /**
   * Converts a String representing an SummarizeBudgetRowsBy object to its actual object form.
   *
   * @param value String containing the name of a SummarizeBudgetRowsBy object.
   * @return SummarizeRowsBy2 An object representation of the String value.
   * @throws ProcessingException
   * @see ProcessingException
   */
  public static SummarizeRowsBy2 parse(String value) throws ProcessingException
  {
    if (value == null)
    {
      throw ErrorFactory.create(
          393218, ErrorCategory.SQL,
          "{0} parsing error. The value cannot be null.", "SummarizeBudgetRowsBy"); //$NON-NLS-1$
    }

    String test = value.toLowerCase();

    if (SummarizeRowsBy2.NONE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.NONE;
    }

    if (SummarizeRowsBy2.ACCOUNT.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.ACCOUNT;
    }

    if (SummarizeRowsBy2.BALANCE_SHEET.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.BALANCE_SHEET;
    }

    if (SummarizeRowsBy2.CLASS_.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.CLASS_;
    }

    if (SummarizeRowsBy2.CUSTOMER.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.CUSTOMER;
    }

    if (SummarizeRowsBy2.CUSTOMER_TYPE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.CUSTOMER_TYPE;
    }

    if (SummarizeRowsBy2.DAY.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.DAY;
    }

    if (SummarizeRowsBy2.EMPLOYEE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.EMPLOYEE;
    }

    if (SummarizeRowsBy2.FOUR_WEEK.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.FOUR_WEEK;
    }

    if (SummarizeRowsBy2.HALF_MONTH.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.HALF_MONTH;
    }

    if (SummarizeRowsBy2.INCOME_STATEMENT.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.INCOME_STATEMENT;
    }

    if (SummarizeRowsBy2.ITEM_DETAIL.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.ITEM_DETAIL;
    }

    if (SummarizeRowsBy2.ITEM_TYPE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.ITEM_TYPE;
    }

    if (SummarizeRowsBy2.MONTH.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.MONTH;
    }

    if (SummarizeRowsBy2.PAYEE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.PAYEE;
    }

    if (SummarizeRowsBy2.PAYMENT_METHOD.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.PAYMENT_METHOD;
    }

    if (SummarizeRowsBy2.PAYROLL_ITEM_DETAIL.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.PAYROLL_ITEM_DETAIL;
    }

    if (SummarizeRowsBy2.QUARTER.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.QUARTER;
    }

    if (SummarizeRowsBy2.SALES_REP.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.SALES_REP;
    }

    if (SummarizeRowsBy2.SALES_TAX_CODE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.SALES_TAX_CODE;
    }

    if (SummarizeRowsBy2.SHIP_METHOD.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.SHIP_METHOD;
    }

    if (SummarizeRowsBy2.TAX_LINE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.TAX_LINE;
    }

    if (SummarizeRowsBy2.TERMS.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.TERMS;
    }

    if (SummarizeRowsBy2.TOTAL_ONLY.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.TOTAL_ONLY;
    }

    if (SummarizeRowsBy2.TWO_WEEK.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.TWO_WEEK;
    }

    if (SummarizeRowsBy2.VENDOR.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.VENDOR;
    }

    if (SummarizeRowsBy2.VENDOR_TYPE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.VENDOR_TYPE;
    }

    if (SummarizeRowsBy2.WEEK.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.WEEK;
    }

    if (SummarizeRowsBy2.YEAR.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy2.YEAR;
    }

    throw ErrorFactory.create(
        393220, ErrorCategory.SQL,
        "{0} parsing error. The value [{1}] is not recognized as a valid value.",
        "SummarizeBudgetRowsBy", value); //$NON-NLS-1$

  }

}
