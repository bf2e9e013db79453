/*
 * Defines a closed set of 74 column constants, each holding a mixed-case name that is also passed
 * with the fixed label "IncludeColumn" to the base class, and maps text back to one of them. All
 * constants are built in the static block before the allNames initializer reads them, and the
 * private constructor means no other instances exist, so the constants can be compared by
 * identity. fromString lowercases its input and tests it against each constant's lowercased name
 * in declaration order, plus three short aliases, throwing a parsing error for null or unmatched
 * text.
 */
package CalnoFen;

/**
 * Behaves like an enum but is an ordinary class, so adding a column needs a new field, a line in
 * the static block, a term in allNames and a branch in fromString.
 */
class IncludeColumn extends ColumnBase {
	/**
	 * Each constant is assigned exactly once in the static block; as static finals they hold null
	 * until that block has run during class initialization.
	 */
	public static final IncludeColumn account;
	public static final IncludeColumn aging;
	public static final IncludeColumn amount;
	public static final IncludeColumn amountDifference;
	public static final IncludeColumn averageCost;
	public static final IncludeColumn billedDate;
	public static final IncludeColumn billingStatus;
	public static final IncludeColumn calculatedAmount;
	/**
	 * Named classColumn because class is a Java keyword; its text is "Class".
	 */
	public static final IncludeColumn classColumn;
	public static final IncludeColumn clearedStatus;
	public static final IncludeColumn costPrice;
	public static final IncludeColumn credit;
	public static final IncludeColumn currency;
	public static final IncludeColumn date;
	public static final IncludeColumn debit;
	public static final IncludeColumn deliveryDate;
	public static final IncludeColumn dueDate;
	public static final IncludeColumn estimateActive;
	public static final IncludeColumn exchangeRate;
	public static final IncludeColumn fob;
	public static final IncludeColumn incomeSubjectToTax;
	public static final IncludeColumn invoiced;
	public static final IncludeColumn item;
	public static final IncludeColumn itemDesc;
	public static final IncludeColumn lastModifiedBy;
	public static final IncludeColumn latestOrPriorState;
	public static final IncludeColumn memo;
	public static final IncludeColumn modifiedTime;
	/**
	 * nameColumn holds "Name"; nameAccountNumber through nameZip hold longer names that only start
	 * with it, and fromString compares whole strings, so they never collide.
	 */
	public static final IncludeColumn nameColumn;
	public static final IncludeColumn nameAccountNumber;
	public static final IncludeColumn nameAddress;
	public static final IncludeColumn nameCity;
	public static final IncludeColumn nameContact;
	public static final IncludeColumn nameEmail;
	public static final IncludeColumn nameFax;
	public static final IncludeColumn namePhone;
	public static final IncludeColumn nameState;
	public static final IncludeColumn nameZip;
	public static final IncludeColumn openBalance;
	public static final IncludeColumn originalAmount;
	public static final IncludeColumn paidAmount;
	public static final IncludeColumn paidStatus;
	public static final IncludeColumn paidThroughDate;
	public static final IncludeColumn paymentMethod;
	public static final IncludeColumn payrollItem;
	public static final IncludeColumn poNumber;
	public static final IncludeColumn printStatus;
	public static final IncludeColumn progressAmount;
	public static final IncludeColumn progressPercent;
	public static final IncludeColumn quantity;
	public static final IncludeColumn quantityAvailable;
	public static final IncludeColumn quantityOnHand;
	public static final IncludeColumn quantityOnSalesOrder;
	public static final IncludeColumn receivedQuantity;
	public static final IncludeColumn refNumber;
	public static final IncludeColumn runningBalance;
	public static final IncludeColumn salesRep;
	public static final IncludeColumn salesTaxCode;
	public static final IncludeColumn shipDate;
	public static final IncludeColumn shipMethod;
	public static final IncludeColumn sourceName;
	public static final IncludeColumn splitAccount;
	public static final IncludeColumn ssnOrTaxId;
	public static final IncludeColumn taxLine;
	public static final IncludeColumn taxTableVersion;
	public static final IncludeColumn terms;
	public static final IncludeColumn txnId;
	public static final IncludeColumn txnNumber;
	public static final IncludeColumn txnType;
	public static final IncludeColumn unitPrice;
	public static final IncludeColumn userEdit;
	public static final IncludeColumn valueOnHand;
	public static final IncludeColumn wageBase;
	public static final IncludeColumn wageBaseTips;
	/**
	 * Starts as "" but the only constructor overwrites it, so every constant carries its own name.
	 */
	private String name = "";

