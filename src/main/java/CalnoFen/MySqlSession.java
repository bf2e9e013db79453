package CalnoFen;

import java.nio.charset.Charset;

/** The MySQL state of a client connection: its server, user, database, variables and the statement it runs. */
abstract class MySqlSession extends ClientSession
{
  protected final MySqlServer server;
  private final ServerVariables variables = new ServerVariables();
  private SessionOptions options;
  private String user;
  private String database;
  private volatile String currentQuery;
  private long questions;

  protected MySqlSession(MySqlServer server, String connectionId)
  {
    super(connectionId);
    this.server = server;
  }

  public void setOptions(SessionOptions options)
  {
    this.options = options;
  }

  public SessionOptions getOptions()
  {
    return options;
  }

  public MySqlServer getServer()
  {
    return server;
  }

  @Override
  public ServerConfig getConfig()
  {
    return server.getConfig();
  }

  @Override
  public UserStore getUserStore()
  {
    return server.getConfig().userStore;
  }

  public ServerVariables getVariables()
  {
    return variables;
  }

  @Override
  public Charset getCharset()
  {
    MySqlCharset charset = null;
    for (int id : new int[] { 33, 45, 8, 11 }) {
      MySqlCharset c = MySqlCharset.forId(id);
      if (c.getName().equalsIgnoreCase(variables.get(ServerVariables.CHARACTER_SET_RESULTS))) {
        charset = c;
      }
    }
    return charset == null ? MySqlCharset.DEFAULT : charset.getJavaName();
  }

  public String getUser()
  {
    return user;
  }

  public void setUser(String user)
  {
    this.user = user;
  }

  /** The database the client selected (the data source's, or a system schema). */
  public String getDatabase()
  {
    return database;
  }

  public void setDatabase(String database)
  {
    this.database = database;
  }

  /** The name under which the data source is served. */
  public String getDatabaseName()
  {
    return server.getConfig().database;
  }

  public String getCurrentQuery()
  {
    return currentQuery;
  }

  public long getQuestions()
  {
    return questions;
  }

  /** Runs a statement of the client: a result, or null for a statement without rows (OK). */
  public ResultCursor execute(String sql) throws Exception
  {
    currentQuery = sql;
    questions++;
    server.countQuestion();
    try {
      return executeStatement(sql);
    } finally {
      currentQuery = null;
    }
  }

  protected abstract ResultCursor executeStatement(String sql) throws Exception;
}
