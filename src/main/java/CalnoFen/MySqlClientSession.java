package CalnoFen;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the statements of a MySQL client. Queries of the data source go to the driver's SQL engine on the
 * connection of the server's connection string; SHOW statements, @@variables and the INFORMATION_SCHEMA/mysql
 * tables are answered from the server's system table providers; SET, USE and transaction statements are
 * accepted as they are.
 */
class MySqlClientSession extends MySqlSession
{
  private static final Pattern COMMENT = Pattern.compile("^\\s*/\\*.*?\\*/", Pattern.DOTALL);
  private static final Pattern VARIABLE = Pattern.compile("@@(?:session\\.|global\\.|local\\.)?([A-Za-z_][A-Za-z0-9_]*)", Pattern.CASE_INSENSITIVE);
  private static final Pattern LIKE = Pattern.compile("(?i)\\s+LIKE\\s+('(?:[^']|'')*')\\s*$");
  private static final Pattern SYSTEM_SCHEMA = Pattern.compile("(?i)\\b(?:`?information_schema`?|`?mysql`?)\\s*\\.");

  private final Hashtable<String, Object> options;
  private final ProviderRegistry providers;
  private CoreConnection connection;
  /** The data source: the driver's connection of the server's connection string, opened on first use. */
  private DataProvider source;

  public MySqlClientSession(MySqlServer server, String connectionId, Hashtable<String, Object> options, ProviderRegistry providers)
  {
    super(server, connectionId);
    this.options = options;
    this.providers = providers;
  }

  DataProvider source() throws Exception
  {
    if (source == null) {
      connection = server.getConfig().openConnection();
      source = new QbDatabaseMetaData(connection, getDatabaseName(), getDatabaseName());
      source.ensureConnected();
    }
    return source;
  }

  /** Runs SQL on the data source through the driver's SQL engine. */
  public ResultCursor executeOnSource(String sql) throws Exception
  {
    return executeOnSource(sql, null);
  }

  /** Runs SQL with the values of its '?' markers (a prepared statement of the client) on the data source. */
  public ResultCursor executeOnSource(String sql, QueryParameters parameters) throws Exception
  {
    return source().executePreparedQuery(sql, parameters);
  }

  @Override
  protected ResultCursor executeStatement(String sql) throws Exception
  {
    String text = sql.trim();
    Matcher comment;
    while ((comment = COMMENT.matcher(text)).find()) {
      text = text.substring(comment.end()).trim();
    }
    if (text.endsWith(";")) {
      text = text.substring(0, text.length() - 1).trim();
    }
    String upper = text.toUpperCase();
    if (upper.startsWith("SET ") || upper.equals("BEGIN") || upper.equals("COMMIT") || upper.equals("ROLLBACK")
      || upper.startsWith("START TRANSACTION")) {
      return null;
    }
    if (upper.startsWith("USE ")) {
      useDatabase(text.substring(4).trim().replace("`", ""));
      return null;
    }
    if (upper.startsWith("SHOW ")) {
      return show(text, upper);
    }
    if (upper.startsWith("SELECT") && !upper.contains(" FROM ") && (text.contains("@@") || upper.contains("DATABASE()") || upper.contains("USER()"))) {
      return executeOnSource(replaceVariables(text));
    }
    if (SYSTEM_SCHEMA.matcher(text).find()) {
      return executeOnSystemTables(SYSTEM_SCHEMA.matcher(text).replaceAll(""));
    }
    return executeOnSource(text);
  }

  /** The columns of a table of the data source as COM_FIELD_LIST describes them, from the schema of its table scripts. */
  public ArrayItemCollection getFieldList(String table) throws Exception
  {
    ResultColumn[] columns = new ResultColumn[0];
    for (TableInfo t : source().getColumns(null, null, table)) {
      if (t.getName().equalsIgnoreCase(table)) {
        columns = t.getColumns();
      }
    }
    Item[] items = new Item[columns.length];
    for (int i = 0; i < columns.length; i++) {
      items[i] = Item.of(columns[i]);
    }
    return new ArrayItemCollection(items);
  }

  /** Selects the data source's database or a system schema; any other name is refused. */
  public void useDatabase(String name) throws Exception
  {
    if (!name.equalsIgnoreCase(getDatabaseName()) && server.catalog.findSchema(name) == null) {
      throw new RequestException("mysql:1049", MessageCatalog.format("The database '{0}' doesn't exist.", name));
    }
    setDatabase(name);
  }

