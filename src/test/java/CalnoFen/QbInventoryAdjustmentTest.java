package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Inventory adjustments through their line table (the InventoryAdjustment bean): two lines through #TEMP and
 * INSERT ... SELECT, a single-line insert, one line's update and one line's delete, against the Gateway stand-in.
 */
class QbInventoryAdjustmentTest {

    /** The lines of the adjustment with that reference number as "item quantity difference", their IDs in ids. */
    private static String lines(Statement s, String ref, List<String> ids) throws Exception {
        ids.clear();
        StringBuilder sb = new StringBuilder();
        try (ResultSet rs = s.executeQuery("SELECT ID, LineItemID, LineItemName, LineItemQuantityDifference FROM InventoryAdjustmentLineItems WHERE ReferenceNumber = '" + ref + "'")) {
            while (rs.next()) {
                ids.add(rs.getString("ID"));
                assertTrue(rs.getString("ID").endsWith("|" + rs.getString("LineItemID")));
                sb.append(sb.length() > 0 ? ", " : "").append(rs.getString("LineItemName")).append(' ').append(rs.getString("LineItemQuantityDifference"));
            }
        }
        return sb.toString();
    }

    @Test
    void adjustmentLinesInsertedReadUpdatedAndDeleted() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test")); Statement s = c.createStatement()) {
            gateway.post("<ItemInventoryAddRq><ItemInventoryAdd><Name>Widget</Name></ItemInventoryAdd></ItemInventoryAddRq><ItemInventoryAddRq><ItemInventoryAdd><Name>Gadget</Name>"
                + "</ItemInventoryAdd></ItemInventoryAddRq><AccountAddRq><AccountAdd><Name>Adjustments</Name><AccountType>Expense</AccountType></AccountAdd></AccountAddRq>");
            String columns = "AccountName, ReferenceNumber, LineItemName, LineItemQuantityDifference, LineItemNewQuantity";
            // each #TEMP row names only its own quantity column: the second adds a column to the table
            for (String line : new String[]{"LineItemQuantityDifference) VALUES ('Adjustments', 'ADJ-1', 'Widget', '4')", "LineItemNewQuantity) VALUES ('Adjustments', 'ADJ-1', 'Gadget', 7)"})
                s.executeUpdate("INSERT INTO InventoryAdjustmentLineItems#TEMP (AccountName, ReferenceNumber, LineItemName, " + line);
            assertEquals(2, s.executeUpdate("INSERT INTO InventoryAdjustmentLineItems (" + columns + ") SELECT " + columns + " FROM InventoryAdjustmentLineItems#TEMP"));
            List<String> ids = new ArrayList<>();
            assertEquals("Widget 4, Gadget 7", lines(s, "ADJ-1", ids));
            assertEquals(1, s.executeUpdate("UPDATE InventoryAdjustmentLineItems SET LineItemQuantityDifference = '5' WHERE ID = '" + ids.get(1) + "'"));
            assertEquals(1, s.executeUpdate("DELETE FROM InventoryAdjustmentLineItems WHERE ID = '" + ids.get(0) + "'"));
            assertEquals("Gadget 5", lines(s, "ADJ-1", ids));

            assertEquals(1, s.executeUpdate("INSERT INTO InventoryAdjustmentLineItems (AccountName, ReferenceNumber, LineItemName, LineItemQuantityDifference) VALUES ('Adjustments', 'ADJ-2', 'Widget', '-2')"));
            assertEquals("Widget -2", lines(s, "ADJ-2", ids));
            assertEquals("Widget", one(s, "SELECT LineItemName FROM InventoryAdjustmentLineItems WHERE ID = '" + ids.get(0) + "'"));
            assertEquals("Adjustments", one(s, "SELECT AccountRef_FullName FROM InventoryAdjustments WHERE RefNumber = 'ADJ-2'"));
        } finally {
            gateway.stop();
        }
    }
}
