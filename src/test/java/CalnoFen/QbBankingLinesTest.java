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
 * Checks and deposits with their lines, inserted through their line tables (qbAddCheck, qbAddDeposit), read back
 * and one line updated (qbUpdateCheck, qbUpdateDeposit), against the Gateway stand-in (stubs/qbgateway).
 */
class QbBankingLinesTest extends GatewayTestBase {
    @BeforeAll
    static void addRecords() throws Exception {
        gateway.addItems("Paper", "Ink", "Toner");
    }

    /**
     * Inserts two lines (header columns, then line column and value) through table#TEMP and INSERT ... SELECT,
     * checks that both lines are read back with ID = header id|line id, updates the second line's column and
     * reads it back.
     */
    private static void twoLinesInsertedAndOneUpdated(String table, String header, String headerValues, String lineId,
            String column, String[] values, String newValue, String where) throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            for (String v : values)
                s.executeUpdate("INSERT INTO " + table + "#TEMP (" + header + ", " + column + ") VALUES (" + headerValues + ", " + v + ")");
            assertEquals(2, s.executeUpdate("INSERT INTO " + table + " (" + header + ", " + column + ") SELECT " + header
                + ", " + column + " FROM " + table + "#TEMP"));
            String id = null;
            try (ResultSet rs = s.executeQuery("SELECT ID, " + lineId + ", " + column + " FROM " + table + " WHERE " + where)) {
                for (String v : values) {
                    assertTrue(rs.next());
                    id = rs.getString("ID");
                    assertEquals(id.substring(0, id.indexOf('|') + 1) + rs.getString(lineId), id);
                    assertEquals(v.replace("'", ""), rs.getString(column).replace(".0", ""));
                }
                assertFalse(rs.next());
            }
            assertEquals(1, s.executeUpdate("UPDATE " + table + " SET " + column + " = " + newValue + " WHERE ID = '" + id + "'"));
            assertEquals(newValue.replace("'", ""), one(s, "SELECT " + column + " FROM " + table + " WHERE ID = '" + id + "'").replace(".0", ""));
        }
    }

    @Test
    void checkWithTwoItemLines() throws Exception {
        twoLinesInsertedAndOneUpdated("CheckLineItems", "AccountID, PayeeID, ReferenceNumber", "'80000001-1', '80000002-1', 'CK-1'",
            "ItemLineID", "ItemName", new String[]{"'Paper'", "'Ink'"}, "'Toner'", "ReferenceNumber = 'CK-1'");
    }

    @Test
    void checkWithTwoExpenseLines() throws Exception {
        twoLinesInsertedAndOneUpdated("CheckExpenseItems", "AccountID, PayeeID, ReferenceNumber", "'80000001-1', '80000002-1', 'CK-2'",
            "ExpenseLineID", "ExpenseAmount", new String[]{"30", "12"}, "15", "ReferenceNumber = 'CK-2'");
    }

    @Test
    void depositWithTwoLines() throws Exception {
        twoLinesInsertedAndOneUpdated("DepositLineItems", "Date", "'2024-03-05'",
            "ItemLineID", "ItemAmount", new String[]{"40", "25"}, "26", "Date = '2024-03-05'");
    }

    @Test
    void depositTakesAReceivedPayment() throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Customers (Name) VALUES ('Pat Payer')"));
            assertEquals(1, s.executeUpdate("INSERT INTO ReceivePayments (CustomerRef_FullName, RefNumber, TotalAmount) VALUES ('Pat Payer', 'P-1', 40)"));
            String payment = one(s, "SELECT ID FROM ReceivePaymentToDeposit WHERE RefNumber = 'P-1'");
            assertEquals(1, s.executeUpdate("INSERT INTO DepositLineItems (Date, ItemPaymentID) VALUES ('2024-06-01', '" + payment + "')"));
            assertEquals(payment, one(s, "SELECT ItemPaymentID FROM DepositLineItems WHERE Date = '2024-06-01'"));
            assertEquals("0", one(s, "SELECT COUNT(*) FROM ReceivePaymentToDeposit WHERE RefNumber = 'P-1'"));
        }
    }

    @Test
    void depositLinesCarryTheDepositAccountAndMemo() throws Exception {
        gateway.post("<AccountAddRq><AccountAdd><Name>Savings</Name><AccountType>Bank</AccountType></AccountAdd></AccountAddRq>");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO DepositLineItems (Date, DepositToAccount, Memo, ItemAmount, CashBackAccount, CashBackAmount) VALUES ('2024-08-01', 'Savings', 'Cash in', 15, 'Savings', 5)"));
            String id;
            try (ResultSet rs = s.executeQuery("SELECT ID, DepositToAccount, Memo FROM DepositLineItems WHERE Date = '2024-08-01'")) {
                assertTrue(rs.next());
                assertEquals("Savings", rs.getString("DepositToAccount"));
                assertEquals("Cash in", rs.getString("Memo"));
                id = rs.getString("ID");
            }
            assertEquals("Savings", one(s, "SELECT DepositToAccountRef_FullName FROM Deposits WHERE ID = '" + id.substring(0, id.indexOf('|')) + "'"));
            // the cash back changed through the line table (a CashBackInfoMod): the deposit keeps one
            assertEquals(1, s.executeUpdate("UPDATE DepositLineItems SET CashBackAmount = 4 WHERE ID = '" + id + "'"));
            assertEquals("4.0|11.0", one(s, "SELECT CashBackAmount + '|' + TotalDeposit FROM DepositLineItems WHERE ID = '" + id + "'"));
        }
    }
}
