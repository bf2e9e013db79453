package CalnoFen;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Renders an item as Atom 1.0 XML: the rss: attributes become the Atom elements (title,
 * description → content (subtitle for the feed header), link, guid → id, pubDate → updated,
 * author, category, generator); with {@link #writeAttributes} the other attributes follow as
 * elements of their namespace (unprefixed ones in the x: namespace). Internal attributes (_x)
 * are left out.
 */
public class AtomEntryRenderer
{
  private final Hashtable namespaceDecls;
  private final boolean feedHeader;
  private final EventPayload item;
  /** Also write the attributes that are not rss: ones. */
  public boolean writeAttributes = false;
  /** Wrap the elements in &lt;entry&gt;. */
  public boolean wrapInEntry = true;

  public AtomEntryRenderer(Hashtable namespaceDecls, boolean feedHeader, EventPayload item)
  {
    this.namespaceDecls = namespaceDecls;
    this.feedHeader = feedHeader;
    this.item = item;
  }

  private static String esc(Object value)
  {
    return StringUtils.escapeXml(value == null ? "" : value.toString());
  }

  public String render()
  {
    StringBuilder sb = new StringBuilder();
    if (wrapInEntry)
    {
      sb.append("<entry>");
    }
    Vector names = item.getAttrNames("*", false);
    for (int i = 0; i < names.size(); i++)
    {
      String name = (String) names.elementAt(i);
      Vector values = item.getAttrValues(name, false);
      for (int k = 0; values != null && k < values.size(); k++)
      {
        String v = (String) values.elementAt(k);
        String lower = name.toLowerCase();
        if (lower.equals("rss:title")) sb.append("<title>").append(esc(v)).append("</title>");
        else if (lower.equals("rss:description"))
        {
          String tag = feedHeader ? "subtitle" : "content";
          sb.append('<').append(tag).append(" type=\"html\">").append(esc(v)).append("</").append(tag).append('>');
        }
        else if (lower.equals("rss:link")) sb.append("<link href=\"").append(esc(v)).append("\"/>");
        else if (lower.equals("rss:guid")) sb.append("<id>").append(esc(v)).append("</id>");
        else if (lower.equals("rss:pubdate")) sb.append("<updated>").append(esc(v)).append("</updated>");
        else if (lower.equals("rss:author")) sb.append("<author><name>").append(esc(v)).append("</name></author>");
        else if (lower.equals("rss:category")) sb.append("<category term=\"").append(esc(v)).append("\"/>");
        else if (lower.equals("rss:generator")) sb.append("<generator>").append(esc(v)).append("</generator>");
        else if (writeAttributes && !lower.startsWith("rss:"))
        {
          String tag = name.indexOf(':') > 0 && namespaceDecls.get(name.substring(0, name.indexOf(':'))) != null ? name : "x:" + name.replace(':', '_');
          sb.append('<').append(tag).append('>').append(esc(v)).append("</").append(tag).append('>');
        }
      }
    }
    if (wrapInEntry)
    {
      sb.append("</entry>");
    }
    return sb.toString();
  }
}
