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
 * Credit card charges and credits with two item lines, inserted through their line tables (qbAddCreditCardCharge,
 * qbAddCreditCardCredit), read back and one line updated (qbUpdateCreditCardCharge, qbUpdateCreditCardCredit),
 * against the Gateway stand-in (stubs/qbgateway).
 */
class QbCreditCardLinesTest extends GatewayTestBase {
    @BeforeAll
    static void addRecords() throws Exception {
        gateway.addItems("Svc", "Part");
    }

    /** Two lines (Svc x2, Part x3) in one transaction; the first line's quantity set to 7, the second left as it was. */
    private static void twoLinesInsertedAndOneUpdated(String table, String ref) throws Exception {
        String cols = "AccountName, PayeeName, ReferenceNumber, ItemName, ItemQuantity";
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test")); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO " + table + "#TEMP (" + cols + ") VALUES ('Visa', 'Ann', '" + ref + "', 'Svc', 2)");
            s.executeUpdate("INSERT INTO " + table + "#TEMP (" + cols + ") VALUES ('Visa', 'Ann', '" + ref + "', 'Part', 3)");
            assertEquals(2, s.executeUpdate("INSERT INTO " + table + " (" + cols + ") SELECT " + cols + " FROM " + table + "#TEMP"));
            String[] ids = new String[2];
            try (ResultSet rs = s.executeQuery("SELECT ID, ItemLineID, ItemName, ItemQuantity FROM " + table + " WHERE ReferenceNumber = '" + ref + "'")) {
                for (int i = 0; i < 2; i++) {
                    assertTrue(rs.next());
                    ids[i] = rs.getString("ID");
                    assertEquals(ids[i].substring(0, ids[i].indexOf('|') + 1) + rs.getString("ItemLineID"), ids[i]);
                    assertEquals(i == 0 ? "Svc" : "Part", rs.getString("ItemName"));
                }
                assertFalse(rs.next());
            }
            assertEquals("Part", one(s, "SELECT ItemName FROM " + table + " WHERE ID = '" + ids[1] + "'"));
            assertEquals(1, s.executeUpdate("UPDATE " + table + " SET ItemQuantity = 7 WHERE ID = '" + ids[0] + "'"));
            assertEquals(7.0, Double.parseDouble(one(s, "SELECT ItemQuantity FROM " + table + " WHERE ID = '" + ids[0] + "'")));
            assertEquals(3.0, Double.parseDouble(one(s, "SELECT ItemQuantity FROM " + table + " WHERE ID = '" + ids[1] + "'")));
        }
    }

    @Test
    void creditCardChargeWithTwoItemLines() throws Exception {
        twoLinesInsertedAndOneUpdated("CreditCardChargeLineItems", "CC-1");
    }

    @Test
    void creditCardCreditWithTwoItemLines() throws Exception {
        twoLinesInsertedAndOneUpdated("CreditCardCreditLineItems", "CR-1");
    }
}
