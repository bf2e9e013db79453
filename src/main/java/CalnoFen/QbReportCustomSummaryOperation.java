package CalnoFen;

/** The qbReportCustomSummary operation: runs a QuickBooks CustomSummary report (one output row per title row and per report row). */
public class QbReportCustomSummaryOperation extends ReportRequestBuilder implements DataSourceOperation
{
	@Override
	public void process(QbRequest request) throws ProcessingException
	{
		runReport(request);
	}

	@Override
	public String getName()
	{
		return "qbReportCustomSummary";
	}

	@Override
	protected void appendRequestBody(StringBuffer xml)
	{
		// a custom summary report has no report type: its rows and columns come from SummarizeRowsBy and SummarizeColumnsBy
	}

	@Override
	protected String getRequestName()
	{
		return "CustomSummaryReportQuery";
	}
}
