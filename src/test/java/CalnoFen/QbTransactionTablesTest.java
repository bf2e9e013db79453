package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The transaction tables, their line items and the transaction views (families C, D, E, F) through the driver
 * against the Gateway stand-in (stubs/qbgateway).
 */
class QbTransactionTablesTest extends GatewayTestBase {
    @BeforeAll
    static void addRecords() throws Exception {
        gateway.addItems("Svc", "Part", "Paper", "Ink");
    }

    private static int count(Statement s, String sql) throws Exception {
        return Integer.parseInt(one(s, "SELECT COUNT(*) " + sql));
    }

    @Test
    void invoiceWithTwoLinesIsInsertedReadUpdatedAndDeleted() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Ann Buyer')"));
            for (String line : new String[]{"'Svc', 2, 10", "'Part', 1, 5"})
                s.executeUpdate("INSERT INTO InvoiceLineItems#TEMP (CustomerName, ReferenceNumber, Date, ItemName, ItemQuantity, "
                    + "ItemRate) VALUES ('Ann Buyer', 'INV-1', '2024-05-17', " + line + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, Date, ItemName, "
                + "ItemQuantity, ItemRate) SELECT CustomerName, ReferenceNumber, Date, ItemName, ItemQuantity, ItemRate "
                + "FROM InvoiceLineItems#TEMP"));
            String id = one(s, "SELECT ID FROM Invoices WHERE RefNumber = 'INV-1'");
            try (ResultSet rs = s.executeQuery("SELECT ID, ItemLineID, ItemName FROM InvoiceLineItems WHERE ReferenceNumber = 'INV-1'")) {
                String lineId = null;
                for (String item : new String[]{"Svc", "Part"}) {
                    assertTrue(rs.next());
                    lineId = rs.getString("ID");
                    assertEquals(id + "|" + rs.getString("ItemLineID"), lineId);
                    assertEquals(item, rs.getString("ItemName"));
                }
                assertFalse(rs.next());
                // a line by its id: only that line of that invoice
                assertEquals("Part", one(s, "SELECT ItemName FROM InvoiceLineItems WHERE ID = '" + lineId + "'"));
            }
            int lines = 0; // all lines, no filter: the rows of every invoice, this one's among them
            try (ResultSet rs = s.executeQuery("SELECT ID, ItemName FROM InvoiceLineItems")) {
                while (rs.next())
                    lines += rs.getString("ID").startsWith(id + "|") ? 1 : 0;
            }
            assertEquals(2, lines);
            assertEquals(1, s.executeUpdate("UPDATE Invoices SET Memo = 'checked' WHERE ID = '" + id + "'"));
            assertEquals("checked", one(s, "SELECT Memo FROM Invoices WHERE ID = '" + id + "'"));
            assertEquals("Invoice", one(s, "SELECT Type FROM Transactions WHERE ReferenceNumber = 'INV-1'"));
            assertEquals("INV-1", one(s, "SELECT ReferenceNumber FROM Transactions WHERE ID = '" + id + "'"));
            assertEquals(1, s.executeUpdate("DELETE FROM Invoices WHERE ID = '" + id + "'"));
            assertEquals(0, count(s, "FROM Invoices WHERE ID = '" + id + "'"));
            assertEquals(id, one(s, "SELECT ID FROM DeletedTransactions WHERE TxnDelType = 'Invoice' AND RefNumber = 'INV-1'"));
            assertEquals("INV-1", one(s, "SELECT RefNumber FROM DeletedTransactions WHERE ID = '" + id + "' AND DelType = 'Invoice'"));
        }
    }

    @Test
    void billWithTwoLinesIsInsertedReadUpdatedAndDeleted() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            for (String line : new String[]{"'Paper', 30", "'Ink', 12"})
                s.executeUpdate("INSERT INTO BillLineItems#TEMP (VendorName, ReferenceNumber, ItemName, ItemAmount) "
                    + "VALUES ('Acme Supply', 'B-7', " + line + ")");
            s.executeUpdate("INSERT INTO BillLineItems (VendorName, ReferenceNumber, ItemName, ItemAmount) "
                + "SELECT VendorName, ReferenceNumber, ItemName, ItemAmount FROM BillLineItems#TEMP");
            String id = one(s, "SELECT ID FROM Bills WHERE RefNumber = 'B-7'");
            assertEquals(2, count(s, "FROM BillLineItems WHERE ReferenceNumber = 'B-7'"));
            assertEquals(1, s.executeUpdate("UPDATE Bills SET Memo = 'paid soon' WHERE ID = '" + id + "'"));
            assertEquals("paid soon", one(s, "SELECT Memo FROM Bills WHERE ID = '" + id + "'"));
            assertEquals(1, s.executeUpdate("DELETE FROM Bills WHERE ID = '" + id + "'"));
            assertEquals(0, count(s, "FROM Bills WHERE ID = '" + id + "'"));
        }
    }

    @Test
    void oneLineOfABillIsDeleted() throws Exception {
        String cols = "VendorName, ReferenceNumber, ExpenseAccount, ExpenseAmount";
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Del Vendor')"));
            assertEquals(1, s.executeUpdate("INSERT INTO Accounts (Name, AccountType) VALUES ('Office', 'Expense')"));
            for (String amount : new String[]{"30", "12"})
                s.executeUpdate("INSERT INTO BillExpenseItems#TEMP (" + cols + ") VALUES ('Del Vendor', 'B-8', 'Office', " + amount + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO BillExpenseItems (" + cols + ") SELECT " + cols + " FROM BillExpenseItems#TEMP"));
            String first;
            try (ResultSet rs = s.executeQuery("SELECT ID FROM BillExpenseItems WHERE ReferenceNumber = 'B-8'")) {
                assertTrue(rs.next());
                first = rs.getString(1);
            }
            assertEquals(1, s.executeUpdate("DELETE FROM BillExpenseItems WHERE ID = '" + first + "'"));
            assertEquals(12.0, Double.parseDouble(one(s, "SELECT ExpenseAmount FROM BillExpenseItems WHERE ReferenceNumber = 'B-8'")));
        }
    }

    @Test
    void lastLineOfAKindIsDeleted() throws Exception {
        gateway.post("<VendorAddRq><VendorAdd><Name>Clear Vendor</Name></VendorAdd></VendorAddRq>"
            + "<AccountAddRq><AccountAdd><Name>Supplies</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>"
            + "<BillAddRq><BillAdd><VendorRef><FullName>Clear Vendor</FullName></VendorRef><RefNumber>B-77</RefNumber>"
            + "<ExpenseLineAdd><AccountRef><FullName>Supplies</FullName></AccountRef><Amount>5.00</Amount></ExpenseLineAdd>"
            + "<ItemLineAdd><ItemRef><FullName>Paper</FullName></ItemRef><Amount>30.00</Amount></ItemLineAdd></BillAdd></BillAddRq>");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            // the bill's only item line goes (ClearItemLines), its expense line stays; then its only expense line goes
            s.executeUpdate("DELETE FROM BillLineItems WHERE ID = '" + one(s, "SELECT ID FROM BillLineItems WHERE ReferenceNumber = 'B-77'") + "'");
            assertEquals(0, count(s, "FROM BillLineItems WHERE ReferenceNumber = 'B-77'"));
            assertEquals(5.0, Double.parseDouble(one(s, "SELECT AmountDue FROM Bills WHERE RefNumber = 'B-77'")));
            s.executeUpdate("DELETE FROM BillExpenseItems WHERE ID = '" + one(s, "SELECT ID FROM BillExpenseItems WHERE ReferenceNumber = 'B-77'") + "'");
            assertEquals(0, count(s, "FROM BillExpenseItems WHERE ReferenceNumber = 'B-77'"));
            assertEquals(0.0, Double.parseDouble(one(s, "SELECT AmountDue FROM Bills WHERE RefNumber = 'B-77'")));
        }
    }

    @Test
    void dateAndModifiedDateFilters() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            for (String date : new String[]{"2023-01-02", "2024-11-30"})
                assertEquals(1, s.executeUpdate("INSERT INTO Invoices (CustomerRef_FullName, RefNumber, TxnDate) "
                    + "VALUES ('Bob', 'D-" + date + "', '" + date + "')"));
            assertEquals("D-2024-11-30", one(s, "SELECT RefNumber FROM Invoices WHERE TxnDate >= '2024-01-01' AND RefNumber LIKE 'D-%'"));
            assertEquals(2, count(s, "FROM Invoices WHERE TimeModified >= '2000-01-01' AND RefNumber LIKE 'D-%'"));
            assertEquals(0, count(s, "FROM Invoices WHERE TimeModified >= '2999-01-01'"));
        }
    }

    @Test
    void lineIsUpdatedWithItsCustomField() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Lena Line')"));
            assertEquals(1, s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity) "
                + "VALUES ('Lena Line', 'L-1', 'Svc', 2)"));
            String id = one(s, "SELECT ID FROM InvoiceLineItems WHERE ReferenceNumber = 'L-1'");
            assertEquals(1, s.executeUpdate("UPDATE InvoiceLineItems SET ItemQuantity = 5, ItemCustomFields = "
                + "'<CustomField><Name>Color</Name><Value>Red</Value></CustomField>' WHERE ID = '" + id + "'"));
            assertEquals(5.0, Double.parseDouble(one(s, "SELECT ItemQuantity FROM InvoiceLineItems WHERE ReferenceNumber = 'L-1'")));
            assertTrue(one(s, "SELECT ItemCustomFields FROM InvoiceLineItems WHERE ReferenceNumber = 'L-1'").contains("<Value>Red</Value>"));
        }
    }

    private static final String PROJECT = "'<CustomField><Name>Project</Name><Value>Alpha</Value></CustomField>'";

    @Test
    void lineCustomFieldGivenOnInsertReadsBack() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Cora Field')"));
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Vera Field')"));
            for (String t : new String[]{"Invoice", "Estimate", "SalesOrder", "CreditMemo", "PurchaseOrder", "Bill", "ItemReceipt"}) {
                String[] who = t.matches("PurchaseOrder|Bill|ItemReceipt") ? new String[]{"VendorName", "Vera"} : new String[]{"CustomerName", "Cora"};
                assertEquals(1, s.executeUpdate("INSERT INTO " + t + "LineItems (" + who[0] + ", ReferenceNumber, ItemName, ItemQuantity, "
                    + "ItemCustomFields) VALUES ('" + who[1] + " Field', 'CF-" + t + "', 'Svc', 2, " + PROJECT + ")"));
                assertTrue(one(s, "SELECT ItemCustomFields FROM " + t + "LineItems WHERE ReferenceNumber = 'CF-" + t + "'").contains("<Value>Alpha</Value>"), t);
            }
        }
    }

    @Test
    void salesReceiptLineKeepsItsCustomField() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Sam Receipt')"));
            assertEquals(1, s.executeUpdate("INSERT INTO SalesReceiptLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity, "
                + "ItemCustomFields) VALUES ('Sam Receipt', 'SR-CF', 'Svc', 2, " + PROJECT + ")"));
            assertTrue(one(s, "SELECT ItemCustomFields FROM SalesReceiptLineItems WHERE ReferenceNumber = 'SR-CF'").contains("<Value>Alpha</Value>"));
        }
    }

    @Test
    void checkLineCustomFieldGivenOnInsertAndByUpdate() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO CheckLineItems (ReferenceNumber, ItemName, ItemQuantity, ItemCost, ItemCustomFields) "
                + "VALUES ('CK-CF', 'Svc', 1, 5, " + PROJECT + ")"));
            assertTrue(one(s, "SELECT ItemCustomFields FROM CheckLineItems WHERE ReferenceNumber = 'CK-CF'").contains("<Value>Alpha</Value>"));
            String id = one(s, "SELECT ID FROM CheckLineItems WHERE ReferenceNumber = 'CK-CF'");
            assertEquals(1, s.executeUpdate("UPDATE CheckLineItems SET ItemCustomFields = "
                + "'<CustomField><Name>Project</Name><Value>Beta</Value></CustomField>' WHERE ID = '" + id + "'"));
            assertTrue(one(s, "SELECT ItemCustomFields FROM CheckLineItems WHERE ReferenceNumber = 'CK-CF'").contains("<Value>Beta</Value>"));
        }
    }

    @Test
    void expenseLineCustomFieldGivenOnInsert() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            for (String t : new String[]{"Check", "Bill", "ItemReceipt", "CreditCardCharge"}) {
                assertEquals(1, s.executeUpdate("INSERT INTO " + t + "ExpenseItems (ReferenceNumber, ExpenseAccount, ExpenseAmount, "
                    + "ExpenseCustomFields) VALUES ('XF-" + t + "', 'Office', 7, " + PROJECT + ")"));
                if (!t.equals("CreditCardCharge")) // its mapper answers no custom field of an expense line
                    assertTrue(one(s, "SELECT ExpenseCustomFields FROM " + t + "ExpenseItems WHERE ReferenceNumber = 'XF-" + t + "'").contains("<Value>Alpha</Value>"), t);
            }
            assertEquals(1, s.executeUpdate("INSERT INTO VendorCreditLineItems (ReferenceNumber, ItemName, ItemCost, ItemCustomFields) "
                + "VALUES ('XF-VendorCredit', 'Svc', 7, " + PROJECT + ")"));
        }
        for (String t : new String[]{"CreditCardCharge", "VendorCredit"}) // sent in the line's DataExt, kept by QuickBooks
            assertTrue(gateway.post("<" + t + "QueryRq><RefNumber>XF-" + t + "</RefNumber><IncludeLineItems>true</IncludeLineItems></"
                + t + "QueryRq>").contains("<DataExtValue>Alpha</DataExtValue></DataExtRet></"), t);
    }

    @Test
    void lineUnitOfMeasureSetReadsBack() throws Exception {
        String line = "<ItemRef><FullName>Svc</FullName></ItemRef><OverrideUOMSetRef><FullName>Boxes</FullName></OverrideUOMSetRef>";
        gateway.post("<CustomerAddRq><CustomerAdd><Name>Uma Units</Name></CustomerAdd></CustomerAddRq>"
            + "<SalesOrderAddRq><SalesOrderAdd><CustomerRef><FullName>Uma Units</FullName></CustomerRef><RefNumber>UOM-2</RefNumber>"
            + "<SalesOrderLineAdd>" + line + "</SalesOrderLineAdd></SalesOrderAdd></SalesOrderAddRq>"
            + "<SalesReceiptAddRq><SalesReceiptAdd><CustomerRef><FullName>Uma Units</FullName></CustomerRef><RefNumber>UOM-3</RefNumber>"
            + "<SalesReceiptLineAdd>" + line + "</SalesReceiptLineAdd></SalesReceiptAdd></SalesReceiptAddRq>");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, ItemName) VALUES ('Uma Units', 'UOM-1', 'Svc')");
            assertEquals(1, s.executeUpdate("UPDATE InvoiceLineItems SET ItemUOMSetFullName = 'Boxes' WHERE ID = '"
                + one(s, "SELECT ID FROM InvoiceLineItems WHERE ReferenceNumber = 'UOM-1'") + "'"));
            String[] tables = {"InvoiceLineItems", "SalesOrderLineItems", "SalesReceiptLineItems"};
            for (int i = 0; i < tables.length; i++)
                assertEquals("Boxes", one(s, "SELECT ItemUOMSetFullName FROM " + tables[i] + " WHERE ReferenceNumber = 'UOM-" + (i + 1) + "'"));
        }
    }

    @Test
    void lineTablesHeaderAndLineColumnsReachQuickBooks() throws Exception {
        gateway.post("<CustomerAddRq><CustomerAdd><Name>Rita Rates</Name></CustomerAdd></CustomerAddRq>"
            + "<StandardTermsAddRq><StandardTermsAdd><Name>Net 45</Name></StandardTermsAdd></StandardTermsAddRq>"
            + "<ItemServiceAddRq><ItemServiceAdd><Name>Binding</Name><SalesOrPurchase><Price>12.50</Price></SalesOrPurchase>"
            + "</ItemServiceAdd></ItemServiceAddRq><PriceLevelAddRq><PriceLevelAdd><Name>Trade</Name>"
            + "<PriceLevelFixedPercentage>-10</PriceLevelFixedPercentage></PriceLevelAdd></PriceLevelAddRq>");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO BillLineItems (VendorName, ReferenceNumber, ItemName, ItemQuantity, ItemCost, ExchangeRate) "
                + "VALUES ('Acme Supply', 'X-1', 'Paper', 4, 10, 1.25)");
            try (ResultSet rs = s.executeQuery("SELECT ExchangeRate, OpenAmount FROM BillLineItems WHERE ReferenceNumber = 'X-1'")) {
                assertTrue(rs.next());
                assertEquals(1.25, rs.getDouble("ExchangeRate"));
                assertEquals(40.0, rs.getDouble("OpenAmount"));
            }
            s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, TermsID, ItemName) VALUES ('Rita Rates', 'X-2', '"
                + one(s, "SELECT ID FROM StandardTerms WHERE Name = 'Net 45'") + "', 'Svc')");
            assertEquals("Net 45", one(s, "SELECT TermsRef_FullName FROM Invoices WHERE RefNumber = 'X-2'"));
            // the line's PriceLevelRef: QuickBooks rates it at that level (12.50 less 10%)
            s.executeUpdate("INSERT INTO SalesOrderLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity, ItemPriceLevel) "
                + "VALUES ('Rita Rates', 'X-3', 'Binding', 3, 'Trade')");
            assertEquals(33.75, Double.parseDouble(one(s, "SELECT ItemAmount FROM SalesOrderLineItems WHERE ReferenceNumber = 'X-3'")));
        }
    }

    @Test
    void headerColumnsNamedInALineSelect() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Hal Header')"));
            for (String table : new String[]{"InvoiceLineItems", "EstimateLineItems"}) {
                assertEquals(1, s.executeUpdate("INSERT INTO " + table + " (CustomerName, ReferenceNumber, Date, ItemName) "
                    + "VALUES ('Hal Header', 'H-1', '2024-02-03', 'Svc')"));
                for (String cols : new String[]{"ReferenceNumber, CustomerName, Date, ItemName", "ReferenceNumber, CustomerName, Date"}) {
                    java.util.List<String> rows = new java.util.ArrayList<>(); // no filter: a filter on a header column would ask for it
                    try (ResultSet rs = s.executeQuery("SELECT " + cols + " FROM " + table)) {
                        while (rs.next())
                            rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
                    }
                    assertTrue(rows.contains("H-1 Hal Header 2024-02-03"), table + ": " + cols + " " + rows);
                }
            }
        }
    }

    @Test
    void invoiceHeaderColumnsOfItsLineTable() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Tess Terms')"));
            assertEquals(1, s.executeUpdate("INSERT INTO StandardTerms (Name, StdDueDays) VALUES ('Net 15', 15)"));
            assertEquals(1, s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, ItemName, Memo, Terms, "
                + "PONumber, DueDate) VALUES ('Tess Terms', 'T-1', 'Svc', 'by terms', 'Net 15', 'PO-15', '2024-07-01')"));
            for (String sql : new String[]{"SELECT Memo, Terms, PONumber, DueDate FROM InvoiceLineItems",
                    "SELECT Memo, TermsRef_FullName, PONumber, DueDate FROM Invoices"}) {
                java.util.List<String> rows = new java.util.ArrayList<>(); // no filter: the column list alone asks for the elements
                try (ResultSet rs = s.executeQuery(sql)) {
                    while (rs.next())
                        rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
                }
                assertTrue(rows.contains("by terms Net 15 PO-15 2024-07-01"), sql + ": " + rows);
            }
        }
    }
}
