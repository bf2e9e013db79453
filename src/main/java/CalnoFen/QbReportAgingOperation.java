package CalnoFen;

/** The qbReportAging operation: runs a QuickBooks Aging report (one output row per title row and per report row). */
public class QbReportAgingOperation extends ReportRequestBuilder implements DataSourceOperation
{
	private ReportType reportType = null;

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String value = request.getValue("reporttype");
		reportType = ReportType.parse(ReportType.AGING, StringUtils.isEmpty(value) ? "ARAgingSummary" : value);
		asOfDate = new AsOfDateFilter(null, "ReportAgingAsOf");
		runReport(request);
	}

	@Override
	public String getName()
	{
		return "qbReportAging";
	}

	@Override
	protected void appendRequestBody(StringBuffer xml)
	{
		reportType.appendTo(xml);
	}

	@Override
	protected String getRequestName()
	{
		return "AgingReportQuery";
	}
}
