package CalnoFen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The core connection that the JDBC connection works on: the connection properties (stored under
 * lower-cased names in {@link #parameters}), the connection's log, its open/closed state and the
 * statement factory that compiles SQL for it. {@link ConnectionSession} is the one the connection
 * pool manager creates.
 */
public abstract class CoreConnection
  implements CoreConnectionProperties
{
  /** The connection properties, by lower-cased name. */
  protected Hashtable parameters = new Hashtable();

  /** Rows a trial licence allows per result (0 = no limit). */
  public int trialRowLimit = 0;

  private final String driverName;
  private String connectionString;
  private String poolKey;
  private Hashtable overrideProperties;
  private final Hashtable extraInfo = new Hashtable();
  private final ResultStore store = new ResultStore();
  private String lastIdentity;
  private Hashtable snapshot;
  private ProgressLogger logger;
  private LogSink logSink;
  private Node statementFactory;
  private String catalog;
  private String schema;
  private boolean open;
  private boolean connected;
  private boolean closed;
  private final Handler handler = new Handler();
  private final Culture culture = new Culture();
  private final MetadataOptions metadataOptions = new MetadataOptions();

  protected CoreConnection(String driverName)
  {
    this.driverName = driverName;
  }

  public String getDriverName()
  {
    return driverName;
  }

  // ---- properties ----------------------------------------------------------------------------

  @Override
  public String getProperty(String name)
  {
    if (name == null) {
      return null;
    }
    String key = name.toLowerCase();
    Object value = null;
    if (overrideProperties != null) {
      value = overrideProperties.get(key);
      if (value == null) {
        value = overrideProperties.get(name);
      }
    }
    if (value == null) {
      value = parameters.get(key);
    }
    return value == null ? null : value.toString();
  }

  public void setProperty(String name, Object value)
  {
    if (name == null) {
      return;
    }
    if (value == null) {
      parameters.remove(name.toLowerCase());
    } else {
      parameters.put(name.toLowerCase(), value);
    }
  }

  /** Returns the property as an int, or the default when it is not set or not a number. */
  public int getPropertyOrDefault(String name, int defaultValue)
  {
    String value = getProperty(name);
    if (value == null || value.trim().length() == 0) {
      return defaultValue;
    }
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** Returns the property as a boolean ("true"/"false", "yes"/"no", "1"/"0", "on"/"off"), or the default. */
  public boolean getBoolean(String name, boolean defaultValue)
  {
    String value = getProperty(name);
    if (value == null || value.trim().length() == 0) {
      return defaultValue;
    }
    value = value.trim();
    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1") || value.equalsIgnoreCase("on")) {
      return true;
    }
    if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equals("0") || value.equalsIgnoreCase("off")) {
      return false;
    }
    return defaultValue;
  }

  public boolean getBooleanProperty(String name, boolean defaultValue)
  {
    return getBoolean(name, defaultValue);
  }

  /** Engine settings are read from the connection property of the same name. */
  public boolean getBoolean(ConfigKey key, boolean defaultValue)
  {
    return getBoolean(key.name(), defaultValue);
  }

  /** Tells whether an engine setting is on (off when it is not set). */
  public boolean isEnabled(ConfigKey key)
  {
    return getBoolean(key, false);
  }

  public int getInt(ConfigKey key, int defaultValue)
  {
    return getPropertyOrDefault(key.name(), defaultValue);
  }

  public int getInt(String name, int defaultValue)
  {
    return getPropertyOrDefault(name, defaultValue);
  }

  /**
   * Refuses an operation that needs rights ("2,execute,update") a Readonly connection does not grant:
   * such a connection may only read.
   */
  public void authorize(String rights, String operation) throws ProcessingException
  {
    String r = rights == null ? "" : rights.toLowerCase();
    if (getBoolean("Readonly", false) && (r.contains("update") || r.contains("insert") || r.contains("delete")))
    {
      throw new RequestException("sql:readonly", "The connection is read-only: " + operation + " is not allowed.");
    }
  }

  /** The temporary tables of the connection (rows inserted into "Table#TEMP"). */
  public ResultStore getStore()
  {
    return store;
  }

  /** The ID of the record the last INSERT on this connection added (SELECT SCOPE_IDENTITY()); null before one. */
  public String getLastIdentity()
  {
    return lastIdentity;
  }

  public void setLastIdentity(String id)
  {
    lastIdentity = id;
  }

  /** The session the statements of this connection run in: the connection itself. */
  public CoreConnection getSession()
  {
    return this;
  }

  public String getString(ConfigKey key)
  {
    return getProperty(key.name());
  }

  /** The locale the connection formats and parses values with (Culture property, else the JVM default). */
  public Culture getCulture()
  {
    return culture;
  }

  public static class Culture
  {
    private Locale locale = Locale.getDefault();

    public Locale getLocale()
    {
      return locale;
    }

    public void setLocale(Locale locale)
    {
      this.locale = locale == null ? Locale.getDefault() : locale;
    }
  }

  /** The directory of the table scripts (Location property). */
  public String getLocation()
  {
    return getProperty("Location");
  }

  public Hashtable getExtraInfo()
  {
    return extraInfo;
  }

  public String getConnectionString()
  {
    return connectionString;
  }

  public void setConnectionString(String connectionString)
  {
    this.connectionString = connectionString;
  }

  public String getPoolKey()
  {
    return poolKey;
  }

  public void setPoolKey(String poolKey)
  {
    this.poolKey = poolKey;
  }

  public Hashtable getOverrideProperties()
  {
    return overrideProperties;
  }

  /** Properties that take precedence over the connection's own ones (null = none). */
  public void setOverrideProperties(Hashtable overrideProperties)
  {
    this.overrideProperties = overrideProperties;
  }

  public String getCatalog()
  {
    return catalog;
  }

  public void setCatalog(String catalog)
  {
    this.catalog = catalog;
  }

  public String getSchema()
  {
    return schema;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  // ---- log ---------------------------------------------------------------------------------------

  @Override
  public ProgressLogger getLogger()
  {
    if (logger == null)
    {
      logger = ProgressLogger.fromProperties(this);
      if (logSink != null) {
        logger.setSink(logSink);
      }
    }
    return logger;
  }

  public void setLogSink(LogSink sink)
  {
    this.logSink = sink;
    if (logger != null) {
      logger.setSink(sink);
    }
  }

  public void log(int level, LogEvent event, String message)
  {
    getLogger().log(level, event, message);
  }

  /** Logs a statement the SQL engine runs (SQL module, verbosity 2); {@code kind} is the query-log flag of its kind. */
  public void log(int kind, String message)
  {
    log(2, LogEvent.QUERY, message);
  }

  // ---- life cycle ------------------------------------------------------------------------------

  /** Prepares a connection whose properties have been set (non-pooled path) and opens it. */
  public void initialize()
    throws Exception
  {
    open();
  }

  /** Opens the connection: starts its log with the current properties and remembers them for {@link Handler#reset()}. */
  public void open()
    throws Exception
  {
    if (closed) {
      throw new IllegalStateException("The connection is closed.");
    }
    logger = null;
    getLogger().log(1, LogEvent.DEFAULT, "Opening connection ({0})", driverName == null ? "" : driverName);
    String name = getProperty("Culture");
    if (name != null && name.trim().length() > 0) {
      culture.setLocale(Locale.forLanguageTag(name.trim()));
    }
    snapshot = new Hashtable(parameters);
    open = true;
  }

  public boolean isOpen()
  {
    return open && !closed;
  }

  public boolean isClosed()
  {
    return closed;
  }

  public boolean isConnected()
  {
    return connected && !closed;
  }

  public void connect()
    throws Exception
  {
    if (!open) {
      open();
    }
    connected = true;
  }

  public void disconnect()
    throws Exception
  {
    connected = false;
  }

  /** Checks that the connection can still be used (TestPooledConnection): runs the TestQBConnection operation. */
  public void test()
    throws Exception
  {
    if (closed || !open) {
      throw new IllegalStateException("The connection is not open.");
    }
    EventPayload input = new EventPayload();
    QbRequest request = new QbRequest(new ReportExecutionContext(this, null).bind(input, null), input, null);
    Constants.configure(request, request.createRequest());
    RequestNames.lookup("qbTestQBConnection").process(request);
  }

  public void close()
    throws Exception
  {
    if (closed) {
      return;
    }
    disconnect();
    closed = true;
    open = false;
    getLogger().log(1, LogEvent.DEFAULT, "Connection closed.");
  }

  /** Called when a pool hands this connection out. */
  public void onAcquired()
  {
    getLogger().log(3, LogEvent.DEFAULT, "Connection taken from the pool.");
  }

  /** Called when this connection goes back to its pool. */
  public void onReleased()
  {
    getLogger().log(3, LogEvent.DEFAULT, "Connection returned to the pool.");
  }

  /** The state of the connection that a pool resets before another user gets it. */
  public Handler getHandler()
  {
    return handler;
  }

  public class Handler
  {
    /** Drops what a user changed on the connection: properties set since it was opened, catalog and schema. */
    public void reset()
    {
      if (snapshot != null)
      {
        parameters.clear();
        Enumeration keys = snapshot.keys();
        while (keys.hasMoreElements())
        {
          Object key = keys.nextElement();
          parameters.put(key, snapshot.get(key));
        }
      }
      catalog = null;
      schema = null;
    }
  }

  // ---- statements ----------------------------------------------------------------------------

  /** Creates the statement factory that compiles SQL for this connection. */
  public abstract Node createBuilder();

  /** Returns this connection's statement factory. */
  public Node getStatementFactory()
  {
    if (statementFactory == null) {
      statementFactory = createBuilder();
    }
    return statementFactory;
  }

  /** Which table types the metadata queries list as tables and as views. */
  public MetadataOptions getMetadataOptions()
  {
    return metadataOptions;
  }

  // ---- metadata over the system tables -------------------------------------------------------

  /** The table types the metadata searches take: those listed as tables and as views. */
  public ObjectTypeFilter getObjectTypeFilter()
  {
    String[] tables = metadataOptions.getTableTypes();
    String[] views = metadataOptions.getViewTypes();
    String[] types = java.util.Arrays.copyOf(tables, tables.length + views.length);
    System.arraycopy(views, 0, types, tables.length, views.length);
    return new ObjectTypeFilter(types, false);
  }

  /**
   * The tables of sys_tables whose names match a LIKE pattern (null matches all) and whose type the filter takes,
   * with their columns if the filter asks for them. Without expandCatalogSchemas a null catalog or schema is the
   * connection's own.
   */
  public TableInfo[] findObjects(String catalog, String schema, String pattern, ObjectTypeFilter filter, MetadataOptions options) throws Exception
  {
    if (!options.expandCatalogSchemas) {
      catalog = catalog == null ? getCatalog() : catalog;
      schema = schema == null ? getSchema() : schema;
    }
    java.util.List<TableInfo> found = new java.util.ArrayList<TableInfo>();
    ResultCursor rows = querySystemTable("SELECT CatalogName, SchemaName, TableName, TableType, Description FROM sys_tables WHERE 1 = 1"
      + match("CatalogName", catalog, false) + match("SchemaName", schema, false) + match("TableName", pattern, true));
    try {
      while (rows.next()) {
        String type = (String)rows.getValue(3);
        if (filter.accepts(type)) {
          String table = (String)rows.getValue(2);
          ResultColumn[] columns = filter.withColumns() ? readColumns(match("CatalogName", (String)rows.getValue(0), false)
            + match("SchemaName", (String)rows.getValue(1), false) + match("TableName", table, false)) : new ResultColumn[0];
          found.add(new TableInfo((String)rows.getValue(0), (String)rows.getValue(1), table, type, (String)rows.getValue(4), columns));
        }
      }
    } finally {
      rows.close();
    }
    return found.toArray(new TableInfo[0]);
  }

  /** The key columns of a table (sys_tablecolumns IsKey). */
  public ResultColumn[] getPrimaryKeys(String catalog, String schema, String table) throws Exception
  {
    return readColumns(match("CatalogName", catalog, false) + match("SchemaName", schema, false) + match("TableName", table, false)
      + " AND IsKey = true");
  }

  /** The foreign key columns of a table (sys_foreignkeys). */
  public ParamInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception
  {
    java.util.List<ParamInfo> keys = new java.util.ArrayList<ParamInfo>();
    ResultCursor rows = querySystemTable("SELECT TableName, ColumnName, ForeignKeyName, ReferencedTableName, ReferencedColumnName"
      + " FROM sys_foreignkeys WHERE 1 = 1" + match("CatalogName", catalog, false) + match("SchemaName", schema, false)
      + match("TableName", table, false));
    try {
      while (rows.next()) {
        keys.add(new ParamInfo((String)rows.getValue(0), (String)rows.getValue(1), (String)rows.getValue(2), (String)rows.getValue(3),
          (String)rows.getValue(4)));
      }
    } finally {
      rows.close();
    }
    return keys.toArray(new ParamInfo[0]);
  }

  /** The parameters of the procedures named {@code procedure} (sys_procedureparameters), in their order. */
  public ParamInfo[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception
  {
    java.util.List<ParamInfo> params = new java.util.ArrayList<ParamInfo>();
    ResultCursor rows = querySystemTable("SELECT CatalogName, SchemaName, ProcedureName, ColumnName, Direction, DataTypeName, DataType,"
      + " Length, NumericPrecision, NumericScale, IsNullable, IsRequired, Description, Ordinal FROM sys_procedureparameters WHERE 1 = 1"
      + match("CatalogName", catalog, false) + match("SchemaName", schema, false) + match("ProcedureName", procedure, false));
    try {
      while (rows.next()) {
        String name = (String)rows.getValue(3);
        params.add(new ParamInfo(((Number)rows.getValue(13)).intValue(), name, (String)rows.getValue(0), (String)rows.getValue(1),
          (String)rows.getValue(2), name, ((Number)rows.getValue(6)).intValue(), (String)rows.getValue(5), ((Number)rows.getValue(7)).intValue(),
          ((Number)rows.getValue(8)).intValue(), ((Number)rows.getValue(9)).intValue(), Boolean.TRUE.equals(rows.getValue(10)),
          Boolean.TRUE.equals(rows.getValue(11)), Integer.valueOf(((Number)rows.getValue(4)).intValue()), (String)rows.getValue(12), null));
      }
    } finally {
      rows.close();
    }
    return params.toArray(new ParamInfo[0]);
  }

  /** The procedures (only the functions if asked) of sys_procedures whose names match a LIKE pattern (null matches all). */
  public RoutineList getRoutines(String catalog, String schema, String pattern, boolean functionsOnly) throws Exception
  {
    RoutineList routines = new RoutineList();
    ResultCursor rows = querySystemTable("SELECT CatalogName, SchemaName, ProcedureName, Description, ProcedureType FROM sys_procedures"
      + " WHERE 1 = 1" + match("CatalogName", catalog, false) + match("SchemaName", schema, false) + match("ProcedureName", pattern, true)
      + (functionsOnly ? " AND ProcedureType = 'FUNCTION'" : ""));
    try {
      while (rows.next()) {
        routines.add(new RoutineInfo((String)rows.getValue(0), (String)rows.getValue(1), (String)rows.getValue(2), (String)rows.getValue(3),
          (String)rows.getValue(4)));
      }
    } finally {
      rows.close();
    }
    return routines;
  }

  /** The types of the parameters of a statement: for EXEC/CALL those of the procedure (sys_procedureparameters). */
  public ParameterMetadata describeParameters(String catalog, String schema, String sql) throws Exception
  {
    CallStatement call = QueryService.parse(sql).getCall();
    if (call == null || call.getProcedure() == null) {
      return new ParameterMetadata(new int[0]);
    }
    java.util.List<Integer> types = new java.util.ArrayList<Integer>();
    ResultCursor rows = querySystemTable("SELECT DataType FROM sys_procedureparameters WHERE 1 = 1" + match("CatalogName", catalog, false)
      + match("SchemaName", schema, false) + match("ProcedureName", call.getProcedure().getName(), false) + " ORDER BY Ordinal");
    try {
      while (rows.next()) {
        types.add(((Number)rows.getValue(0)).intValue());
      }
    } finally {
      rows.close();
    }
    int[] result = new int[types.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = types.get(i);
    }
    return new ParameterMetadata(result);
  }

  /** The columns of sys_tablecolumns that meet the conditions (each " AND ..."), in their order. */
  private ResultColumn[] readColumns(String conditions) throws Exception
  {
    java.util.List<ResultColumn> columns = new java.util.ArrayList<ResultColumn>();
    ResultCursor rows = querySystemTable("SELECT CatalogName, SchemaName, TableName, ColumnName, DataTypeName, DataType, Length,"
      + " DisplaySize, NumericScale, IsNullable, Description, IsAutoIncrement, IsKey, IsReadOnly FROM sys_tablecolumns WHERE 1 = 1"
      + conditions + " ORDER BY Ordinal");
    try {
      while (rows.next()) {
        String table = (String)rows.getValue(2);
        String name = (String)rows.getValue(3);
        columns.add(new ResultColumnInfo((String)rows.getValue(0), (String)rows.getValue(1), table, table, name, name, name,
          ((Number)rows.getValue(5)).intValue(), (String)rows.getValue(4), ((Number)rows.getValue(6)).intValue(),
          ((Number)rows.getValue(8)).intValue(), ((Number)rows.getValue(7)).intValue(),
          Boolean.TRUE.equals(rows.getValue(9)) ? java.sql.ResultSetMetaData.columnNullable : java.sql.ResultSetMetaData.columnNoNulls,
          Boolean.TRUE.equals(rows.getValue(11)), false, Boolean.TRUE.equals(rows.getValue(13)), false, Boolean.TRUE.equals(rows.getValue(12)),
          true, false, (String)rows.getValue(10), null));
      }
    } finally {
      rows.close();
    }
    return columns.toArray(new ResultColumn[0]);
  }

  private ResultCursor querySystemTable(String sql) throws Exception
  {
    return getStatementFactory().compileSql(this, 0, sql).execute(new QueryParameters());
  }

  /** " AND column = 'value'" (or LIKE), nothing when the value is null. */
  private static String match(String column, String value, boolean like)
  {
    return value == null ? "" : " AND " + column + (like ? " LIKE '" : " = '") + value.replace("'", "''") + "'";
  }
}
