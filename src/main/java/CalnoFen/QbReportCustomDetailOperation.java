package CalnoFen;

/** The qbReportCustomDetail operation: runs a QuickBooks CustomDetail report (one output row per title row and per report row). */
public class QbReportCustomDetailOperation extends ReportRequestBuilder implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		asOfDate = new AsOfDateFilter(null, "ReportOpenBalanceAsOf");
		runReport(request);
	}

	@Override
	public String getName()
	{
		return "qbReportCustomDetail";
	}

	@Override
	protected void appendRequestBody(StringBuffer xml)
	{
		// a custom detail report has no report type: its rows and columns come from SummarizeRowsBy and IncludeColumns
	}

	@Override
	protected String getRequestName()
	{
		return "CustomDetailReportQuery";
	}
}
