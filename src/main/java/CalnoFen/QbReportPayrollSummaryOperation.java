package CalnoFen;

/** The qbReportPayrollSummary operation: runs a QuickBooks PayrollSummary report (one output row per title row and per report row). */
public class QbReportPayrollSummaryOperation extends ReportRequestBuilder implements DataSourceOperation
{
	private ReportType reportType = null;

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String value = request.getValue("reporttype");
		reportType = ReportType.parse(ReportType.PAYROLL_SUMMARY, StringUtils.isEmpty(value) ? "PayrollSummary" : value);
		runReport(request);
	}

	@Override
	public String getName()
	{
		return "qbReportPayrollSummary";
	}

	@Override
	protected void appendRequestBody(StringBuffer xml)
	{
		reportType.appendTo(xml);
	}

	@Override
	protected String getRequestName()
	{
		return "PayrollSummaryReportQuery";
	}
}
