/*
 * Defines a closed set of transaction type filter values as singleton constants. Each constant
 * carries its text and is passed to ColumnBase with the name TxnTypeFilter. fromString maps text
 * back to a constant case-insensitively and raises an ErrorFactory parsing error for null or
 * unknown input. getValue and toString return the text unchanged. The constants, VALUE_LIST and
 * the checks in fromString are each written out separately, so adding a value means editing all
 * three.
 */
package CalnoFen;

class TxnTypeFilter extends ColumnBase {
    /**
     * The constructor is private, so each constant is the only instance for its text, and results
     * of fromString can be compared with ==.
     */
    public static final TxnTypeFilter ALL = new TxnTypeFilter("All");

    public static final TxnTypeFilter AR_REFUND_CREDIT_CARD = new TxnTypeFilter("ARRefundCreditCard");

    public static final TxnTypeFilter BILL = new TxnTypeFilter("Bill");

    public static final TxnTypeFilter BILL_PAYMENT_CHECK = new TxnTypeFilter("BillPaymentCheck");

    public static final TxnTypeFilter BILL_PAYMENT_CREDIT_CARD = new TxnTypeFilter("BillPaymentCreditCard");

    public static final TxnTypeFilter BUILD_ASSEMBLY = new TxnTypeFilter("BuildAssembly");

    public static final TxnTypeFilter CHARGE = new TxnTypeFilter("Charge");

    public static final TxnTypeFilter CHECK = new TxnTypeFilter("Check");

    public static final TxnTypeFilter CREDIT_CARD_CHARGE = new TxnTypeFilter("CreditCardCharge");

    public static final TxnTypeFilter CREDIT_CARD_CREDIT = new TxnTypeFilter("CreditCardCredit");

    public static final TxnTypeFilter CREDIT_MEMO = new TxnTypeFilter("CreditMemo");

    public static final TxnTypeFilter DEPOSIT = new TxnTypeFilter("Deposit");

    public static final TxnTypeFilter ESTIMATE = new TxnTypeFilter("Estimate");

    public static final TxnTypeFilter INVENTORY_ADJUSTMENT = new TxnTypeFilter("InventoryAdjustment");

    public static final TxnTypeFilter INVOICE = new TxnTypeFilter("Invoice");

    public static final TxnTypeFilter ITEM_RECEIPT = new TxnTypeFilter("ItemReceipt");

    public static final TxnTypeFilter JOURNAL_ENTRY = new TxnTypeFilter("JournalEntry");

    public static final TxnTypeFilter LIABILITY_ADJUSTMENT = new TxnTypeFilter("LiabilityAdjustment");

    public static final TxnTypeFilter PAYCHECK = new TxnTypeFilter("Paycheck");

    public static final TxnTypeFilter PAYROLL_LIABILITY_CHECK = new TxnTypeFilter("PayrollLiabilityCheck");

    public static final TxnTypeFilter PURCHASE_ORDER = new TxnTypeFilter("PurchaseOrder");

    public static final TxnTypeFilter RECEIVE_PAYMENT = new TxnTypeFilter("ReceivePayment");

    public static final TxnTypeFilter SALES_ORDER = new TxnTypeFilter("SalesOrder");

    public static final TxnTypeFilter SALES_RECEIPT = new TxnTypeFilter("SalesReceipt");

    public static final TxnTypeFilter SALES_TAX_PAYMENT_CHECK = new TxnTypeFilter("SalesTaxPaymentCheck");

    public static final TxnTypeFilter TRANSFER = new TxnTypeFilter("Transfer");

    public static final TxnTypeFilter VENDOR_CREDIT = new TxnTypeFilter("VendorCredit");

    public static final TxnTypeFilter YTD_ADJUSTMENT = new TxnTypeFilter("YTDAdjustment");

    /**
     * Static fields initialize in textual order, so this must stay below every constant it reads;
     * placed above them, each getValue call would hit null. The result is the uppercased texts
     * joined by ", ", e.g. "ALL, ARREFUNDCREDITCARD, BILL, …".
     */
    private static final String VALUE_LIST = ALL.getValue().toUpperCase() + ", " + AR_REFUND_CREDIT_CARD.getValue().toUpperCase() + ", " + BILL.getValue().toUpperCase() + ", " + BILL_PAYMENT_CHECK.getValue().toUpperCase() + ", " + BILL_PAYMENT_CREDIT_CARD.getValue().toUpperCase() + ", " + BUILD_ASSEMBLY.getValue().toUpperCase() + ", " + CHARGE.getValue().toUpperCase() + ", " + CHECK.getValue().toUpperCase() + ", " + CREDIT_CARD_CHARGE.getValue().toUpperCase() + ", " + CREDIT_CARD_CREDIT.getValue().toUpperCase() + ", " + CREDIT_MEMO.getValue().toUpperCase() + ", " + DEPOSIT.getValue().toUpperCase() + ", " + ESTIMATE.getValue().toUpperCase() + ", " + INVENTORY_ADJUSTMENT.getValue().toUpperCase() + ", " + INVOICE.getValue().toUpperCase() + ", " + ITEM_RECEIPT.getValue().toUpperCase() + ", " + JOURNAL_ENTRY.getValue().toUpperCase() + ", " + LIABILITY_ADJUSTMENT.getValue().toUpperCase() + ", " + PAYCHECK.getValue().toUpperCase() + ", " + PAYROLL_LIABILITY_CHECK.getValue().toUpperCase() + ", " + PURCHASE_ORDER.getValue().toUpperCase() + ", " + RECEIVE_PAYMENT.getValue().toUpperCase() + ", " + SALES_ORDER.getValue().toUpperCase() + ", " + SALES_RECEIPT.getValue().toUpperCase() + ", " + SALES_TAX_PAYMENT_CHECK.getValue().toUpperCase() + ", " + TRANSFER.getValue().toUpperCase() + ", " + VENDOR_CREDIT.getValue().toUpperCase() + ", " + YTD_ADJUSTMENT.getValue().toUpperCase();

