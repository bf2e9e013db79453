package CalnoFen;

/** The SummarizeBudgetRowsBy element of a budget summary report request: Account, Class or Customer; NONE leaves it out. */
class SummarizeRowsBy extends ColumnBase
{
	public static final SummarizeRowsBy NONE = new SummarizeRowsBy("None");

	private SummarizeRowsBy(String value)
	{
		super("SummarizeBudgetRowsBy", value);
	}

	@Override
	public boolean hasValue()
	{
		return this != NONE;
	}

	public static SummarizeRowsBy fromString(String text) throws ProcessingException
	{
		String value = choose("SummarizeBudgetRowsBy", text, "None", "Account", "Class", "Customer");
		return value.equals("None") ? NONE : new SummarizeRowsBy(value);
	}
}
