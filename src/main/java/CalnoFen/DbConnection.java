package CalnoFen;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A JDBC connection to a database the driver writes to (the cache database), with the {@link SqlDialect}
 * its SQL is written in.
 */
class DbConnection
{
  private final Connection connection;
  private final SqlDialect dialect;
  private final String descriptor;

  public DbConnection(Connection connection, SqlDialect dialect, String descriptor)
  {
    this.connection = connection;
    this.dialect = dialect;
    this.descriptor = descriptor;
  }

  public Connection getConnection()
  {
    return connection;
  }

  public SqlDialect getDialect()
  {
    return dialect;
  }

  /** Names the database in log lines (e.g. its URL). */
  public String getDescriptor()
  {
    return descriptor;
  }

  public boolean getAutoCommit() throws SQLException
  {
    return connection.getAutoCommit();
  }
}
