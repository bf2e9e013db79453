package CalnoFen;

/** The ReportAccountFilter of a report request: a list of accounts or an account type. */
class AccountFilter extends ClassFilter
{
	public AccountFilter()
	{
		super("ReportAccountFilter");
	}

	public void setAccountType(AccountTypeFilterType accountType)
	{
		setTypeFilter(accountType);
	}
}
