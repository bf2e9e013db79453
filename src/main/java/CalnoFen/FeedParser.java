package CalnoFen;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an RSS feed as written by {@link FeedCacheWriter} (or a plain RSS 2.0 feed) from text
 * that arrives in pieces: the fields of the channel before the first &lt;item&gt; go into the
 * header item of the context, each &lt;item&gt; becomes an item (element name = attribute
 * name; an RSS 2.0 element is an rss: one, e.g. title → "rss:title") pushed to the context.
 * An &lt;rsb:error code="..."&gt; element is kept as the error of the feed.
 */
public class FeedParser
{
  private static final Pattern FIELD = Pattern.compile("<([A-Za-z_][\\w:.\\-]*)(\\s[^>]*)?>(.*?)</\\1\\s*>|<([A-Za-z_][\\w:.\\-]*)(\\s[^>]*)?/>", Pattern.DOTALL);
  /** The elements of RSS 2.0 channels and items; other elements without prefix keep their name (as written by FeedCacheWriter). */
  private static final java.util.Set<String> RSS_ELEMENTS = new java.util.HashSet<String>(java.util.Arrays.asList("title", "link", "description",
      "language", "copyright", "managingEditor", "webMaster", "pubDate", "lastBuildDate", "category", "generator", "docs", "cloud", "ttl",
      "image", "rating", "textInput", "skipHours", "skipDays", "author", "comments", "enclosure", "guid", "source"));
  private static final Pattern ERROR = Pattern.compile("<rsb:error(?:\\s+code=\"([^\"]*)\")?[^>]*>(.*?)</rsb:error>", Pattern.DOTALL);

  private final Context context;
  private final StringBuilder buffer = new StringBuilder();
  private boolean headerDone = false;
  private String errorCode = null;
  private String errorMessage = null;

  public FeedParser(Context context)
  {
    this.context = context;
  }

  /** Adds the next piece of the feed text; complete items are pushed at once. */
  public void append(String text) throws ProcessingException
  {
    buffer.append(text);
    Matcher err = ERROR.matcher(buffer);
    if (errorCode == null && err.find())
    {
      errorCode = err.group(1) == null ? "rsb:feed" : StringUtils.unescapeXml(err.group(1));
      errorMessage = StringUtils.unescapeXml(err.group(2));
    }
    while (true)
    {
      int start = indexOfItem(0);
      if (!headerDone && (start >= 0 || buffer.indexOf("</channel>") >= 0))
      {
        int end = start >= 0 ? start : buffer.indexOf("</channel>");
        readHeader(buffer.substring(0, end));
        headerDone = true;
      }
      if (start < 0)
      {
        return;
      }
      int end = buffer.indexOf("</item>", start);
      if (end < 0)
      {
        return;
      }
      String body = buffer.substring(buffer.indexOf(">", start) + 1, end);
      buffer.delete(0, end + "</item>".length());
      EventPayload item = new EventPayload();
      readFields(body, item);
      context.writeItem(item);
    }
  }

  private int indexOfItem(int from)
  {
    int i = buffer.indexOf("<item", from);
    while (i >= 0 && i + 5 < buffer.length() && buffer.charAt(i + 5) != '>' && !Character.isWhitespace(buffer.charAt(i + 5)))
    {
      i = buffer.indexOf("<item", i + 1);
    }
    return i;
  }

  private void readHeader(String text)
  {
    int channel = text.indexOf("<channel");
    if (channel >= 0)
    {
      text = text.substring(text.indexOf('>', channel) + 1);
    }
    EventPayload header = context.getHeader();
    if (header != null)
    {
      readFields(text, header);
    }
  }

  private static void readFields(String text, EventPayload target)
  {
    Matcher m = FIELD.matcher(text);
    while (m.find())
    {
      String name = m.group(1) != null ? m.group(1) : m.group(4);
      String value = m.group(1) != null ? m.group(3) : "";
      if (name.equals("rsb:error"))
      {
        continue;
      }
      if (name.indexOf(':') < 0 && RSS_ELEMENTS.contains(name))
      {
        name = "rss:" + name;
      }
      if (value.startsWith("<![CDATA[") && value.endsWith("]]>"))
      {
        value = value.substring(9, value.length() - 3);
      }
      else
      {
        value = StringUtils.unescapeXml(value);
      }
      target.putAttr(name + "#", value);
    }
  }

  public String getErrorCode()
  {
    return errorCode;
  }

  public String getErrorMessage()
  {
    return errorMessage;
  }
}
