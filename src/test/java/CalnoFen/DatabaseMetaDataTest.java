package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DatabaseMetaData;
import org.junit.jupiter.api.Test;

class DatabaseMetaDataTest
{
  @Test
  void tablesAreReadFromSysTablesWithTheFilters() throws Exception
  {
    FakeEngineSession session = new FakeEngineSession();
    DatabaseMetaData metaData = new LicensedConnection(session).getMetaData();
    metaData.getTables(null, "QuickBooks", "Cust%", new String[] { "TABLE", "VIEW" }).close();
    String sql = session.sql.get(0);
    assertTrue(sql.contains("TableName AS TABLE_NAME"), sql);
    assertTrue(sql.contains("FROM sys_tables WHERE 1 = 1 AND SchemaName = 'QuickBooks' AND TableName LIKE 'Cust%' AND TableType IN ('TABLE', 'VIEW')"), sql);
    assertEquals(0, (int)session.flags.get(0));
  }

  @Test
  void quotesInNamesAreEscaped() throws Exception
  {
    FakeEngineSession session = new FakeEngineSession();
    new BaseConnection(session).getMetaData().getPrimaryKeys(null, null, "O'Brien").close();
    assertTrue(session.sql.get(0).contains("TableName = 'O''Brien'"), session.sql.get(0));
  }
}
