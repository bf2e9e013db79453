/*
 * Defines a fixed set of named date-range keywords, each holding one display string. The private
 * constructor means the 24 public constants are the only instances, so callers can compare them by
 * identity. parse turns free text into one of those shared constants by comparing it without
 * regard to case. Null or unknown text is reported by throwing an error from ErrorFactory in the
 * SQL category.
 */
package CalnoFen;

class DateMacroType
{
  /**
   * Each constant's string is the spelling that parse accepts in any letter case, e.g. "today",
   * "TODAY" and "Today" all resolve to TODAY.
   */
  public static final DateMacroType ALL = new DateMacroType("All");
  public static final DateMacroType TODAY = new DateMacroType("Today");
  public static final DateMacroType THIS_WEEK = new DateMacroType("ThisWeek");
  public static final DateMacroType THIS_WEEK_TO_DATE = new DateMacroType("ThisWeekToDate");
  public static final DateMacroType THIS_MONTH = new DateMacroType("ThisMonth");
  public static final DateMacroType THIS_MONTH_TO_DATE = new DateMacroType("ThisMonthToDate");
  public static final DateMacroType THIS_QUARTER = new DateMacroType("ThisQuarter");
  public static final DateMacroType THIS_QUARTER_TO_DATE = new DateMacroType("ThisQuarterToDate");
  public static final DateMacroType THIS_YEAR = new DateMacroType("ThisYear");
  public static final DateMacroType THIS_YEAR_TO_DATE = new DateMacroType("ThisYearToDate");
  public static final DateMacroType YESTERDAY = new DateMacroType("Yesterday");
  public static final DateMacroType LAST_WEEK = new DateMacroType("LastWeek");
  public static final DateMacroType LAST_WEEK_TO_DATE = new DateMacroType("LastWeekToDate");
  public static final DateMacroType LAST_MONTH = new DateMacroType("LastMonth");
  public static final DateMacroType LAST_MONTH_TO_DATE = new DateMacroType("LastMonthToDate");
  public static final DateMacroType LAST_QUARTER = new DateMacroType("LastQuarter");
  public static final DateMacroType LAST_QUARTER_TO_DATE = new DateMacroType("LastQuarterToDate");
  public static final DateMacroType LAST_YEAR = new DateMacroType("LastYear");
  public static final DateMacroType LAST_YEAR_TO_DATE = new DateMacroType("LastYearToDate");
  public static final DateMacroType NEXT_WEEK = new DateMacroType("NextWeek");
  public static final DateMacroType NEXT_FOUR_WEEKS = new DateMacroType("NextFourWeeks");
  public static final DateMacroType NEXT_MONTH = new DateMacroType("NextMonth");
  public static final DateMacroType NEXT_QUARTER = new DateMacroType("NextQuarter");
  public static final DateMacroType NEXT_YEAR = new DateMacroType("NextYear");
  /**
   * Builds an upper-cased, comma-separated list of every value, e.g. "ALL, TODAY, THISWEEK, ...".
   * It must stay declared after all the constants: static fields initialise in source order, so
   * moving it above them would read null constants during class loading.
   */
  private static final String VALID_VALUES = DateMacroType.ALL.getValue().toUpperCase() + ", " + DateMacroType.TODAY.getValue().toUpperCase() + ", " + DateMacroType.THIS_WEEK.getValue().toUpperCase() + ", " + DateMacroType.THIS_WEEK_TO_DATE.getValue().toUpperCase() + ", " + DateMacroType.THIS_MONTH.getValue().toUpperCase() + ", " + DateMacroType.THIS_MONTH_TO_DATE.getValue().toUpperCase() + ", " + DateMacroType.THIS_QUARTER.getValue().toUpperCase() + ", " + DateMacroType.THIS_QUARTER_TO_DATE.getValue().toUpperCase() + ", " + DateMacroType.THIS_YEAR.getValue().toUpperCase() + ", " + DateMacroType.THIS_YEAR_TO_DATE.getValue().toUpperCase() + ", " + DateMacroType.YESTERDAY.getValue().toUpperCase() + ", " + DateMacroType.LAST_WEEK.getValue().toUpperCase() + ", " + DateMacroType.LAST_WEEK_TO_DATE.getValue().toUpperCase() + ", " + DateMacroType.LAST_MONTH.getValue().toUpperCase() + ", " + DateMacroType.LAST_MONTH_TO_DATE.getValue().toUpperCase() + ", " + DateMacroType.LAST_QUARTER.getValue().toUpperCase() + ", " + DateMacroType.LAST_QUARTER_TO_DATE.getValue().toUpperCase() + ", " + DateMacroType.LAST_YEAR.getValue().toUpperCase() + ", " + DateMacroType.LAST_YEAR_TO_DATE.getValue().toUpperCase() + ", " + DateMacroType.NEXT_WEEK.getValue().toUpperCase() + ", " + DateMacroType.NEXT_FOUR_WEEKS.getValue().toUpperCase() + ", " + DateMacroType.NEXT_MONTH.getValue().toUpperCase() + ", " + DateMacroType.NEXT_QUARTER.getValue().toUpperCase() + ", " + DateMacroType.NEXT_YEAR.getValue().toUpperCase();
  /**
   * Always overwritten by the constructor; the empty default is never seen on a constructed
   * instance.
   */
  private String value = "";
  
