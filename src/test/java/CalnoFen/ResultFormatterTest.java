package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class ResultFormatterTest
{
  @Test
  void parsesQuotedValuesAndLowerCasesNames() throws Exception
  {
    Hashtable p = ResultFormatter.parseConnectionString(" URL = http://localhost:8166 ;Password='a;b''c';Location={C:\\qb;x};User=\"test\"", true);
    assertEquals("http://localhost:8166", p.get("url"));
    assertEquals("a;b'c", p.get("password"));
    assertEquals("C:\\qb;x", p.get("location"));
    assertEquals("test", p.get("user"));
    assertEquals(4, p.size());
  }

  @Test
  void rejectsAPropertyWithoutAValueOrAnUnclosedQuote()
  {
    assertThrows(SQLException.class, () -> ResultFormatter.parseConnectionString("URL;User=test", true));
    assertThrows(SQLException.class, () -> ResultFormatter.parseConnectionString("Password='abc", true));
  }
}
