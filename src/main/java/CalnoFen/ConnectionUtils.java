package CalnoFen;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;

/**
 * Helpers of the JDBC classes: reaching the driver's own statement behind a statement a caller holds, and
 * building the SQLExceptions they throw.
 */
final class ConnectionUtils
{
  private ConnectionUtils()
  {
  }

  /** Returns the driver's statement behind the given one, or null when it is not one of the driver's. */
  public static Object unwrap(Statement statement)
  {
    if (statement == null) {
      return null;
    }
    if (statement instanceof QbStatement) {
      return statement;
    }
    try {
      if (statement.isWrapperFor(QbStatement.class)) {
        return statement.unwrap(QbStatement.class);
      }
    } catch (SQLException e) {
      return null;
    }
    return null;
  }

  /** Wrapper.unwrap of the driver's JDBC objects: the object itself when it is of the type asked for. */
  public static <T> T unwrapAs(Object target, Class<T> iface)
    throws SQLException
  {
    if (iface.isInstance(target)) {
      return iface.cast(target);
    }
    throw new SQLException("Not a wrapper for " + iface.getName());
  }

  /** The value of a count or time setting, refused when negative ("what must not be negative."). */
  public static int nonNegative(int value, String what)
    throws SQLException
  {
    if (value < 0) {
      throw new SQLException(what + " must not be negative.");
    }
    return value;
  }

  public static SQLException newSqlException(String message)
  {
    return new SQLException(message);
  }

  public static SQLException unsupported(String message)
  {
    return new SQLFeatureNotSupportedException(message);
  }

  /** Turns an error of the engine into the SQLException a JDBC caller gets. */
  public static SQLException toSqlException(Throwable e)
  {
    if (e instanceof SQLException) {
      return (SQLException)e;
    }
    String message = e.getMessage();
    if (message == null || message.length() == 0) {
      message = e.getClass().getSimpleName();
    }
    return new SQLException(message, e);
  }
}
