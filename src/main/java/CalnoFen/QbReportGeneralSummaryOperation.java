package CalnoFen;

/** The qbReportGeneralSummary operation: runs a QuickBooks GeneralSummary report (one output row per title row and per report row). */
public class QbReportGeneralSummaryOperation extends ReportRequestBuilder implements DataSourceOperation
{
	private GeneralSummaryReportType reportType = GeneralSummaryReportType.PROFIT_AND_LOSS_STANDARD;

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String value = request.getValue("reporttype");
		if (!StringUtils.isEmpty(value))
		{
			reportType = GeneralSummaryReportType.parse(value);
		}
		runReport(request);
	}

	@Override
	public String getName()
	{
		return "qbReportGeneralSummary";
	}

	@Override
	protected void appendRequestBody(StringBuffer xml)
	{
		reportType.appendTo(xml);
	}

	@Override
	protected String getRequestName()
	{
		return "GeneralSummaryReportQuery";
	}
}
