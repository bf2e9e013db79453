package CalnoFen;

import java.util.Hashtable;

/**
 * Settings shared by all scripts of the process: the product name that log events carry,
 * and the keywords that imported libraries add at run time (keyword name → implementing class).
 */
public class SessionConfig
{
  public static String productName = "QuickBooks Desktop Data Provider";

  private static final Hashtable sessionCache = new Hashtable();

  private final CoreConnection connection;

  /** The settings of the scripts of a connection (the events of {@link EventDispatcher} run them). */
  public SessionConfig(CoreConnection connection)
  {
    this.connection = connection;
  }

  public CoreConnection getConnection()
  {
    return connection;
  }

  /**
   * A runner of the connection's scripts on behalf of owner. request, response and user are those of a
   * web request and kind the kind of request; an event has none of them and runs as kind 8.
   */
  public ReportExecutionContext openRequest(Object request, Object response, Object user, Object owner, int kind)
  {
    return new ReportExecutionContext(connection, owner);
  }

  /** Keywords added at run time; {@link ElementFactory} creates a {@link GenericElement} for them. */
  public static Hashtable getSessionCache()
  {
    return sessionCache;
  }
}
