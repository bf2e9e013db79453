package CalnoFen;

/**
   Runs commands through a parser and forwards the parser's callbacks
   to an optional listener.
 */
public class DelegatingListener2 implements TableWriter
{
    /**
       The parser that runs the commands.
       */
    private RdbParser parser = null;

    /**
       The listener the callbacks are forwarded to.
       */
    private TableListener listener = null;

    /**
       Constructs the parser with no listener.
    */
    public DelegatingListener2()
    {
        this(null);
    }

    /**
       Constructs the parser with the given listener.
    */
    public DelegatingListener2(TableListener listener)
    {
        this(listener, null);
    }

    /**
       Constructs the parser with the given listener and override.
    */
    public DelegatingListener2(TableListener listener, Object override)
    {
        this.listener = listener;

        try
        {
            // Construct the parser, using the given override or this object.
            parser = new RdbParser(this, (override == null) ? this : override);
            parser.initializing = true;

            // Init the parser.
            parser.setReadOnly(false);
            parser.setUser("");
            parser.setPassword("");
            parser.setServer("");
            parser.setLocation("./");
            parser.setFlags(0x00000000);
            parser.setVerbose(false);
            parser.setLogFile("");
            parser.setCompanyFile("");
            parser.setApplicationId("");
            parser.setApplicationName("");
            parser.setTimeout(60);
            parser.setRetryCount(3);
            parser.setProxy("");
        }
        catch (EdiParseException ex)
        {
        }

        parser.initializing = false;
    }

    /**
       Executes a script.
     */
    public void runScript(String script)
    {
        try
        {
            parser.execute(new Command(script));
        }
        catch (EdiParseException ex)
        {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
       Executes a command built from the given parameters.
     */
    public void addRecord(int type, String key, String info, String requestID)
    {
        try
        {
            parser.execute(new Command(type, key, info, requestID));
        }
        catch (EdiParseException ex)
        {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
       Translates the given text with the parser.
     */
    public String translate(String rdb)
    {
        try
        {
            return parser.translate(rdb);
        }
        catch (EdiParseException ex)
        {
            throw new EngineRuntimeException(ex);
        }
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void writeTable(String table, String key, String server, String login, boolean embeddedTable[], String header[], boolean[] isNumeric, int[] widths, String[] parts)
    {
        if (listener != null)
            listener.writeTable(table, key, server, login, embeddedTable, header, isNumeric, widths, parts);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void writeCount(String table, int rows)
    {
        if (listener != null)
            listener.writeCount(table, rows);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void writeRecord(String table, String key, String agent, String level, String sessionID, int rows, String timestamp, String[] values, String rdb, int tableType)
    {
        if (listener != null)
            listener.writeRecord(table, key, agent, level, sessionID, rows, timestamp, values, rdb, tableType);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void writeDetail(int type, String label, String request, String response, String output, String status, int batchRows, String agent, long rowslimit, String level, boolean[] nullable)
    {
        if (listener != null)
            listener.writeDetail(type, label, request, response, output, status, batchRows, agent, rowslimit, level, nullable);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void writeCode(int type, String message)
    {
        if (listener != null)
            listener.writeCode(type, message);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void writeRef(int type, String sessionID, String requestID)
    {
        if (listener != null)
            listener.writeRef(type, sessionID, requestID);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void writeBytes(int type, byte[] mask, int size, String sequenceIndex)
    {
        if (listener != null)
            listener.writeBytes(type, mask, size, sequenceIndex);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void onData(byte[] bytes, String agentVersion, String app, String dir, boolean[] levels)
    {
        if (listener != null)
            listener.onData(bytes, agentVersion, app, dir, levels);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void onStatus(String status)
    {
        if (listener != null)
            listener.onStatus(status);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void writeList(int listType, String[] elements, String recordType, String session, String timestamp, String rdb)
    {
        if (listener != null)
            listener.writeList(listType, elements, recordType, session, timestamp, rdb);
    }

    /**
       Forwards to the listener, if any.
    */
    @Override
    public void writeBlock(int totalRows, String key, String server, String login, String agent, String id, long rows, byte[] data)
    {
        if (listener != null)
            listener.writeBlock(totalRows, key, server, login, agent, id, rows, data);
    }

}
