package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The local SQL engine through JDBC statements, on rows the test inserts through the driver into the QuickBooks
 * Gateway stand-in (stubs/qbgateway, started as a process with an empty store).
 */
class SqlThroughDriverTest extends GatewayTestBase {
    @BeforeAll
    static void insertRows() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            for (String values : List.of("'Ann', 'Acme', 'Paris', 100, '2024-05-17'", "'Bob', 'Beta', 'Rome', 300, '2023-01-02'",
                    "'Cid', 'Acme', 'Paris', 50, '2024-11-30'"))
                assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name, CompanyName, BillAddress_City, CreditLimit, "
                    + "OpenBalanceDate) VALUES (" + values + ")"));
            for (String values : List.of("'Acme Supply', 'Acme'", "'Beta Parts', 'Beta'", "'Ann', 'Solo'"))
                assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name, CompanyName) VALUES (" + values + ")"));
        }
    }

    /** The rows of a query, each as the list of its values (as getObject gives them). */
    private static List<List<Object>> rows(Statement s, String sql) throws Exception {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        try (ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                List<Object> row = new ArrayList<Object>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    row.add(rs.getObject(i));
                rows.add(row);
            }
        }
        return rows;
    }

    private static String text(Statement s, String sql) throws Exception {
        return rows(s, sql).toString();
    }

    @Test
    void filterSortGroupAndJoinTheInsertedRows() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals("[[Cid], [Ann]]", text(s, "SELECT Name FROM Customers WHERE BillAddress_City = 'paris' ORDER BY Name DESC"));
            assertEquals("[[Paris, 2, 150.0], [Rome, 1, 300.0]]", text(s, "SELECT BillAddress_City, COUNT(*), SUM(CreditLimit) "
                + "FROM Customers GROUP BY BillAddress_City ORDER BY BillAddress_City"));
            // GROUP BY and ORDER BY may name an alias of the select list
            assertEquals("[[Paris, 2], [Rome, 1]]", text(s, "SELECT BillAddress_City AS city, COUNT(*) FROM Customers GROUP BY city ORDER BY city"));
            assertEquals("[[Ann, Acme Supply], [Bob, Beta Parts], [Cid, Acme Supply]]", text(s, "SELECT c.Name, v.Name "
                + "FROM Customers c JOIN Vendors v ON c.CompanyName = v.CompanyName ORDER BY c.Name"));
            assertEquals("[[Acme Supply], [Ann], [Beta Parts], [Bob], [Cid]]",
                text(s, "SELECT Name FROM Customers UNION SELECT Name FROM Vendors ORDER BY 1"));
            assertEquals("[[Ann], [Cid]]", text(s, "SELECT Name FROM Customers c WHERE EXISTS (SELECT 1 FROM Vendors v "
                + "WHERE v.CompanyName = c.CompanyName AND v.Name LIKE 'Acme%') ORDER BY Name"));
            assertEquals("[[Bob]]", text(s, "SELECT Name FROM Customers c WHERE NOT EXISTS (SELECT 1 FROM Vendors v "
                + "WHERE v.CompanyName = c.CompanyName AND v.Name LIKE 'Acme%') ORDER BY Name"));
            assertEquals("[[Ann], [Bob]]", text(s, "SELECT Name FROM Customers WHERE Name IN (SELECT 'Ann' FROM DUAL "
                + "UNION SELECT 'Bob' FROM DUAL) ORDER BY Name"));
            assertEquals("[[Ann], [Cid]]", text(s, "SELECT Name FROM Customers WHERE Name = 'Ann' "
                + "UNION ALL (SELECT Name FROM Customers ORDER BY Name DESC LIMIT 1)"));
        }
    }

    @Test
    void functionsWindowAndPivotOnTheInsertedRows() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            List<List<Object>> r = rows(s, "SELECT SQUARE(CreditLimit), SUBSTRING(Name, 2, 2), DATE_TRUNC(OpenBalanceDate, 'MM'), "
                + "CEILING(CreditLimit * 0.015) FROM Customers WHERE Name = 'Ann'");
            assertEquals(10000.0, ((Number) r.get(0).get(0)).doubleValue());
            assertEquals("nn", r.get(0).get(1));
            // an alias of the select list stands for its expression in the later items
            assertEquals("[[100.0, 200.0, Acme, Ann]]", text(s, "SELECT CreditLimit AS c, c * 2, CompanyName AS Name, Name FROM Customers "
                + "WHERE CreditLimit = 100"));
            assertTrue(String.valueOf(r.get(0).get(2)).startsWith("2024-05-01"), r.toString());
            assertEquals("2.0", r.get(0).get(3));
            assertEquals("[[2024-05-13 00:00:00.0, 2024-05-15 00:00:00.0]]", text(s, "SELECT DATE_TRUNC(DATE_ADD(OpenBalanceDate, 2), 'WW'), "
                + "DATE_TRUNC(DATE_ADD(OpenBalanceDate, 2), 'W') FROM Customers WHERE Name = 'Ann'"));
            assertEquals("[[Ann, 1], [Bob, 1], [Cid, 2]]", text(s, "SELECT Name, ROW_NUMBER() OVER (PARTITION BY BillAddress_City "
                + "ORDER BY Name) FROM Customers ORDER BY Name"));
            assertEquals("[[Acme, 150.0, null], [Beta, null, 300.0]]", text(s, "SELECT * FROM (SELECT CompanyName, "
                + "BillAddress_City, CreditLimit FROM Customers) t PIVOT (SUM(CreditLimit) FOR BillAddress_City IN ('Paris', 'Rome')) "
                + "AS p ORDER BY CompanyName"));
        }
    }

    @Test
    void systemTablesProcedureAndLocalView() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals("[[Customers, TABLE], [Vendors, TABLE]]", text(s, "SELECT TableName, TableType FROM sys_tables "
                + "WHERE TableName IN ('Vendors', 'Customers') ORDER BY TableName"));
            assertEquals("[[CreditLimit, double]]", text(s, "SELECT ColumnName, DataTypeName FROM sys_tablecolumns "
                + "WHERE TableName = 'Customers' AND ColumnName = 'CreditLimit'"));
            // the ASYS_* metadata queries are rewritten into queries of the sys_* tables, of the table types of each
            assertEquals("[[[CData][QuickBooks][Vendors]]]", text(s, "SELECT Id FROM (SELECT * FROM ASYS_TABLES) t WHERE TableName = 'Vendors'"));
            assertEquals("[[VIEWS, CompanyInfo]]", text(s, "SELECT 'VIEWS', TableName FROM (SELECT * FROM ASYS_VIEWS) t WHERE TableName = 'CompanyInfo' "
                + "UNION SELECT 'TABLES', TableName FROM (SELECT * FROM ASYS_TABLES) t WHERE TableName = 'CompanyInfo'"));
            assertEquals("[[True, null]]", text(s, "EXEC ListMerge @Type = 'Vendor', @MergeFromName = 'Ann', @MergeToName = 'Acme Supply'"));
            assertEquals("[]", text(s, "SELECT Name FROM Vendors WHERE CompanyName = 'Solo'"));
            s.execute("CREATE LOCAL VIEW Parisians (Who, Credit) AS SELECT Name, CreditLimit FROM Customers WHERE BillAddress_City = 'Paris'");
            assertEquals("[[Cid, 50.0]]", text(s, "SELECT * FROM Parisians WHERE Credit < 100"));
        }
    }

    @Test
    void misspelledColumnIsAnUnknownColumn() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT Nme FROM Customers"));
            assertTrue(e.getMessage().contains("Unknown column 'Nme'"), e.getMessage());
        }
    }

    @Test
    void dateArithmeticAndTheListedFunctions() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals("[[2024-05-22 00:00:00.0, 2024-04-17 00:00:00.0, +01:30:00, a.b]]", text(s, "SELECT DATE_ADD(OpenBalanceDate, 5), "
                + "DATEADD('MONTH', -1, OpenBalanceDate), TIMEDIFF('10:00:00', '08:30:00'), SUBSTRING_INDEX('a.b.c', '.', 2) FROM Customers WHERE Name = 'Ann'"));
            assertEquals("[[2024-06-17 00:00:00.0, 2024-05-15 00:00:00.0]]", text(s, "SELECT DATE_ADD(OpenBalanceDate, INTERVAL 1 MONTH), "
                + "DATE_SUB(OpenBalanceDate, INTERVAL 2 DAY) FROM Customers WHERE Name = 'Ann'"));
            DatabaseMetaData md = c.getMetaData();
            String listed = md.getStringFunctions() + "," + md.getNumericFunctions() + "," + md.getTimeDateFunctions();
            assertTrue(listed.contains("DATEADD") && md.getSystemFunctions().isEmpty(), listed);
            for (String name : listed.split(","))
                assertTrue(FunctionRegistry.isFunction(name), name);
        }
    }

    @Test
    void timeDiffOfDaysApart() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals("[[+744:00:00]]", text(s, "SELECT TIMEDIFF('2024-02-01 00:00:00', '2024-01-01 00:00:00') FROM Customers WHERE Name = 'Ann'"));
        }
    }

    @Test
    void positionIsLocate() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals("[[2, 2, 0, 4, null]]", text(s, "SELECT POSITION('b', 'abc'), LOCATE('n', Name), LOCATE('z', 'abc'), "
                + "LOCATE('a', 'abca', 2), LOCATE(NULL, Name) FROM Customers WHERE Name = 'Ann'"));
            assertTrue(c.getMetaData().getStringFunctions().contains("LOCATE"));
        }
    }

    @Test
    void typeInfoHasTheTypesOfTheColumns() throws Exception {
        try (Connection c = DriverManager.getConnection(url)) {
            Map<String, Integer> types = new HashMap<String, Integer>();
            try (ResultSet rs = c.getMetaData().getTypeInfo()) {
                while (rs.next())
                    types.put(rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"));
            }
            try (ResultSet rs = c.getMetaData().getColumns(null, null, "Customers", null)) {
                while (rs.next())
                    assertEquals(rs.getInt("DATA_TYPE"), types.get(rs.getString("TYPE_NAME")), rs.getString("COLUMN_NAME"));
            }
            assertEquals(9, types.size(), types.toString());
        }
    }

    @Test
    void columnDescriptionsAndReadOnlyFlagsOfTheScripts() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals("[[TimeCreated, When the customer was created., true]]", text(s, "SELECT ColumnName, Description, IsReadOnly "
                + "FROM sys_tablecolumns WHERE TableName = 'Customers' AND ColumnName = 'TimeCreated'"));
            try (ResultSet rs = c.getMetaData().getColumns(null, null, "Customers", "Name")) {
                assertTrue(rs.next());
                assertEquals("The name of the customer; it must be unique among the customers.", rs.getString("REMARKS"));
                assertFalse(rs.next());
            }
        }
    }
}
