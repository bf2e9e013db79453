package CalnoFen;

/**
 * The report type element of the aging, job, payroll detail and payroll summary report requests
 * (AgingReportType, JobReportType, PayrollDetailReportType, PayrollSummaryReportType) and its value.
 */
class ReportType extends ColumnBase
{
	static final String AGING = "AgingReportType";
	static final String JOB = "JobReportType";
	static final String PAYROLL_DETAIL = "PayrollDetailReportType";
	static final String PAYROLL_SUMMARY = "PayrollSummaryReportType";

	private ReportType(String elementName, String value)
	{
		super(elementName, value);
	}

	/** A payroll detail report type (EmployeeStateTaxesDetail, PayrollItemDetail, ...). */
	public static ReportType fromName(String name) throws ProcessingException
	{
		return parse(PAYROLL_DETAIL, name);
	}

	/** A report type of the given kind (one of the element names above). */
	public static ReportType parse(String elementName, String name) throws ProcessingException
	{
		String[] names;
		if (elementName.equals(AGING))
			names = new String[] { "APAgingDetail", "APAgingSummary", "ARAgingDetail", "ARAgingSummary", "CollectionsReport" };
		else if (elementName.equals(JOB))
			names = new String[] { "ItemEstimatesVsActuals", "ItemProfitability", "JobEstimatesVsActualsDetail", "JobEstimatesVsActualsSummary",
					"JobProfitabilityDetail", "JobProfitabilitySummary" };
		else if (elementName.equals(PAYROLL_DETAIL))
			names = new String[] { "EmployeeStateTaxesDetail", "PayrollItemDetail", "PayrollReviewDetail", "PayrollTransactionDetail",
					"PayrollTransactionsByPayee" };
		else
			names = new String[] { "EmployeeEarningsSummary", "PayrollLiabilityBalances", "PayrollSummary" };
		return new ReportType(elementName, choose(elementName, name, names));
	}
}