	static {
		// The text given here is what getName returns, what fromString matches after lowercasing
		// and what allNames uppercases; changing a spelling changes all three.
		account = new IncludeColumn("Account");
		aging = new IncludeColumn("Aging");
		amount = new IncludeColumn("Amount");
		amountDifference = new IncludeColumn("AmountDifference");
		averageCost = new IncludeColumn("AverageCost");
		billedDate = new IncludeColumn("BilledDate");
		billingStatus = new IncludeColumn("BillingStatus");
		calculatedAmount = new IncludeColumn("CalculatedAmount");
		classColumn = new IncludeColumn("Class");
		clearedStatus = new IncludeColumn("ClearedStatus");
		costPrice = new IncludeColumn("CostPrice");
		credit = new IncludeColumn("Credit");
		currency = new IncludeColumn("Currency");
		date = new IncludeColumn("Date");
		debit = new IncludeColumn("Debit");
		deliveryDate = new IncludeColumn("DeliveryDate");
		dueDate = new IncludeColumn("DueDate");
		estimateActive = new IncludeColumn("EstimateActive");
		exchangeRate = new IncludeColumn("ExchangeRate");
		// Stored as all capitals; fromString still accepts "fob" or "Fob" because both sides are
		// lowercased before comparing.
		fob = new IncludeColumn("FOB");
		incomeSubjectToTax = new IncludeColumn("IncomeSubjectToTax");
		invoiced = new IncludeColumn("Invoiced");
		item = new IncludeColumn("Item");
		itemDesc = new IncludeColumn("ItemDesc");
		lastModifiedBy = new IncludeColumn("LastModifiedBy");
		latestOrPriorState = new IncludeColumn("LatestOrPriorState");
		memo = new IncludeColumn("Memo");
		modifiedTime = new IncludeColumn("ModifiedTime");
		// Plain "Name" belongs to nameColumn; the name-prefixed columns below each need their full
		// text.
		nameColumn = new IncludeColumn("Name");
		nameAccountNumber = new IncludeColumn("NameAccountNumber");
		nameAddress = new IncludeColumn("NameAddress");
		nameCity = new IncludeColumn("NameCity");
		nameContact = new IncludeColumn("NameContact");
		nameEmail = new IncludeColumn("NameEmail");
		nameFax = new IncludeColumn("NameFax");
		namePhone = new IncludeColumn("NamePhone");
		nameState = new IncludeColumn("NameState");
		nameZip = new IncludeColumn("NameZip");
		openBalance = new IncludeColumn("OpenBalance");
		originalAmount = new IncludeColumn("OriginalAmount");
		paidAmount = new IncludeColumn("PaidAmount");
		paidStatus = new IncludeColumn("PaidStatus");
		paidThroughDate = new IncludeColumn("PaidThroughDate");
		paymentMethod = new IncludeColumn("PaymentMethod");
		payrollItem = new IncludeColumn("PayrollItem");
		poNumber = new IncludeColumn("PONumber");
		printStatus = new IncludeColumn("PrintStatus");
		progressAmount = new IncludeColumn("ProgressAmount");
		progressPercent = new IncludeColumn("ProgressPercent");
		quantity = new IncludeColumn("Quantity");
		quantityAvailable = new IncludeColumn("QuantityAvailable");
		quantityOnHand = new IncludeColumn("QuantityOnHand");
		quantityOnSalesOrder = new IncludeColumn("QuantityOnSalesOrder");
		receivedQuantity = new IncludeColumn("ReceivedQuantity");
		refNumber = new IncludeColumn("RefNumber");
		runningBalance = new IncludeColumn("RunningBalance");
		salesRep = new IncludeColumn("SalesRep");
		salesTaxCode = new IncludeColumn("SalesTaxCode");
		shipDate = new IncludeColumn("ShipDate");
		shipMethod = new IncludeColumn("ShipMethod");
		sourceName = new IncludeColumn("SourceName");
		splitAccount = new IncludeColumn("SplitAccount");
		ssnOrTaxId = new IncludeColumn("SSNOrTaxID");
		taxLine = new IncludeColumn("TaxLine");
		taxTableVersion = new IncludeColumn("TaxTableVersion");
		terms = new IncludeColumn("Terms");
		txnId = new IncludeColumn("TxnID");
		txnNumber = new IncludeColumn("TxnNumber");
		txnType = new IncludeColumn("TxnType");
		unitPrice = new IncludeColumn("UnitPrice");
		userEdit = new IncludeColumn("UserEdit");
		valueOnHand = new IncludeColumn("ValueOnHand");
		wageBase = new IncludeColumn("WageBase");
		wageBaseTips = new IncludeColumn("WageBaseTips");
	}

