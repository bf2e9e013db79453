package CalnoFen;

/**
 * Builds the XML declaration of a namespace prefix: after {@link #set}, {@link #text} holds
 * xmlns:prefix="uri".
 */
public class NamespaceDeclaration
{
  public String text = "";

  public void set(String prefix, String uri)
  {
    text = "xmlns:" + prefix + "=\"" + StringUtils.escapeXml(uri == null ? "" : uri) + "\"";
  }
}
