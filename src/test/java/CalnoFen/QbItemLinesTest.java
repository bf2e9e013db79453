package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** The component lines of a group item inserted and read back through ItemLineItems against the Gateway stand-in. */
class QbItemLinesTest {
    @Test
    void groupItemWithTwoLines() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test"));
             Statement s = c.createStatement()) {
            gateway.addItems("Svc", "Part"); // the component items, as QuickBooks would hold them
            for (String line : new String[]{"'Svc', 2", "'Part', 3"})
                s.executeUpdate("INSERT INTO ItemLineItems#TEMP (Name, Type, LineItemName, LineItemQuantity) VALUES ('Kit', 'ItemGroup', " + line + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO ItemLineItems (Name, Type, LineItemName, LineItemQuantity) "
                + "SELECT Name, Type, LineItemName, LineItemQuantity FROM ItemLineItems#TEMP"));
            try (ResultSet rs = s.executeQuery("SELECT ID, LineItemID, LineItemName, LineItemQuantity FROM ItemLineItems WHERE Name = 'Kit'")) {
                for (String line : new String[]{"Svc|2.0", "Part|3.0"}) {
                    assertTrue(rs.next());
                    assertTrue(rs.getString("ID").endsWith("|" + rs.getString("LineItemID")), rs.getString("ID"));
                    assertEquals(line, rs.getString("LineItemName") + "|" + rs.getDouble("LineItemQuantity"));
                }
                assertFalse(rs.next());
            }
        } finally {
            gateway.stop();
        }
    }
}
