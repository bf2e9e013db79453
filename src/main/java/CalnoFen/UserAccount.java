package CalnoFen;

/** A user allowed to connect to the remoting server. */
public class UserAccount
{
  private final String name;
  private final String password;

  public UserAccount(String name, String password)
  {
    this.name = name;
    this.password = password;
  }

  public String getName()
  {
    return name;
  }

  public String getPassword()
  {
    return password;
  }
}
