package CalnoFen;

/**
 * Dialect class that overrides the BaseConnection rules to support differences 
 * in the SQL dialect for Sybase.
 */
public class SybaseDialect extends JdbcDriverProvider {

  /**
   * Constructor.
   * 
   * @param connectionProperties The connection properties.
   */
  public SybaseDialect(CoreConnectionProperties connectionProperties) {
    super(connectionProperties);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getProductName() {
    return "Sybase";
  }

  /**
   * Validates if a {@link String url} is a Sybase URL.
   * 
   * @param url The URL to validate.
   * @return True if the URL is Sybase URL.
   */
  public static boolean isSybaseUrl(String url) {

    if (!StringUtils.isEmpty(url)) {
      return StringUtils.equalsIgnoreCase(url, "sybase")
        || StringUtils.equalsIgnoreCase(url, "cdata.jdbc.sybase.SybaseDriver");
    } else {
      return false;
    }
  }

  @Override
  protected boolean isIntegerType(String typeName) {

    if (StringUtils.equalsIgnoreCase(typeName, "UNSIGNED BIGINT")) {
      return true;
    } else if (StringUtils.equalsIgnoreCase(typeName, "UNSIGNED INT") 
      || StringUtils.equalsIgnoreCase(typeName, "UNSIGNED INTEGER")) {
      return true;
    } else if (StringUtils.equalsIgnoreCase(typeName, "TINYINT")) {
      return true;
    }

    return false;
  }

}
