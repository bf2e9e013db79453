package CalnoFen;

/**
 * How a remote feed URL is requested (see {@link Context#flowSettings}): the HTTP method
 * (GET by default; POST and PUT send the current item as a form body).
 */
public class FlowSetting
{
  public String method;

  public FlowSetting(String method)
  {
    this.method = method;
  }
}
