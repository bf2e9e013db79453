package CalnoFen;

/**
 * The criteria of a QuickBooks search (QbSearch): text criteria are "" when not set, the
 * enumerated ones 0.
 */
class QbSearchCriteria
{
	/** qbXML AccountType values, indexed by {@link #getAccountType()} (1-based). */
	static final String[] ACCOUNT_TYPES = {"", "AccountsPayable", "AccountsReceivable", "Bank", "CostOfGoodsSold", "CreditCard",
			"Equity", "Expense", "FixedAsset", "Income", "LongTermLiability", "OtherAsset", "OtherCurrentAsset",
			"OtherCurrentLiability", "OtherExpense", "OtherIncome", "NonPosting"};

	private String accountId = "";
	private String accountName = "";
	private String classId = "";
	private String className = "";
	private String currencyId = "";
	private String currencyName = "";
	private String date = "";
	private String deletionType = "";
	private String entityId = "";
	private String entityName = "";
	private String itemId = "";
	private String itemName = "";
	private String modifiedDateEnd = "";
	private String modifiedDateStart = "";
	private String nameContains = "";
	private String nameEndsWith = "";
	private String nameRangeEnd = "";
	private String nameRangeStart = "";
	private String nameStartsWith = "";
	private String refNumber = "";
	private String refNumberContains = "";
	private String refNumberEnd = "";
	private String refNumberEndsWith = "";
	private String refNumberStart = "";
	private String refNumberStartsWith = "";
	private String totalBalance = "";
	private String totalBalanceMaximum = "";
	private String totalBalanceMinimum = "";
	private String transactionDateEnd = "";
	private String transactionDateStart = "";
	/** 0 any, else an index of ACCOUNT_TYPES */
	private int accountType = 0;
	/** 0 default, 1 active only, 2 inactive only, 3 all */
	private int activeStatus = 0;
	/** 0 all items, 1 service ... see QbSearch */
	private int itemType = 0;
	/** 0 default, 1 all, 2 paid only, 3 not paid only */
	private int paidStatus = 0;

	public String getAccountId()
	{
		return accountId;
	}

	public void setAccountId(String value)
	{
		accountId = value == null ? "" : value.trim();
	}

	public String getAccountName()
	{
		return accountName;
	}

	public void setAccountName(String value)
	{
		accountName = value == null ? "" : value.trim();
	}

	public String getClassId()
	{
		return classId;
	}

	public void setClassId(String value)
	{
		classId = value == null ? "" : value.trim();
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String value)
	{
		className = value == null ? "" : value.trim();
	}

	public String getCurrencyId()
	{
		return currencyId;
	}

	public void setCurrencyId(String value)
	{
		currencyId = value == null ? "" : value.trim();
	}

	public String getCurrencyName()
	{
		return currencyName;
	}

	public void setCurrencyName(String value)
	{
		currencyName = value == null ? "" : value.trim();
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String value)
	{
		date = value == null ? "" : value.trim();
	}

	public String getDeletionType()
	{
		return deletionType;
	}

	public void setDeletionType(String value)
	{
		deletionType = value == null ? "" : value.trim();
	}

	public String getEntityId()
	{
		return entityId;
	}

	public void setEntityId(String value)
	{
		entityId = value == null ? "" : value.trim();
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String value)
	{
		entityName = value == null ? "" : value.trim();
	}

	public String getItemId()
	{
		return itemId;
	}

	public void setItemId(String value)
	{
		itemId = value == null ? "" : value.trim();
	}

	public String getItemName()
	{
		return itemName;
	}

	public void setItemName(String value)
	{
		itemName = value == null ? "" : value.trim();
	}

	public String getModifiedDateEnd()
	{
		return modifiedDateEnd;
	}

	public void setModifiedDateEnd(String value)
	{
		modifiedDateEnd = value == null ? "" : value.trim();
	}

	public String getModifiedDateStart()
	{
		return modifiedDateStart;
	}

