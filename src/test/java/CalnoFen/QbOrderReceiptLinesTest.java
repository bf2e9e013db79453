package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Sales orders and item receipts inserted with two lines through their line tables (one INSERT ... SELECT from a
 * #TEMP table), read back by ReferenceNumber and by ID, one line updated, against the Gateway stand-in.
 */
class QbOrderReceiptLinesTest {

    /** Inserts lines 'Svc' (2) and 'Part' (3), reads them, sets the first one's quantity to 7; both read back. */
    private static void twoLinesReadAndUpdated(String header, String party, String partyName, String ref) throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test")); Statement s = c.createStatement()) {
            gateway.addItems("Svc", "Part");
            if (party.equals("Customer"))
                assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('" + partyName + "')"));
            String table = header + "LineItems", cols = party + "Name, ReferenceNumber, ItemName, ItemQuantity";
            for (String line : new String[] { "'Svc', 2", "'Part', 3" })
                s.executeUpdate("INSERT INTO " + table + "#TEMP (" + cols + ") VALUES ('" + partyName + "', '" + ref + "', " + line + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO " + table + " (" + cols + ") SELECT " + cols + " FROM " + table + "#TEMP"));
            String id = one(s, "SELECT ID FROM " + header + "s WHERE RefNumber = '" + ref + "'");
            String query = "SELECT ID, ItemLineID, ItemName, ItemQuantity FROM " + table + " WHERE ReferenceNumber = '" + ref + "'";
            String first;
            try (ResultSet rs = s.executeQuery(query)) {
                assertTrue(rs.next());
                first = rs.getString("ID");
                assertEquals(id + "|" + rs.getString("ItemLineID"), first);
                assertEquals("Svc", rs.getString("ItemName"));
                assertTrue(rs.next());
                assertEquals("Part", rs.getString("ItemName"));
                assertFalse(rs.next());
            }
            assertEquals(2.0, Double.parseDouble(one(s, "SELECT ItemQuantity FROM " + table + " WHERE ID = '" + first + "'")));
            assertEquals(1, s.executeUpdate("UPDATE " + table + " SET ItemQuantity = 7 WHERE ID = '" + first + "'"));
            try (ResultSet rs = s.executeQuery(query)) {
                assertTrue(rs.next());
                assertEquals(7.0, rs.getDouble("ItemQuantity"));
                assertTrue(rs.next());
                assertEquals(3.0, rs.getDouble("ItemQuantity"));
            }
        } finally {
            gateway.stop();
        }
    }

    @Test
    void salesOrderLinesAreReadAndOneUpdated() throws Exception {
        twoLinesReadAndUpdated("SalesOrder", "Customer", "Ann", "SO1");
    }

    @Test
    void itemReceiptLinesAreReadAndOneUpdated() throws Exception {
        twoLinesReadAndUpdated("ItemReceipt", "Vendor", "Acme", "IR1");
    }

    /** A sales order line's FOB and CustomerTaxCode are sent and read back in a column list. */
    @Test
    void salesOrderFobAndCustomerTaxCodeReadBack() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test")); Statement s = c.createStatement()) {
            gateway.addItems("Svc");
            gateway.post("<CustomerAddRq><CustomerAdd><Name>Ann</Name></CustomerAdd></CustomerAddRq>"
                    + "<SalesTaxCodeAddRq><SalesTaxCodeAdd><Name>Tax</Name><IsTaxable>true</IsTaxable></SalesTaxCodeAdd></SalesTaxCodeAddRq>");
            s.executeUpdate("INSERT INTO SalesOrderLineItems (CustomerName, FOB, CustomerTaxCode, ItemName) VALUES ('Ann', 'Dock', 'Tax', 'Svc')");
            assertEquals("Tax", one(s, "SELECT CustomerSalesTaxCodeRef_FullName FROM SalesOrders"));
            try (ResultSet rs = s.executeQuery("SELECT FOB, CustomerTaxCode FROM SalesOrderLineItems")) {
                assertTrue(rs.next());
                assertEquals("Dock", rs.getString("FOB"));
                assertEquals("Tax", rs.getString("CustomerTaxCode"));
            }
        } finally {
            gateway.stop();
        }
    }
}
