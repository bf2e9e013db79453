package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

class JdbcStatementTest
{
  @Test
  void preparedStatementParametersReachTheEngine() throws Exception
  {
    BaseConnection connection = new BaseConnection(new ConnectionSession("QuickBooks"));
    PreparedStatement ps = connection.prepareStatement("SELECT ? AS Name, ? AS Amount");
    ps.setString(1, "Acme");
    ps.setInt(2, 5);
    ResultSet rs = ps.executeQuery();
    assertTrue(rs.next());
    assertEquals("Acme", rs.getString("Name"));
    assertEquals(5, rs.getInt("Amount"));
    assertFalse(rs.next());
    ps.setString(1, "Other");
    rs = ps.executeQuery();
    assertTrue(rs.next());
    assertEquals("Other", rs.getString(1));
  }

  @Test
  void executeUpdateRefusesAQuery() throws Exception
  {
    BaseConnection connection = new BaseConnection(new ConnectionSession("QuickBooks"));
    assertThrows(SQLException.class, () -> connection.createStatement().executeUpdate("SELECT 1"));
  }

  @Test
  void batchGivesOneUpdateCountPerParameterSet() throws Exception
  {
    FakeEngineSession session = new FakeEngineSession();
    PreparedStatement ps = new BaseConnection(session).prepareStatement("UPDATE Customers SET Phone = ? WHERE Id = ?");
    for (int i = 1; i <= 3; i++) {
      ps.setString(1, "555-000" + i);
      ps.setInt(2, i);
      ps.addBatch();
    }
    assertArrayEquals(new int[] { 1, 1, 1 }, ps.executeBatch());
    assertEquals(3, session.executed.size());
    assertEquals("555-0003", session.executed.get(2).get(0).getValue());
    assertEquals(QbStatement.FLAG_PREPARED, (int)session.flags.get(0));
  }

  @Test
  void callEscapeRunsAsCall() throws Exception
  {
    FakeEngineSession session = new FakeEngineSession();
    new BaseConnection(session).prepareCall("{call sys_activatelicense(?)}");
    assertEquals("CALL sys_activatelicense(?)", session.sql.get(0));
  }

  @Test
  void commitAndRollbackRunWithAutoCommitOff() throws Exception
  {
    BaseConnection connection = new BaseConnection(new ConnectionSession("QuickBooks"));
    assertThrows(SQLException.class, connection::commit);
    connection.setAutoCommit(false);
    connection.commit();
    connection.rollback();
    assertEquals(0, connection.createStatement().executeUpdate("COMMIT"));
    connection.setAutoCommit(true);
  }
}
