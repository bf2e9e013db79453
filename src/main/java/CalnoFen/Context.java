package CalnoFen;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;

/**
 * The run-time state of a running script: the named items (the input item "_input", the
 * items that keywords create), the current item that unqualified attribute references read
 * and write, the stack of running statements, the output stream, and the
 * {@link QueryProcessor} that receives each pushed item (api:push).
 * The caller of the script puts the engine attributes ("connection", "query", "parameters",
 * "queryid", ...) with {@link #setAttribute} for the operations to read.
 */
public class Context
{
  /** Run options. */
  public static class Options
  {
    /** Clear an item named in api:push item="..." after it was pushed. */
    public boolean flushItems = false;
  }

  /** Settings of the host that runs the script. */
  public static class Settings
  {
    /** Folder against which relative file names (api:import lib=, api:include file=) resolve. */
    public String baseDirectory;
  }

  /** The operations of the running script: the api:call frames (innermost last) and the operations called so far, by name. */
  public static class ScriptState
  {
    public final Stack frames = new Stack();
    public final Hashtable operations = new Hashtable();
  }

  public final Options options = new Options();
  public final ScriptState scriptState = new ScriptState();
  public final Settings settings = new Settings();
  /** The stream of the feed being written; print printtofeed="true" writes into it too. */
  public OutputStream feed;
  /** How remote feeds are requested, by normalized URL (see {@link FlowSetting}). */
  public final Hashtable flowSettings = new Hashtable();
  /** The log of the scripts (java.util.logging "CalnoFen.script"; no log events). */
  private final ProviderLogger logger = new ProviderLogger(null);

  private final Hashtable items = new Hashtable();
  private final Stack itemStack = new Stack();
  private final Stack namedByPush = new Stack();
  private final Stack currentItems = new Stack();
  private EventPayload currentItem;
  private final EventPayload outputItem = new EventPayload("_out");
  private final Stack statements = new Stack();
  private final Hashtable attributes = new Hashtable();
  private final Hashtable services = new Hashtable();
  private ComponentRegistry registry = new ComponentRegistry();
  private QueryProcessor processor;
  private ResultWriter resultWriter;
  private final Stack processors = new Stack();
  private final Stack headers = new Stack();
  private OutputStream outputStream;
  private CacheWriter cacheWriter;
  private int flags = 0;
  private int lineNumber = 0;
  private int uniqueCounter = 0;
  private int itemsWritten = 0;

  public Context()
  {
    this(new EventPayload("_input"));
  }

  /** Creates a context whose current item is the given input item. */
  public Context(EventPayload input)
  {
    if (input.getName() == null)
    {
      input.setName("_input");
    }
    items.put("_input", input);
    currentItem = input;
  }

  // ---------------------------------------------------------------- statements

  /** Records the script line being run (for error messages). */
  public void setLocation(int line)
  {
    lineNumber = line;
  }

  public int getLineNumber()
  {
    return lineNumber;
  }

  /** A statement starts running. */
  public void enter(Object statement)
  {
    statements.push(statement);
  }

  /** A statement has finished running. */
  public void exit(Object statement)
  {
    if (!statements.isEmpty())
    {
      if (statements.peek() == statement)
      {
        statements.pop();
      }
      else
      {
        statements.remove(statement);
      }
    }
  }

  /** The statement that is running now, or null. */
  public Object getCurrentStatement()
  {
    return statements.isEmpty() ? null : statements.peek();
  }

  /**
   * A statement failed: the error goes to the debug log with the script line (each enclosing statement
   * sees it again, and break/continue travel as exceptions too).
   */
  public void handleError(Object statement, ProcessingException e)
  {
    logger.logEntry("debug", "Error at line " + lineNumber + ": " + e.getMessage());
  }

  /** Writes a message to the log; level is info, warning, error or debug. */
  public void logMessage(String level, String message)
  {
    logger.logEntry(level, message);
  }

  public void logError(String message, Exception e)
  {
    logger.logError(message, e);
  }

  // ---------------------------------------------------------------- items

  /** The named item; "_" is the current item. Null if there is none. */
  public EventPayload getItem(String name)
  {
    if (name == null || name.equals("_"))
    {
      return currentItem;
    }
    return (EventPayload) items.get(name.toLowerCase());
  }

  /** Creates (or empties) the named item. */
  public EventPayload createItem(String name)
  {
    EventPayload item = new EventPayload(name);
    items.put(name.toLowerCase(), item);
    return item;
  }

  /** Registers an item under its name. */
  public void putItem(String name, EventPayload item)
  {
    item.setName(name);
    items.put(name.toLowerCase(), item);
  }

  /** A name, starting with prefix, that no item has yet. */
  public String uniqueName(String prefix)
  {
    String name;
    do
    {
      name = prefix + (++uniqueCounter);
    }
    while (items.containsKey(name.toLowerCase()));
    return name;
  }

  /** The item that unqualified attribute references read and write. */
  public EventPayload getCurrentItem()
  {
    return currentItem;
  }

