/*
 * A JDBC driver provider that reports the product name CDS. After the base configuration runs, it
 * replaces the options with a new set marked as customized.
 */
package CalnoFen;

public class CdsDriver extends JdbcDriverProvider
{
  public CdsDriver(CoreConnectionProperties connectionProperties)
  {
    super(connectionProperties);
  }

  @Override
  public String getProductName()
  {
    return "CDS";
  }

  @Override
  protected void configure(boolean clone) throws Exception
  {
    super.configure(clone);
    initCdsSettings();
  }

  /**
   * True only for a non-empty string equal, ignoring case, to CDS or to the driver class name.
   */
  public static boolean isCdsUrl(String connectionString)
  {
    return !StringUtils.isEmpty(connectionString)
        && (StringUtils.equalsIgnoreCase(connectionString,
            "CDS") || StringUtils.equalsIgnoreCase(connectionString,
            "cdata.jdbc.cds.CDSDriver"));
  }

  private void initCdsSettings()
  {
    options = createOptions();
    options.customized = true;
  }
}
