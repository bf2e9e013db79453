package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Payments applied to invoices and bills (ReceivePaymentsAppliedTo, BillPaymentChecksAppliedTo) and the linked-transaction views. */
class QbAppliedToTest extends GatewayTestBase {
    @BeforeAll
    static void addRecords() throws Exception {
        gateway.addItems("Svc", "Paper");
    }

    @Test
    void paymentAppliedToInvoice() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Pat Payer')");
            s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity, ItemRate) "
                + "VALUES ('Pat Payer', 'INV-P', 'Svc', 4, 25)");
            String invoice = one(s, "SELECT ID FROM Invoices WHERE RefNumber = 'INV-P'");
            assertEquals(1, s.executeUpdate("INSERT INTO ReceivePaymentsAppliedTo (CustomerName, ReferenceNumber, AppliedToRefID, "
                + "AppliedToPaymentAmount) VALUES ('Pat Payer', 'PAY-1', '" + invoice + "', 60)"));
            assertEquals(invoice, one(s, "SELECT AppliedToRefID FROM ReceivePaymentsAppliedTo WHERE ReferenceNumber = 'PAY-1'"));
            // a line's TxnNumber is its header's (the mappers read it as TransactionNumber)
            assertEquals(one(s, "SELECT TxnNumber FROM ReceivePayments WHERE RefNumber = 'PAY-1'"), one(s, "SELECT TxnNumber FROM ReceivePaymentsAppliedTo WHERE ReferenceNumber = 'PAY-1'"));
            assertEquals(one(s, "SELECT TxnNumber FROM Invoices WHERE RefNumber = 'INV-P'"), one(s, "SELECT TxnNumber FROM InvoiceLineItems WHERE ReferenceNumber = 'INV-P'"));
            assertEquals(60.0, Double.parseDouble(one(s, "SELECT AppliedToAmount FROM ReceivePaymentsAppliedTo WHERE ReferenceNumber = 'PAY-1'")));
            assertEquals("PAY-1", one(s, "SELECT TransactionReferenceNumber FROM InvoiceLinkedTransactions "
                + "WHERE ReferenceNumber = 'INV-P' AND TransactionType = 'ReceivePayment'"));
            String line = one(s, "SELECT ID FROM ReceivePaymentsAppliedTo WHERE ReferenceNumber = 'PAY-1'");
            assertEquals(1, s.executeUpdate("UPDATE ReceivePaymentsAppliedTo SET AppliedToPaymentAmount = 100 WHERE ID = '" + line + "'"));
            assertEquals(-100.0, Double.parseDouble(one(s, "SELECT TransactionAmount FROM InvoiceLinkedTransactions WHERE ReferenceNumber = 'INV-P'")));
            // one payment applied to two invoices, from #TEMP: one row per invoice
            s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity, ItemRate) "
                + "VALUES ('Pat Payer', 'INV-Q', 'Svc', 2, 25)");
            for (String paid : new String[]{invoice, one(s, "SELECT ID FROM Invoices WHERE RefNumber = 'INV-Q'")})
                s.executeUpdate("INSERT INTO ReceivePaymentsAppliedTo#TEMP (CustomerName, ReferenceNumber, AppliedToRefID, "
                    + "AppliedToPaymentAmount) VALUES ('Pat Payer', 'PAY-2', '" + paid + "', 10)");
            assertEquals(2, s.executeUpdate("INSERT INTO ReceivePaymentsAppliedTo (CustomerName, ReferenceNumber, AppliedToRefID, "
                + "AppliedToPaymentAmount) SELECT CustomerName, ReferenceNumber, AppliedToRefID, AppliedToPaymentAmount FROM ReceivePaymentsAppliedTo#TEMP"));
            assertEquals("2", one(s, "SELECT COUNT(*) FROM ReceivePaymentsAppliedTo WHERE ReferenceNumber = 'PAY-2'"));
        }
    }

    @Test
    void invoiceLinkingSalesOrderLineAndBillLinkingPurchaseOrder() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Lee Linker')");
            s.executeUpdate("INSERT INTO SalesOrderLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity, ItemRate) VALUES ('Lee Linker', 'SO-L', 'Svc', 10, 12.5)");
            String[] line = one(s, "SELECT ID FROM SalesOrderLineItems WHERE ReferenceNumber = 'SO-L'").split("\\|");
            s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, ItemLinkToTxnID, ItemLinkToTxnLineID, ItemQuantity) "
                + "VALUES ('Lee Linker', 'INV-L', '" + line[0] + "', '" + line[1] + "', 4)");
            // the linked line takes the sales order line's item and rate; the link is on both, and leaves the balance alone
            assertEquals("Svc", one(s, "SELECT ItemName FROM InvoiceLineItems WHERE ReferenceNumber = 'INV-L'"));
            assertEquals(50.0, Double.parseDouble(one(s, "SELECT ItemAmount FROM InvoiceLineItems WHERE ReferenceNumber = 'INV-L'")));
            assertEquals("INV-L", one(s, "SELECT TransactionReferenceNumber FROM SalesOrderLinkedTransactions WHERE ReferenceNumber = 'SO-L'"));
            assertEquals("SO-L", one(s, "SELECT TransactionReferenceNumber FROM InvoiceLinkedTransactions WHERE ReferenceNumber = 'INV-L'"));
            assertEquals(50.0, Double.parseDouble(one(s, "SELECT BalanceRemaining FROM Invoices WHERE RefNumber = 'INV-L'")));
            s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Lee Supply')");
            s.executeUpdate("INSERT INTO PurchaseOrderLineItems (VendorName, ReferenceNumber, ItemName, ItemQuantity, ItemRate) VALUES ('Lee Supply', 'PO-L', 'Paper', 3, 10)");
            s.executeUpdate("INSERT INTO BillLineItems (VendorName, ReferenceNumber, LinkToTxnID, ItemName, ItemQuantity, ItemCost) VALUES ('Lee Supply', 'B-L', '"
                + one(s, "SELECT ID FROM PurchaseOrders WHERE RefNumber = 'PO-L'") + "', 'Paper', 3, 10)");
            assertEquals("B-L", one(s, "SELECT TransactionReferenceNumber FROM PurchaseOrderLinkedTransactions WHERE ReferenceNumber = 'PO-L'"));
            assertEquals("PO-L", one(s, "SELECT TransactionReferenceNumber FROM BillLinkedTransactions WHERE ReferenceNumber = 'B-L'"));
            assertEquals(30.0, Double.parseDouble(one(s, "SELECT OpenAmount FROM Bills WHERE RefNumber = 'B-L'")));
        }
    }

    @Test
    void invoiceLinkingTwoEstimates() throws Exception {
        String cols = "CustomerName, ReferenceNumber, LinkToTxnID, ItemName, ItemQuantity, ItemRate";
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Quill Studio')");
            for (String ref : new String[]{"E-1", "E-2"}) {
                s.executeUpdate("INSERT INTO EstimateLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity, ItemRate) VALUES ('Quill Studio', '" + ref + "', 'Svc', 1, 40)");
                // one LinkToTxnID element an estimate (the invoice's LinkToTxnIdCount and LinkToTxnIdIndex are settings)
                s.executeUpdate("INSERT INTO InvoiceLineItems#TEMP (" + cols + ") VALUES ('Quill Studio', 'QS-9', '"
                    + one(s, "SELECT ID FROM Estimates WHERE RefNumber = '" + ref + "'") + "', 'Svc', 1, 40)");
            }
            assertEquals(2, s.executeUpdate("INSERT INTO InvoiceLineItems (" + cols + ") SELECT " + cols + " FROM InvoiceLineItems#TEMP"));
            for (String ref : new String[]{"E-1", "E-2"})
                assertEquals("QS-9", one(s, "SELECT TransactionReferenceNumber FROM EstimateLinkedTransactions WHERE ReferenceNumber = '" + ref + "'"));
            assertEquals("2", one(s, "SELECT COUNT(*) FROM InvoiceLinkedTransactions WHERE ReferenceNumber = 'QS-9'"));
        }
    }

    @Test
    void itemReceiptLinkingPurchaseOrderLineAndPurchaseOrder() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Reed Paper')");
            s.executeUpdate("INSERT INTO PurchaseOrderLineItems (VendorName, ReferenceNumber, ItemName, ItemQuantity, ItemRate) VALUES ('Reed Paper', 'PO-R', 'Paper', 8, 12)");
            String[] line = one(s, "SELECT ID FROM PurchaseOrderLineItems WHERE ReferenceNumber = 'PO-R'").split("\\|");
            // the line's LinkToTxn names the order's line: it takes its item and cost
            s.executeUpdate("INSERT INTO ItemReceiptLineItems (VendorName, ReferenceNumber, ItemQuantity, ItemLinkToTxnID, ItemLinkToTxnLineID) "
                + "VALUES ('Reed Paper', 'IR-R', 8, '" + line[0] + "', '" + line[1] + "')");
            assertEquals("Paper", one(s, "SELECT ItemName FROM ItemReceiptLineItems WHERE ReferenceNumber = 'IR-R'"));
            assertEquals(12.0, Double.parseDouble(one(s, "SELECT ItemCost FROM ItemReceiptLineItems WHERE ReferenceNumber = 'IR-R'")));
            assertEquals(96.0, Double.parseDouble(one(s, "SELECT ItemAmount FROM ItemReceiptLineItems WHERE ReferenceNumber = 'IR-R'")));
            s.executeUpdate("INSERT INTO ItemReceiptLineItems (VendorName, ReferenceNumber, LinkToTxnID, ItemName, ItemQuantity) VALUES ('Reed Paper', 'IR-S', '"
                + line[0] + "', 'Paper', 1)");
            assertEquals("2", one(s, "SELECT COUNT(*) FROM PurchaseOrderLinkedTransactions WHERE ReferenceNumber = 'PO-R'"));
            for (String ref : new String[]{"IR-R", "IR-S"})
                assertEquals("PO-R", one(s, "SELECT TransactionReferenceNumber FROM ItemReceiptLinkedTransactions WHERE ReferenceNumber = '" + ref + "'"));
        }
    }

    @Test
    void billPaidByCheckAndByCreditCard() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO BillLineItems (VendorName, ReferenceNumber, ItemName, ItemAmount) VALUES ('Acme Supply', 'B-P', 'Paper', 80)");
            String bill = one(s, "SELECT ID FROM Bills WHERE RefNumber = 'B-P'");
            assertEquals(1, s.executeUpdate("INSERT INTO BillPaymentChecksAppliedTo (PayeeName, ReferenceNumber, AppliedToRefID, "
                + "AppliedToPaymentAmount) VALUES ('Acme Supply', 'CHK-1', '" + bill + "', 30)"));
            assertEquals(30.0, Double.parseDouble(one(s, "SELECT AppliedToAmount FROM BillPaymentChecksAppliedTo WHERE AppliedToRefID = '" + bill + "'")));
            assertEquals("CHK-1", one(s, "SELECT TransactionReferenceNumber FROM BillLinkedTransactions "
                + "WHERE ReferenceNumber = 'B-P' AND TransactionType = 'BillPaymentCheck'"));
            String line = one(s, "SELECT ID FROM BillPaymentChecksAppliedTo WHERE AppliedToRefID = '" + bill + "'");
            assertEquals(1, s.executeUpdate("UPDATE BillPaymentChecksAppliedTo SET AppliedToPaymentAmount = 50 WHERE ID = '" + line + "'"));
            assertEquals(50.0, Double.parseDouble(one(s, "SELECT AppliedToPaymentAmount FROM BillPaymentChecksAppliedTo WHERE ID = '" + line + "'")));
            assertEquals(-50.0, Double.parseDouble(one(s, "SELECT TransactionAmount FROM BillLinkedTransactions "
                + "WHERE ReferenceNumber = 'B-P' AND TransactionType = 'BillPaymentCheck'")));
            // by credit card (BillPaymentCreditCardAddRequest sends its add when no file is named)
            assertEquals(1, s.executeUpdate("INSERT INTO BillPaymentCreditCardsAppliedTo (PayeeName, ReferenceNumber, AppliedToRefID, "
                + "AppliedToPaymentAmount) VALUES ('Acme Supply', 'CC-1', '" + bill + "', 20)"));
            assertEquals("CC-1", one(s, "SELECT TransactionReferenceNumber FROM BillLinkedTransactions "
                + "WHERE ReferenceNumber = 'B-P' AND TransactionType = 'BillPaymentCreditCard'"));
            // its only line: a line delete goes through the bill payment mapper, which refuses it
            String cc = one(s, "SELECT ID FROM BillPaymentCreditCardsAppliedTo WHERE ReferenceNumber = 'CC-1'");
            assertThrows(SQLException.class, () -> s.executeUpdate("DELETE FROM BillPaymentCreditCardsAppliedTo WHERE ID = '" + cc + "'"));
        }
    }

    @Test
    void checkPayingTwoBills() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO BillLineItems (VendorName, ReferenceNumber, ItemName, ItemAmount) VALUES ('Acme Supply', 'B-T1', 'Paper', 80)");
            s.executeUpdate("INSERT INTO BillLineItems (VendorName, ReferenceNumber, ItemName, ItemAmount) VALUES ('Acme Supply', 'B-T2', 'Paper', 60)");
            String[] bills = { one(s, "SELECT ID FROM Bills WHERE RefNumber = 'B-T1'"), one(s, "SELECT ID FROM Bills WHERE RefNumber = 'B-T2'") };
            for (String bill : bills)
                s.executeUpdate("INSERT INTO BillPaymentChecksAppliedTo#TEMP (PayeeName, ReferenceNumber, AppliedToRefID, AppliedToPaymentAmount) "
                    + "VALUES ('Acme Supply', 'CHK-T', '" + bill + "', 30)");
            s.executeUpdate("INSERT INTO BillPaymentChecksAppliedTo (PayeeName, ReferenceNumber, AppliedToRefID, AppliedToPaymentAmount) "
                + "SELECT PayeeName, ReferenceNumber, AppliedToRefID, AppliedToPaymentAmount FROM BillPaymentChecksAppliedTo#TEMP");
            String payment = one(s, "SELECT ID FROM BillPaymentChecks WHERE RefNumber = 'CHK-T'");
            // changing one line keeps the other
            s.executeUpdate("UPDATE BillPaymentChecksAppliedTo SET AppliedToPaymentAmount = 25 WHERE ID = '" + payment + "|" + bills[1] + "'");
            assertEquals("2", one(s, "SELECT COUNT(*) FROM BillPaymentChecksAppliedTo WHERE ReferenceNumber = 'CHK-T'"));
            assertEquals(1, s.executeUpdate("DELETE FROM BillPaymentChecksAppliedTo WHERE ID = '" + payment + "|" + bills[0] + "'"));
            assertEquals(bills[1], one(s, "SELECT AppliedToRefID FROM BillPaymentChecksAppliedTo WHERE ReferenceNumber = 'CHK-T'"));
            assertEquals("B-T2", one(s, "SELECT ReferenceNumber FROM BillLinkedTransactions WHERE TransactionReferenceNumber = 'CHK-T'"));
            SQLException last = assertThrows(SQLException.class, () -> s.executeUpdate(
                "DELETE FROM BillPaymentChecksAppliedTo WHERE ID = '" + payment + "|" + bills[1] + "'"));
            assertEquals(true, last.getMessage().contains("last Line Item"), last.getMessage());
        }
    }

    @Test
    void checkAppliedToBill() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO BillExpenseItems (VendorName, ReferenceNumber, ExpenseAccount, ExpenseAmount) VALUES ('Acme Supply', 'B-A', 'Supplies', 75)");
            s.executeUpdate("INSERT INTO CheckExpenseItems (Account, Payee, ReferenceNumber, ExpenseAccount, ExpenseAmount, ApplyCheckToTxnID, ApplyCheckToTxnAmount) "
                + "VALUES ('Checking', 'Acme Supply', 'CK-A', 'Supplies', 30, '" + one(s, "SELECT ID FROM Bills WHERE RefNumber = 'B-A'") + "', 30)");
            assertEquals("CK-A", one(s, "SELECT TransactionReferenceNumber FROM BillLinkedTransactions WHERE ReferenceNumber = 'B-A'"));
            assertEquals(45.0, Double.parseDouble(one(s, "SELECT OpenAmount FROM Bills WHERE RefNumber = 'B-A'")));
        }
    }
}
