package CalnoFen;

/** The ReportPostingStatusFilter of a report request: Either, NonPosting or Posting. */
class PostingStatusType extends ColumnBase
{
	private PostingStatusType(String value)
	{
		super("ReportPostingStatusFilter", value);
	}

	public static PostingStatusType parse(String text) throws ProcessingException
	{
		return new PostingStatusType(choose("PostingStatus", text, "Either", "NonPosting", "Posting"));
	}
}
