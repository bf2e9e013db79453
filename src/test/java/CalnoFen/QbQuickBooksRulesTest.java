package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What QuickBooks refuses, and the totals it works out, as the driver shows them against the Gateway stand-in
 * (stubs/qbgateway).
 */
class QbQuickBooksRulesTest extends GatewayTestBase {
    private static String refused(Statement s, String sql) {
        return assertThrows(SQLException.class, () -> s.executeUpdate(sql), sql).getMessage();
    }

    @Test
    void requestForNoQbxmlObjectIsRefused(@TempDir Path dir) throws Exception {
        // a table script of the user's (Location) whose entity, Item, has no add request of its own in QBXML
        Files.writeString(dir.resolve("AnyItems.rsd"), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\">"
            + "<api:info title=\"AnyItems\" other:isInsertable=\"true\"><attr name=\"ID\" xs:type=\"string\" key=\"true\" "
            + "readonly=\"true\" other:selectcolumnname=\"ListID\" /><attr name=\"Name\" xs:type=\"string\" "
            + "other:selectcolumnname=\"Name\" /></api:info><api:set attr=\"entityname\" value=\"Item\"/>"
            + "<api:set attr=\"objecttype\" value=\"List\"/><api:script method=\"POST\"><api:call "
            + "op=\"quickbooksadoDesktopInsert\"><api:push /></api:call></api:script></api:script>");
        try (Connection c = DriverManager.getConnection(url + ";Location=" + dir); Statement s = c.createStatement()) {
            assertTrue(refused(s, "INSERT INTO AnyItems (Name) VALUES ('Widget')").contains("ItemAddRq is not a QBXML request"));
        }
    }

