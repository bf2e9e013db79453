package CalnoFen;

/** The SummarizeColumnsBy element of a summary report request; None leaves it out. */
class SummarizeColumnsByClause extends ColumnBase
{
	private SummarizeRowsBy kind;

	public SummarizeColumnsByClause(SummarizeRowsBy kind)
	{
		super("SummarizeColumnsBy", kind.getValue());
		this.kind = kind;
	}

	@Override
	public boolean hasValue()
	{
		return kind != SummarizeRowsBy.NONE;
	}

	public static SummarizeColumnsByClause fromString(String text) throws ProcessingException
	{
		return new SummarizeColumnsByClause(SummarizeRowsBy.parse(text));
	}
}
