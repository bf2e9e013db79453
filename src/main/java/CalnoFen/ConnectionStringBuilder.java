/*
 * Builds a semicolon-separated name=value connection string. It starts from a table of default
 * properties, lays the properties parsed from the argument over them, and writes out every entry
 * whose value is non-empty. All names are lower-cased, so a caller's key replaces the default of
 * the same name whatever its case, and every key in the output is lower case.
 */
package CalnoFen;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionStringBuilder
{
  public static String buildConnectionString(String connectionString)
    throws Exception
  {
    StringBuilder builder = new StringBuilder();
    Hashtable properties = new Hashtable();

    // Defaults with empty values stay out of the output unless the caller supplies a value for
    // them.
    properties.put("ApplicationName".toLowerCase(), "Acme QuickBooks Connector");
    properties.put("AutoCache".toLowerCase(), "False");
    properties.put("BatchSize".toLowerCase(), "0");
    properties.put("BrowsableSchemas".toLowerCase(), "");
    properties.put("CacheConnection".toLowerCase(), "");
    properties.put("CacheDriver".toLowerCase(), "");
    properties.put("CacheLocation".toLowerCase(), "%APPDATA%\\Acme\\QuickBooks Data Provider");
    properties.put("CacheMetadata".toLowerCase(), "False");
    properties.put("CacheTolerance".toLowerCase(), "600");
    properties.put("CompanyFile".toLowerCase(), "");
    properties.put("ConnectionLifeTime".toLowerCase(), "0");
    properties.put("ConnectOnOpen".toLowerCase(), "False");
    properties.put("CustomFieldMode".toLowerCase(), "XML");
    properties.put("DelayAfterClose".toLowerCase(), "");
    properties.put("FirewallAutoDetect".toLowerCase(), "False");
    properties.put("FirewallPassword".toLowerCase(), "");
    properties.put("FirewallPort".toLowerCase(), "0");
    properties.put("FirewallServer".toLowerCase(), "");
    properties.put("FirewallType".toLowerCase(), "NONE");
    properties.put("FirewallUser".toLowerCase(), "");
    properties.put("IncludeLineItems".toLowerCase(), "False");
    properties.put("IncludeLinkedTxns".toLowerCase(), "False");
    properties.put("Location".toLowerCase(), "%APPDATA%\\Acme\\QuickBooks Data Provider\\Schema");
    properties.put("Logfile".toLowerCase(), "");
    properties.put("LogModules".toLowerCase(), "");
    properties.put("MaxLogFileCount".toLowerCase(), "-1");
    properties.put("MaxLogFileSize".toLowerCase(), "100MB");
    properties.put("MaxRows".toLowerCase(), "-1");
    properties.put("Offline".toLowerCase(), "False");
    properties.put("Other".toLowerCase(), "");
    properties.put("Pagesize".toLowerCase(), "500");
    properties.put("Password".toLowerCase(), "");
    properties.put("PoolIdleTimeout".toLowerCase(), "60");
    properties.put("PoolMaxSize".toLowerCase(), "100");
    properties.put("PoolMinSize".toLowerCase(), "1");
    properties.put("PoolWaitTime".toLowerCase(), "60");
    properties.put("ProxyAuthScheme".toLowerCase(), "BASIC");
    properties.put("ProxyAutoDetect".toLowerCase(), "False");
    properties.put("ProxyExceptions".toLowerCase(), "");
    properties.put("ProxyPassword".toLowerCase(), "");
    properties.put("ProxyPort".toLowerCase(), "80");
    properties.put("ProxyServer".toLowerCase(), "");
    properties.put("ProxySSLType".toLowerCase(), "AUTO");
    properties.put("ProxyUser".toLowerCase(), "");
    properties.put("PseudoColumns".toLowerCase(), "");
    properties.put("QBXMLVersion".toLowerCase(), "QBDEFAULT");
    properties.put("Readonly".toLowerCase(), "false");
    properties.put("RTK".toLowerCase(), "");
    properties.put("SSLServerCert".toLowerCase(), "");
    properties.put("Tables".toLowerCase(), "");
    properties.put("Timeout".toLowerCase(), "300");
    properties.put("URL".toLowerCase(), "");
    properties.put("UseConnectionPooling".toLowerCase(), "False");
    properties.put("User".toLowerCase(), "");
    properties.put("UserDefinedViews".toLowerCase(), "");
    properties.put("UseRDS".toLowerCase(), "false");
    properties.put("Verbosity".toLowerCase(), "1");
    properties.put("Views".toLowerCase(), "");

    // Caller values replace defaults by lower-cased name: "Timeout=60" overwrites the default
    // "timeout" of 300 and produces "timeout=60". A null value from the parser would make
    // Hashtable.put throw NullPointerException.
    Hashtable parsed = ResultFormatter.parseProperties(connectionString);
    Enumeration keys = parsed.keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      String value = (String)parsed.get(key);
      properties.put(key.toLowerCase(), value);
    }

    // Hashtable enumeration order is unspecified, so the order of pairs in the result is not the
    // order they were added.
    keys = properties.keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      String value = (String)properties.get(key);
      // An empty value from the caller still replaces the default, so that key is then left out
      // entirely.
      if ((null != value) && (0 != value.length()))
      {
        // The separator goes only between pairs, so the result has no leading or trailing
        // semicolon; it is empty if every value is empty.
        if (builder.length() > 0) {
          builder.append(";");
        }
        builder.append(key).append("=").append(value);
      }
    }
    return builder.toString();
  }
}
