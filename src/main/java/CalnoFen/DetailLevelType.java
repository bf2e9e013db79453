package CalnoFen;

/** The ReportDetailLevelFilter of a report request: All, AllExceptSummary or SummaryOnly. */
class DetailLevelType extends ColumnBase
{
	private DetailLevelType(String value)
	{
		super("ReportDetailLevelFilter", value);
	}

	public static DetailLevelType parse(String text) throws ProcessingException
	{
		return new DetailLevelType(choose("DetailLevel", text, "All", "AllExceptSummary", "SummaryOnly"));
	}
}
