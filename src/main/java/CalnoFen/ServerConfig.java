package CalnoFen;

import java.util.Hashtable;

/**
 * The settings of the remoting server: the data source's connection string and database name, the users, the
 * port and limits, the log; read from the command line and the config file (see RemotingDaemon).
 */
public class ServerConfig
{
  /** How user passwords are checked (the auth plugin the server asks clients for). */
  public static final String PASSWORD_SCHEME = "mysql_native_password";

  public ProviderResolver providerResolver;
  public DataProvider dataProvider;
  public UserStore userStore = new UserStore();
  public String connectionString;
  public String database = "QuickBooks";
  public int port = 3306;
  public int maxConnections = 25;
  /** Seconds a session may stay idle. */
  public int sessionTimeout = 20;
  public String logFile;
  public int verbosity = 1;
  /** Server options by name (as MySqlServer.setOption takes them). */
  public Hashtable<String, Object> options = new Hashtable<String, Object>();
  /** Settings of the sessions by ConfigKey (MAX_PACKET_SIZE). */
  public ServerSettings settings = new ServerSettings((name, value) -> { });

  /** Opens a connection of the driver to the data source, with the connection string. */
  public CoreConnection openConnection() throws Exception
  {
    if (connectionString == null || connectionString.trim().length() == 0) {
      throw MessageCatalog.createException("", "The connection string cannot be empty.");
    }
    String connect = ConnectionStringBuilder.buildConnectionString(connectionString);
    return (CoreConnection)ConnectionPoolManager.getInstance().connect(new ClassFactory().getDriverName(), connect, new Hashtable());
  }
}
