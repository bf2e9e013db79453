package CalnoFen;

/**
 * The module a log line belongs to. The LogModules connection property names the modules to write
 * (a semicolon-separated list; empty = all). An event can carry a detail, e.g. the database or the
 * connection id it concerns, which is written in front of the message.
 */
public final class LogEvent
{
  public static final LogEvent DEFAULT = new LogEvent("INFO", null);
  public static final LogEvent info = DEFAULT;
  public static final LogEvent LICENSE = new LogEvent("LICENSE", null);
  public static final LogEvent QUERY = new LogEvent("SQL", null);
  public static final LogEvent PROCEDURE = new LogEvent("EXEC", null);
  public static final LogEvent DATABASE = new LogEvent("DATABASE", null);
  public static final LogEvent ERROR = new LogEvent("ERROR", null);
  public static final LogEvent request = new LogEvent("REQUEST", null);
  public static final LogEvent response = new LogEvent("RESPONSE", null);
  public static final LogEvent requestSaved = new LogEvent("REQUEST", "saved");

  private final String module;
  private final String detail;

  private LogEvent(String module, String detail)
  {
    this.module = module;
    this.detail = detail;
  }

  /** Returns the same module with a detail (e.g. the name of a database). */
  public LogEvent of(String detail)
  {
    return new LogEvent(module, detail);
  }

  /** Returns the same module marked with the id of the connection it concerns. */
  public LogEvent forConnection(String connectionId)
  {
    return new LogEvent(module, connectionId == null || connectionId.length() == 0 ? detail : "conn " + connectionId);
  }

  public String getModule()
  {
    return module;
  }

  public String getDetail()
  {
    return detail;
  }

  @Override
  public String toString()
  {
    return detail == null ? module : module + " " + detail;
  }
}
