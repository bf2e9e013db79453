package CalnoFen;

/** The SummarizeBudgetRowsBy element of a budget summary report request: Account, Class or Customer; NONE leaves it out. */
class SummarizeBudgetRowsBy extends ColumnBase
{
	public static final SummarizeBudgetRowsBy NONE = new SummarizeBudgetRowsBy("None");

	private SummarizeBudgetRowsBy(String value)
	{
		super("SummarizeBudgetRowsBy", value);
	}

	@Override
	public boolean hasValue()
	{
		return this != NONE;
	}

	public static SummarizeBudgetRowsBy fromString(String text) throws ProcessingException
	{
		String value = choose("SummarizeBudgetRowsBy", text, "None", "Account", "Class", "Customer");
		return value.equals("None") ? NONE : new SummarizeBudgetRowsBy(value);
	}
}
