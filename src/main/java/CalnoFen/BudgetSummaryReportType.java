/*
 * A closed set of five report-type constants, each holding its string value, with a
 * case-insensitive lookup from text back to the matching instance.
 */
package CalnoFen;

class BudgetSummaryReportType extends ColumnBase
{
	public static final BudgetSummaryReportType balanceSheetBudgetOverview = new BudgetSummaryReportType("BalanceSheetBudgetOverview");
	public static final BudgetSummaryReportType balanceSheetBudgetVsActual = new BudgetSummaryReportType("BalanceSheetBudgetVsActual");
	public static final BudgetSummaryReportType profitAndLossBudgetOverview = new BudgetSummaryReportType("ProfitAndLossBudgetOverview");
	public static final BudgetSummaryReportType profitAndLossBudgetPerformance = new BudgetSummaryReportType("ProfitAndLossBudgetPerformance");
	public static final BudgetSummaryReportType profitAndLossBudgetVsActual = new BudgetSummaryReportType("ProfitAndLossBudgetVsActual");

	/**
	 * Upper-case, comma-separated list of all five values; it must stay declared after the
	 * constants, since static initializers run in order and earlier it would read null fields.
	 */
	private static final String typeNames = 
		balanceSheetBudgetOverview.getValue().toUpperCase() + ", " + 
		balanceSheetBudgetVsActual.getValue().toUpperCase() + ", " +
		profitAndLossBudgetOverview.getValue().toUpperCase() + ", " +
		profitAndLossBudgetPerformance.getValue().toUpperCase() + ", " +
		profitAndLossBudgetVsActual.getValue().toUpperCase();

	private String value = "";

	/**
	 * Private, so the five static instances are the only ones; the value is stored here and also
	 * passed to ColumnBase with the type name.
	 */
	private BudgetSummaryReportType(String val)
	{
		super("BudgetSummaryReportType", val);
		value = val;
	}

	public String getValue()
	{
		return value;
	}

	/// <summary>
	/// Parses the string and returns corresponding <see cref="BudgetSummaryReportType"/> item.
	/// </summary>
	/// <param name="val">String to parse</param>
	public static BudgetSummaryReportType fromString(String val) throws ProcessingException
	{
		// Null is rejected before lowerVal is computed, since toLowerCase would otherwise throw
		// NullPointerException.
		if (val == null)
		{
			throw ErrorFactory.create(393218,
								ErrorCategory.SQL,
								"{0} parsing error. The value cannot be null.",
								"BudgetSummaryReportType");
		}
		// Both sides are lower-cased, so any casing matches: "PROFITANDLOSSBUDGETVSACTUAL" returns
		// profitAndLossBudgetVsActual.
		String lowerVal = val.toLowerCase();

		if (balanceSheetBudgetOverview.getValue().toLowerCase().equals(lowerVal))
		{
			return balanceSheetBudgetOverview;
		}
		else if (balanceSheetBudgetVsActual.getValue().toLowerCase().equals(lowerVal))
		{
			return balanceSheetBudgetVsActual;
		}
		else
		if (profitAndLossBudgetOverview.getValue().toLowerCase().equals(lowerVal))
		{
			return profitAndLossBudgetOverview;
		}
		else
		if (profitAndLossBudgetPerformance.getValue().toLowerCase().equals(lowerVal))
		{
			return profitAndLossBudgetPerformance;
		}
		else
		if (profitAndLossBudgetVsActual.getValue().toLowerCase().equals(lowerVal))
		{
			return profitAndLossBudgetVsActual;
		}

		// Reached only when no constant matches; null input fails earlier with a different code,
		// 393218 instead of 393220.
		throw ErrorFactory.create(393220,
			ErrorCategory.SQL,
			"{0} parsing error. The value [{1}] is not recognized as a valid value.",
			"BudgetSummaryReportType",
			val);
	}

}
