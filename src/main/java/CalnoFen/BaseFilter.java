package CalnoFen;

/** A named filter of the privileges a user is given. */
abstract class BaseFilter implements Cloneable
{
  private final String name;

  protected BaseFilter(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  /** Records the filter's verdict on a privilege into a result. */
  public abstract void apply(MySqlPrivilege privilege, FilterResult result);

  public abstract FilterResult evaluate(MySqlPrivilege privilege);

  @Override
  public Object clone()
  {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
