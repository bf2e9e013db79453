/*
 * Describes a QuickBooks Account record as a set of typed query fields. initFields, run from the
 * constructor, creates each field with its names and numeric settings, marks some as changed,
 * fills the account type options, and registers the fields in order in the inherited fields array.
 * Setters and getters pass straight through to those fields. rejectUpdate allows changes only from
 * QBXML version 6.0 on. postParse replaces the undocumented account type 18 with 0 after adding a
 * warning.
 */
package CalnoFen;

/**
 *  An Account record in the QuickBooks file.
 */
 
public class Account extends QbListObject
{


	/**
	 * Every field below is created in initFields, so all of them are null until the constructor
	 * has run it.
	 */
	LimitedStringField id;
	LimitedStringField timeCreated;
	LimitedStringField timeModified;
	LimitedStringField editSequence;
	LimitedStringField accountName;
	LimitedStringField fullName;
	LimitedStringField accountNumber;
	LimitedStringField bankNumber;
	LimitedStringField description;
	LimitedStringField taxLineInfo;
	LimitedStringField cashFlowClassification;
	LimitedStringField taxLineId;
	AmountField nonInclusiveBalance;
	AmountField balance;
	AmountField openingBalance;
	BooleanProperty isActive;
	BooleanProperty isTaxAccount;
	ListRef parent;
	ListRef salesTaxCode;
	IntField sublevel;
	EnumField accountType;
	DateField openingBalanceDate;
	LimitedStringField specialAccountType;
	ListRef currency;


	@Override
	String getObjectName()
	{	return "Account";	}

	@Override
	protected void initFields() 
	{
	 // A capacity of 30 is more than the 24 fields registered below, so fieldCount ends at 24;
	 // more than 30 registrations would throw ArrayIndexOutOfBoundsException.
	 fields = new QueryField[30];
	 fieldCount = 0;

			// Each field is built with this record, a first value, two names that can differ (Id
			// with ListID, Description with Desc), and numeric settings.
			id 		= new LimitedStringField(this,			  "", "Id", "ListID", 							2, 0, 0);
			timeCreated 	= new LimitedStringField(this,       			 "", "TimeCreated",     "TimeCreated", 					2, 2, 0);
			timeModified 	= new LimitedStringField(this,      		  "", "TimeModified",     "TimeModified", 				2, 2, 0);
			editSequence 	= new LimitedStringField(this,       		 "", "EditSequence",        "EditSequence",         2,	0, 0,16);
			accountName 	= new LimitedStringField(this,  				 "", "AccountName",    "Name",     	   			0, 1, 2,31);
			fullName 		= new LimitedStringField(this, 			   "", "FullName",    "FullName",               2,	2, 0,159);
			isActive 		= new BooleanProperty(this,      		  true, "IsActive",    "IsActive",                 1, 1, 2);
			parent 							= new ListRef(this,            				"", "Parent",    "ParentRef",                 1, 1, 2);
			sublevel 						= new IntField(this,              				0, "Sublevel",    "Sublevel",                 2, 2, 0);
			// The trailing 18 equals the highest code added to accountType below.
			accountType 					= new EnumField(this,              		0, "AccountType",    "AccountType",                 0, 1, 2, 18);
			specialAccountType 		= new LimitedStringField(this,              "", "SpecialAccountType",    "SpecialAccountType",                 2, 2, 2);
			accountNumber 			= new LimitedStringField(this,        			 "", "AccountNumber",    "AccountNumber",                 1, 1, 2, 7);
			bankNumber 		= new LimitedStringField(this,          "", "BankNumber",    "BankNumber",                 1, 1, 2, 25);
			description 	= new LimitedStringField(this,           			 "", "Description",    "Desc",                 1, 1, 2, 200);
			
			// nonInclusiveBalance is paired with Balance and balance with TotalBalance, so
			// getBalance reads the TotalBalance field.
			nonInclusiveBalance 	= new AmountField(this,           			 "", "NonInclusiveBalance",    "Balance",                 2, 2, 0);
			balance 		= new AmountField(this,           			 "", "Balance",    "TotalBalance",                 2, 2, 0);
			taxLineInfo 	= new LimitedStringField(this,           			 "", "TaxLineInfo",    "TaxLineInfoRet",                 2, 2, 0);
			cashFlowClassification 	= new LimitedStringField(this,           			 "", "CashFlowClassification",    "CashFlowClassification",                 2, 2, 0);
			openingBalance 	= new AmountField(this,           			 "", "OpeningBalance",    "OpenBalance",                 1, 1, 2);
			openingBalanceDate = new DateField(this,           			 "", "OpeningBalanceDate",    "OpenBalanceDate",                 1, 1, 2);

			salesTaxCode 		= new ListRef(this, "","SalesTaxCode","SalesTaxCodeRef", 1, 1, 2);
			taxLineId 		= new LimitedStringField(this,			  "", "TaxLineId","TaxLineID",					1, 1, 2);
			isTaxAccount 		= new BooleanProperty(this, false,			"IsTaxAccount", "IsTaxAccount",          	2,2,0);
			currency 					= new ListRef(this,		  				"", "Currency", "CurrencyRef",  				1, 1, 2);


	
			// These three fields get version strings in the same dotted form that rejectUpdate
			// checks with isVersionAtLeast.
			salesTaxCode.setFilterA("6.0");
			taxLineId.setFilterA("7.0");
			currency.setFilterA("8.0");

			// These five fields are marked changed during initialization, before any setter has
			// run.
			isActive.markChanged();
			bankNumber.markChanged();
			salesTaxCode.markChanged();
			taxLineId.markChanged();
			currency.markChanged();

			// Codes 1 to 17 name known types; 18 is the placeholder that postParse turns back into
			// 0.
			accountType.addOption("AccountsPayable", 1);
			accountType.addOption("AccountsReceivable", 2);
			accountType.addOption("Bank", 3);
			accountType.addOption("CostOfGoodsSold", 4);
			accountType.addOption("CreditCard", 5);
			accountType.addOption("Equity", 6);
			accountType.addOption("Expense", 7);
			accountType.addOption("FixedAsset", 8);  	
			accountType.addOption("Income", 9);
			accountType.addOption("LongTermLiability", 10);
			accountType.addOption("OtherAsset", 11);
			accountType.addOption("OtherCurrentAsset", 12);
			accountType.addOption("OtherCurrentLiability", 13);
			accountType.addOption("OtherExpense", 14);
			accountType.addOption("OtherIncome", 15);
			accountType.addOption("NonPosting", 16);
			accountType.addOption("Suspense", 17);
			accountType.addOption("???", 18);


			// Registration order sets the order of the fields array, and each field is added
			// exactly once.
			fields[fieldCount++] = id;
			fields[fieldCount++] = timeCreated;
			fields[fieldCount++] = timeModified;
			fields[fieldCount++] = editSequence;
			fields[fieldCount++] = accountName;
			fields[fieldCount++] = fullName;
			fields[fieldCount++] = isActive;
			fields[fieldCount++] = parent;
			fields[fieldCount++] = sublevel;
			fields[fieldCount++] = accountType;
			fields[fieldCount++] = specialAccountType;
			fields[fieldCount++] = accountNumber;
			fields[fieldCount++] = bankNumber;
			fields[fieldCount++] = description;
			fields[fieldCount++] = nonInclusiveBalance;
			fields[fieldCount++] = balance;
			fields[fieldCount++] = taxLineInfo;
			fields[fieldCount++] = cashFlowClassification;
			fields[fieldCount++] = openingBalance;
			fields[fieldCount++] = openingBalanceDate;
			fields[fieldCount++] = salesTaxCode;
			fields[fieldCount++] = taxLineId;
			fields[fieldCount++] = currency;
			fields[fieldCount++] = isTaxAccount; 

	}