  /** Makes an item current; {@link #restoreCurrentItem()} goes back to the previous one. */
  public void setCurrentItem(EventPayload item)
  {
    currentItems.push(currentItem);
    currentItem = item;
  }

  public void restoreCurrentItem()
  {
    if (!currentItems.isEmpty())
    {
      currentItem = (EventPayload) currentItems.pop();
    }
  }

  /** Puts an item on the item stack (attribute lookups fall back to it); an item with a name no other item has is reachable by it until popped. */
  public void pushItem(EventPayload item)
  {
    itemStack.push(item);
    boolean named = item.getName() != null && !items.containsKey(item.getName().toLowerCase());
    if (named)
    {
      items.put(item.getName().toLowerCase(), item);
    }
    namedByPush.push(Boolean.valueOf(named));
  }

  public EventPayload popItem()
  {
    if (itemStack.isEmpty())
    {
      return null;
    }
    EventPayload item = (EventPayload) itemStack.pop();
    boolean named = ((Boolean) namedByPush.pop()).booleanValue();
    if (named && item.getName() != null && items.get(item.getName().toLowerCase()) == item)
    {
      items.remove(item.getName().toLowerCase());
    }
    return item;
  }

  /** Items on the item stack, the most recently pushed last. */
  public Stack getItemStack()
  {
    return itemStack;
  }

  /** The output item that the cache keyword fills with cached rows. */
  public EventPayload getOutputItem()
  {
    return outputItem;
  }

  // ---------------------------------------------------------------- output

  /** Hands a pushed item to the processor of this context, else to its result writer. */
  public void writeItem(EventPayload item) throws ProcessingException
  {
    itemsWritten++;
    if (cacheWriter != null)
    {
      cacheWriter.addRow(item);
    }
    if (processor != null)
    {
      processor.process(this, item);
    }
    else if (resultWriter != null)
    {
      resultWriter.writeRow(this, item);
    }
  }

  /** Writes the pushed items (when no processor takes them) as a response document. */
  public void setResultWriter(ResultWriter writer) throws ProcessingException
  {
    this.resultWriter = writer;
    if (writer != null)
    {
      writer.initResponse(this);
    }
  }

  /** Number of items pushed so far. */
  public int getItemsWritten()
  {
    return itemsWritten;
  }

  /** Sends the pushed items to the processor; {@link #restoreProcessor()} goes back to the previous one. */
  public void setProcessor(QueryProcessor processor)
  {
    processors.push(this.processor);
    this.processor = processor;
  }

  public void restoreProcessor()
  {
    if (!processors.isEmpty())
    {
      processor = (QueryProcessor) processors.pop();
    }
  }

  /** The header item that a feed being read fills (channel fields); {@link #popHeader()} goes back. */
  public void setHeader(EventPayload header)
  {
    headers.push(header);
  }

  public EventPayload getHeader()
  {
    return headers.isEmpty() ? null : (EventPayload) headers.peek();
  }

  public void popHeader()
  {
    if (!headers.isEmpty())
    {
      headers.pop();
    }
  }

  /** The item holding the query of the request: "_query" if there is one, else the input item. */
  public EventPayload getQuery()
  {
    EventPayload q = getItem("_query");
    return q != null ? q : getItem("_input");
  }

  public QueryProcessor getProcessor()
  {
    return processor;
  }

  public OutputStream getOutputStream()
  {
    return outputStream;
  }

  public void setOutputStream(OutputStream outputStream)
  {
    this.outputStream = outputStream;
  }

  public void setCacheWriter(CacheWriter writer)
  {
    this.cacheWriter = writer;
  }

  public boolean hasFlag(int flag)
  {
    return (flags & flag) != 0;
  }

  public void setFlag(int flag, boolean on)
  {
    flags = on ? (flags | flag) : (flags & ~flag);
  }

  // ---------------------------------------------------------------- host

  public Object getAttribute(String name)
  {
    return attributes.get(name);
  }

  public void setAttribute(String name, Object value)
  {
    if (value == null) attributes.remove(name);
    else attributes.put(name, value);
  }

  /** A map kept as attribute of the context (e.g. "_httpheaders", the headers of the HTTP response); null if there is none. */
  public java.util.Map getMap(String name)
  {
    Object v = getAttribute(name);
    return v instanceof java.util.Map ? (java.util.Map) v : null;
  }

  public ComponentRegistry getRegistry()
  {
    return registry;
  }

  public void setRegistry(ComponentRegistry registry)
  {
    this.registry = registry;
  }

  /** A service of the host (e.g. "file.service"), or null. */
  public Object getService(String name)
  {
    return services.get(name);
  }

  public void setService(String name, Object service)
  {
    services.put(name, service);
  }

  /**
   * Finds the operation that api:call op="..." names: the operations registered in the
   * registry. A host that knows more operations overrides this.
   */
  public DataSourceOperation loadOperation(String name) throws ProcessingException
  {
    return new ComponentLoader().loadOperation(name, this);
  }
}
