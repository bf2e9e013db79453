package CalnoFen;

import static CalnoFen.GatewayStandIn.one;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * A journal entry with a debit and a credit line inserted through JournalEntryLines (qbAddJournalEntry), read back
 * and one line updated (qbUpdateJournalEntry), against the Gateway stand-in (stubs/qbgateway).
 */
class QbJournalLinesTest {
    @Test
    void journalEntryWithDebitAndCreditLines() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        String cols = "ReferenceNumber, LineType, LineAccount, LineAmount";
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test"));
                Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO JournalEntryLines#TEMP (" + cols + ") VALUES ('JE1', 'Debit', 'Cash', 5)");
            s.executeUpdate("INSERT INTO JournalEntryLines#TEMP (" + cols + ") VALUES ('JE1', 'Credit', 'Sales', 5)");
            assertEquals(2, s.executeUpdate("INSERT INTO JournalEntryLines (" + cols + ") SELECT " + cols + " FROM JournalEntryLines#TEMP"));
            String id = null;
            try (ResultSet rs = s.executeQuery("SELECT ID, LineID, LineType, LineAccount, LineAmount FROM JournalEntryLines WHERE ReferenceNumber = 'JE1'")) {
                for (String[] line : new String[][] {{"Debit", "Cash"}, {"Credit", "Sales"}}) {
                    assertTrue(rs.next());
                    id = rs.getString("ID");
                    assertEquals(id.substring(0, id.indexOf('|') + 1) + rs.getString("LineID"), id);
                    assertEquals(line[0], rs.getString("LineType"));
                    assertEquals(line[1], rs.getString("LineAccount"));
                    assertEquals(5.0, rs.getDouble("LineAmount"));
                }
                assertFalse(rs.next());
            }
            assertEquals(1, s.executeUpdate("UPDATE JournalEntryLines SET LineMemo = 'sold' WHERE ID = '" + id + "'"));
            assertEquals("sold", one(s, "SELECT LineMemo FROM JournalEntryLines WHERE ID = '" + id + "'"));
            // QuickBooks answers IsAdjustment as true/false: the line rows read Adjustment 'IsAdjustment'
            gateway.post("<JournalEntryAddRq><JournalEntryAdd><RefNumber>JE2</RefNumber><IsAdjustment>true</IsAdjustment><JournalDebitLineAdd>"
                    + "<AccountRef><FullName>Cash</FullName></AccountRef><Amount>5</Amount></JournalDebitLineAdd></JournalEntryAdd></JournalEntryAddRq>");
            assertEquals("IsAdjustment", one(s, "SELECT Adjustment FROM JournalEntryLines WHERE ReferenceNumber = 'JE2'"));
        } finally {
            gateway.stop();
        }
    }

    @Test
    void writeToFileSavesTheAddRequestInsteadOfSendingIt() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        Path file = Files.createTempFile("je", ".xml");
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test") + ";WriteToFile=" + file);
                Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO JournalEntryLines (ReferenceNumber, LineType, LineAccount, LineAmount) VALUES ('JE3', 'Debit', 'Cash', 5)");
            assertTrue(Files.readString(file).contains("<JournalEntryAddRq><JournalEntryAdd><RefNumber>JE3</RefNumber>"), Files.readString(file));
            try (ResultSet rs = s.executeQuery("SELECT ID FROM JournalEntryLines WHERE ReferenceNumber = 'JE3'")) {
                assertFalse(rs.next());
            }
        } finally {
            gateway.stop();
            Files.delete(file);
        }
    }
}
