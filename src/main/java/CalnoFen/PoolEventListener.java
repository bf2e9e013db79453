package CalnoFen;

/**
 * Receives the events of a {@link ConnectionPool} (acquire, wait, create, idle list, release, close, eviction,
 * maintenance and shutdown), each with the pool, the session concerned where there is one, and a reason code
 * such as "OK", "TIMEOUT", "LIFE_TIME" or "SHUTDOWN". A listener overrides the events it wants.
 */
public interface PoolEventListener
{
  public default void acquireStarted(ConnectionPool pool) {}
  public default void acquireAttempt(ConnectionPool pool, String status) {}
  public default void acquireFinished(ConnectionPool pool, ConnectionSession session, String status) {}
  public default void waitStarted(ConnectionPool pool, long timeout, String status) {}
  public default void waitFinished(ConnectionPool pool, long timeout, String status) {}
  public default void createStarted(ConnectionPool pool, String reason) {}
  public default void createFinished(ConnectionPool pool, ConnectionSession session, String reason) {}
  public default void createFailed(ConnectionPool pool, String reason) {}
  public default void idleTakeStarted(ConnectionPool pool) {}
  public default void idleTakeFinished(ConnectionPool pool, ConnectionSession session) {}
  public default void idleAddStarted(ConnectionPool pool, ConnectionSession session, String reason) {}
  public default void idleAddFinished(ConnectionPool pool, ConnectionSession session, String reason) {}
  public default void releaseStarted(ConnectionPool pool, ConnectionSession session) {}
  public default void releaseFinished(ConnectionPool pool, ConnectionSession session, String status) {}
  public default void permitsReleased(ConnectionPool pool, int permits, String reason) {}
  public default void closeStarted(ConnectionPool pool, ConnectionSession session, String reason) {}
  public default void closeFinished(ConnectionPool pool, ConnectionSession session, String reason) {}
  public default void closingAll(ConnectionPool pool, String status) {}
  public default void evicted(ConnectionPool pool, ConnectionSession session, String reason) {}
  public default void maintenanceStarted(ConnectionPool pool, String status) {}
  public default void maintenanceFinished(ConnectionPool pool, String status) {}
  public default void shutdownStarted(ConnectionPool pool) {}
  public default void shutdownSignaled(ConnectionPool pool, String status) {}
  public default void shutdownFinished(ConnectionPool pool) {}
}
