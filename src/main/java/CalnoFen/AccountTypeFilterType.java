/*
 * Defines a closed set of named account-type filter values, each built as a ColumnBase, and
 * converts text into those values. The constructor is private, so the declared constants are the
 * only instances, and callers can compare results by identity. parse matches a string against
 * every name without regard to case. It returns the matching constant, or throws the error that
 * ErrorFactory.create builds when the input is null or matches nothing. toString gives back the
 * exact name, so parse(c.toString()) returns c for each constant. A private string of the
 * upper-cased names is built from the constants while the class initialises.
 */
package CalnoFen;

class AccountTypeFilterType extends ColumnBase {
   /**
    * Holds the case-preserved name given at construction; getTypeName, toString and every
    * comparison in parse read it.
    */
   private String typeName = "";
   /**
    * Each constant's string is the text parse accepts, compared without regard to case; some
    * strings differ in case from their field names (ApAndSalesTax is spelled "APAndSalesTax"),
    * which parse tolerates because it lower-cases both sides.
    */
   public static final AccountTypeFilterType AccountsPayable = new AccountTypeFilterType("AccountsPayable");
   public static final AccountTypeFilterType AccountsReceivable = new AccountTypeFilterType("AccountsReceivable");
   public static final AccountTypeFilterType AllowedFor1099 = new AccountTypeFilterType("AllowedFor1099");
   public static final AccountTypeFilterType ApAndSalesTax = new AccountTypeFilterType("APAndSalesTax");
   public static final AccountTypeFilterType ApOrCreditCard = new AccountTypeFilterType("APOrCreditCard");
   public static final AccountTypeFilterType ArAndAp = new AccountTypeFilterType("ARAndAP");
   public static final AccountTypeFilterType Asset = new AccountTypeFilterType("Asset");
   public static final AccountTypeFilterType BalanceSheet = new AccountTypeFilterType("BalanceSheet");
   public static final AccountTypeFilterType Bank = new AccountTypeFilterType("Bank");
   public static final AccountTypeFilterType BankAndArAndApAndUf = new AccountTypeFilterType("BankAndARAndAPAndUF");
   public static final AccountTypeFilterType BankAndUf = new AccountTypeFilterType("BankAndUF");
   public static final AccountTypeFilterType CostOfSales = new AccountTypeFilterType("CostOfSales");
   public static final AccountTypeFilterType CreditCard = new AccountTypeFilterType("CreditCard");
   public static final AccountTypeFilterType CurrentAsset = new AccountTypeFilterType("CurrentAsset");
   public static final AccountTypeFilterType CurrentAssetAndExpense = new AccountTypeFilterType("CurrentAssetAndExpense");
   public static final AccountTypeFilterType CurrentLiability = new AccountTypeFilterType("CurrentLiability");
   public static final AccountTypeFilterType Equity = new AccountTypeFilterType("Equity");
   public static final AccountTypeFilterType EquityAndIncomeAndExpense = new AccountTypeFilterType("EquityAndIncomeAndExpense");
   public static final AccountTypeFilterType ExpenseAndOtherExpense = new AccountTypeFilterType("ExpenseAndOtherExpense");
   public static final AccountTypeFilterType FixedAsset = new AccountTypeFilterType("FixedAsset");
   public static final AccountTypeFilterType IncomeAndExpense = new AccountTypeFilterType("IncomeAndExpense");
   public static final AccountTypeFilterType IncomeAndOtherIncome = new AccountTypeFilterType("IncomeAndOtherIncome");
   public static final AccountTypeFilterType Liability = new AccountTypeFilterType("Liability");
   public static final AccountTypeFilterType LiabilityAndEquity = new AccountTypeFilterType("LiabilityAndEquity");
   public static final AccountTypeFilterType LongTermLiability = new AccountTypeFilterType("LongTermLiability");
   public static final AccountTypeFilterType NonPosting = new AccountTypeFilterType("NonPosting");
   public static final AccountTypeFilterType OrdinaryExpense = new AccountTypeFilterType("OrdinaryExpense");
   public static final AccountTypeFilterType OrdinaryIncome = new AccountTypeFilterType("OrdinaryIncome");
   public static final AccountTypeFilterType OrdinaryIncomeAndCogs = new AccountTypeFilterType("OrdinaryIncomeAndCOGS");
   public static final AccountTypeFilterType OrdinaryIncomeAndExpense = new AccountTypeFilterType("OrdinaryIncomeAndExpense");
   public static final AccountTypeFilterType OtherAsset = new AccountTypeFilterType("OtherAsset");
   public static final AccountTypeFilterType OtherCurrentAsset = new AccountTypeFilterType("OtherCurrentAsset");
   public static final AccountTypeFilterType OtherCurrentLiability = new AccountTypeFilterType("OtherCurrentLiability");
   public static final AccountTypeFilterType OtherExpense = new AccountTypeFilterType("OtherExpense");
   public static final AccountTypeFilterType OtherIncome = new AccountTypeFilterType("OtherIncome");
   public static final AccountTypeFilterType OtherIncomeOrExpense = new AccountTypeFilterType("OtherIncomeOrExpense");
   /**
    * None is declared last but is tested first by parse and listed first in the upper-cased name
    * string; no other name equals "none" ignoring case, so its position changes only ordering,
    * never which constant is returned.
    */
   public static final AccountTypeFilterType None = new AccountTypeFilterType("None");

