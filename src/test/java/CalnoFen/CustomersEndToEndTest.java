package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SQL on Customers end to end: JDBC, the SQL engine, the table script Customers.rsd, the QuickBooks operations
 * and HTTP to the QuickBooks Gateway stand-in (stubs/qbgateway), started as a process on a free port.
 */
class CustomersEndToEndTest {
    private static GatewayStandIn gateway;
    private static String url;

    @BeforeAll
    static void startGateway() throws Exception {
        gateway = GatewayStandIn.forTableScripts();
        url = gateway.jdbcUrl("");
    }

    @AfterAll
    static void stopGateway() {
        if (gateway != null) gateway.stop();
    }

    @Test
    void insertedCustomerIsFoundByNameUpdatedAndDeleted() throws Exception {
        String name = "Ann Example " + System.nanoTime();
        String where = " FROM Customers WHERE Name = '" + name + "'";
        try (Connection c = DriverManager.getConnection(url + "test"); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name, CompanyName) VALUES ('" + name + "', 'Acme')"));
            String id;
            try (ResultSet rs = s.executeQuery("SELECT ID, Name, CompanyName" + where)) {
                assertTrue(rs.next());
                id = rs.getString("ID");
                assertEquals(name, rs.getString("Name"));
                assertEquals("Acme", rs.getString("CompanyName"));
                assertFalse(rs.next());
            }
            assertEquals(1, s.executeUpdate("UPDATE Customers SET CompanyName = 'Beta' WHERE ID = '" + id + "'"));
            try (ResultSet rs = s.executeQuery("SELECT CompanyName" + where)) {
                assertTrue(rs.next());
                assertEquals("Beta", rs.getString(1));
            }
            assertEquals(1, s.executeUpdate("DELETE FROM Customers WHERE ID = '" + id + "'"));
            try (ResultSet rs = s.executeQuery("SELECT ID" + where)) {
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void wrongPasswordGivesTheDriversMessage() throws Exception {
        try (Connection c = DriverManager.getConnection(url + "wrong"); Statement s = c.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT ID FROM Customers"));
            assertEquals("Authorization failed. Please specify the correct User and Password.", e.getMessage());
        }
    }
}
