package CalnoFen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Runs the scripts of a connection. Scripts come from the folder of the Location property
 * (&lt;Table&gt;.rsd for tables and views, &lt;Name&gt;.rsb for procedures) and, unless
 * ExcludeEmbeddedSchemas is set, from the scripts built into the driver (jar resources under
 * {@link ScriptTemplate#RESOURCE_FOLDER}); a script in Location wins over the built-in one of the same name.
 *
 * <p>The SQL engine runs a table's script with {@link #execute}: the method selects the
 * api:script block (GET = SELECT, POST = INSERT, MERGE = UPDATE, DELETE = DELETE), the input item
 * carries the values of the statement (columns, filters, inputs), the attributes carry
 * "query", "parameters", "queryid", ... for the operations, and every item the script pushes
 * goes to the given {@link QueryProcessor}, one item per row. The columns of a table are the
 * &lt;attr&gt; elements of its api:info ({@link #getInfo}).
 */
public class ReportExecutionContext
{
  private final CoreConnection connection;
  private final Object owner;
  private final Hashtable scripts = new Hashtable();
  private ComponentRegistry registry = new ComponentRegistry();

  /**
   * @param owner  the statement on whose behalf scripts run (may be null)
   */
  public ReportExecutionContext(CoreConnection connection, Object owner)
  {
    this.connection = connection;
    this.owner = owner;
    // the provider operations that the table scripts call (api:call op="...")
    registry.register("quickbooksadoDesktopSelect", 1, ObjectQueryRequest.class);
    registry.register("quickbooksadoDesktopInsert", 1, BatchRequestProcessor.class);
    registry.register("quickbooksadoDesktopUpdate", 1, UpdateOperation.class);
    registry.register("quickbooksadoDesktopDelete", 1, DeleteCommand.class);
    registry.register("quickbooksadoDesktopExecuteReport", 1, ExecuteReportOperation.class);
    registry.register("quickbooksadoDesktopCreateReportSchema", 1, ReportSchemaBuilder.class);
    registry.register("quickbooksadoDesktopExecuteOperation", 1, ExecuteReportOperation.class);
    registry.register("quickbooksadoDesktopListMerge", 1, ListMergeCommand.class);
  }

  public CoreConnection getConnection()
  {
    return connection;
  }

  public Object getOwner()
  {
    return owner;
  }

  /** Operations and formatters the scripts of this connection can name besides the built-in ones. */
  public ComponentRegistry getRegistry()
  {
    return registry;
  }

  private String location()
  {
    return connection == null ? null : connection.getLocation();
  }

  private boolean excludeEmbedded()
  {
    return connection != null && connection.getBoolean("ExcludeEmbeddedSchemas", false);
  }

  /**
   * Loads a script; kind 1 = table or view (.rsd), 2 = procedure (.rsb): the extension is added
   * when the name has none. Null if there is no such script.
   */
  public ScriptTemplate loadScript(String fileName, int kind) throws RequestException
  {
    if (fileName.indexOf('.') < 0)
    {
      fileName = fileName + (kind == 2 ? ".rsb" : ".rsd");
    }
    String key = fileName.toLowerCase();
    ScriptTemplate t = (ScriptTemplate) scripts.get(key);
    if (t == null)
    {
      t = ScriptTemplate.load(location(), excludeEmbedded(), fileName);
      if (t != null)
      {
        scripts.put(key, t);
      }
    }
    return t;
  }

  /**
   * The tables and views of the connection: the built-in ones (see {@link QbxmlTableDefinitions})
   * unless ExcludeEmbeddedSchemas is set, then those of the .rsd files in Location.
   */
  public List<String> getTableNames()
  {
    return ScriptTemplate.listTables(location(), excludeEmbedded());
  }

  /** The api:info of a table's script (columns, inputs, settings), or null if the table has no script. */
  public InfoScriptNode getInfo(String table) throws RequestException
  {
    ScriptTemplate t = loadScript(table, 1);
    if (t == null)
    {
      return null;
    }
    return infoOf(t);
  }

  /** The stored procedures of the connection (the .rsb scripts). */
  public List<String> getProcedureNames()
  {
    return ScriptTemplate.listProcedures(location(), excludeEmbedded());
  }

  /** The api:info of a procedure's script (result columns, inputs), or null if there is no such procedure. */
  public InfoScriptNode getProcedureInfo(String procedure) throws RequestException
  {
    ScriptTemplate t = loadScript(procedure, 2);
    return t == null ? null : infoOf(t);
  }

  /** The api:info of a script, or null if it has none. */
  private static InfoScriptNode infoOf(ScriptTemplate t)
  {
    Enumeration e = t.getRoot().getChildren().elements();
    while (e.hasMoreElements())
    {
      Element child = (Element) e.nextElement();
      if (child.handler instanceof InfoScriptNode)
      {
        return (InfoScriptNode) child.handler;
      }
    }
    return null;
  }

  /**
   * A context to run a script in: its current item is the input; every item the script pushes
   * goes to the sink (as a {@link DataSource}); the operations find the connection in the
   * attribute "connection".
   */
  public Context bind(EventPayload input, final ItemSink sink)
  {
    Context ctx = new OperationContext(input == null ? new EventPayload() : input, registry);
    if (connection != null)
    {
      ctx.setAttribute("connection", connection);
      ctx.settings.baseDirectory = location();
    }
    if (sink != null)
    {
      ctx.setProcessor(new QueryProcessor()
      {
        @Override
        public void process(Context context, EventPayload payload) throws ProcessingException
        {
          sink.accept(new DataSource(EventPayload.copy(payload, true), false));
        }
      });
    }
    return ctx;
  }

  /**
   * A cursor over the rows of a table's script (its GET block): the input is the request's input item, the
   * attributes are given to the operations, each row passes the processor (may be null) before the cursor reads it.
   */
  public ReportRowCursor createCursor(QbRequest request, ScriptTemplate script, Hashtable attributes, QueryProcessor processor)
  {
    Context ctx = bind(request == null ? null : ((DataSource) request.createRequest()).getItem(), null);
    ctx.setAttribute("method", "GET");
    for (Enumeration e = attributes.keys(); e.hasMoreElements(); )
    {
      String k = (String) e.nextElement();
      ctx.setAttribute(k, attributes.get(k));
    }
    return new ReportRowCursor(this, ctx, script, processor);
  }

  public void run(Context ctx, ConnectionHandler script) throws ProcessingException
  {
    script.handle(ctx);
  }

  /**
   * Runs a table's script for one SQL verb.
   * @param method      GET (SELECT), POST (INSERT), MERGE (UPDATE) or DELETE (DELETE)
   * @param input       the values of the statement
   * @param attributes  further attributes for the operations ("query", "parameters", "queryid", ...), may be null
   * @param processor   receives each pushed item (one row)
   */
  public void execute(String table, String method, EventPayload input, Hashtable attributes, QueryProcessor processor) throws ProcessingException
  {
    ScriptTemplate t = loadScript(table, 1);
    if (t == null)
    {
      throw new RequestException("rsb:load_script", "The table or view " + table + " does not exist.");
    }
    Context ctx = bind(input, null);
    ctx.setAttribute("method", method == null ? "GET" : method.toUpperCase());
    if (attributes != null)
    {
      for (Enumeration e = attributes.keys(); e.hasMoreElements(); )
      {
        String k = (String) e.nextElement();
        ctx.setAttribute(k, attributes.get(k));
      }
    }
    ctx.setProcessor(processor);
    run(ctx, t);
  }

  /**
   * Runs a stored procedure's script (&lt;Name&gt;.rsb) for an EXEC or CALL statement: the arguments become the
   * input (by the names of the script's &lt;input&gt; elements), every item the script pushes is a row whose
   * columns are the &lt;attr&gt; elements of its api:info.
   */
  void executeProcedure(ProviderRequest request, String procedure, ItemSink rows) throws Exception
  {
    ScriptTemplate t = loadScript(procedure, 2);
    if (t == null)
    {
      throw new RequestException("rsb:load_script", "The procedure " + procedure + " does not exist.");
    }
    InfoScriptNode info = infoOf(t);
    java.util.ArrayList<String> inputs = new java.util.ArrayList<String>();
    if (info != null)
    {
      request.setColumns(TableProvider.columnsOf(procedure, info));
      for (Object input : info.getInputs())
      {
        inputs.add(((Element) input).getAttribute("name"));
      }
    }
    Hashtable params = ProcedureExpressions.argumentsOf(request.getRequest().getStatement(), inputs);
    Context ctx = bind(ProcedureExpressions.createInput(procedure, params), rows);
    java.util.Map<String, Object> attributes = request.getAttributes();
    for (String k : attributes.keySet())
    {
      ctx.setAttribute(k, attributes.get(k));
    }
    run(ctx, t);
  }

  /**
   * Runs the script of an event (&lt;event&gt;.rsb, see {@link EventDispatcher}): the event's item is the input,
   * the further items it carries are there under their own names, the items the script pushes go to the
   * sink. An event without a script does nothing.
   */
  public void execute(String event, DataSource data, ItemSink sink, DataSource first, DataSource second) throws ProcessingException
  {
    ScriptTemplate t = loadScript(event, 2);
    if (t == null)
    {
      return;
    }
    Context ctx = bind(data == null ? null : data.getItem(), sink);
    DataSource[] further = { first, second };
    for (int i = 0; i < further.length; i++)
    {
      if (further[i] != null && further[i].getItem().getName() != null)
      {
        ctx.putItem(further[i].getItem().getName(), further[i].getItem());
      }
    }
    run(ctx, t);
  }

  /**
   * Runs the SQL engine's statements through the table scripts: the provider of
   * {@link ProviderRequest} (register with {@code ProviderRequest.setProvider(new ReportExecutionContext.TableProvider())}).
   * SELECT runs the GET block of the table's script, INSERT POST, UPDATE MERGE, DELETE DELETE; the
   * operations get "connection", "query", "parameters" and a new "queryid"; the columns of the
   * result are the &lt;attr&gt; elements of the script's api:info.
   */
  public static class TableProvider implements ProviderRequest.Provider
  {
    @Override
    public void execute(ProviderRequest request, final ItemSink rows) throws Exception
    {
      String table = request.getTableName();
      if (table == null)
      {
        throw new RequestException("rsb:load_script", "The statement does not name a table.");
      }
      ReportExecutionContext mec = new ReportExecutionContext(request.getConnection(), request);
      if (request.getRequest().getStatement().isProcedureCall())
      {
        mec.executeProcedure(request, table, rows);
        return;
      }
      InsertStatement insert = request.getRequest().getStatement().getInsert();
      if (insert != null && insert.getSelect() == null && table.toUpperCase().endsWith("#TEMP"))
      {
        // a temporary table: the row stays in the connection for a bulk statement (... SELECT ... FROM [Table#TEMP])
        Bridge row = ContextFactory.createContext();
        for (BaseNode column : insert.getColumns())
        {
          String value = ConfigParser.findValue(insert.getColumns(), column.getName());
          row.setAttribute(column.getName(), value == null ? "" : value);
        }
        request.getConnection().getStore().put(table, row);
        Bridge count = ContextFactory.createContext();
        count.setAttribute("@affectedrows", "1");
        rows.accept(count);
        return;
      }
      InfoScriptNode info = mec.getInfo(table);
      if (info != null)
      {
        request.setColumns(columnsOf(table, info));
      }
      Hashtable attributes = new Hashtable(request.getAttributes());
      attributes.put("queryid", java.util.UUID.randomUUID().toString());
      QueryType type = request.getRequest().getStatement().getType();
      final java.util.Vector inputs = info == null ? new java.util.Vector() : info.getInputs();
      final java.util.LinkedHashSet<String> carried = new java.util.LinkedHashSet<String>();
      // a paged search marks its rows with rows@next while pages remain: the script runs again with that input (same queryid)
      final boolean nextIsColumn = info != null && java.util.Arrays.stream(columnsOf(table, info)).anyMatch(c -> "rows@next".equalsIgnoreCase(c.getColumnName()));
      final String[] next = { "" };
      EventPayload input = new EventPayload();
      do
      {
        next[0] = "";
        mec.execute(table, methodOf(type), input, attributes, new QueryProcessor()
        {
          @Override
          public void process(Context context, EventPayload payload) throws ProcessingException
          {
            EventPayload item = EventPayload.copy(payload, true);
            next[0] = item.getAttrValue("rows@next", true);
            if (!nextIsColumn) item.removeAttr("rows@next");
            DataSource row = new DataSource(item, false);
            for (String name : row.listNames())
              for (Object input : inputs)
                if (name.equalsIgnoreCase(((Element) input).getAttribute("name"))) carried.add(((Element) input).getAttribute("name"));
            rows.accept(row);
          }
        });
        input = new EventPayload();
        input.setAttr("rows@next", next[0]);
      }
      while (!StringUtils.isEmpty(next[0]));
      // the inputs the rows carry (the WHERE values the operation took as inputs, e.g. ReportPeriod) are columns too
      if (info != null && !carried.isEmpty())
      {
        java.util.List<ResultColumn> columns = new java.util.ArrayList<ResultColumn>(java.util.Arrays.asList(columnsOf(table, info)));
        for (String name : carried) columns.add(ResultColumnInfo.of(table, name, java.sql.Types.VARCHAR, 2000));
        request.setColumns(columns.toArray(new ResultColumn[0]));
      }
    }

    /** The scripts run the statements that have an api:script method ({@link #methodOf}). */
    @Override
    public boolean supports(String kind)
    {
      try
      {
        methodOf(QueryType.valueOf(kind.toUpperCase()));
        return true;
      }
      catch (RequestException | IllegalArgumentException e)
      {
        return false;
      }
    }

    /** The api:script method that runs a kind of statement; the scripts run no other statements (DDL, TRUNCATE, ...). */
    static String methodOf(QueryType type) throws RequestException
    {
      switch (type)
      {
        case SELECT: case SELECTINTO: case GETDELETED: return "GET";
        case INSERT: return "POST";
        case UPDATE: case UPSERT: case MERGE: return "MERGE";
        case DELETE: return "DELETE";
        default: throw ExceptionFactory.create(ErrorCategory.STMT, "The query cannot be executed: [{0}] is not supported.", type);
      }
    }

    /**
     * The columns of a table: one per &lt;attr&gt;, typed from xs:type (ConfigParser.sqlTypeOf), sized from columnsize,
     * described by desc and read-only by readonly="true".
     */
    static ResultColumn[] columnsOf(String table, InfoScriptNode info)
    {
      java.util.Vector attrs = info.getColumns();
      ResultColumn[] columns = new ResultColumn[attrs.size()];
      for (int i = 0; i < columns.length; i++)
      {
        Element attr = (Element) attrs.elementAt(i);
        int sqlType = ConfigParser.sqlTypeOf(attr.getAttribute("xs:type"));
        int size = StringUtils.toInt(attr.getAttribute("columnsize"), 2000);
        String name = attr.getAttribute("name");
        // key="true": the column identifies the row (sys_tablecolumns IsKey, sys_primarykeys)
        boolean key = "true".equalsIgnoreCase(attr.getAttribute("key"));
        columns[i] = new ResultColumnInfo(null, null, table, table, name, name, name, sqlType, null, size, 0, size,
          key ? java.sql.ResultSetMetaData.columnNoNulls : java.sql.ResultSetMetaData.columnNullable, false, false,
          "true".equalsIgnoreCase(attr.getAttribute("readonly")), false, key, true, !key && ResultColumnInfo.isNumeric(sqlType),
          attr.getAttribute("desc"), null);
      }
      return columns;
    }
  }

  /**
   * The context of the scripts of a connection: an operation that the registry does not know
   * is looked up among the QuickBooks operations ({@link RequestNames}).
   */
  static class OperationContext extends Context
  {
    OperationContext(EventPayload input, ComponentRegistry registry)
    {
      super(input);
      setRegistry(registry);
    }

    @Override
    public DataSourceOperation loadOperation(String name) throws ProcessingException
    {
      if (getRegistry().lookup(name, 1) != null || getRegistry().lookup("rssbus." + name, 1) != null)
      {
        return super.loadOperation(name);
      }
      return RequestNames.lookup(name);
    }
  }
}