   /**
    * Built during static initialisation from the constants above, so it must stay below them in
    * the source: a static field initialised earlier would still see them as null and fail with a
    * NullPointerException. It begins "NONE, ACCOUNTSPAYABLE, ACCOUNTSRECEIVABLE, ..." and joins
    * all 37 names with a comma and a space.
    */
   private static final String UppercaseNames = None.getTypeName().toUpperCase() + ", " + AccountsPayable.getTypeName().toUpperCase() + ", " + AccountsReceivable.getTypeName().toUpperCase() + ", " + AllowedFor1099.getTypeName().toUpperCase() + ", " + ApAndSalesTax.getTypeName().toUpperCase() + ", " + ApOrCreditCard.getTypeName().toUpperCase() + ", " + ArAndAp.getTypeName().toUpperCase() + ", " + Asset.getTypeName().toUpperCase() + ", " + BalanceSheet.getTypeName().toUpperCase() + ", " + Bank.getTypeName().toUpperCase() + ", " + BankAndArAndApAndUf.getTypeName().toUpperCase() + ", " + BankAndUf.getTypeName().toUpperCase() + ", " + CostOfSales.getTypeName().toUpperCase() + ", " + CreditCard.getTypeName().toUpperCase() + ", " + CurrentAsset.getTypeName().toUpperCase() + ", " + CurrentAssetAndExpense.getTypeName().toUpperCase() + ", " + CurrentLiability.getTypeName().toUpperCase() + ", " + Equity.getTypeName().toUpperCase() + ", " + EquityAndIncomeAndExpense.getTypeName().toUpperCase() + ", " + ExpenseAndOtherExpense.getTypeName().toUpperCase() + ", " + FixedAsset.getTypeName().toUpperCase() + ", " + IncomeAndExpense.getTypeName().toUpperCase() + ", " + IncomeAndOtherIncome.getTypeName().toUpperCase() + ", " + Liability.getTypeName().toUpperCase() + ", " + LiabilityAndEquity.getTypeName().toUpperCase() + ", " + LongTermLiability.getTypeName().toUpperCase() + ", " + NonPosting.getTypeName().toUpperCase() + ", " + OrdinaryExpense.getTypeName().toUpperCase() + ", " + OrdinaryIncome.getTypeName().toUpperCase() + ", " + OrdinaryIncomeAndCogs.getTypeName().toUpperCase() + ", " + OrdinaryIncomeAndExpense.getTypeName().toUpperCase() + ", " + OtherAsset.getTypeName().toUpperCase() + ", " + OtherCurrentAsset.getTypeName().toUpperCase() + ", " + OtherCurrentLiability.getTypeName().toUpperCase() + ", " + OtherExpense.getTypeName().toUpperCase() + ", " + OtherIncome.getTypeName().toUpperCase() + ", " + OtherIncomeOrExpense.getTypeName().toUpperCase();

   /**
    * Private, so the 37 declared constants are the only instances and a value returned by parse
    * can be compared with ==.
    */
   private AccountTypeFilterType(String name) {
      // Every instance hands the same label "AccountTypeFilter" to ColumnBase, together with its
      // own name.
      super("AccountTypeFilter", name);
      this.typeName = name;
   }

   public String getTypeName() {
      return this.typeName;
   }

