package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

class LicenseTest
{
  @Test
  void preparedStatementsAreRefusedWithoutALicence() throws Exception
  {
    Connection connection = new LicensedConnection(new ConnectionSession("QuickBooks"));
    RuntimeException e = assertThrows(RuntimeException.class, () -> connection.prepareStatement("SELECT ? AS Name"));
    assertTrue(e.getMessage().contains("No license was found"), e.getMessage());
  }

  @Test
  void anInvalidOemKeyIsReportedAsSuch() throws Exception
  {
    ConnectionSession session = new ConnectionSession("QuickBooks");
    session.setProperty("OEMKey", "NOT-A-KEY");
    Connection connection = new LicensedConnection(session);
    RuntimeException e = assertThrows(RuntimeException.class, () -> connection.prepareStatement("SELECT ? AS Name"));
    assertTrue(e.getMessage().contains("license key is not valid"), e.getMessage());
  }

  @Test
  void plainStatementsAreNotChecked() throws Exception
  {
    Connection connection = new LicensedConnection(new ConnectionSession("QuickBooks"));
    ResultSet rs = connection.createStatement().executeQuery("SELECT 1 AS One");
    assertTrue(rs.next());
    assertEquals(1, rs.getInt("One"));
  }
}
