package CalnoFen;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Writes items as an RSS 2.0 feed (the format {@link FeedParser} reads): the header item
 * gives the fields of the channel, each entry one &lt;item&gt; with one element per attribute
 * value ("rss:title" is written as &lt;title&gt;).
 */
public class FeedCacheWriter
{
  public EventPayload header;
  public OutputStream output;
  private boolean started = false;

  private void write(String text) throws ProcessingException
  {
    try
    {
      output.write(text.getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      throw new ProcessingException("rsb:cache", "Failed to write the feed. " + e.getMessage());
    }
  }

  private void start() throws ProcessingException
  {
    if (started)
    {
      return;
    }
    started = true;
    write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<rss version=\"2.0\" xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript\">\r\n<channel>\r\n");
    if (header != null)
    {
      write(fields(header));
    }
  }

  private static String fields(EventPayload item) throws ProcessingException
  {
    StringBuilder sb = new StringBuilder();
    Vector names = item.getAttrNames("*", false);
    for (int i = 0; i < names.size(); i++)
    {
      String name = (String) names.elementAt(i);
      String tag = name.startsWith("rss:") ? name.substring(4) : name;
      Vector values = item.getAttrValues(name, false);
      for (int k = 0; values != null && k < values.size(); k++)
      {
        sb.append('<').append(tag).append('>').append(StringUtils.escapeXml((String) values.elementAt(k)))
          .append("</").append(tag).append(">\r\n");
      }
    }
    return sb.toString();
  }

  public void writeEntry(Context ctx, EventPayload item) throws ProcessingException
  {
    start();
    write("<item>\r\n" + fields(item) + "</item>\r\n");
  }

  public void writeError(Context ctx, ProcessingException e)
  {
    try
    {
      start();
      write("<rsb:error code=\"" + StringUtils.escapeXml(e.getCode() == null ? "" : e.getCode()) + "\">"
          + StringUtils.escapeXml(e.getMessage() == null ? "" : e.getMessage()) + "</rsb:error>\r\n");
    }
    catch (ProcessingException ignored)
    {
      // the stream is broken: nothing more can be written
    }
  }

  public void close(Context ctx)
  {
    try
    {
      start();
      write("</channel>\r\n</rss>\r\n");
    }
    catch (ProcessingException ignored)
    {
      // the stream is broken: nothing more can be written
    }
  }
}