  private DateMacroType(String value)
  {
    this.value = value;
  }
  
  public String getValue()
  {
    return this.value;
  }
  
  /**
   * Lower-cases both the input and each candidate before the equals test, so matching ignores case
   * but not spacing: " Today" or "This Week" is rejected. The checks run in declaration order, and
   * since every value is distinct at most one can match.
   */
  public static DateMacroType parse(String text)
    throws RequestException
  {
    if (text == null) {
      // Null is rejected before toLowerCase is called, which would otherwise raise a
      // NullPointerException.
      throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", new Object[] { "DateMacroType" });
    }
    String lower = text.toLowerCase();
    if (ALL.getValue().toLowerCase().equals(lower)) {
      return ALL;
    }
    if (TODAY.getValue().toLowerCase().equals(lower)) {
      return TODAY;
    }
    if (THIS_WEEK.getValue().toLowerCase().equals(lower)) {
      return THIS_WEEK;
    }
    if (THIS_WEEK_TO_DATE.getValue().toLowerCase().equals(lower)) {
      return THIS_WEEK_TO_DATE;
    }
    if (THIS_MONTH.getValue().toLowerCase().equals(lower)) {
      return THIS_MONTH;
    }
    if (THIS_MONTH_TO_DATE.getValue().toLowerCase().equals(lower)) {
      return THIS_MONTH_TO_DATE;
    }
    if (THIS_QUARTER.getValue().toLowerCase().equals(lower)) {
      return THIS_QUARTER;
    }
    if (THIS_QUARTER_TO_DATE.getValue().toLowerCase().equals(lower)) {
      return THIS_QUARTER_TO_DATE;
    }
    if (THIS_YEAR.getValue().toLowerCase().equals(lower)) {
      return THIS_YEAR;
    }
    if (THIS_YEAR_TO_DATE.getValue().toLowerCase().equals(lower)) {
      return THIS_YEAR_TO_DATE;
    }
    if (YESTERDAY.getValue().toLowerCase().equals(lower)) {
      return YESTERDAY;
    }
    if (LAST_WEEK.getValue().toLowerCase().equals(lower)) {
      return LAST_WEEK;
    }
    if (LAST_WEEK_TO_DATE.getValue().toLowerCase().equals(lower)) {
      return LAST_WEEK_TO_DATE;
    }
    if (LAST_MONTH.getValue().toLowerCase().equals(lower)) {
      return LAST_MONTH;
    }
    if (LAST_MONTH_TO_DATE.getValue().toLowerCase().equals(lower)) {
      return LAST_MONTH_TO_DATE;
    }
    if (LAST_QUARTER.getValue().toLowerCase().equals(lower)) {
      return LAST_QUARTER;
    }
    if (LAST_QUARTER_TO_DATE.getValue().toLowerCase().equals(lower)) {
      return LAST_QUARTER_TO_DATE;
    }
    if (LAST_YEAR.getValue().toLowerCase().equals(lower)) {
      return LAST_YEAR;
    }
    if (LAST_YEAR_TO_DATE.getValue().toLowerCase().equals(lower)) {
      return LAST_YEAR_TO_DATE;
    }
    if (NEXT_WEEK.getValue().toLowerCase().equals(lower)) {
      return NEXT_WEEK;
    }
    if (NEXT_FOUR_WEEKS.getValue().toLowerCase().equals(lower)) {
      return NEXT_FOUR_WEEKS;
    }
    if (NEXT_MONTH.getValue().toLowerCase().equals(lower)) {
      return NEXT_MONTH;
    }
    if (NEXT_QUARTER.getValue().toLowerCase().equals(lower)) {
      return NEXT_QUARTER;
    }
    if (NEXT_YEAR.getValue().toLowerCase().equals(lower)) {
      return NEXT_YEAR;
    }
    // Reached only when no constant matched; the original, un-lowered text is passed as the second
    // message argument so the error shows what the caller actually sent.
    throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.", new Object[] { "DateMacroType", text });
  }
}
