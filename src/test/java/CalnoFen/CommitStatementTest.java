package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** COMMIT runs through IgnorableQueryCommand (QuickBooks has no transactions): no rows changed. */
class CommitStatementTest {
    @Test
    void commitChangesNoRows() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test")); Statement s = c.createStatement()) {
            assertEquals(0, s.executeUpdate("COMMIT"));
        } finally {
            gateway.stop();
        }
    }
}
