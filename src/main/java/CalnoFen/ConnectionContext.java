package CalnoFen;

/** The connection of the host (server) the current thread works for; null outside a host's call. */
final class ConnectionContext
{
  private static final ThreadLocal<ConnectionInfo2> CURRENT = new ThreadLocal<ConnectionInfo2>();

  private ConnectionContext()
  {
  }

  static ConnectionInfo2 current()
  {
    return CURRENT.get();
  }

  static void set(ConnectionInfo2 connection)
  {
    CURRENT.set(connection);
  }
}
