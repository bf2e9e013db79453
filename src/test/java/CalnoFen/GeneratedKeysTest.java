package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Statement.getGeneratedKeys after an INSERT: SELECT SCOPE_IDENTITY() gives the ID QuickBooks gave the new customer. */
class GeneratedKeysTest {
    @Test
    void insertReturnsTheNewCustomersId() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        String name = "Key Example " + System.nanoTime();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test")); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('" + name + "')", Statement.RETURN_GENERATED_KEYS));
            String id;
            try (ResultSet keys = s.getGeneratedKeys()) {
                assertTrue(keys.next());
                id = keys.getString(1);
                assertFalse(keys.next());
            }
            assertEquals(name, GatewayStandIn.one(s, "SELECT Name FROM Customers WHERE ID = '" + id + "'"));
        } finally {
            gateway.stop();
        }
    }
}
