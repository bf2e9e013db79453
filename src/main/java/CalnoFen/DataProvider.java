package CalnoFen;

/**
 * A data source that the remoting server serves under a database name: it runs the SQL that clients send
 * (see QbDatabaseMetaData, which runs it through the driver's SQL engine).
 */
abstract class DataProvider
{
  private final String name;
  private final String displayName;

  protected DataProvider(String name, String displayName)
  {
    this.name = name;
    this.displayName = displayName;
  }

  public String getName()
  {
    return name;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public abstract void ensureConnected() throws Exception;

  public abstract void disconnect() throws Exception;

  /** Runs a statement with its parameters (null when it has none). */
  public abstract ResultCursor executePreparedQuery(String sql, QueryParameters parameters) throws Exception;
}
