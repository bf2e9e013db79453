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

/** List records with child rows (price level item prices) inserted through their line tables against the Gateway stand-in. */
class QbListChildRowsTest extends GatewayTestBase {

    @Test
    void priceLevelWithTwoItemPrices() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            gateway.addItems("Svc", "Part"); // the items themselves, as QuickBooks would hold them
            for (String line : new String[]{"'Svc', 12.5", "'Part', 3"})
                s.executeUpdate("INSERT INTO PriceLevelPerItem#TEMP (Name, PriceLevelPerItemRet_ItemRef_FullName, "
                    + "PriceLevelPerItemRet_CustomPrice) VALUES ('Wholesale', " + line + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO PriceLevelPerItem (Name, PriceLevelPerItemRet_ItemRef_FullName, "
                + "PriceLevelPerItemRet_CustomPrice) SELECT Name, PriceLevelPerItemRet_ItemRef_FullName, "
                + "PriceLevelPerItemRet_CustomPrice FROM PriceLevelPerItem#TEMP"));
            String id = one(s, "SELECT ID FROM PriceLevels WHERE Name = 'Wholesale'");
            String lineId = null;
            try (ResultSet rs = s.executeQuery("SELECT ID, PriceLevelPerItemRet_ItemRef_FullName, PriceLevelPerItemRet_CustomPrice "
                + "FROM PriceLevelPerItem WHERE Name = 'Wholesale'")) {
                for (String item : new String[]{"Svc|12.5", "Part|3.0"}) {
                    assertTrue(rs.next());
                    lineId = rs.getString(1);
                    assertTrue(lineId.startsWith(id + "|"), lineId);
                    assertEquals(item, rs.getString(2) + "|" + rs.getDouble(3));
                }
                assertFalse(rs.next());
            }
            // PriceLevelUpdate reads the id and qbXML version under their input names
            assertEquals(1, s.executeUpdate("UPDATE PriceLevelPerItem SET PriceLevelPerItemRet_CustomPrice = 4 WHERE ID = '" + lineId + "'"));
            assertEquals(4.0, Double.parseDouble(one(s, "SELECT PriceLevelPerItemRet_CustomPrice FROM PriceLevelPerItem WHERE ID = '" + lineId + "'")));
        }
    }

    @Test
    void employeeWithTwoEarnings() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            for (String line : new String[]{"'Hourly', 20", "'Overtime', 30"})
                s.executeUpdate("INSERT INTO EmployeeEarnings#TEMP (Name, EarningsWageName, EarningsRate) VALUES ('Eve Smith', " + line + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO EmployeeEarnings (Name, EarningsWageName, EarningsRate) "
                + "SELECT Name, EarningsWageName, EarningsRate FROM EmployeeEarnings#TEMP"));
            String id = one(s, "SELECT ID FROM Employees WHERE Name = 'Eve Smith'");
            try (ResultSet rs = s.executeQuery("SELECT ID, EarningsWageName, EarningsRate FROM EmployeeEarnings WHERE Name = 'Eve Smith'")) {
                for (String wage : new String[]{"Hourly|20.0", "Overtime|30.0"}) {
                    assertTrue(rs.next());
                    assertTrue(rs.getString(1).startsWith(id + "|"), rs.getString(1));
                    assertEquals(wage, rs.getString(2) + "|" + rs.getDouble(3));
                }
                assertFalse(rs.next());
            }
            // a list object's lines are sent whole, without line ids
            assertEquals(1, s.executeUpdate("UPDATE EmployeeEarnings SET EarningsRate = 25 WHERE ID = '" + id + "|0'"));
            try (ResultSet rs = s.executeQuery("SELECT EarningsWageName, EarningsRate FROM EmployeeEarnings WHERE Name = 'Eve Smith'")) {
                for (String wage : new String[]{"Hourly|25.0", "Overtime|30.0"}) {
                    assertTrue(rs.next());
                    assertEquals(wage, rs.getString(1) + "|" + rs.getDouble(2));
                }
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void twoEarningsDeletedByTheirIdsInOneUpdate() throws Exception {
        EmployeeData employee = new EmployeeData();
        for (String wage : new String[]{"Hourly", "Overtime", "Bonus"}) {
            employee.addEarnings();
            employee.setEarningsWageName(employee.getEarningsCount() - 1, wage);
        }
        EventPayload in = new EventPayload();
        for (String id : new String[]{"0", "1"}) {
            in.appendAttr("earningsbehavior", "DELETE");
            in.appendAttr("earningsid", id);
        }
        new QbUpdateEmployeeOperation().populateEmployee(new QbRequest(null, in, null), employee);
        assertEquals(1, employee.getEarningsCount());
        assertEquals("Bonus", employee.getEarningsWageName(0));
    }
}
