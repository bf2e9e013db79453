package CalnoFen;

/** The BudgetCriterion of a budget summary report request: what the budget covers; NONE leaves it out. */
class BudgetCriterion extends ColumnBase
{
	public static final BudgetCriterion NONE = new BudgetCriterion("None");

	private BudgetCriterion(String value)
	{
		super("BudgetCriterion", value);
	}

	@Override
	public boolean hasValue()
	{
		return this != NONE;
	}

	public static BudgetCriterion fromString(String text) throws ProcessingException
	{
		String value = choose("BudgetCriterion", text, "None", "Accounts", "AccountsAndClasses", "AccountsAndCustomers");
		return value.equals("None") ? NONE : new BudgetCriterion(value);
	}
}