    private String value = null;

    /**
     * Passes the fixed name TxnTypeFilter and the text to ColumnBase and keeps the text for
     * getValue.
     */
    private TxnTypeFilter(String v) {
        super("TxnTypeFilter", v);

        this.value = v;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the matching constant or throws RequestException; it never returns null.
     */
    public static TxnTypeFilter fromString(String v) throws RequestException {
        // null is rejected before toLowerCase would be called on it.
        if (v == null) {
            throw ErrorFactory.create(393218, ErrorCategory.SQL, "{0} parsing error. The value cannot be null.", "TxnTypeFilterType");
        }


        // Both sides are lowercased, so "invoice", "INVOICE" and "Invoice" all return INVOICE. The
        // texts are distinct, so at most one check matches.
        String lower_v = v.toLowerCase();
        if (ALL.getValue().toLowerCase().equals(lower_v)) {
            return ALL;
        }


        // Multi-word texts must be given without separators: "arrefundcreditcard" matches, but "AR
        // Refund Credit Card" does not.
        if (AR_REFUND_CREDIT_CARD.getValue().toLowerCase().equals(lower_v)) {
            return AR_REFUND_CREDIT_CARD;
        }


        if (BILL.getValue().toLowerCase().equals(lower_v)) {
            return BILL;
        }


        if (BILL_PAYMENT_CHECK.getValue().toLowerCase().equals(lower_v)) {
            return BILL_PAYMENT_CHECK;
        }


        if (BILL_PAYMENT_CREDIT_CARD.getValue().toLowerCase().equals(lower_v)) {
            return BILL_PAYMENT_CREDIT_CARD;
        }


        if (BUILD_ASSEMBLY.getValue().toLowerCase().equals(lower_v)) {
            return BUILD_ASSEMBLY;
        }


        if (CHARGE.getValue().toLowerCase().equals(lower_v)) {
            return CHARGE;
        }


        if (CHECK.getValue().toLowerCase().equals(lower_v)) {
            return CHECK;
        }


        if (CREDIT_CARD_CHARGE.getValue().toLowerCase().equals(lower_v)) {
            return CREDIT_CARD_CHARGE;
        }


        if (CREDIT_CARD_CREDIT.getValue().toLowerCase().equals(lower_v)) {
            return CREDIT_CARD_CREDIT;
        }


        if (CREDIT_MEMO.getValue().toLowerCase().equals(lower_v)) {
            return CREDIT_MEMO;
        }


        if (DEPOSIT.getValue().toLowerCase().equals(lower_v)) {
            return DEPOSIT;
        }


        if (ESTIMATE.getValue().toLowerCase().equals(lower_v)) {
            return ESTIMATE;
        }


        if (INVENTORY_ADJUSTMENT.getValue().toLowerCase().equals(lower_v)) {
            return INVENTORY_ADJUSTMENT;
        }


        if (INVOICE.getValue().toLowerCase().equals(lower_v)) {
            return INVOICE;
        }


        if (ITEM_RECEIPT.getValue().toLowerCase().equals(lower_v)) {
            return ITEM_RECEIPT;
        }


        if (JOURNAL_ENTRY.getValue().toLowerCase().equals(lower_v)) {
            return JOURNAL_ENTRY;
        }


        if (LIABILITY_ADJUSTMENT.getValue().toLowerCase().equals(lower_v)) {
            return LIABILITY_ADJUSTMENT;
        }


        if (PAYCHECK.getValue().toLowerCase().equals(lower_v)) {
            return PAYCHECK;
        }


        if (PAYROLL_LIABILITY_CHECK.getValue().toLowerCase().equals(lower_v)) {
            return PAYROLL_LIABILITY_CHECK;
        }


        if (PURCHASE_ORDER.getValue().toLowerCase().equals(lower_v)) {
            return PURCHASE_ORDER;
        }


        if (RECEIVE_PAYMENT.getValue().toLowerCase().equals(lower_v)) {
            return RECEIVE_PAYMENT;
        }


        if (SALES_ORDER.getValue().toLowerCase().equals(lower_v)) {
            return SALES_ORDER;
        }


        if (SALES_RECEIPT.getValue().toLowerCase().equals(lower_v)) {
            return SALES_RECEIPT;
        }


        if (SALES_TAX_PAYMENT_CHECK.getValue().toLowerCase().equals(lower_v)) {
            return SALES_TAX_PAYMENT_CHECK;
        }


        if (TRANSFER.getValue().toLowerCase().equals(lower_v)) {
            return TRANSFER;
        }


        if (VENDOR_CREDIT.getValue().toLowerCase().equals(lower_v)) {
            return VENDOR_CREDIT;
        }


        if (YTD_ADJUSTMENT.getValue().toLowerCase().equals(lower_v)) {
            return YTD_ADJUSTMENT;
        }


        // Reached only when no constant's text matches. The caller's input v, not the lowercased
        // copy, goes into the message.
        throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} parsing error. The value [{1}] is not recognized as a valid value.", "TxnTypeFilterType", v);
    }

    @Override
    public String toString() {
        // Returns the constructor text, e.g. "YTDAdjustment" for YTD_ADJUSTMENT, so
        // fromString(x.toString()) gives back x.
        return getValue();
    }
}