	public Account(Object inData, Object inContainer)
	{
		super(inContainer);
		// Only a Session argument is stored; any other inData, including null, leaves session
		// unchanged.
		if(inData instanceof Session )
			session = (Session) inData;

		// initFields runs after super and after the session assignment, so every field exists
		// before any accessor is called.
		initFields();
	}


	public void setActive(boolean inValue) throws AsnException 
	{		isActive.setValue(inValue);	}

	public void setParentName(String inValue) throws AsnException 
	{		parent.setFullName(inValue);	}

	public void setParentId(String inValue) throws AsnException 
	{		parent.setListId(inValue);	}

	public void setAccountName(String inValue) throws AsnException 
	{		accountName.setValue(inValue);	}

	public void setAccountNumber(String inValue) throws AsnException 
	{		accountNumber.setValue(inValue);	}

	public void setBankNumber(String inValue) throws AsnException 
	{		bankNumber.setValue(inValue);	}

	public void setOpeningBalance(String inValue) throws AsnException 
	{		openingBalance.setValue(inValue);	}

	public void setOpeningBalanceDate(String inValue) throws AsnException 
	{		openingBalanceDate.setValue(inValue);	}

	public void setDescription(String inValue) throws AsnException 
	{		description.setValue(inValue);	}

	/**
	 * Takes a numeric code from the options added in initFields, e.g. 3 for Bank.
	 */
	public void setAccountType(int inValue) throws AsnException
	{	accountType.setValue(inValue);	}



	public String getId() 
	{		return id.getValue();	}

	public boolean isActive() 
	{		return isActive.booleanValue();		}

	public String getParentId() 
	{		return parent.getListId();		}

	public String getParentName() 
	{		return parent.getFullName();	}

	public String getAccountName() 
	{		return accountName.getValue();	}

	public String getAccountNumber() 
	{		return accountNumber.getValue();	}

	public String getBankNumber() 
	{		return bankNumber.getValue();	}

	public String getBalance() 
	{		return balance.getValue();	}

	public String getDescription() 
	{		return description.getValue();	}
	
	/**
	 * Returns the numeric code, e.g. 9 for Income; a parsed 18 is replaced by 0 in postParse.
	 */
	public int getAccountType()
	{	return accountType.getIntValue();	}
	
	


	@Override
	protected void rejectUpdate() throws AsnException
	{
		// Versions 6.0 and later return normally; e.g. 5.0 falls through to the throw with error
		// 421.
		if(isVersionAtLeast("6.0"))
			return;

		throw new QbException(421, "QBXMLVersion must be 6.0 or higher to modify Accounts.");
	}

	@Override
	protected void postParse( XmlValueReader inReader ) throws AsnException 
	{
		// 18 is the "???" placeholder for types QuickBooks does not document
		if(getAccountType() == 18)
		{
			addWarning(104,"QuickBooks has returned an undocumented Account Type.");
			// Resetting to 0, the value accountType was created with, means callers see 0 rather
			// than the placeholder; the warning is added first, so it is kept even if
			// setAccountType throws.
			setAccountType(0);
		}
	}

}
