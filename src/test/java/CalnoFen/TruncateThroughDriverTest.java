package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** TRUNCATE through the driver: the QuickBooks table scripts do not run it, so TruncateCommand refuses it. */
class TruncateThroughDriverTest {
    @Test
    void truncateIsRefused() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try {
            assertEquals("The query cannot be executed: [TRUNCATE] is not supported.", truncate(gateway.jdbcUrl("") + "test"));
        } finally {
            gateway.stop();
        }
    }

    private static String truncate(String url) throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            return assertThrows(SQLException.class, () -> s.executeUpdate("TRUNCATE TABLE Customers")).getMessage();
        }
    }
}
