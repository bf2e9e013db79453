package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Credit memo and sales receipt lines: two inserted, read back by reference number and by id, one updated. */
class QbSalesFormLinesTest extends GatewayTestBase {
    @BeforeAll
    static void addRecords() throws Exception {
        gateway.addItems("Svc", "Part");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Ann')");
        }
    }

    private static void twoLinesReadAndOneUpdated(String table, String headers, String ref) throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            for (String line : new String[]{"'Svc', 2", "'Part', 3"})
                s.executeUpdate("INSERT INTO " + table + "#TEMP (CustomerName, ReferenceNumber, ItemName, ItemQuantity) "
                    + "VALUES ('Ann', '" + ref + "', " + line + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO " + table + " (CustomerName, ReferenceNumber, ItemName, ItemQuantity) "
                + "SELECT CustomerName, ReferenceNumber, ItemName, ItemQuantity FROM " + table + "#TEMP"));
            String svc, id = one(s, "SELECT ID FROM " + headers + " WHERE RefNumber = '" + ref + "'");
            try (ResultSet rs = s.executeQuery("SELECT ID, ItemLineID, ItemName FROM " + table + " WHERE ReferenceNumber = '" + ref + "'")) {
                assertTrue(rs.next());
                svc = rs.getString("ID");
                assertEquals("Svc", rs.getString("ItemName"));
                assertEquals(id + "|" + rs.getString("ItemLineID"), svc);
                assertTrue(rs.next());
                assertEquals("Part", rs.getString("ItemName"));
                assertFalse(rs.next());
            }
            assertEquals("Svc", one(s, "SELECT ItemName FROM " + table + " WHERE ID = '" + svc + "'"));
            assertEquals(1, s.executeUpdate("UPDATE " + table + " SET ItemQuantity = 7 WHERE ID = '" + svc + "'"));
            assertEquals(7.0, Double.parseDouble(one(s, "SELECT ItemQuantity FROM " + table + " WHERE ID = '" + svc + "'")));
            assertEquals(3.0, Double.parseDouble(one(s, "SELECT ItemQuantity FROM " + table + " WHERE ReferenceNumber = '"
                + ref + "' AND ItemName = 'Part'")));
        }
    }

    @Test
    void creditMemoLinesAreInsertedReadAndUpdated() throws Exception {
        twoLinesReadAndOneUpdated("CreditMemoLineItems", "CreditMemos", "CM-1");
    }

    @Test
    void salesReceiptLinesAreInsertedReadAndUpdated() throws Exception {
        twoLinesReadAndOneUpdated("SalesReceiptLineItems", "SalesReceipts", "SR-1");
    }
}
