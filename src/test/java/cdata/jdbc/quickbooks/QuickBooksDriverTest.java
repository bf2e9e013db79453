package cdata.jdbc.quickbooks;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class QuickBooksDriverTest
{
  @Test
  void driverManagerConnectsWithAQuickBooksUrl() throws Exception
  {
    Connection connection = DriverManager.getConnection("jdbc:quickbooks:URL=http://localhost:8166;User=test;Password=test");
    assertFalse(connection.isClosed());
    assertEquals("QuickBooks", connection.getMetaData().getDatabaseProductName());
    assertEquals("test", connection.getMetaData().getUserName());
    connection.close();
    assertTrue(connection.isClosed());
  }

  @Test
  void otherUrlsAreLeftToOtherDrivers() throws Exception
  {
    assertNull(new QuickBooksDriver().connect("jdbc:mysql://localhost/db", new Properties()));
  }

  @Test
  void propertyInfoListsTheDocumentedPropertiesWithTheGivenValues() throws Exception
  {
    DriverPropertyInfo[] info = new QuickBooksDriver().getPropertyInfo("jdbc:quickbooks:URL=http://gw:8166", new Properties());
    DriverPropertyInfo url = Arrays.stream(info).filter(p -> p.name.equals("URL")).findFirst().orElseThrow();
    assertEquals("http://gw:8166", url.value);
    assertTrue(Arrays.stream(info).noneMatch(p -> p.name.equals("OEMKey")), "hidden properties are not listed");
  }
}