  private ResultCursor show(String text, String upper) throws Exception
  {
    Matcher like = LIKE.matcher(text);
    String pattern = like.find() ? like.group(1) : null;
    String head = (pattern == null ? upper : upper.substring(0, like.start())).replace("FULL ", "").replace("GLOBAL ", "").replace("SESSION ", "").trim();
    if (head.startsWith("SHOW TABLES")) {
      return executeOnSource("SELECT TableName AS " + quote("Tables_in_" + getDatabaseName()) + " FROM sys_tables"
        + (pattern == null ? "" : " WHERE TableName LIKE " + pattern));
    }
    if (head.equals("SHOW DATABASES") || head.equals("SHOW SCHEMAS")) {
      return executeOnSystemTables("SELECT SCHEMA_NAME AS " + quote("Database") + " FROM SCHEMATA" + where("SCHEMA_NAME", pattern));
    }
    if (head.equals("SHOW VARIABLES") || head.equals("SHOW STATUS")) {
      String table = head.endsWith("VARIABLES") ? "SESSION_VARIABLES" : "SESSION_STATUS";
      return executeOnSystemTables("SELECT VARIABLE_NAME AS Variable_name, VARIABLE_VALUE AS " + quote("Value") + " FROM " + table
        + where("VARIABLE_NAME", pattern));
    }
    if (head.equals("SHOW PROCESSLIST")) {
      return executeOnSystemTables("SELECT ID AS Id, USER AS " + quote("User") + ", HOST AS Host, DB AS db, COMMAND AS Command, TIME AS "
        + quote("Time") + ", STATE AS State, INFO AS Info FROM PROCESSLIST");
    }
    if (head.equals("SHOW COLLATION")) {
      return executeOnSystemTables("SELECT COLLATION_NAME AS " + quote("Collation") + ", CHARACTER_SET_NAME AS Charset, ID AS Id, IS_DEFAULT AS "
        + quote("Default") + ", IS_COMPILED AS Compiled, SORTLEN AS Sortlen FROM COLLATIONS" + where("COLLATION_NAME", pattern));
    }
    if (head.equals("SHOW CHARACTER SET") || head.equals("SHOW CHARSET")) {
      return executeOnSystemTables("SELECT CHARACTER_SET_NAME AS Charset, DESCRIPTION AS Description, DEFAULT_COLLATE_NAME AS "
        + quote("Default collation") + ", MAXLEN AS Maxlen FROM CHARACTER_SETS" + where("CHARACTER_SET_NAME", pattern));
    }
    if (head.equals("SHOW ENGINES")) {
      return executeOnSystemTables("SELECT ENGINE AS Engine, SUPPORT AS Support, COMMENT AS " + quote("Comment") + " FROM ENGINES");
    }
    if (head.equals("SHOW WARNINGS") || head.equals("SHOW ERRORS")) {
      return new LocalTable("Level", "Code", "Message").toCursor("WARNINGS");
    }
    Matcher columns = Pattern.compile("(?i)^SHOW\\s+(?:FULL\\s+)?(?:COLUMNS|FIELDS)\\s+(?:FROM|IN)\\s+`?([^`\\s]+)`?").matcher(text);
    if (columns.find()) {
      return executeOnSystemTables("SELECT COLUMN_NAME AS Field, DATA_TYPE AS Type, IS_NULLABLE AS " + quote("Null") + ", COLUMN_KEY AS "
        + quote("Key") + " FROM COLUMNS WHERE TABLE_NAME = '" + columns.group(1).replace("'", "''") + "'" + (pattern == null ? "" : " AND COLUMN_NAME LIKE " + pattern));
    }
    throw new RequestException("mysql:1064", MessageCatalog.format("This query is not supported: '{0}'", text));
  }

  private static String where(String column, String pattern)
  {
    return pattern == null ? "" : " WHERE " + column + " LIKE " + pattern;
  }

  private static String quote(String name)
  {
    return "[" + name + "]";
  }

  /** Puts the values of @@variables, DATABASE() and USER() into a query as literals. */
  private String replaceVariables(String text)
  {
    Matcher m = VARIABLE.matcher(text);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      String value = getVariables().get(m.group(1));
      m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "NULL" : "'" + value.replace("'", "''") + "'"));
    }
    m.appendTail(sb);
    String db = getDatabase() == null ? "NULL" : "'" + getDatabase().replace("'", "''") + "'";
    return sb.toString().replaceAll("(?i)DATABASE\\(\\)", Matcher.quoteReplacement(db))
      .replaceAll("(?i)(CURRENT_USER|USER)\\(\\)", Matcher.quoteReplacement("'" + getUser() + "@" + getRemoteHost() + "'"));
  }

  /** Runs a query over the system tables of the providers, with the engine's local executor. */
  ResultCursor executeOnSystemTables(String sql) throws Exception
  {
    QueryService query = QueryService.parse(sql);
    if (query.getError() != null) {
      throw query.getError();
    }
    LocalQueryExecutor executor = new LocalQueryExecutor(t -> {
      LocalTable table = providers.getTable(t.getName(), this);
      if (table == null) {
        throw new RequestException("mysql:1146", "Table '" + t.getName() + "' doesn't exist");
      }
      return table;
    }, new ScanSettings(false));
    return executor.execute(query.getStatement()).toCursor("INFORMATION_SCHEMA");
  }

  @Override
  public void close()
  {
    super.close();
    if (connection != null) {
      try {
        connection.close();
      } catch (Exception e) {
        // the client is gone
      }
      connection = null;
      source = null;
    }
  }
}
