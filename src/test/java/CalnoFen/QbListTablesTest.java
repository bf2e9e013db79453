package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** The list tables (families A, B and F) through the driver against the Gateway stand-in (stubs/qbgateway). */
class QbListTablesTest extends GatewayTestBase {
    @Test
    void simpleListIsInsertedReadUpdatedAndDeleted() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name, CompanyName) VALUES ('Vera', 'Acme')"));
            String id = one(s, "SELECT ID FROM Vendors WHERE Name = 'Vera'");
            assertEquals(1, s.executeUpdate("UPDATE Vendors SET CompanyName = 'Beta' WHERE ID = '" + id + "'"));
            assertEquals("Beta", one(s, "SELECT CompanyName FROM Vendors WHERE ID = '" + id + "'"));
            assertEquals(1, s.executeUpdate("INSERT INTO Accounts (Name, AccountType) VALUES ('Sales', 'Income')"));
            assertEquals("Income", one(s, "SELECT AccountType FROM Accounts WHERE Name = 'Sales'"));
            assertEquals(1, s.executeUpdate("DELETE FROM Vendors WHERE ID = '" + id + "'"));
            try (ResultSet rs = s.executeQuery("SELECT ID FROM Vendors WHERE Name = 'Vera'")) {
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void priceLevelsAndItemsAreInsertedReadUpdatedAndDeleted() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO PriceLevels (Name, PriceLevelType, PriceLevelFixedPercentage) "
                + "VALUES ('Retail', 'FixedPercentage', 10)"));
            String id = one(s, "SELECT ID FROM PriceLevels WHERE Name = 'Retail'");
            assertEquals(1, s.executeUpdate("UPDATE PriceLevels SET PriceLevelFixedPercentage = 15 WHERE ID = '" + id + "'"));
            assertEquals(15.0, Double.parseDouble(one(s, "SELECT PriceLevelFixedPercentage FROM PriceLevels WHERE ID = '" + id + "'")));
            assertEquals(1, s.executeUpdate("DELETE FROM PriceLevels WHERE ID = '" + id + "'"));
            assertEquals(1, s.executeUpdate("INSERT INTO Accounts (Name, AccountType) VALUES ('Item Income', 'Income')"));
            assertEquals(1, s.executeUpdate("INSERT INTO Items (Name, Type, SalesOrPurchase_Price, SalesOrPurchase_AccountRef_FullName) "
                + "VALUES ('Consulting', 'Service', 120, 'Item Income')"));
            assertEquals(1, s.executeUpdate("INSERT INTO Items (Name, Type, SalesOrPurchase_Price, SalesOrPurchase_AccountRef_FullName) "
                + "VALUES ('Bolt', 'NonInventory', 2, 'Item Income')"));
            id = one(s, "SELECT ID FROM Items WHERE Type = 'Service'");
            assertEquals("NonInventory", one(s, "SELECT Type FROM Items WHERE Name = 'Bolt'"));
            assertEquals(1, s.executeUpdate("UPDATE Items SET SalesOrPurchase_Price = 150 WHERE ID = '" + id + "'"));
            try (ResultSet rs = s.executeQuery("SELECT Name, SalesOrPurchase_Price, SalesOrPurchase_AccountRef_FullName FROM Items WHERE ID = '" + id + "'")) {
                assertTrue(rs.next());
                assertEquals("Consulting|150.0|Item Income", rs.getString(1) + "|" + rs.getDouble(2) + "|" + rs.getString(3));
            }
            assertEquals(1, s.executeUpdate("DELETE FROM Items WHERE ID = '" + id + "'"));
            assertEquals("Bolt", one(s, "SELECT Name FROM Items"));
        }
    }

    @Test
    void specialViewsAnswer() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals("Stand-in Company", one(s, "SELECT CompanyName FROM CompanyInfo"));
            assertEquals("US", one(s, "SELECT Country FROM Host"));
            assertEquals(1, s.executeUpdate("INSERT INTO CustomColumns (OwnerID, DataExtName, DataExtType, AssignToObject) "
                + "VALUES ('0', 'Region', 'STR255TYPE', 'Customer')"));
            assertEquals("Region", one(s, "SELECT DataExtName FROM CustomColumns"));
        }
    }

    @Test
    void customFieldIsWrittenAndReadBack() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Cora')"));
            String id = one(s, "SELECT ID FROM Customers WHERE Name = 'Cora'");
            assertEquals(1, s.executeUpdate("UPDATE Customers SET CustomFields = "
                + "'<CustomField><Name>Region</Name><Value>North</Value></CustomField>' WHERE ID = '" + id + "'"));
            assertTrue(one(s, "SELECT CustomFields FROM Customers WHERE ID = '" + id + "'").contains("<Value>North</Value>"));
        }
    }

    @Test
    void nameAndModifiedDateFiltersGoToQuickBooks() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Filter One')"));
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Other Two')"));
            assertEquals("Filter One", one(s, "SELECT Name FROM Vendors WHERE Name LIKE 'Filter%'"));
            assertEquals("Filter One", one(s, "SELECT Name FROM Vendors WHERE Name LIKE '%ter O%'"));
            assertEquals("0", one(s, "SELECT COUNT(*) FROM Vendors WHERE TimeModified > '2999-01-01'"));
        }
    }

    @Test
    void customFieldsOfOtherTablesAreWrittenOnInsertAndUpdate() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name, CustomFields) VALUES ('Cf Vendor', "
                + "'<CustomField><Name>Region</Name><Value>North</Value></CustomField>')"));
            String id = one(s, "SELECT ID FROM Vendors WHERE Name = 'Cf Vendor'");
            assertTrue(one(s, "SELECT CustomFields FROM Vendors WHERE ID = '" + id + "'").contains("<Value>North</Value>"));
            assertEquals(1, s.executeUpdate("INSERT INTO Invoices (CustomerRef_FullName, RefNumber) VALUES ('Cf Buyer', 'CF-1')"));
            id = one(s, "SELECT ID FROM Invoices WHERE RefNumber = 'CF-1'");
            assertEquals(1, s.executeUpdate("UPDATE Invoices SET CustomFields = "
                + "'<CustomField><Name>Due</Name><Value>Late</Value></CustomField>' WHERE ID = '" + id + "'"));
            assertTrue(one(s, "SELECT CustomFields FROM Invoices WHERE ID = '" + id + "'").contains("<Value>Late</Value>"));
        }
    }

    @Test
    void deletedEntitiesAreFilteredByTheirDelTypeInput() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Gone Vendor')"));
            String id = one(s, "SELECT ID FROM Vendors WHERE Name = 'Gone Vendor'");
            assertEquals(1, s.executeUpdate("DELETE FROM Vendors WHERE ID = '" + id + "'"));
            assertEquals(id, one(s, "SELECT ID FROM DeletedEntities WHERE DelType = 'Vendor' AND FullName = 'Gone Vendor'"));
            assertEquals("Vendor", one(s, "SELECT DelType FROM DeletedEntities WHERE ID = '" + id + "' AND DelType = 'Vendor'"));
        }
    }

    @Test
    void twoCustomersAreMergedThroughListMerge() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Old Buyer')"));
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('New Buyer')"));
            assertEquals(1, s.executeUpdate("INSERT INTO Invoices (CustomerRef_FullName, RefNumber) VALUES ('Old Buyer', 'M-1')"));
            assertEquals("True", one(s, "EXEC ListMerge Type='Customer', MergeFromName='Old Buyer', MergeToName='New Buyer'"));
            assertEquals("0", one(s, "SELECT COUNT(*) FROM Customers WHERE Name = 'Old Buyer'"));
            assertEquals("New Buyer", one(s, "SELECT CustomerRef_FullName FROM Invoices WHERE RefNumber = 'M-1'"));
        }
    }

    @Test
    void selectReadsEveryPageWhenPageSizeIsSet() throws Exception {
        try (Connection c = DriverManager.getConnection(url + ";PageSize=2"); Statement s = c.createStatement()) {
            for (int i = 1; i <= 5; i++)
                assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Paged " + i + "')"));
            int n = 0;
            try (ResultSet rs = s.executeQuery("SELECT Name FROM Customers WHERE Name LIKE 'Paged%'")) {
                while (rs.next()) {
                    assertEquals("Paged " + (++n), rs.getString(1));
                }
            }
            assertEquals(5, n);
        }
    }
}
