package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * EXEC/CALL through the driver run as ProcedureStatement: the arguments are checked against the procedure's
 * parameters (sys_procedureparameters) before it runs, and the licence system procedures stay refused.
 */
class ProcedureThroughDriverTest {
    @Test
    void callsAreCheckedAndLicenceProceduresRefused() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test")); Statement s = c.createStatement()) {
            // ListMerge's Type is required
            assertEquals("The number of parameters specified does not match the number of required parameters to execute this procedure.",
                assertThrows(SQLException.class, () -> s.executeQuery("CALL ListMerge()")).getMessage());
            assertEquals("The procedure 'sys_activatelicense' does not exist.",
                assertThrows(SQLException.class, () -> s.executeQuery("CALL sys_activatelicense('key')")).getMessage());
        } finally {
            gateway.stop();
        }
    }
}
