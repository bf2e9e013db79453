package CalnoFen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * An XML statement is an updategram (UpdategramSyncTask): a before/after pair updates the row, a before alone deletes
 * it, an after alone inserts one; the update count is the sum over the sync blocks.
 */
class UpdategramThroughDriverTest {
    @Test
    void syncBlocksUpdateDeleteAndInsertRows() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.forTableScripts();
        try (Connection c = DriverManager.getConnection(gateway.jdbcUrl("test")); Statement s = c.createStatement()) {
            s.executeUpdate("INSERT INTO Customers (Name, CompanyName) VALUES ('Ann', 'Old')");
            s.executeUpdate("INSERT INTO Customers (Name, CompanyName) VALUES ('Dan', 'Old')");
            String ann = id(s, "Ann"), dan = id(s, "Dan");
            String xml = "XML '<ROOT xmlns:updg=\"urn:schemas-microsoft-com:xml-updategram\">"
                + "<updg:sync><updg:before><Customers ID=\"" + ann + "\"/></updg:before>"
                + "<updg:after><Customers CompanyName=\"New\"/></updg:after></updg:sync>"
                + "<updg:sync><updg:before><Customers ID=\"" + dan + "\"/></updg:before><updg:after/>"
                + "<updg:after><Customers Name=\"Bob\" CompanyName=\"B\"/><Customers Name=\"Cid\" CompanyName=\"C\"/></updg:after></updg:sync></ROOT>'";
            assertEquals(4, s.executeUpdate(xml));
            StringBuilder rows = new StringBuilder();
            try (ResultSet rs = s.executeQuery("SELECT Name, CompanyName FROM Customers ORDER BY Name")) {
                while (rs.next()) rows.append(rs.getString(1)).append('=').append(rs.getString(2)).append(' ');
            }
            assertEquals("Ann=New Bob=B Cid=C ", rows.toString());
        } finally {
            gateway.stop();
        }
    }

    private static String id(Statement s, String name) throws Exception {
        try (ResultSet rs = s.executeQuery("SELECT ID FROM Customers WHERE Name = '" + name + "'")) {
            rs.next();
            return rs.getString(1);
        }
    }
}
