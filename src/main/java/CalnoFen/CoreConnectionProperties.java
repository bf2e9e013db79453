package CalnoFen;

/**
 * Read access to the properties and the log of an open core connection, as the SQL engine and the
 * pool see it. {@link CoreConnection} is the connection that implements it.
 */
public interface CoreConnectionProperties
{
  /** Returns the value of a connection property (names are case-insensitive), or null when it is not set. */
  public String getProperty(String name);

  /** Returns the log of this connection (see the Logfile, Verbosity and LogModules properties). */
  public ProgressLogger getLogger();
}