	/**
	 * Private, so the static block is the only place instances are made; every constant passes the
	 * same fixed label as the first argument to super.
	 */
	private IncludeColumn(String name) {
		super("IncludeColumn", name);
		this.name = name;
	}
	/**
	 * Returns the text exactly as written in the static block, not a lowercased or uppercased
	 * form.
	 */
	public String getName() {
		return this.name;
	}
	/**
	 * Joins every name in upper case with comma and space, starting "ACCOUNT, AGING, AMOUNT". It
	 * reads the constants, and static initializers run in textual order, so it must stay below the
	 * static block or it would find them still null.
	 */
	private static final String allNames = IncludeColumn.account.getName().toUpperCase() + ", " + IncludeColumn.aging.getName().toUpperCase() + ", " + IncludeColumn.amount.getName().toUpperCase() + ", " + IncludeColumn.amountDifference
		.getName().toUpperCase() + ", " + IncludeColumn.averageCost.getName().toUpperCase() + ", " + IncludeColumn.billedDate.getName().toUpperCase() + ", " + IncludeColumn.billingStatus.getName().toUpperCase() + ", " + IncludeColumn.calculatedAmount.getName().toUpperCase() + ", " + IncludeColumn.classColumn
			.getName().toUpperCase() + ", " + IncludeColumn.clearedStatus.getName().toUpperCase() + ", " + IncludeColumn.costPrice.getName().toUpperCase() + ", " + IncludeColumn.credit.getName().toUpperCase() + ", " + IncludeColumn.currency
				.getName().toUpperCase() + ", " + IncludeColumn.date.getName().toUpperCase() + ", " + IncludeColumn.debit.getName().toUpperCase() + ", " + IncludeColumn.deliveryDate.getName().toUpperCase() + ", " + IncludeColumn.dueDate
					.getName().toUpperCase() + ", " + IncludeColumn.estimateActive.getName().toUpperCase() + ", " + IncludeColumn.exchangeRate.getName().toUpperCase() + ", " + IncludeColumn.fob.getName().toUpperCase() + ", " + IncludeColumn.incomeSubjectToTax
						.getName().toUpperCase() + ", " + IncludeColumn.invoiced.getName().toUpperCase() + ", " + IncludeColumn.item.getName().toUpperCase() + ", " + IncludeColumn.itemDesc.getName().toUpperCase() + ", " + IncludeColumn.lastModifiedBy
							.getName().toUpperCase() + ", " + IncludeColumn.latestOrPriorState.getName().toUpperCase() + ", " + IncludeColumn.memo.getName().toUpperCase() + ", " + IncludeColumn.modifiedTime.getName().toUpperCase() + ", " + IncludeColumn.nameColumn
								.getName().toUpperCase() + ", " + IncludeColumn.nameAccountNumber.getName().toUpperCase() + ", " + IncludeColumn.nameAddress.getName().toUpperCase() + ", " + IncludeColumn.nameCity.getName().toUpperCase() + ", " + IncludeColumn.nameContact
									.getName().toUpperCase() + ", " + IncludeColumn.nameEmail.getName().toUpperCase() + ", " + IncludeColumn.nameFax.getName().toUpperCase() + ", " + IncludeColumn.namePhone.getName().toUpperCase() + ", " + IncludeColumn.nameState
										.getName().toUpperCase() + ", " + IncludeColumn.nameZip.getName().toUpperCase() + ", " + IncludeColumn.openBalance.getName().toUpperCase() + ", " + IncludeColumn.originalAmount.getName().toUpperCase() + ", " + IncludeColumn.paidAmount
											.getName().toUpperCase() + ", " + IncludeColumn.paidStatus.getName().toUpperCase() + ", " + IncludeColumn.paidThroughDate.getName().toUpperCase() + ", " + IncludeColumn.paymentMethod.getName().toUpperCase() + ", " + IncludeColumn.payrollItem
												.getName().toUpperCase() + ", " + IncludeColumn.poNumber.getName().toUpperCase() + ", " + IncludeColumn.printStatus.getName().toUpperCase() + ", " + IncludeColumn.progressAmount.getName().toUpperCase() + ", " + IncludeColumn.progressPercent
													.getName().toUpperCase() + ", " + IncludeColumn.quantity.getName().toUpperCase() + ", " + IncludeColumn.quantityAvailable.getName().toUpperCase() + ", " + IncludeColumn.quantityOnHand.getName().toUpperCase() + ", " + IncludeColumn.quantityOnSalesOrder
														.getName().toUpperCase() + ", " + IncludeColumn.receivedQuantity.getName().toUpperCase() + ", " + IncludeColumn.refNumber.getName().toUpperCase() + ", " + IncludeColumn.runningBalance.getName().toUpperCase() + ", " + IncludeColumn.salesRep
															.getName().toUpperCase() + ", " + IncludeColumn.salesTaxCode.getName().toUpperCase() + ", " + IncludeColumn.shipDate.getName().toUpperCase() + ", " + IncludeColumn.shipMethod.getName().toUpperCase() + ", " + IncludeColumn.sourceName
																.getName().toUpperCase() + ", " + IncludeColumn.splitAccount.getName().toUpperCase() + ", " + IncludeColumn.ssnOrTaxId.getName().toUpperCase() + ", " + IncludeColumn.taxLine.getName().toUpperCase() + ", " + IncludeColumn.taxTableVersion
																	.getName().toUpperCase() + ", " + IncludeColumn.terms.getName().toUpperCase() + ", " + IncludeColumn.txnId.getName().toUpperCase() + ", " + IncludeColumn.txnNumber.getName().toUpperCase() + ", " + IncludeColumn.txnType
																		.getName().toUpperCase() + ", " + IncludeColumn.unitPrice.getName().toUpperCase() + ", " + IncludeColumn.userEdit.getName().toUpperCase() + ", " + IncludeColumn.valueOnHand.getName().toUpperCase() + ", " + IncludeColumn.wageBase
																			.getName().toUpperCase() + ", " + IncludeColumn.wageBaseTips.getName().toUpperCase();
	// case-insensitive lookup; "clr", "balance" and "split" are accepted as aliases
	public static IncludeColumn fromString(String str) throws ProcessingException {
		// Null is rejected with code 393218 before lowercasing, which would otherwise throw
		// NullPointerException.
		if (str == null) {
			throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", "IncludeColumn");
		}
		// Only case is normalized and nothing is trimmed: "DATE" becomes "date" and matches, while
		// " Date" with a leading space fails. Each constant's lowercase form is recomputed on
		// every call.
		String instance = str.toLowerCase();
		// Checks run in declaration order and return on the first hit; no two names are equal once
		// lowercased and no alias equals a name, so order only affects how many comparisons run,
		// and "wagebasetips" passes all 74.
		if (IncludeColumn.account.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.account;
		}
		if (IncludeColumn.aging.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.aging;
		}
		// Whole-string equality means "amount" stops here and "amountdifference" goes on to the
		// next check.
		if (IncludeColumn.amount.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.amount;
		}
		if (IncludeColumn.amountDifference.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.amountDifference;
		}
		if (IncludeColumn.averageCost.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.averageCost;
		}
		if (IncludeColumn.billedDate.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.billedDate;
		}
		if (IncludeColumn.billingStatus.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.billingStatus;
		}
		if (IncludeColumn.calculatedAmount.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.calculatedAmount;
		}
		// "class" returns classColumn although the field itself is not called class.
		if (IncludeColumn.classColumn.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.classColumn;
		}
		// Besides "clearedstatus", the lowercased input "clr", so also "CLR" or "Clr", returns
		// clearedStatus.
		if (IncludeColumn.clearedStatus.getName().toLowerCase().equals(instance) || "clr".equals(instance)) {
			return IncludeColumn.clearedStatus;
		}
		if (IncludeColumn.costPrice.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.costPrice;
		}
		if (IncludeColumn.credit.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.credit;
		}
		if (IncludeColumn.currency.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.currency;
		}
		// "date" matches only Date; BilledDate, DeliveryDate, DueDate, ShipDate and
		// PaidThroughDate each need their full text.
		if (IncludeColumn.date.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.date;
		}
		if (IncludeColumn.debit.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.debit;
		}
		if (IncludeColumn.deliveryDate.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.deliveryDate;
		}
		if (IncludeColumn.dueDate.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.dueDate;
		}
		if (IncludeColumn.estimateActive.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.estimateActive;
		}
		if (IncludeColumn.exchangeRate.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.exchangeRate;
		}
		if (IncludeColumn.fob.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.fob;
		}
		if (IncludeColumn.incomeSubjectToTax.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.incomeSubjectToTax;
		}
		if (IncludeColumn.invoiced.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.invoiced;
		}
		// "item" returns item; "itemdesc" fails this test and returns at the next one.
		if (IncludeColumn.item.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.item;
		}
		if (IncludeColumn.itemDesc.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.itemDesc;
		}
		if (IncludeColumn.lastModifiedBy.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.lastModifiedBy;
		}
		if (IncludeColumn.latestOrPriorState.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.latestOrPriorState;
		}
		if (IncludeColumn.memo.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.memo;
		}
		if (IncludeColumn.modifiedTime.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.modifiedTime;
		}
		if (IncludeColumn.nameColumn.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.nameColumn;
		}
		if (IncludeColumn.nameAccountNumber.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.nameAccountNumber;
		}
		if (IncludeColumn.nameAddress.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.nameAddress;
		}
		if (IncludeColumn.nameCity.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.nameCity;
		}
		if (IncludeColumn.nameContact.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.nameContact;
		}
		if (IncludeColumn.nameEmail.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.nameEmail;
		}
		if (IncludeColumn.nameFax.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.nameFax;
		}
		if (IncludeColumn.namePhone.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.namePhone;
		}
		if (IncludeColumn.nameState.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.nameState;
		}
		if (IncludeColumn.nameZip.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.nameZip;
		}
		if (IncludeColumn.openBalance.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.openBalance;
		}
		if (IncludeColumn.originalAmount.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.originalAmount;
		}
		if (IncludeColumn.paidAmount.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.paidAmount;
		}
		if (IncludeColumn.paidStatus.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.paidStatus;
		}
		if (IncludeColumn.paidThroughDate.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.paidThroughDate;
		}
		if (IncludeColumn.paymentMethod.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.paymentMethod;
		}
		if (IncludeColumn.payrollItem.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.payrollItem;
		}
		// The stored "PONumber" lowercases to "ponumber", so "PONUMBER" and "poNumber" both match.
		if (IncludeColumn.poNumber.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.poNumber;
		}
		if (IncludeColumn.printStatus.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.printStatus;
		}
		if (IncludeColumn.progressAmount.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.progressAmount;
		}
		if (IncludeColumn.progressPercent.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.progressPercent;
		}
		// "quantity" stops here; QuantityAvailable, QuantityOnHand and QuantityOnSalesOrder need
		// their full lowercased names.
		if (IncludeColumn.quantity.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.quantity;
		}
		if (IncludeColumn.quantityAvailable.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.quantityAvailable;
		}
		if (IncludeColumn.quantityOnHand.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.quantityOnHand;
		}
		if (IncludeColumn.quantityOnSalesOrder.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.quantityOnSalesOrder;
		}
		if (IncludeColumn.receivedQuantity.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.receivedQuantity;
		}
		if (IncludeColumn.refNumber.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.refNumber;
		}
		// Accepts "runningbalance" or the alias "balance"; openBalance was tested earlier but
		// needs the full "openbalance", so the alias cannot land there.
		if (IncludeColumn.runningBalance.getName().toLowerCase().equals(instance) || "balance".equals(instance)) {
			return IncludeColumn.runningBalance;
		}
		if (IncludeColumn.salesRep.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.salesRep;
		}
		if (IncludeColumn.salesTaxCode.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.salesTaxCode;
		}
		if (IncludeColumn.shipDate.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.shipDate;
		}
		if (IncludeColumn.shipMethod.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.shipMethod;
		}
		if (IncludeColumn.sourceName.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.sourceName;
		}
		// "split" is accepted alongside "splitaccount"; no name lowercases to "split", so the
		// alias is unambiguous.
		if (IncludeColumn.splitAccount.getName().toLowerCase().equals(instance) || "split".equals(instance)) {
			return IncludeColumn.splitAccount;
		}
		// SSNOrTaxID lowercases to "ssnortaxid"; the input must spell all ten letters with no
		// separators.
		if (IncludeColumn.ssnOrTaxId.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.ssnOrTaxId;
		}
		if (IncludeColumn.taxLine.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.taxLine;
		}
		if (IncludeColumn.taxTableVersion.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.taxTableVersion;
		}
		if (IncludeColumn.terms.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.terms;
		}
		// TxnID, TxnNumber and TxnType differ after "txn", so "txnid" returns here and the other
		// two at the checks below.
		if (IncludeColumn.txnId.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.txnId;
		}
		if (IncludeColumn.txnNumber.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.txnNumber;
		}
		if (IncludeColumn.txnType.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.txnType;
		}
		if (IncludeColumn.unitPrice.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.unitPrice;
		}
		if (IncludeColumn.userEdit.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.userEdit;
		}
		if (IncludeColumn.valueOnHand.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.valueOnHand;
		}
		// wageBase is tested before wageBaseTips, but equality rather than prefix matching lets
		// "wagebasetips" pass it.
		if (IncludeColumn.wageBase.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.wageBase;
		}
		if (IncludeColumn.wageBaseTips.getName().toLowerCase().equals(instance)) {
			return IncludeColumn.wageBaseTips;
		}
		// Reached for anything matching no name or alias, the empty string included; the error
		// carries code 393220 and the caller's original text, not the lowercased copy.
		throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.", "IncludeColumn", str);
	}
}
