package CalnoFen;

/** The qbReportGeneralDetail operation: runs a QuickBooks GeneralDetail report (one output row per title row and per report row). */
public class QbReportGeneralDetailOperation extends ReportRequestBuilder implements DataSourceOperation
{
	private GeneralDetailReportType reportType = GeneralDetailReportType.PROFIT_AND_LOSS_DETAIL;

	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		String value = request.getValue("reporttype");
		if (!StringUtils.isEmpty(value))
		{
			reportType = GeneralDetailReportType.parse(value);
		}
		asOfDate = new AsOfDateFilter(null, "ReportOpenBalanceAsOf");
		runReport(request);
	}

	@Override
	public String getName()
	{
		return "qbReportGeneralDetail";
	}

	@Override
	protected void appendRequestBody(StringBuffer xml)
	{
		reportType.appendTo(xml);
	}

	@Override
	protected String getRequestName()
	{
		return "GeneralDetailReportQuery";
	}
}
