package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * DELETE ... WHERE ID IN (SELECT ...) through the driver (DeleteExecutor): the subquery's rows are found first, then
 * deleted one by one by their key, as the Customers script deletes only by ID.
 */
class DeleteWithSubqueryTest {
    @Test
    void deletesTheRowsTheSubqueryFinds() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test")); Statement s = c.createStatement()) {
            for (String name : new String[] { "Ann", "Bob", "Cid" })
                s.executeUpdate("INSERT INTO Customers (Name, CompanyName) VALUES ('" + name + "', '" + (name.equals("Bob") ? "Keep" : "Gone") + "')");
            assertEquals(2, s.executeUpdate("DELETE FROM Customers WHERE ID IN (SELECT ID FROM Customers WHERE CompanyName = 'Gone')"));
            try (ResultSet rs = s.executeQuery("SELECT Name FROM Customers")) {
                rs.next();
                assertEquals("Bob", rs.getString(1));
                assertEquals(false, rs.next());
            }
        } finally {
            gateway.stop();
        }
    }
}
