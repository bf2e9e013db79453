package CalnoFen;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Statements and transaction steps on a {@link DbConnection}. With useTransaction the work between
 * {@link #beginTransaction} and {@link #commitTransaction} runs as one transaction; with keepOnFailure the work
 * done before a failure is committed instead of rolled back.
 */
final class DbUtil
{
  private DbUtil()
  {
  }

  public static void beginTransaction(DbConnection db, boolean useTransaction, boolean keepOnFailure, ProgressLogger logger) throws SQLException
  {
    if (useTransaction) {
      db.getConnection().setAutoCommit(false);
    }
  }

  public static void commitTransaction(DbConnection db, boolean useTransaction, boolean keepOnFailure, ProgressLogger logger) throws SQLException
  {
    if (useTransaction) {
      db.getConnection().commit();
    }
  }

  public static void rollbackTransaction(DbConnection db, boolean useTransaction, boolean keepOnFailure, ProgressLogger logger, Exception cause)
  {
    if (!useTransaction) {
      return;
    }
    try {
      if (keepOnFailure) {
        db.getConnection().commit();
      } else {
        db.getConnection().rollback();
      }
    } catch (SQLException e) {
      if (logger != null) {
        logger.log(2, LogEvent.DATABASE.of(db.getDescriptor()), "Unable to end the transaction after {0}: {1}", cause, e.getMessage());
      }
    }
  }

  public static void restoreAutoCommit(DbConnection db, boolean autoCommit) throws SQLException
  {
    if (db.getConnection().getAutoCommit() != autoCommit) {
      db.getConnection().setAutoCommit(autoCommit);
    }
  }

  public static void dropTable(DbConnection db, TableRef table) throws SQLException
  {
    SqlDialect dialect = db.getDialect();
    StringBuilder name = new StringBuilder();
    for (String part : new String[] { table.getCatalog(), table.getSchema() }) {
      if (!StringUtils.isEmpty(part)) {
        name.append(dialect.quoteIdentifier(part)).append('.');
      }
    }
    try (Statement st = db.getConnection().createStatement()) {
      st.executeUpdate("DROP TABLE " + name + dialect.quoteIdentifier(table.getTableName()));
    }
  }
}
