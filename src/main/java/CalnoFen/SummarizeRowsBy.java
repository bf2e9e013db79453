package CalnoFen;

/**
 * Indicate how to summarize rows in a set of report data.
 */
class SummarizeRowsBy
{
  public static final SummarizeRowsBy NONE = new SummarizeRowsBy("None");
  public static final SummarizeRowsBy ACCOUNT = new SummarizeRowsBy("Account");
  public static final SummarizeRowsBy BALANCE_SHEET = new SummarizeRowsBy("BalanceSheet");
  public static final SummarizeRowsBy CLASS_ = new SummarizeRowsBy("Class");
  public static final SummarizeRowsBy CUSTOMER = new SummarizeRowsBy("Customer");
  public static final SummarizeRowsBy CUSTOMER_TYPE = new SummarizeRowsBy("CustomerType");
  public static final SummarizeRowsBy DAY = new SummarizeRowsBy("Day");
  public static final SummarizeRowsBy EMPLOYEE = new SummarizeRowsBy("Employee");
  public static final SummarizeRowsBy FOUR_WEEK = new SummarizeRowsBy("FourWeek");
  public static final SummarizeRowsBy HALF_MONTH = new SummarizeRowsBy("HalfMonth");
  public static final SummarizeRowsBy INCOME_STATEMENT = new SummarizeRowsBy("IncomeStatement");
  public static final SummarizeRowsBy ITEM_DETAIL = new SummarizeRowsBy("ItemDetail");
  public static final SummarizeRowsBy ITEM_TYPE = new SummarizeRowsBy("ItemType");
  public static final SummarizeRowsBy MONTH = new SummarizeRowsBy("Month");
  public static final SummarizeRowsBy PAYEE = new SummarizeRowsBy("Payee");
  public static final SummarizeRowsBy PAYMENT_METHOD = new SummarizeRowsBy("PaymentMethod");
  public static final SummarizeRowsBy PAYROLL_ITEM_DETAIL =
      new SummarizeRowsBy("PayrollItemDetail");
  public static final SummarizeRowsBy QUARTER = new SummarizeRowsBy("Quarter");
  public static final SummarizeRowsBy SALES_REP = new SummarizeRowsBy("SalesRep");
  public static final SummarizeRowsBy SALES_TAX_CODE = new SummarizeRowsBy("SalesTaxCode");
  public static final SummarizeRowsBy SHIP_METHOD = new SummarizeRowsBy("ShipMethod");
  public static final SummarizeRowsBy TAX_LINE = new SummarizeRowsBy("TaxLine");
  public static final SummarizeRowsBy TERMS = new SummarizeRowsBy("Terms");
  public static final SummarizeRowsBy TOTAL_ONLY = new SummarizeRowsBy("TotalOnly");
  public static final SummarizeRowsBy TWO_WEEK = new SummarizeRowsBy("TwoWeek");
  public static final SummarizeRowsBy VENDOR = new SummarizeRowsBy("Vendor");
  public static final SummarizeRowsBy VENDOR_TYPE = new SummarizeRowsBy("VendorType");
  public static final SummarizeRowsBy WEEK = new SummarizeRowsBy("Week");
  public static final SummarizeRowsBy YEAR = new SummarizeRowsBy("Year");

  private String value = "";

  /**
   * Constructor
   *
   * @param value String
   */
  public SummarizeRowsBy(String value)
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
   * Converts a String representing an SummarizeRowsBy object to its actual object form.
   *
   * @param value String containing the name of a SummarizeRowsBy object.
   * @return SummarizeRowsBy An object representation of the String value.
   * @throws ProcessingException
   * @see ProcessingException
   */
  public static SummarizeRowsBy parse(String value) throws ProcessingException
  {
    if (value == null)
    {
      throw ErrorFactory.create(
          393218, ErrorCategory.SQL,
          "{0} parsing error. The value cannot be null.", "SummarizeRowsBy"); //$NON-NLS-1$
    }

    String test = value.toLowerCase();

    if (SummarizeRowsBy.NONE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.NONE;
    }

    if (SummarizeRowsBy.ACCOUNT.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.ACCOUNT;
    }

    if (SummarizeRowsBy.BALANCE_SHEET.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.BALANCE_SHEET;
    }

    if (SummarizeRowsBy.CLASS_.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.CLASS_;
    }

    if (SummarizeRowsBy.CUSTOMER.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.CUSTOMER;
    }

    if (SummarizeRowsBy.CUSTOMER_TYPE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.CUSTOMER_TYPE;
    }

    if (SummarizeRowsBy.DAY.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.DAY;
    }

    if (SummarizeRowsBy.EMPLOYEE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.EMPLOYEE;
    }

    if (SummarizeRowsBy.FOUR_WEEK.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.FOUR_WEEK;
    }

    if (SummarizeRowsBy.HALF_MONTH.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.HALF_MONTH;
    }

    if (SummarizeRowsBy.INCOME_STATEMENT.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.INCOME_STATEMENT;
    }

    if (SummarizeRowsBy.ITEM_DETAIL.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.ITEM_DETAIL;
    }

    if (SummarizeRowsBy.ITEM_TYPE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.ITEM_TYPE;
    }

    if (SummarizeRowsBy.MONTH.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.MONTH;
    }

    if (SummarizeRowsBy.PAYEE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.PAYEE;
    }

    if (SummarizeRowsBy.PAYMENT_METHOD.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.PAYMENT_METHOD;
    }

    if (SummarizeRowsBy.PAYROLL_ITEM_DETAIL.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.PAYROLL_ITEM_DETAIL;
    }

    if (SummarizeRowsBy.QUARTER.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.QUARTER;
    }

    if (SummarizeRowsBy.SALES_REP.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.SALES_REP;
    }

    if (SummarizeRowsBy.SALES_TAX_CODE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.SALES_TAX_CODE;
    }

    if (SummarizeRowsBy.SHIP_METHOD.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.SHIP_METHOD;
    }

    if (SummarizeRowsBy.TAX_LINE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.TAX_LINE;
    }

    if (SummarizeRowsBy.TERMS.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.TERMS;
    }

    if (SummarizeRowsBy.TOTAL_ONLY.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.TOTAL_ONLY;
    }

    if (SummarizeRowsBy.TWO_WEEK.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.TWO_WEEK;
    }

    if (SummarizeRowsBy.VENDOR.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.VENDOR;
    }

    if (SummarizeRowsBy.VENDOR_TYPE.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.VENDOR_TYPE;
    }

    if (SummarizeRowsBy.WEEK.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.WEEK;
    }

    if (SummarizeRowsBy.YEAR.getValue().toLowerCase().equals(test))
    {
      return SummarizeRowsBy.YEAR;
    }

    throw ErrorFactory.create(
        393220, ErrorCategory.SQL,
        "{0} parsing error. The value [{1}] is not recognized as a valid value.",
        "SummarizeRowsBy", value); //$NON-NLS-1$

  }

}