   /**
    * Tests the names in a fixed order and returns the first constant whose lower-cased name equals
    * the lower-cased input; the names are distinct ignoring case, so the order never changes the
    * outcome. For example, "bankanduf" and "BANKANDUF" both return BankAndUf, while "Bank" returns
    * Bank and not BankAndUf, because the whole string must match. Nothing is trimmed, so " Bank"
    * is rejected.
    */
   public static AccountTypeFilterType parse(String value) throws ProcessingException {
      // Null is rejected first, with code 393218, before toLowerCase would be called on it.
      if (value == null) {
         throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", "AccountTypeFilterType");
      } else {
         // The input is lowered once, and every branch compares it with equals. Both sides go
         // through the same default-locale conversion, so they stay consistent with each other.
         String lowered = value.toLowerCase();
         if (None.getTypeName().toLowerCase().equals(lowered)) {
            return None;
         } else if (AccountsPayable.getTypeName().toLowerCase().equals(lowered)) {
            return AccountsPayable;
         } else if (AccountsReceivable.getTypeName().toLowerCase().equals(lowered)) {
            return AccountsReceivable;
         } else if (AllowedFor1099.getTypeName().toLowerCase().equals(lowered)) {
            return AllowedFor1099;
         } else if (ApAndSalesTax.getTypeName().toLowerCase().equals(lowered)) {
            return ApAndSalesTax;
         } else if (ApOrCreditCard.getTypeName().toLowerCase().equals(lowered)) {
            return ApOrCreditCard;
         } else if (ArAndAp.getTypeName().toLowerCase().equals(lowered)) {
            return ArAndAp;
         } else if (Asset.getTypeName().toLowerCase().equals(lowered)) {
            return Asset;
         } else if (BalanceSheet.getTypeName().toLowerCase().equals(lowered)) {
            return BalanceSheet;
         } else if (Bank.getTypeName().toLowerCase().equals(lowered)) {
            return Bank;
         } else if (BankAndArAndApAndUf.getTypeName().toLowerCase().equals(lowered)) {
            return BankAndArAndApAndUf;
         } else if (BankAndUf.getTypeName().toLowerCase().equals(lowered)) {
            return BankAndUf;
         } else if (CostOfSales.getTypeName().toLowerCase().equals(lowered)) {
            return CostOfSales;
         } else if (CreditCard.getTypeName().toLowerCase().equals(lowered)) {
            return CreditCard;
         } else if (CurrentAsset.getTypeName().toLowerCase().equals(lowered)) {
            return CurrentAsset;
         } else if (CurrentAssetAndExpense.getTypeName().toLowerCase().equals(lowered)) {
            return CurrentAssetAndExpense;
         } else if (CurrentLiability.getTypeName().toLowerCase().equals(lowered)) {
            return CurrentLiability;
         } else if (Equity.getTypeName().toLowerCase().equals(lowered)) {
            return Equity;
         } else if (EquityAndIncomeAndExpense.getTypeName().toLowerCase().equals(lowered)) {
            return EquityAndIncomeAndExpense;
         } else if (ExpenseAndOtherExpense.getTypeName().toLowerCase().equals(lowered)) {
            return ExpenseAndOtherExpense;
         } else if (FixedAsset.getTypeName().toLowerCase().equals(lowered)) {
            return FixedAsset;
         } else if (IncomeAndExpense.getTypeName().toLowerCase().equals(lowered)) {
            return IncomeAndExpense;
         } else if (IncomeAndOtherIncome.getTypeName().toLowerCase().equals(lowered)) {
            return IncomeAndOtherIncome;
         } else if (Liability.getTypeName().toLowerCase().equals(lowered)) {
            return Liability;
         } else if (LiabilityAndEquity.getTypeName().toLowerCase().equals(lowered)) {
            return LiabilityAndEquity;
         } else if (LongTermLiability.getTypeName().toLowerCase().equals(lowered)) {
            return LongTermLiability;
         } else if (NonPosting.getTypeName().toLowerCase().equals(lowered)) {
            return NonPosting;
         } else if (OrdinaryExpense.getTypeName().toLowerCase().equals(lowered)) {
            return OrdinaryExpense;
         } else if (OrdinaryIncome.getTypeName().toLowerCase().equals(lowered)) {
            return OrdinaryIncome;
         } else if (OrdinaryIncomeAndCogs.getTypeName().toLowerCase().equals(lowered)) {
            return OrdinaryIncomeAndCogs;
         } else if (OrdinaryIncomeAndExpense.getTypeName().toLowerCase().equals(lowered)) {
            return OrdinaryIncomeAndExpense;
         } else if (OtherAsset.getTypeName().toLowerCase().equals(lowered)) {
            return OtherAsset;
         } else if (OtherCurrentAsset.getTypeName().toLowerCase().equals(lowered)) {
            return OtherCurrentAsset;
         } else if (OtherCurrentLiability.getTypeName().toLowerCase().equals(lowered)) {
            return OtherCurrentLiability;
         } else if (OtherExpense.getTypeName().toLowerCase().equals(lowered)) {
            return OtherExpense;
         } else if (OtherIncome.getTypeName().toLowerCase().equals(lowered)) {
            return OtherIncome;
         } else if (OtherIncomeOrExpense.getTypeName().toLowerCase().equals(lowered)) {
            return OtherIncomeOrExpense;
         } else {
            // Reached for any input that matches none of the 37 names; the message carries the
            // input as given, not the lowered copy.
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.", "AccountTypeFilterType", value);
         }
      }
   }

   /**
    * Returns the exact name rather than the field identifier, so ApAndSalesTax yields
    * "APAndSalesTax", and passing that back to parse returns the same constant.
    */
   @Override
   public String toString() {
      return this.getTypeName();
   }
}
