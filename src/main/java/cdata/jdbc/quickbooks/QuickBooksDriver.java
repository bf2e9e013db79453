package cdata.jdbc.quickbooks;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import CalnoFen.ClassFactory;

/**
 * The JDBC driver for QuickBooks Desktop. URLs have the form
 * {@code jdbc:quickbooks:URL=http://localhost:8166;User=test;Password=test}: the part after the prefix is the
 * connection string, with the properties listed by {@link #getPropertyInfo}.
 */
public class QuickBooksDriver
  implements Driver
{
  private static final ClassFactory factory = new QuickBooksJDBCClassFactory();

  static
  {
    try {
      DriverManager.registerDriver(new QuickBooksDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public QuickBooksDriver()
  {
  }

  public Connection connect(String url, Properties info)
    throws SQLException
  {
    return factory.connect(url, info);
  }

  public boolean acceptsURL(String url)
    throws SQLException
  {
    return factory.acceptsURL(url);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    throws SQLException
  {
    return factory.getPropertyInfo(url, info);
  }

  public int getMajorVersion()
  {
    return factory.getMajorVersion();
  }

  public int getMinorVersion()
  {
    return factory.getMinorVersion();
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger()
    throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("The driver does not log through java.util.logging; use the Logfile property.");
  }
}
