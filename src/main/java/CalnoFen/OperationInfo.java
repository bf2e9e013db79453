package CalnoFen;

/**
 * An operation a script has called (api:call op="..."), and the header it gives a feed of its rows.
 */
public class OperationInfo
{
  private final String name;

  public OperationInfo(String name)
  {
    this.name = name;
  }

  /** The Atom feed header elements for the rows of this operation. */
  public String getFeedHeader()
  {
    return "<title>" + StringUtils.escapeXml(name) + "</title><id>urn:operation:" + StringUtils.escapeXml(name) + "</id>";
  }
}
