package CalnoFen;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The request an operation runs with: the input item (the attributes the script set before
 * api:call), the output item the operation fills for each row, and the engine attributes
 * ("connection", "query", "parameters", "queryid", "stream:..." ) that the caller of the script
 * put into the context. Each {@link #send()} hands a copy of the output item to the sink.
 * Indexed values are 0-based here and stored as "name#1", "name#2", ... in the items.
 */
public class QbRequest
{
  private final Context context;
  private final EventPayload input;
  private EventPayload output;
  private final ItemSink sink;
  private final Hashtable attributes = new Hashtable();
  private int sentCount = 0;

  public QbRequest(Context context, EventPayload input, ItemSink sink)
  {
    this(context, input, new EventPayload(), sink);
  }

  public QbRequest(Context context, EventPayload input, EventPayload output, ItemSink sink)
  {
    this.context = context;
    this.input = input == null ? new EventPayload() : input;
    this.output = output == null ? new EventPayload() : output;
    this.sink = sink;
  }

  // ---------------------------------------------------------------- inputs

  /** Value of an input, or null if it was not given. */
  public String getValue(String name)
  {
    try
    {
      return input.getAttrValue(name, true);
    }
    catch (ProcessingException e)
    {
      return null;
    }
  }

  /** The index-th (0-based) value of an indexed input, or null. */
  public String getText(String name, int index)
  {
    try
    {
      return input.getAttr(name, true, index + 1);
    }
    catch (ProcessingException e)
    {
      return null;
    }
  }

  /** Number of values an input holds. */
  public int getCount(String name)
  {
    try
    {
      return input.getAttrCount(name, true);
    }
    catch (ProcessingException e)
    {
      return 0;
    }
  }

  /** An engine attribute: first the request's own, then the context's. */
  public Object getAttribute(String name)
  {
    Object value = attributes.get(name);
    if (value == null && context != null)
    {
      value = context.getAttribute(name);
    }
    return value;
  }

  public void setAttribute(String name, Object value)
  {
    if (value == null) attributes.remove(name);
    else attributes.put(name, value);
  }

  public Context getContext()
  {
    return context;
  }

  // ---------------------------------------------------------------- outputs

  /** Sets an output of the current row. */
  public void setValue(String name, String value)
  {
    output.putAttr(name, value);
  }

  /** Sets the index-th (0-based) value of an indexed output of the current row. */
  public void addEntry(String name, String value, int index)
  {
    output.putAttr(name + "#" + (index + 1), value);
  }

  /** Removes an output of the current row; null removes all of them (starts a new row). */
  public void removeValue(String name) throws ProcessingException
  {
    output.removeAttr(name == null ? "*" : name);
  }

  /** Hands the current row to the caller and starts a new, empty one. */
  public void send() throws ProcessingException
  {
    sentCount++;
    if (sink != null)
    {
      sink.accept(new DataSource(EventPayload.copy(output, true), true));
    }
    output.removeAttr("*");
  }

  /** Number of rows sent so far. */
  public int getSentCount()
  {
    return sentCount;
  }

  // ---------------------------------------------------------------- items

  /** A new, empty, writable item. */
  public Bridge createEnvelope()
  {
    return new DataSource(new EventPayload(), true);
  }

  /** The input item. */
  public Bridge createRequest()
  {
    return new DataSource(input, true);
  }

  /** The output item of the current row. */
  public Bridge createResponse()
  {
    return new DataSource(output, true);
  }

  // ---------------------------------------------------------------- sub-calls

  /**
   * Runs another operation with the given input item; each row it sends goes to the sink.
   */
  public void sendRequest(DataSourceOperation operation, Bridge item, ItemSink rowSink) throws ProcessingException
  {
    sendRequest(operation, item, rowSink, null);
  }

  /**
   * Runs another operation with the given input item; its rows are built in the output
   * item env (a new one if null) and each one goes to the sink.
   */
  public void sendRequest(DataSourceOperation operation, Bridge item, ItemSink rowSink, Bridge env) throws ProcessingException
  {
    QbRequest sub = new QbRequest(context, toPayload(item), toPayload(env), rowSink);
    sub.attributes.putAll(attributes);
    operation.process(sub);
  }

  /** Runs another operation with the given input item and returns the rows it sends. */
  public Bridge[] query(DataSourceOperation operation, Bridge item) throws ProcessingException
  {
    final Vector rows = new Vector();
    sendRequest(operation, item, new ItemSink()
    {
      @Override
      public void accept(Bridge row)
      {
        rows.add(row);
      }
    });
    return (Bridge[]) rows.toArray(new Bridge[rows.size()]);
  }

  private static EventPayload toPayload(Bridge item) throws ProcessingException
  {
    if (item == null) return new EventPayload();
    if (item instanceof DataSource) return ((DataSource) item).getItem();
    EventPayload copy = new EventPayload();
    String[] names = item.listNames();
    for (int i = 0; i < names.length; i++)
    {
      int n = item.getAttributeInt(names[i]);
      Vector values = new Vector();
      for (int j = 0; j < n; j++) values.add(item.getAttributeAt(names[i], j));
      copy.setAttrValues(names[i], values);
    }
    return copy;
  }
}
