/*
 * Turns the connection properties stored on a request into settings on a bridge object. configure
 * first rejects conflicting property combinations. It then builds one space-separated string of
 * name="value" pairs in a shared StringBuilder, using the append helpers, and stores it as the
 * bridge's "conn" attribute. After that it hands the bridge to ConfigParser and copies the
 * remaining options onto individual bridge attributes.
 */
package CalnoFen;

import java.util.Locale;

public class Constants
{
  /**
   * Property names that configure looks up on the connection; they are not final, so reassigning
   * one changes which property configure reads.
   */
  public static String applicationName = "ApplicationName";
  public static String companyFile = "CompanyFile";
  public static String connectDirectly = "ConnectDirectly";
  public static String customFieldMode = "CustomFieldMode";
  public static String delayAfterClose = "DelayAfterClose";
  public static String delayAfterOpen = "DelayAfterOpen";
  public static String includeLineItems = "IncludeLineItems";
  public static String includeLinkedTxns = "IncludeLinkedTxns";
  public static String preserveAggregateWhitespace = "PreserveAggregateWhitespace";
  public static String qbxmlVersion = "QBXMLVersion";
  public static String simplifyAggregates = "SimplifyAggregates";
  public static String useDefaultAddress = "UseDefaultAddress";
  public static String useRds = "UseRDS";
  public static String writeToFile = "WriteToFile";
  public static String xml = "XML";
  
  /**
   * Passes testingOnly 0, so a local connection that is not in direct mode gets the
   * local-connection flag.
   */
  public static void configure(QbRequest request, Bridge bridgeObj)
    throws ProcessingException
  {
    configure(request, bridgeObj, 0);
  }
  
