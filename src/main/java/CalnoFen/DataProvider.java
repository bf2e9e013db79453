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

  /** The tables (and views) whose names match the pattern; null catalog or schema matches any. */
  public abstract TableInfo[] getTables(String catalog, String schema, String pattern) throws Exception;

  /** The tables whose names match the pattern, with their columns. */
  public abstract TableInfo[] getColumns(String catalog, String schema, String pattern) throws Exception;

  public abstract ResultColumn[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

  public abstract ParamInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception;

  /** The procedures of a catalog and schema. */
  public abstract RoutineInfo[] getSchemas(String catalog, String schema) throws Exception;

  /** The parameters of a procedure, in their order. */
  public abstract ParamInfo[] getProcedureParams(String catalog, String schema, String procedure) throws Exception;

  /** Compiles a statement to run later with fetchResult. */
  public abstract PreparedQuery executeQuery(QueryService query) throws Exception;

  public abstract ResultCursor fetchResult(PreparedQuery item, QueryParameters parameters) throws Exception;

  public abstract ResultCursor executeQueryWithOptions(QueryService query, QueryParameters parameters, int options) throws Exception;

  /** Runs a statement that changes data; returns the number of rows changed. */
  public abstract int executeUpdate(QueryService query, QueryParameters parameters) throws Exception;

  /** The statement as the data source takes it. */
  public abstract QueryService normalizeRequest(QueryService query, QueryParameters parameters) throws Exception;
}
