/*
 * Pairs a session connection with its session info, both final and set once at construction.
 */
package CalnoFen;

public class ServiceRequestPair
{
  public final SessionConnection connection;
  public final SessionInfo sessionInfo;

  public ServiceRequestPair(SessionConnection connection, SessionInfo sessionInfo)
  {
    this.connection = connection;
    this.sessionInfo = sessionInfo;
  }
}
