package CalnoFen;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The command line of the MySQL remoting daemon:
 * <pre>
 *   java -cp ... CalnoFen.RemotingDaemon [-f config.ini] [-port 3306] [-user u -password p]
 *        [-connection "URL=...;User=...;Password=..."] [-database QuickBooks] [-maxc 25] [-session-timeout 20]
 *        [-protocol MYSQL] [-logfile file] [-verbosity 1|2] [-test [database]] [-h]
 * </pre>
 * The config file has the sections [mysqld] (port, max-connections, session-timeout, logfile, verbosity),
 * [users] (user = password) and [databases] (name = connection string).
 */
public final class RemotingDaemon
{
  private static final String[][] OPTIONS = {
    { "-h", "Display this help and exit." },
    { "-database", "The database that clients will use to connect. If multiple databases are specified in the config file, connections are allowed to only the database specified on the command line." },
    { "-user", "The user allowed to connect. Use a configuration file to configure multiple users. If a user is specified on the command line, then only that user is given access." },
    { "-password", "The password for the user specified with the user option. If both user and password are set on the command line, the users section in the config file is ignored." },
    { "-connection", "The connection string used to connect to the data source being surfaced.  If no connection string is specified on the command line, the connection string is read from the config file." },
    { "-port", "The port number to use to listen for TCP/IP connections. The default is 3306." },
    { "-maxc", "The maximum number of allowed TCP/IP connections. The default value is 25 connections." },
    { "-session-timeout", "The session timeout time in seconds. The default is 20." },
    { "-f", "The path of the configuration file for the daemon." },
    { "-protocol", "The protocol used for remoting. The options are MYSQL or TDS. The default value is MYSQL." },
    { "-logfile", "The path of the logfile." },
    { "-verbosity", "The verbosity of the log. The options are 1 (errors only) or 2 (informational). The default is 1." },
    { "-test", "The database to test the connection with. If this property is not specified, the default database is used." },
  };

  /** The [databases] section of the config files read by the current run: name to connection string. */
  private static final Map<String, String> CONFIG_DATABASES = new HashMap<String, String>();

  private RemotingDaemon()
  {
  }

  public static void main(String[] args)
  {
    try {
      if (run(args) != null) {
        Thread.currentThread().join();
      }
    } catch (Exception e) {
      System.err.println(MessageCatalog.format("The remoting daemon cannot be started."));
      System.err.println(MessageCatalog.format("Error: {0}", ExceptionWrapper.getMessage(e)));
      System.exit(1);
    }
  }

  /** Runs the command line; the started server, or null when the command only printed something. */
  static Lifecycle run(String[] args) throws Exception
  {
    CONFIG_DATABASES.clear();
    ServerConfig config = new ServerConfig();
    String protocol = ProtocolFactory.mysqlProtocol;
    String user = null;
    String password = null;
    String connection = null;
    String database = null;
    boolean test = false;
    for (int i = 0; i < args.length; i++) {
      String option = args[i].toLowerCase();
      boolean hasValue = i + 1 < args.length && !args[i + 1].startsWith("-");
      String value = hasValue ? args[i + 1] : null;
      switch (option) {
        case "-h": case "-help": case "--help":
          printHelp();
          return null;
        case "-test":
          test = true;
          if (hasValue) {
            database = value;
            i++;
          }
          continue;
        default:
          break;
      }
      if (value == null) {
        throw MessageCatalog.createException("", "Invalid operation.");
      }
      i++;
      switch (option) {
        case "-f": readConfigFile(config, value); break;
        case "-database": database = value; break;
        case "-user": user = value; break;
        case "-password": password = value; break;
        case "-connection": connection = value; break;
        case "-port": config.port = Integer.parseInt(value); break;
        case "-maxc": config.maxConnections = Integer.parseInt(value); break;
        case "-session-timeout": config.sessionTimeout = Integer.parseInt(value); break;
        case "-protocol": protocol = value; break;
        case "-logfile": config.logFile = value; break;
        case "-verbosity": config.verbosity = Integer.parseInt(value); break;
        default: throw MessageCatalog.createException("", "Invalid operation.");
      }
    }
    if (user != null) {
      config.userStore = new UserStore();
      config.userStore.addUser(user, password);
    }
    if (database != null) {
      config.database = database;
      if (CONFIG_DATABASES.containsKey(database)) {
        config.connectionString = CONFIG_DATABASES.get(database);
      }
    }
    if (connection != null) {
      config.connectionString = connection;
    }
    System.out.println(MessageCatalog.format("The database [{0}] connection string is {1}.", config.database, config.connectionString));
    if (test) {
      CoreConnection conn = config.openConnection();
      try {
        conn.test();
      } finally {
        conn.close();
      }
      System.out.println(MessageCatalog.format("Connection test successful."));
      return null;
    }
    System.out.println(MessageCatalog.format("{0} remoting server is starting.", protocol));
    Lifecycle server = new RemotingDaemonService().run(protocol, config);
    System.out.println(MessageCatalog.format("Local port: {0}.", "" + config.port));
    return server;
  }

  private static void printHelp()
  {
    for (String[] option : OPTIONS) {
      System.out.println(String.format("  %-18s %s", option[0], MessageCatalog.format(option[1])));
    }
  }

  /** A server option's value as MySqlServer.setOption takes it: a number, a boolean or text. */
  private static Object typed(String value)
  {
    if (value.matches("-?\\d{1,9}")) {
      return Integer.valueOf(value);
    }
    if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
      return Boolean.valueOf(value);
    }
    return value;
  }

  /** Reads the [mysqld], [users] and [databases] sections of an ini file. */
  static void readConfigFile(ServerConfig config, String path) throws Exception
  {
    String section = "";
    try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
          continue;
        }
        if (line.startsWith("[") && line.endsWith("]")) {
          section = line.substring(1, line.length() - 1).trim().toLowerCase();
          continue;
        }
        int eq = line.indexOf('=');
        if (eq < 0) {
          continue;
        }
        String name = line.substring(0, eq).trim();
        String value = line.substring(eq + 1).trim();
        if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
          value = value.substring(1, value.length() - 1);
        }
        if ("users".equals(section)) {
          config.userStore.addUser(name, value);
        } else if ("databases".equals(section)) {
          CONFIG_DATABASES.put(name, value);
          config.database = name;
          config.connectionString = value;
        } else {
          switch (name.toLowerCase()) {
            case "port": config.port = Integer.parseInt(value); break;
            case "max-connections": config.maxConnections = Integer.parseInt(value); break;
            case "session-timeout": config.sessionTimeout = Integer.parseInt(value); break;
            case "logfile": config.logFile = value; break;
            case "verbosity": config.verbosity = Integer.parseInt(value); break;
            default: config.options.put(name, typed(value)); break;
          }
        }
      }
    }
  }
}