  public static void configure(QbRequest request, Bridge bridgeObj, int testingOnly)
    throws ProcessingException
  {
    // Precondition: the request must hold a CoreConnection under "connection", or the cast or
    // later property calls fail.
    CoreConnection con = (CoreConnection)request.getAttribute("connection");
    // Giving both a URL and a company file throws here, before anything is written to the bridge
    // or the connection.
    if ((!StringUtils.isEmpty(con.getProperty("url"))) && (!StringUtils.isEmpty(con.getProperty(companyFile)))) {
      throw ErrorFactory.create(327683, ErrorCategory.DATA_SOURCE, "You may specify only a URL or a company file. If you are using the QuickBooks Desktop Gateway, the Company File parameter will be ignored. Set the company file in the QuickBooks Desktop Gateway.");
    }
    // A connection counts as local when no URL is set; this flag drives both the diskio setting
    // and the choice of connection-string branch.
    boolean isLocalConnection = StringUtils.isEmpty(con.getProperty("url"));
    boolean directMode = con.getBoolean(connectDirectly, false);
    // Direct mode together with the version QBDEFAULT, in any letter case, is rejected.
    if ((directMode) && (StringUtils.equalsIgnoreCase(con.getProperty(qbxmlVersion), "QBDEFAULT"))) {
      throw ErrorFactory.create(327683, ErrorCategory.DATA_SOURCE, "QBXMLVersion Property needs to be set to a value other than the default value (QBDEFAULT) when ConnectDirectly property is set to True.");
    }
    // For local connections, every provider operation except the one named here sets diskio to
    // "Connection" on the connection.
    if ((isLocalConnection) && (!StringUtils.equalsIgnoreCase(bridgeObj.getAttribute("provideroperation"), "reckonaccountshostedadoops"))) {
      ((CoreConnection)request.getAttribute("connection")).setProperty("diskio", "Connection");
    }
    StringBuilder connStr = new StringBuilder();
    // Any nonzero testingOnly takes the else branch even without a URL, so url, user and password
    // are written if present instead of UseLocalConnection.
    if ((isLocalConnection) && (!directMode) && (testingOnly == 0))
    {
      connStr.append("UseLocalConnection=\"true\" ");
    }
    else
    {
      appendSetting(connStr, con, "url");
      appendSetting(connStr, con, "user");
      appendSetting(connStr, con, "password");
    }
    appendSetting(connStr, con, applicationName);
    appendSetting(connStr, con, companyFile);
    appendSetting(connStr, con, useRds);
    // Unlike the other settings, Timeout is always written: a value of "0" becomes "99999", and
    // any other value is copied as it is.
    appendSettingWithDefault(connStr, con, "Timeout", "0", "99999");
    appendSetting(connStr, con, delayAfterClose);
    // The FirewallServer property is written under the key FirewallHost.
    String firewallTemp = con.getProperty("FirewallServer");
    if (!StringUtils.isEmpty(firewallTemp)) {
      connStr.append("FirewallHost=\"" + firewallTemp + "\" ");
    }
    appendSetting(connStr, con, "FirewallPassword");
    appendSetting(connStr, con, "FirewallUser");
    appendSetting(connStr, con, "FirewallPort");
    if (!StringUtils.isEmpty(con.getProperty("FirewallType")))
    {
      // Matching ignores case, and unknown values write nothing; for example "socks5" becomes
      // FirewallType="3".
      String inc = con.getProperty("FirewallType").toUpperCase();
      if (inc.equals("TUNNEL")) {
        connStr.append("FirewallType=\"1\" ");
      } else if (inc.equals("SOCKS4")) {
        connStr.append("FirewallType=\"2\" ");
      } else if (inc.equals("SOCKS5")) {
        connStr.append("FirewallType=\"3\" ");
      }
    }
    if (!StringUtils.isEmpty(con.getProperty("ProxyAuthScheme")))
    {
      // For example "ntlm" gives ProxyAuthorization="4"; no scheme maps to 2, and unknown schemes
      // are skipped.
      String inc = con.getProperty("ProxyAuthScheme").toUpperCase();
      if (inc.equals("BASIC")) {
        connStr.append("ProxyAuthorization=\"0\" ");
      } else if (inc.equals("DIGEST")) {
        connStr.append("ProxyAuthorization=\"1\" ");
      } else if (inc.equals("NONE")) {
        connStr.append("ProxyAuthorization=\"3\" ");
      } else if (inc.equals("NTLM")) {
        connStr.append("ProxyAuthorization=\"4\" ");
      }
    }
    if (!StringUtils.isEmpty(con.getProperty("ProxySSLType")))
    {
      // For example "never" gives ProxySSL="2"; unknown values add no ProxySSL entry.
      String inc = con.getProperty("ProxySSLType").toUpperCase();
      if (inc.equals("AUTO")) {
        connStr.append("ProxySSL=\"0\" ");
      } else if (inc.equals("ALWAYS")) {
        connStr.append("ProxySSL=\"1\" ");
      } else if (inc.equals("NEVER")) {
        connStr.append("ProxySSL=\"2\" ");
      } else if (inc.equals("TUNNEL")) {
        connStr.append("ProxySSL=\"3\" ");
      }
    }
    appendSetting(connStr, con, "ProxyServer");
    appendSetting(connStr, con, "ProxyPort");
    appendSetting(connStr, con, "ProxyUser");
    appendSetting(connStr, con, "ProxyPassword");
    // The connection string is complete and stored before ConfigParser.apply runs with the bridge
    // and the connection.
    bridgeObj.setAttribute("conn", connStr.toString());
    ConfigParser.apply(bridgeObj, con);
    if (!StringUtils.isEmpty(con.getProperty("SSLServerCert"))) {
      bridgeObj.setAttribute("SSLServerCert", con.getProperty("SSLServerCert"));
    }
    // Defaults to "500" when PageSize is empty; any other value is passed on as a string without
    // checks.
    String pageSize = "500";
    if (!StringUtils.isEmpty(con.getProperty("PageSize"))) {
      pageSize = con.getProperty("PageSize");
    }
    bridgeObj.setAttribute("pagesize", pageSize);
    // Copied only when the bridge has no IncludeLineItems attribute and no "id" attribute; the
    // value is lowercased under a lowercase key.
    if ((!StringUtils.isEmpty(con.getProperty(includeLineItems))) && (StringUtils.isEmpty(bridgeObj.getAttribute(includeLineItems)))) {
      if (StringUtils.isEmpty(bridgeObj.getAttribute("id"))) {
        bridgeObj.setAttribute("includelineitems", con.getProperty(includeLineItems).toLowerCase());
      }
    }
    if ((!StringUtils.isEmpty(con.getProperty(includeLinkedTxns))) && (StringUtils.isEmpty(bridgeObj.getAttribute(includeLinkedTxns)))) {
      if (StringUtils.isEmpty(bridgeObj.getAttribute("id"))) {
        bridgeObj.setAttribute("includelinkedtxns", con.getProperty(includeLinkedTxns).toLowerCase());
      }
    }
    if (!StringUtils.isEmpty(con.getProperty(writeToFile))) {
      bridgeObj.setAttribute("writetofile", con.getProperty(writeToFile));
    }
    if (!StringUtils.isEmpty(con.getProperty(delayAfterOpen))) {
      bridgeObj.setAttribute("delayafteropen", con.getProperty(delayAfterOpen));
    }
    if (!StringUtils.isEmpty(con.getProperty(useDefaultAddress))) {
      bridgeObj.setAttribute("UseDefaultAddress", con.getProperty("UseDefaultAddress"));
    }
    if (!StringUtils.isEmpty(con.getProperty(simplifyAggregates))) {
      bridgeObj.setAttribute("SimplifyAggregates", con.getProperty(simplifyAggregates));
    }
    // When no culture is set, the connection's culture locale is set to the JVM default locale.
    if (!StringUtils.isEmpty(con.getProperty("culture"))) {
      bridgeObj.setAttribute("rcculture", con.getProperty("culture"));
    } else {
      con.getCulture().setLocale(Locale.getDefault());
    }
    if (!StringUtils.isEmpty(con.getProperty("Location"))) {
      // The value comes from getLocation(), not from the raw Location property.
      bridgeObj.setAttribute("location", con.getLocation());
    }
    if (!StringUtils.isEmpty(con.getProperty(preserveAggregateWhitespace))) {
      bridgeObj.setAttribute("PreserveAggregateWhitespace", con.getProperty(preserveAggregateWhitespace));
    }
    if (!StringUtils.isEmpty(con.getProperty("_userconnection"))) {
      bridgeObj.setAttribute("connectionId", con.getProperty("_userconnection"));
    }
    if (!StringUtils.isEmpty(con.getProperty("httptestfile"))) {
      bridgeObj.setAttribute("__httptestfile", con.getProperty("httptestfile"));
    }
  }
  
  /**
   * Writes name="value" plus a trailing space, with the value copied verbatim; empty properties
   * add nothing.
   */
  private static void appendSetting(StringBuilder connStr, CoreConnection con, String name)
  {
    if (!StringUtils.isEmpty(con.getProperty(name))) {
      connStr.append(name).append("=\"").append(con.getProperty(name)).append("\" ");
    }
  }
  
  /**
   * Always writes the entry: a value equal to defaultValue, ignoring case, is replaced by
   * newValue.
   */
  private static void appendSettingWithDefault(StringBuilder connStr, CoreConnection con, String name, String defaultValue, String newValue)
  {
    if (StringUtils.equalsIgnoreCase(con.getProperty(name), defaultValue)) {
      connStr.append(name).append("=\"").append(newValue).append("\" ");
    } else {
      connStr.append(name).append("=\"").append(con.getProperty(name)).append("\" ");
    }
  }
}
