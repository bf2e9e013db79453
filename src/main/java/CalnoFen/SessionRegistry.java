package CalnoFen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The open sessions of a server by id, and the failed logins by remote host. */
class SessionRegistry
{
  private final Map<String, ClientSession> sessions = new ConcurrentHashMap<String, ClientSession>();
  private final Map<String, Integer> failedLogins = new ConcurrentHashMap<String, Integer>();

  public void add(ClientSession session)
  {
    sessions.put(session.getConnectionId(), session);
  }

  public void remove(ClientSession session)
  {
    sessions.remove(session.getConnectionId());
  }

  public ClientSession getSession(String id)
  {
    return sessions.get(id);
  }

  public Iterable<ClientSession> getSessions()
  {
    return sessions.values();
  }

  public int size()
  {
    return sessions.size();
  }

  public String getRemoteHost(Object id)
  {
    ClientSession session = sessions.get(String.valueOf(id));
    return session == null ? "" : session.getRemoteHost();
  }

  public int getRemotePort(Object id)
  {
    ClientSession session = sessions.get(String.valueOf(id));
    return session == null ? 0 : session.getRemotePort();
  }

  public void recordFailedLogin(String host)
  {
    failedLogins.merge(host, 1, Integer::sum);
  }

  public int getFailedLogins(String host)
  {
    Integer count = failedLogins.get(host);
    return count == null ? 0 : count.intValue();
  }
}
