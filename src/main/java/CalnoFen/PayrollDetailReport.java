/*
 * Builds and runs a payroll detail report query. process reads an optional report type from the
 * request, sets a fixed as-of date, then runs the report. appendRequestBody writes the stored type
 * into the request text.
 */
package CalnoFen;

public class PayrollDetailReport extends ReportRequestBuilder implements DataSourceOperation
{

	private ReportType reportType = null;

	public PayrollDetailReport()
	{
	}

	@Override
	public void process(QbRequest config) throws ProcessingException
	{
		String typeStr = config.getValue("reporttype");
		// A missing or empty reporttype leaves reportType unchanged (null on a fresh instance), so
		// no type is appended.
		if (!StringUtils.isEmpty(typeStr))
		{
			reportType = ReportType.fromName(typeStr);
		}

		// override with fixed value
		asOfDate = new AsOfDateFilter(AsOfDateValue.REPORT_END_DATE,
		                                                                               "ReportOpenBalanceAsOf");
		runReport(config);
	}

	@Override
	public String getName()
	{
		return "";
	}

	@Override
	protected void appendRequestBody(StringBuffer buf)
	{
		if (reportType != null)
		{
			reportType.appendTo(buf);
		}
	}

	@Override
	protected String getRequestName()
	{
		return "PayrollDetailReportQuery";
	}
}
