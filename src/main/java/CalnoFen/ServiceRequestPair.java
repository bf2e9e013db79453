/*
 * Holder that pairs a service connection with its session info; both fields are final and set only
 * by the constructor.
 */
package CalnoFen;

public class ServiceRequestPair
{
  public final ServiceConnection connection;
  public final SessionInfo sessionInfo;

  public ServiceRequestPair(ServiceConnection connection, SessionInfo sessionInfo)
  {
    this.connection = connection;
    this.sessionInfo = sessionInfo;
  }
}
