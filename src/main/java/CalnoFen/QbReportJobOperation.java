package CalnoFen;

/** The qbReportJob operation: runs a QuickBooks Job report (one output row per title row and per report row). */
public class QbReportJobOperation extends ReportRequestBuilder implements DataSourceOperation
{
	private ReportType reportType = null;

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String value = request.getValue("reporttype");
		reportType = ReportType.parse(ReportType.JOB, StringUtils.isEmpty(value) ? "JobProfitabilitySummary" : value);
		runReport(request);
	}

	@Override
	public String getName()
	{
		return "qbReportJob";
	}

	@Override
	protected void appendRequestBody(StringBuffer xml)
	{
		reportType.appendTo(xml);
	}

	@Override
	protected String getRequestName()
	{
		return "JobReportQuery";
	}
}
