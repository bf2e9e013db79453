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

/**
 * Estimates, purchase orders and vendor credits inserted with two lines through their line tables (one INSERT ...
 * SELECT from a #TEMP table) against the Gateway stand-in (stubs/qbgateway).
 */
class QbLineItemInsertTest extends GatewayTestBase {
    @BeforeAll
    static void addRecords() throws Exception {
        gateway.addItems("Svc", "Part", "Bolt", "Nut");
    }

    /** Inserts two lines (values after the party's name and the reference number) in one statement; answers the new transaction's ID. */
    private static String insertTwoLines(Statement s, String header, String table, String party, String partyAndRef,
            String lineColumns, String... lines) throws Exception {
        String columns = party + "Name, ReferenceNumber, " + lineColumns;
        for (String line : lines)
            s.executeUpdate("INSERT INTO " + table + "#TEMP (" + columns + ") VALUES (" + partyAndRef + ", " + line + ")");
        assertEquals(2, s.executeUpdate("INSERT INTO " + table + " (" + columns + ") SELECT " + columns + " FROM " + table + "#TEMP"));
        return one(s, "SELECT ID FROM " + header + " WHERE RefNumber = " + partyAndRef.substring(partyAndRef.indexOf(", ") + 2));
    }

    /** Both lines read back from the line table, in order, each with the transaction's ID in its own. */
    private static String[] assertLines(Statement s, String table, String lineIdColumn, String nameColumn, String id,
            String... names) throws Exception {
        String[] lineIds = new String[names.length];
        try (ResultSet rs = s.executeQuery("SELECT ID, " + lineIdColumn + ", " + nameColumn + " FROM " + table
                + " WHERE ID LIKE '" + id + "|%'")) {
            for (int i = 0; i < names.length; i++) {
                assertTrue(rs.next());
                lineIds[i] = rs.getString("ID");
                assertEquals(id + "|" + rs.getString(lineIdColumn), lineIds[i]);
                assertEquals(names[i], rs.getString(nameColumn));
            }
            assertFalse(rs.next());
        }
        return lineIds;
    }

    @Test
    void estimateWithTwoLinesIsInsertedAndALineUpdated() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Eve Estimate')"));
            String id = insertTwoLines(s, "Estimates", "EstimateLineItems", "Customer", "'Eve Estimate', 'E-1'",
                "ItemName, ItemQuantity, ItemRate", "'Svc', 2, 10", "'Part', 1, 5");
            String[] lines = assertLines(s, "EstimateLineItems", "ItemLineID", "ItemName", id, "Svc", "Part");
            assertEquals(1, s.executeUpdate("UPDATE EstimateLineItems SET ItemQuantity = 5 WHERE ID = '" + lines[1] + "'"));
            assertEquals(5.0, Double.parseDouble(one(s, "SELECT ItemQuantity FROM EstimateLineItems WHERE ID = '" + lines[1] + "'")));
        }
    }

    @Test
    void estimateExchangeRateAskedForWithoutEditSequence() throws Exception {
        EstimateTxn txn = new EstimateTxn();
        txn.extra("ExchangeRate=1.25");
        java.util.List<Bridge> rows = new java.util.ArrayList<>();
        QbRequest q = new QbRequest(null, null, rows::add);
        q.setAttribute("connection", new CoreConnection("test") {
            @Override
            public Node createBuilder() {
                return null;
            }
        });
        new QbAddEstimateOperation().buildOutputFiltered(q, txn, new java.util.Vector<>(java.util.List.of("ExchangeRate")));
        assertEquals("1.25", rows.get(0).getAttribute("exchangerate"));
    }

    @Test
    void purchaseOrderWithTwoLinesIsInserted() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Pat Parts')"));
            String id = insertTwoLines(s, "PurchaseOrders", "PurchaseOrderLineItems", "Vendor", "'Pat Parts', 'PO-1'",
                "ItemName, ItemQuantity, ItemRate", "'Bolt', 100, 0.1", "'Nut', 100, 0.05");
            assertLines(s, "PurchaseOrderLineItems", "ItemLineID", "ItemName", id, "Bolt", "Nut");
        }
    }

    @Test
    void closedPurchaseOrderStaysClosedWhenALineIsUpdated() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Cy Closed')"));
            String id = insertTwoLines(s, "PurchaseOrders", "PurchaseOrderLineItems", "Vendor", "'Cy Closed', 'PO-2'",
                "ItemName, ItemQuantity, ItemRate", "'Bolt', 100, 0.1", "'Nut', 100, 0.05");
            String[] lines = assertLines(s, "PurchaseOrderLineItems", "ItemLineID", "ItemName", id, "Bolt", "Nut");
            assertEquals(1, s.executeUpdate("UPDATE PurchaseOrders SET IsManuallyClosed = true WHERE ID = '" + id + "'"));
            assertEquals(1, s.executeUpdate("UPDATE PurchaseOrderLineItems SET ItemQuantity = 50 WHERE ID = '" + lines[1] + "'"));
            assertEquals(50.0, Double.parseDouble(one(s, "SELECT ItemQuantity FROM PurchaseOrderLineItems WHERE ID = '" + lines[1] + "'")));
            assertEquals("true", one(s, "SELECT IsManuallyClosed FROM PurchaseOrders WHERE ID = '" + id + "'"));
        }
    }

    @Test
    void vendorCreditWithTwoLinesIsInserted() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Vendors (Name) VALUES ('Val Credit')"));
            String id = insertTwoLines(s, "VendorCredits", "VendorCreditLineItems", "Vendor", "'Val Credit', 'VC-1'",
                "ItemName, ItemQuantity, ItemCost", "'Bolt', 10, 0.1", "'Nut', 20, 0.05");
            assertLines(s, "VendorCreditLineItems", "ItemLineID", "ItemName", id, "Bolt", "Nut");
        }
    }
}
