package CalnoFen;

import java.util.Map;
import java.util.TreeMap;

/** The users of the remoting server (from the command line or the users section of the config file). */
public class UserStore
{
  private final Map<String, UserAccount> users = new TreeMap<String, UserAccount>(String.CASE_INSENSITIVE_ORDER);

  public void addUser(String name, String password)
  {
    users.put(name, new UserAccount(name, password == null ? "" : password));
  }

  public UserAccount findUser(String name)
  {
    return name == null ? null : users.get(name);
  }

  public Iterable<UserAccount> getUsers()
  {
    return users.values();
  }
}
