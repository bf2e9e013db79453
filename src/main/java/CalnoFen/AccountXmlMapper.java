/*
 * Copies account fields between a request's named values and an AccountRecord, in both directions.
 * readInput moves each supplied input onto the record. It turns type names into numeric codes and
 * sends currency, tax line and special type through config strings. writeOutputFields does the
 * reverse, limited to an optional list of record field names, and then sends the request.
 * addRecord, modifyRecord and deleteRecord each run one record operation and then pass the record
 * and request to RequestExecutor.execute.
 */
package CalnoFen;

import java.util.Vector;

public class AccountXmlMapper
	extends BaseQueryProcessor
{
	/**
	 * Names the inputs that readInput reads. The values attributes list the accepted type and
	 * special account type names, and readInput matches the type names case-insensitively.
	 */
	public static String inputSpec = "<input name=name           \t\t    desc='The name of the Account.'/>" +
									 "<input name=number                 desc='The number of the account.'/>" +
									 "<input name=bankaccount            desc='The bank account number for the account (or an identifying note).'/>" +
									 "<input name=description            desc='A textual description for the account.'/>" +
									 "<input name=isactive               desc='This property indicates whether the account is currently enabled for use by QuickBooks.'/>" +
									 "<input name=openingbalance         desc='The opening balance of the account (by default zero). Note that this property is only used when adding new accounts to QuickBooks.'/>" +
									 "<input name=openingdate            desc='The opening balance date of the account. Note that this property is only used when adding new accounts to QuickBooks.'/>" +
									 "<input name=parentid               desc='This is a reference to a parent Account. If Parent is set to a nonempty string, then this Account is a sub-account or job of its Parent.'/>" +
									 "<input name=parentname             desc='This is a reference to a parent Account. If Parent is set to a nonempty string, then this Account is a sub-account of its Parent.'/>" +
									 "<input name=currencyname           desc='The name of the type of currency being used.'/>" +
									 "<input name=currencyid             desc='The unique id of the type of currency being used.'/>" +
									 "<input name=type     \t\t\t\t      desc='The type of account. You must set this property before adding an account to QuickBooks.' values='ACCOUNTSPAYABLE,ACCOUNTSRECEIVABLE,BANK,COSTOFGOODSSOLD,CREDITCARD,EQUITY,EXPENSE,FIXEDASSET,INCOME,LONGTERMLIABILITY,OTHERASSET,OTHERCURRENTASSET,OTHERCURRENTLIABILITY,OTHEREXPENSE,OTHERINCOME,NONPOSTING' />" +
									 "<input name=taxlineid     \t\t\t\t  desc='The id of the line on the tax form this account is associated with, if any. Check the CompanyInfo to see which tax form is associated with the company file.' />" +
									 "<input name=specialaccounttype     desc='The special account type in QuickBooks if applicable.' values='AccountsPayable, AccountsReceivable, CondenseItemAdjustmentExpenses, CostOfGoodsSold, DirectDepositLiabilities, Estimates, ExchangeGainLoss, InventoryAssets, ItemReceiptAccount, OpeningBalanceEquity, PayrollExpenses, PayrollLiabilities, PettyCash, PurchaseOrders, ReconciliationDifferences, RetainedEarnings, SalesOrders, SalesTaxPayable, UncategorizedExpenses, UncategorizedIncome, UndepositedFunds' />" +
									 "";

	/**
	 * Names the values that writeOutputFields sets on the request. The accountbalance output comes
	 * from the record's NonInclusiveBalance config entry, and balance comes from getTotalBalance.
	 */
	public static String outputSpec =  "<output name=name           \t\t     desc='The name of the Account.'/>" +
									   "<output name=fullname       \t\t     desc='The full name of the Account including parents.'/>" +
									   "<output name=number                 desc='The number of the account.'/>" +
									   "<output name=balance                desc='The balance of the account, including sub-accounts.'/>" +
									   "<output name=accountbalance         desc='The balance of this account only. Does not include sub-accounts.'/>" +
									   "<output name=bankaccount            desc='The bank account number for the account (or an identifying note).'/>" +
									   "<output name=description            desc='A textual description for the account.'/>" +
									   "<output name=isactive               desc='This property indicates whether the object is currently enabled for use by QuickBooks.'/>" +
									   "<output name=parentid               desc='This is a reference to a parent Account. If parentid is set to a nonempty string, then this Account is a sub-account or job of its parent.'/>" +
									   "<output name=parentname             desc='This is a reference to a parent Account. If parentname is set to a nonempty string, then this Account is a sub-account of its Parent.'/>" +
									   "<output name=id                  \t desc='The unique identifier for the account.'/>" +
									   "<output name=sublevel               desc='The number of ancestors this Account has.'/>" +
									   "<output name=editsequence           desc='An identifier for this copy of the object, used for versioning.'/>" +
									   "<output name=type     \t\t\t\t       desc='The type of account.'/>" +
									   "<output name=specialaccounttype     desc='The special account type associated with this account, if applicable.'/>" +
									   "<output name=currencyname           desc='The name of the type of currency being used.'/>" +
									   "<output name=currencyid             desc='The unique id of the type of currency being used.'/>" +
									   "<output name=cashflowclassification  desc='Indicates how the account is classified for cash flow reporting.' value='None, Operating, Investing, Financing, NotApplicable.'/>" +
									   "<output name=taxlineid              desc='The id of the line on the tax form this account is associated with, if any. Check the CompanyInfo to see which tax form is associated with the company file.'/>" +
									   "<output name=taxlinename            desc='The name of the line on the tax form this account is associated with, if any. Check the CompanyInfo to see which tax form is associated with the company file.'/>" +
									   "<output name=timecreated            desc='The time the customer was created.'/>" +
									   "<output name=timemodified           desc='The time the customer was modified.'/>" +
									   "";


	/**
	 * An absent (null) input leaves that record property as it was, so a modify request only
	 * changes the fields it supplies. Plain text fields accept an empty string, but isactive and
	 * type skip it.
	 */
	protected void readInput(QbRequest request, AccountRecord record)
		throws ProcessingException
	{
		try {
			if (request.getValue("bankaccount")!=null)
			{
				 record.setBankNumber(request.getValue("bankaccount"));
			}
			if (request.getValue("name")!=null)
			{
				 record.setName(request.getValue("name"));
			}
			if (request.getValue("number")!=null)
			{
				 record.setAccountNumber(request.getValue("number"));
			}
			if (request.getValue("description")!=null)
			{
				 record.setDescription(request.getValue("description"));
			}
			// This checks for empty, not just null, so isactive="" leaves the active flag alone
			// instead of passing an empty string to BooleanParser.
			if (!StringUtils.isEmpty(request.getValue("isactive")))
			{
				 record.setActive(BooleanParser.parseBoolean(request.getValue("isactive")));
			}
			if (request.getValue("openingbalance")!=null)
			{
				 // The opening balance goes through truncateDecimals with 2 before it reaches the
				 // record, and the opening date goes through toQbDate.
				 record.setOpeningBalance(truncateDecimals(request.getValue("openingbalance"),2));
			}
			if (request.getValue("openingdate")!=null)
			{
				 record.setOpeningDate(toQbDate(request.getValue("openingdate")));
			}
			if (request.getValue("parentid")!=null)
			{
				 record.setParentId(request.getValue("parentid"));
			}
			if (request.getValue("parentname")!=null)
			{
				 record.setParentName(request.getValue("parentname"));
			}

			// The type is lowercased first, so "Bank" and "BANK" both match "bank" and become code
			// 3. A name that matches nothing sets no code and raises no error. Each code here must
			// agree with the switch in writeOutputFields, or a round trip will report a different
			// type.
			String type = request.getValue("type");
			if (!StringUtils.isEmpty(type))
			{
				type = type.toLowerCase();
				if (type.equals("accountspayable"))
				{
					record.setAccountType(1);
				}
				else if (type.equals("accountsreceivable"))
				{
					record.setAccountType(2);
				}
				else if (type.equals("bank"))
				{
					record.setAccountType(3);
				}
				else if (type.equals("costofgoodssold"))
				{
					record.setAccountType(4);
				}
				else if (type.equals("creditcard"))
				{
					record.setAccountType(5);
				}
				else if (type.equals("equity"))
				{
					record.setAccountType(6);
				}
				else if (type.equals("expense"))
				{
					record.setAccountType(7);
				}
				else if (type.equals("fixedasset"))
				{
					record.setAccountType(8);
				}
				else if (type.equals("income"))
				{
					record.setAccountType(9);
				}
				else if (type.equals("longtermliability"))
				{
					record.setAccountType(10);
				}
				else if (type.equals("nonposting"))
				{
					// nonposting takes 16, the last code, even though it is tested before
					// otherasset (11), so the order of the tests says nothing about the numbers.
					record.setAccountType(16);
				}
				else if (type.equals("otherasset"))
				{
					record.setAccountType(11);
				}
				else if (type.equals("othercurrentasset"))
				{
					record.setAccountType(12);
				}
				else if (type.equals("othercurrentliability"))
				{
					record.setAccountType(13);
				}
				else if (type.equals("otherexpense"))
				{
					record.setAccountType(14);
				}
				else if (type.equals("otherincome"))
				{
					record.setAccountType(15);
				}

				// This check sits inside the type block, so a specialaccounttype sent without a
				// non-empty type is ignored.
				if (request.getValue("specialaccounttype")!=null)
				{
					// Properties that have no setter are passed as "Name=value" strings to config.
					// For example, specialaccounttype "PettyCash" becomes
					// "SpecialAccountType=PettyCash".
					record.config("SpecialAccountType=" + request.getValue("specialaccounttype"));
				}
			}

			if (request.getValue("currencyname")!=null)
			{
				record.config("CurrencyName=" + request.getValue("currencyname"));
			}
			if (request.getValue("currencyid")!=null)
			{
				record.config("CurrencyId=" + request.getValue("currencyid"));
			}
			if (request.getValue("taxlineid")!=null)
			{
				record.config("TaxLineID=" + request.getValue("taxlineid"));
			}
		}
		catch (Exception e) {
			// Any failure from a setter, a parser or config is turned into whatever
			// ExceptionWrapper.wrap returns and thrown, so callers only deal with the declared
			// ProcessingException.
			throw ExceptionWrapper.wrap((Throwable) e);
		}
	}

	/**
	 * An empty field list means "write every output", so this writes the full set.
	 */
	protected void writeAllOutput(QbRequest request, AccountRecord record)
		throws ProcessingException
	{
		writeOutputFields(request,record,new Vector<String>());
	}

	/**
	 * fields holds record field names such as "BankNumber", "Desc" or "ParentRef", not output
	 * names. When the list is empty (count 0), every guarded block runs. The raw response XML is
	 * logged before any value is copied.
	 */
	protected void writeOutputFields(QbRequest request, AccountRecord record, Vector<String> fields)
		throws ProcessingException
	{
		
		logResponseXml(request, null, record.getResponseXml());
		
		int count = fields.size();
		if (count == 0 || fields.contains("BankNumber"))
		{
			request.setValue("bankaccount", record.getBankNumber());
		}

		if (count == 0 || fields.contains("ListID"))
		{
			request.setValue("id", record.getListId());
		}
		
		if (count == 0 || fields.contains("Name"))
		{
			request.setValue("name",record.getName());
		}


		
		if (count == 0 || fields.contains("FullName"))
		{
		    // FullName, Sublevel and several later values are read with a single-argument config
		    // call rather than a getter.
		    request.setValue("fullname",record.config("FullName"));
		}
		if (count == 0 || fields.contains("AccountNumber"))
		{
		    request.setValue("number",record.getAccountNumber());
		}
		if (count == 0 || fields.contains("Desc"))
		{
		    request.setValue("description",record.getDescription());
		}
		
		
		if (count == 0 || fields.contains("Sublevel"))
		{
			request.setValue("sublevel",record.config("Sublevel"));
		}
		// editsequence is written whatever the field list holds, just like rss:guid below.
		request.setValue("editsequence", record.config("EditSequence"));
		
		if (count == 0 || fields.contains("TotalBalance"))
		{
		    request.setValue("balance", record.getTotalBalance());
		}
		if (count == 0 || fields.contains("Balance"))
		{
		    request.setValue("accountbalance", record.config("NonInclusiveBalance"));
		}
		if (count == 0 || fields.contains("IsActive"))
		{
		    // Concatenating with an empty string turns the boolean into the text "true" or
		    // "false".
		    request.setValue("isactive",""+record.isActive());
		}
		
		if (count == 0 || fields.contains("ParentRef"))
		{
			// The single ParentRef field selects both the parent id and the parent name.
			request.setValue("parentid",record.getParentId());
			request.setValue("parentname",record.getParentName());
		}
		
		// The guid is built from the name alone. For example, name "Cash" gives "QuickBoooks
		// Account: Cash", so two accounts with the same name get the same guid.
		request.setValue("rss:guid","QuickBoooks Account: " + record.getName());

		if (count == 0 || fields.contains("TimeCreated"))
		{
			// An empty creation or modification time is not written, so the request keeps whatever
			// value it already held.
			if (!StringUtils.isEmpty(record.config("TimeCreated")))
			{
				request.setValue("timecreated",record.config("TimeCreated"));
			}
		}
		if (count == 0 || fields.contains("TimeModified"))
		{
			if (!StringUtils.isEmpty(record.config("TimeModified")))
			{
				request.setValue("timemodified",record.config("TimeModified"));
			}
		}

		
		if (count == 0 || fields.contains("AccountType"))
		{
			// Any code outside 1 to 16, such as 0 for a record whose type was never set, is
			// reported as UNSPECIFIED.
			String type = "UNSPECIFIED";
			switch (record.getAccountType())
			{
				case 1:
					type = "ACCOUNTSPAYABLE";
					break;
				case 2:
					type = "ACCOUNTSRECEIVABLE";
					break;
				case 4:
					type = "COSTOFGOODSSOLD";
					break;
				case 3:
					type = "BANK";
					break;
				case 5:
					type = "CREDITCARD";
					break;
				case 6:
					type = "EQUITY";
					break;
				case 7:
					type = "EXPENSE";
					break;
				case 8:
					type = "FIXEDASSET";
					break;
				case 9:
					type = "INCOME";
					break;
				case 10:
					type = "LONGTERMLIABILITY";
					break;
				case 11:
					type = "OTHERASSET";
					break;
				case 12:
					type = "OTHERCURRENTASSET";
					break;
				case 13:
					type = "OTHERCURRENTLIABILITY";
					break;
				case 14:
					type = "OTHEREXPENSE";
					break;
				case 15:
					type = "OTHERINCOME";
					break;
				case 16:
					type = "NONPOSTING";
					break;
			}
			request.setValue("type",type);
		}

		if (count == 0 || fields.contains("SpecialAccountType"))
		{
			// The special account type, cash flow classification and currency come back as config
			// strings, the reverse of the "Name=value" calls in readInput.
			request.setValue("specialaccounttype", record.config("SpecialAccountType"));
		}

		if (count == 0 || fields.contains("CashFlowClassification"))
		{
			request.setValue("cashflowclassification", record.config("CashFlowClassification"));
		}

		if (count == 0 || fields.contains("CurrencyRef"))
		{
			request.setValue("currencyname", record.config("CurrencyName"));
			request.setValue("currencyid", record.config("CurrencyId"));
		}

		// TaxLineInfo is treated as an XML fragment and cut with string indexes rather than
		// parsed. 11 and 13 are the lengths of "<TaxLineID>" and "<TaxLineName>".
		if (!StringUtils.isEmpty(record.config("TaxLineInfo")) && (count == 0 || fields.contains("TaxLineInfoRet")))
		{
			String taxLineInfo = record.config("TaxLineInfo");
			// Only the closing tag is checked before cutting. For "<TaxLineID>5</TaxLineID>", the
			// start is 0+11=11 and the end is 12, which gives "5".
			if (taxLineInfo.indexOf("</TaxLineID>") > -1)
			{
				request.setValue("taxlineid", taxLineInfo.substring(taxLineInfo.indexOf("<TaxLineID>")+11, taxLineInfo.indexOf("</TaxLineID>")));
			}
			if (taxLineInfo.indexOf("</TaxLineName>") > -1)
			{
				request.setValue("taxlinename", taxLineInfo.substring(taxLineInfo.indexOf("<TaxLineName>")+13, taxLineInfo.indexOf("</TaxLineName>")));
			}
		}
		// The request is sent once, after every selected value is set, so values set after this
		// call would not go out with it.
		request.send();
	}

	/**
	 * The record operation runs first, and only then is RequestExecutor.execute given the record
	 * and request, with null as its third argument. modifyRecord and deleteRecord follow the same
	 * two steps with update and delete.
	 */
	protected void addRecord(QbRequest request, AccountRecord record)
		throws ProcessingException
	{
		record.add();

		RequestExecutor.execute(record,request,null);
		

	}

	protected void modifyRecord(QbRequest request, AccountRecord record)
		throws ProcessingException
	{
		record.update();

		RequestExecutor.execute(record,request,null);
	}

	protected void deleteRecord(QbRequest request, AccountRecord record)
		throws ProcessingException
	{
		record.delete();

		RequestExecutor.execute(record,request,null);
	}
}
