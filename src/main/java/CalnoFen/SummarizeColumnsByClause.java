package CalnoFen;

/** The SummarizeColumnsBy element of a summary report request; None leaves it out. */
class SummarizeColumnsByClause extends ColumnBase
{
	private SummarizeRowsBy2 kind;

	public SummarizeColumnsByClause(SummarizeRowsBy2 kind)
	{
		super("SummarizeColumnsBy", kind.getValue());
		this.kind = kind;
	}

	@Override
	public boolean hasValue()
	{
		return kind != SummarizeRowsBy2.NONE;
	}

	public static SummarizeColumnsByClause fromString(String text) throws ProcessingException
	{
		return new SummarizeColumnsByClause(SummarizeRowsBy2.parse(text));
	}
}