    @Test
    void addWithoutRequiredNameIsRefused() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertTrue(refused(s, "INSERT INTO Customers (CompanyName) VALUES ('Nameless Inc')").contains("Name is required"));
            assertTrue(refused(s, "INSERT INTO Accounts (Name) VALUES ('Typeless')").contains("AccountType is required"));
            assertEquals(1, s.executeUpdate("INSERT INTO Employees (FirstName, LastName) VALUES ('Finn', 'Fox')"));
            assertEquals("Finn Fox", one(s, "SELECT Name FROM Employees WHERE LastName = 'Fox'"));
        }
    }

    @Test
    void lineNamingUnknownItemIsRefused() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Gus Ghost')");
            assertTrue(refused(s, "INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity) "
                + "VALUES ('Gus Ghost', 'G-1', 'Never Added', 1)").contains("invalid reference to QuickBooks Item \"Never Added\""));
        }
    }

    @Test
    void totalsAndBalanceAreWorkedOut() throws Exception {
        gateway.addItems("Hours", "Parts");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Tia Total')");
            for (String line : new String[]{"'Hours', 4, 25", "'Parts', 2, 10"})
                s.executeUpdate("INSERT INTO InvoiceLineItems#TEMP (CustomerName, ReferenceNumber, ItemName, ItemQuantity, ItemRate) "
                    + "VALUES ('Tia Total', 'T-1', " + line + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity, ItemRate) "
                + "SELECT CustomerName, ReferenceNumber, ItemName, ItemQuantity, ItemRate FROM InvoiceLineItems#TEMP"));
            assertEquals(20.0, Double.parseDouble(one(s, "SELECT ItemAmount FROM InvoiceLineItems WHERE ReferenceNumber = 'T-1' AND ItemName = 'Parts'")));
            String invoice = one(s, "SELECT ID FROM Invoices WHERE RefNumber = 'T-1'");
            assertEquals(120.0, Double.parseDouble(one(s, "SELECT Subtotal FROM Invoices WHERE ID = '" + invoice + "'")));
            assertEquals(120.0, Double.parseDouble(one(s, "SELECT TotalAmount FROM Invoices WHERE ID = '" + invoice + "'")));
            assertEquals(1, s.executeUpdate("INSERT INTO ReceivePaymentsAppliedTo (CustomerName, ReferenceNumber, AppliedToRefID, "
                + "AppliedToPaymentAmount) VALUES ('Tia Total', 'TP-1', '" + invoice + "', 50)"));
            assertEquals(70.0, Double.parseDouble(one(s, "SELECT BalanceRemaining FROM Invoices WHERE ID = '" + invoice + "'")));
        }
    }
    @Test
    void referencesByNameGetListIds() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Accounts (Name, AccountType) VALUES ('Fees', 'Income')");
            s.executeUpdate("INSERT INTO Items (Name, Type, SalesOrPurchase_AccountRef_FullName) VALUES ('Advice', 'Service', 'Fees')");
            s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Ida Ref')");
            s.executeUpdate("INSERT INTO InvoiceLineItems (CustomerName, ReferenceNumber, ItemName, ItemQuantity, ItemRate) VALUES ('Ida Ref', 'R-1', 'Advice', 1, 5)");
            assertEquals(one(s, "SELECT ID FROM Accounts WHERE Name = 'Fees'"), one(s, "SELECT SalesOrPurchase_AccountRef_ListID FROM Items WHERE SalesOrPurchase_AccountRef_FullName = 'Fees'"));
            assertEquals(one(s, "SELECT ID FROM Items WHERE Name = 'Advice'"), one(s, "SELECT ItemID FROM InvoiceLineItems WHERE ReferenceNumber = 'R-1'"));
            assertEquals("Ida Ref", one(s, "SELECT c.Name FROM Invoices i JOIN Customers c ON i.CustomerRef_ListID = c.ID WHERE i.RefNumber = 'R-1'"));
        }
    }

    @Test
    void checkBillAndTaxPaymentAmountsAreWorkedOut() throws Exception {
        gateway.addItems("Paper");
        gateway.post("<VendorAddRq><VendorAdd><Name>Tax Board</Name></VendorAdd></VendorAddRq><SalesTaxPaymentCheckAddRq><SalesTaxPaymentCheckAdd>"
            + "<PayeeEntityRef><FullName>Tax Board</FullName></PayeeEntityRef><RefNumber>ST-1</RefNumber><SalesTaxPaymentCheckLineAdd><Amount>40.00</Amount>"
            + "</SalesTaxPaymentCheckLineAdd><SalesTaxPaymentCheckLineAdd><Amount>2.50</Amount></SalesTaxPaymentCheckLineAdd></SalesTaxPaymentCheckAdd></SalesTaxPaymentCheckAddRq>");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(42.5, Double.parseDouble(one(s, "SELECT Amount FROM SalesTaxPaymentChecks WHERE RefNumber = 'ST-1'")));
            s.executeUpdate("INSERT INTO CheckLineItems (ReferenceNumber, ItemName, ItemQuantity, ItemCost) VALUES ('CK-1', 'Paper', 3, 10)");
            assertEquals(30.0, Double.parseDouble(one(s, "SELECT Amount FROM Checks WHERE RefNumber = 'CK-1'")));
            s.executeUpdate("INSERT INTO BillLineItems (VendorName, ReferenceNumber, ItemName, ItemQuantity, ItemCost) VALUES ('Tax Board', 'BL-1', 'Paper', 4, 10)");
            String bill = one(s, "SELECT ID FROM Bills WHERE RefNumber = 'BL-1'");
            s.executeUpdate("INSERT INTO BillPaymentChecksAppliedTo (PayeeName, ReferenceNumber, AppliedToRefID, AppliedToPaymentAmount) VALUES ('Tax Board', 'BP-1', '" + bill + "', 15)");
            assertEquals("40.0|25.0|false", one(s, "SELECT AmountDue + '|' + OpenAmount + '|' + IsPaid FROM Bills WHERE ID = '" + bill + "'"));
        }
    }

    @Test
    void referencesByListIdGetNames() throws Exception {
        gateway.addItems("Bolt");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Accounts (Name, AccountType) VALUES ('Cash Box', 'Bank')");
            s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Lou List')");
            s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Cora List')");
            s.executeUpdate("INSERT INTO CheckExpenseItems (AccountID, PayeeID, ReferenceNumber, ExpenseAccount, ExpenseAmount) VALUES ('"
                + one(s, "SELECT ID FROM Accounts WHERE Name = 'Cash Box'") + "', '" + one(s, "SELECT ID FROM Vendors WHERE Name = 'Lou List'") + "', 'CL-1', 'Cash Box', 5)");
            assertEquals("Cash Box|Lou List", one(s, "SELECT AccountRef_FullName + '|' + PayeeEntityRef_FullName FROM Checks WHERE RefNumber = 'CL-1'"));
            s.executeUpdate("INSERT INTO InventoryAdjustmentLineItems (AccountName, CustomerName, ReferenceNumber, LineItemName, LineItemQuantityDifference) VALUES ('Cash Box', 'Cora List', 'AL-1', 'Bolt', '2')");
            s.executeUpdate("UPDATE InventoryAdjustmentLineItems SET LineItemQuantityDifference = '3' WHERE ID = '" + one(s, "SELECT ID FROM InventoryAdjustmentLineItems WHERE ReferenceNumber = 'AL-1'") + "'");
            assertEquals("Cash Box|Cora List", one(s, "SELECT AccountRef_FullName + '|' + CustomerRef_FullName FROM InventoryAdjustments WHERE RefNumber = 'AL-1'"));
        }
    }

    @Test
    void depositLineTakesThePaymentAndTheTotalIsWorkedOut() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Dee Deposit')");
            s.executeUpdate("INSERT INTO ReceivePayments (CustomerRef_FullName, RefNumber, TotalAmount) VALUES ('Dee Deposit', 'DP-1', 40)");
            s.executeUpdate("INSERT INTO DepositLineItems (Date, ItemPaymentID) VALUES ('2024-08-01', '" + one(s, "SELECT ID FROM ReceivePaymentToDeposit WHERE RefNumber = 'DP-1'") + "')");
            assertEquals("Dee Deposit|40.0|ReceivePayment", one(s, "SELECT ItemEntityName + '|' + ItemAmount + '|' + ItemTxnType FROM DepositLineItems WHERE Date = '2024-08-01'"));
            String deposit = one(s, "SELECT ID FROM Deposits WHERE TxnDate = '2024-08-01'");
            s.executeUpdate("UPDATE Deposits SET CashBackInfoRet_Amount = 5 WHERE ID = '" + deposit + "'");
            assertEquals(35.0, Double.parseDouble(one(s, "SELECT DepositTotal FROM Deposits WHERE ID = '" + deposit + "'")));
        }
    }
}