	public void setModifiedDateStart(String value)
	{
		modifiedDateStart = value == null ? "" : value.trim();
	}

	public String getNameContains()
	{
		return nameContains;
	}

	public void setNameContains(String value)
	{
		nameContains = value == null ? "" : value.trim();
	}

	public String getNameEndsWith()
	{
		return nameEndsWith;
	}

	public void setNameEndsWith(String value)
	{
		nameEndsWith = value == null ? "" : value.trim();
	}

	public String getNameRangeEnd()
	{
		return nameRangeEnd;
	}

	public void setNameRangeEnd(String value)
	{
		nameRangeEnd = value == null ? "" : value.trim();
	}

	public String getNameRangeStart()
	{
		return nameRangeStart;
	}

	public void setNameRangeStart(String value)
	{
		nameRangeStart = value == null ? "" : value.trim();
	}

	public String getNameStartsWith()
	{
		return nameStartsWith;
	}

	public void setNameStartsWith(String value)
	{
		nameStartsWith = value == null ? "" : value.trim();
	}

	public String getRefNumber()
	{
		return refNumber;
	}

	public void setRefNumber(String value)
	{
		refNumber = value == null ? "" : value.trim();
	}

	public String getRefNumberContains()
	{
		return refNumberContains;
	}

	public void setRefNumberContains(String value)
	{
		refNumberContains = value == null ? "" : value.trim();
	}

	public String getRefNumberEnd()
	{
		return refNumberEnd;
	}

	public void setRefNumberEnd(String value)
	{
		refNumberEnd = value == null ? "" : value.trim();
	}

	public String getRefNumberEndsWith()
	{
		return refNumberEndsWith;
	}

	public void setRefNumberEndsWith(String value)
	{
		refNumberEndsWith = value == null ? "" : value.trim();
	}

	public String getRefNumberStart()
	{
		return refNumberStart;
	}

	public void setRefNumberStart(String value)
	{
		refNumberStart = value == null ? "" : value.trim();
	}

	public String getRefNumberStartsWith()
	{
		return refNumberStartsWith;
	}

	public void setRefNumberStartsWith(String value)
	{
		refNumberStartsWith = value == null ? "" : value.trim();
	}

	public String getTotalBalance()
	{
		return totalBalance;
	}

	public void setTotalBalance(String value)
	{
		totalBalance = value == null ? "" : value.trim();
	}

	public String getTotalBalanceMaximum()
	{
		return totalBalanceMaximum;
	}

	public void setTotalBalanceMaximum(String value)
	{
		totalBalanceMaximum = value == null ? "" : value.trim();
	}

	public String getTotalBalanceMinimum()
	{
		return totalBalanceMinimum;
	}

	public void setTotalBalanceMinimum(String value)
	{
		totalBalanceMinimum = value == null ? "" : value.trim();
	}

	public String getTransactionDateEnd()
	{
		return transactionDateEnd;
	}

	public void setTransactionDateEnd(String value)
	{
		transactionDateEnd = value == null ? "" : value.trim();
	}

	public String getTransactionDateStart()
	{
		return transactionDateStart;
	}

	public void setTransactionDateStart(String value)
	{
		transactionDateStart = value == null ? "" : value.trim();
	}

	public int getAccountType()
	{
		return accountType;
	}

	public void setAccountType(int value)
	{
		accountType = value;
	}

	public int getActiveStatus()
	{
		return activeStatus;
	}

	public void setActiveStatus(int value)
	{
		activeStatus = value;
	}

	public int getItemType()
	{
		return itemType;
	}

	public void setItemType(int value)
	{
		itemType = value;
	}

	public int getPaidStatus()
	{
		return paidStatus;
	}

	public void setPaidStatus(int value)
	{
		paidStatus = value;
	}

	/** The qbXML name of the account type, "" when none is set. */
	public String getAccountTypeName()
	{
		return accountType > 0 && accountType < ACCOUNT_TYPES.length ? ACCOUNT_TYPES[accountType] : "";
	}
}
