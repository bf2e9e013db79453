package CalnoFen;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The base of the JSON response writers: the rows are written into a buffer that is flushed to the output
 * stream of the context after each row.
 */
public abstract class JsonWriterBase extends ResponseFormatter
{
  protected StringBuilder buffer = new StringBuilder();

  @Override
  public void initResponse(Context ctx) throws ProcessingException
  {
    super.initResponse(ctx);
    buffer.setLength(0);
    Map headers = ctx.getMap("_httpheaders");
    if (headers != null)
    {
      headers.put("Content-Type", this instanceof JsonpCapable && "true".equals(ctx.getAttribute("jsonp"))
        ? "application/javascript" : "application/json");
    }
  }

  /** Writes the buffer to the output stream of the context (if it has one) and empties it. */
  protected void flushBuffer(Context ctx) throws ProcessingException
  {
    try
    {
      if (ctx.getOutputStream() != null)
      {
        ctx.getOutputStream().write(buffer.toString().getBytes(StandardCharsets.UTF_8));
        ctx.getOutputStream().flush();
      }
      buffer.setLength(0);
    }
    catch (Exception e)
    {
      throw new ProcessingException("rsb:json_response", "Unable to write JSON to the response: " + ApiException.getMessage2(e));
    }
  }

  /** The value as the inside of a JSON string (no quotes); null gives "". */
  protected static String escapeJson(String value)
  {
    if (value == null)
    {
      return "";
    }
    String quoted = StringUtils.jsonQuote(value);
    return quoted.substring(1, quoted.length() - 1);
  }
}
