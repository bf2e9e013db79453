package CalnoFen;

/**
 * Lets an embedding product create and prepare the core sessions that the connection pool manager and the
 * pools open (see {@link ConnectionPoolManager#withListener(ConnectionFactory)}).
 */
public interface ConnectionFactory
{
  /** Creates the session of a non-pooled connection. */
  public ConnectionSession createSession(String driverName) throws Exception;

  /** Called with the non-pooled session once its properties are set, before it is initialized. */
  public void configureSession(ConnectionSession session) throws Exception;

  /** Creates a session for a pool; returning null lets the pool create a plain {@link ConnectionSession}. */
  public ConnectionSession create(String driverName) throws Exception;

  /** Called with a pooled session once its properties are set, before it is opened. */
  public void prepare(ConnectionSession session) throws Exception;
}
