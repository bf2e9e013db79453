package CalnoFen;

/** The connection of the host (server) the current thread works for; null outside a host's call. */
final class ConnectionContext
{
  private static final ThreadLocal<HostConnection> CURRENT = new ThreadLocal<HostConnection>();

  private ConnectionContext()
  {
  }

  static HostConnection current()
  {
    return CURRENT.get();
  }

  static void set(HostConnection connection)
  {
    CURRENT.set(connection);
  }
}
