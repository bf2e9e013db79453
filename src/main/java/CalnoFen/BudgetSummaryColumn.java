/*
 * Defines the four fixed choices for the SummarizeBudgetColumnsBy setting, maps user text onto one
 * of them without regard to case, and reports whether a choice other than None was made.
 */
package CalnoFen;

class BudgetSummaryColumn extends ColumnBase {

  public static final BudgetSummaryColumn CLASS = new BudgetSummaryColumn("Class");
  public static final BudgetSummaryColumn CUSTOMER = new BudgetSummaryColumn("Customer");
  public static final BudgetSummaryColumn DATE = new BudgetSummaryColumn("Date");
  public static final BudgetSummaryColumn NONE = new BudgetSummaryColumn("None");

  private static final String VALID_VALUES;

  static {
    // Built in the static block after the four constants exist, because static initializers run in
    // textual order; the result is "NONE, CLASS, CUSTOMER, DATE".
    VALID_VALUES = NONE.getLabel().toUpperCase() + ", "
      + CLASS.getLabel().toUpperCase() + ", "
      + CUSTOMER.getLabel().toUpperCase() + ", "
      + DATE.getLabel().toUpperCase(); 
   }

  private String label = "";

  /**
   * The constructor is private, so only the four constants can exist and identity comparison with
   * == is reliable, as hasValue relies on.
   */
  private BudgetSummaryColumn(String label) {
    super("SummarizeBudgetColumnsBy", label);
    this.label = label;
  }
  
  public String getLabel() {
    return this.label;
  }

  /**
   * Matching ignores case, so "customer" and "CUSTOMER" both yield CUSTOMER; null and unrecognized
   * text each throw ProcessingException, and the second also reports the rejected input.
   */
  public static BudgetSummaryColumn parse(String s) throws ProcessingException {
    if (s == null) {
      throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", "SummarizeBudgetColumnsBy");
    }
    String lower = s.toLowerCase();
    if (NONE.getLabel().toLowerCase().equals(lower)) {
      return NONE;
    } else if (CLASS.getLabel().toLowerCase().equals(lower)) {
      return CLASS;
    } else if (CUSTOMER.getLabel().toLowerCase().equals(lower)) {
      return CUSTOMER;
    } else if (DATE.getLabel().toLowerCase().equals(lower)) {
      return DATE;
    } else {
      throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.", "SummarizeBudgetColumnsBy", s);
    } 
  }
  
  @Override
  public boolean hasValue() {
    // NONE is the only choice that reports no value.
    return this != NONE;
  }
}
