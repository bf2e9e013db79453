package CalnoFen;

/**
 * Client session that sends requests to the engine and forwards the
 * engine's events to a listener.
 */
public class QbSession implements ReportOutputSink
{
    //////////////////////////////////////////////////////////////////////////
    // State values
    //////////////////////////////////////////////////////////////////////////
    
    // the underlying connection object
    private EdiWriterCore session = null;

    // instance delegate (i.e. application) to notify of events
    private ReportOutputSink listener = null;

    
    //////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////
    
    /** 
     * Instantiates a new instance of the QbSession class.
     */
    public QbSession()
    {
        this(null);
    }
    
    
    /**
     * Instantiates a new instance of the QbSession class.
     */
    public QbSession(ReportOutputSink listener)
    {
        this(listener, null);
    }

    public QbSession(ReportOutputSink listener, Object state)
    {

        this.listener = listener;
        try 
        {
            session = new EdiWriterCore(this, state == null?this:state);

            // Set some sensible defaults
            session.initializing = true;
            session.setStrict(false);
            session.setInputData("");
            session.setMode(0);
            session.setSeparators("");
         		
            session.setSuppressEmpty(false);
            session.setLevel(0);
           session.setTimeout(60); 
        }
        catch (EdiParseException e) 
        {
            // do nothing
        }
        session.initializing = false;
    }
    
    
    //////////////////////////////////////////////////////////////////////////
    // Public interface
    //////////////////////////////////////////////////////////////////////////

    /**
     * Sends a request built from the given text.  Replies are surfaced
     * via the event sink in this class.
     *
     * @param xml The request text
     */
    public void sendRequest(String xml)
    {
        try 
        {
            session.write(new EdiRecord(xml));
        }
        catch (EdiParseException e) 
        {
            throw new EngineRuntimeException(e);
        }
    }
    
    /**
     * Sends a command request.  Replies are surfaced via the event sink
     * in this class.
     *
     * @param commandCodeType The command
     * @param objectName  The object name
     * @param operationName The operation
     * @param criteria The criteria
     */
    public void sendCommand(int commandCodeType, String objectName, String operationName, String criteria)
    {
        try 
        {
            session.write(new EdiRecord(commandCodeType, objectName, operationName, criteria));
        }
        catch (EdiParseException e) 
        {
            throw new EngineRuntimeException(e);
        }
    }

    /**
     * This method is used to get the value of the given attribute
     *
     * @return String Returns the attribute value
     */
    public String getParameter(String attributeName)
    {
        try 
        {
            return session.escape(attributeName);
        }
        catch (EdiParseException e) 
        {
            throw new EngineRuntimeException(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Event handlers forwarded to the listener
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Received text event
     */
    @Override
    public void writeString(String _text)
    {
        if (listener != null)
            listener.writeString(_text);		
    }
    

    /**
     * Received result code event
     */
    @Override
    public void writeInt(int _statusCode)
    {
        if (listener != null)
            listener.writeInt(_statusCode);      
    }
    
    /** 
     * Received status code event
     */
    @Override
    public void writeIntAndString(int _statusCode, String objName)
    {
        if (listener != null)
            listener.writeIntAndString(_statusCode, objName);		
    }	

    /**
     * Raised when progress is reported
     */
    @Override
    public void writeRange(int _code, long _position, long _total, int _flags)
    {
        if (listener != null)
            listener.writeRange(_code, _position, _total, _flags);		
    }	

    /**
     * Raised when we receive a data chunk
     */
    @Override
    public void writeBytes(int _commandType, long dataSize, int chunkSize, byte[] dataChunk)
    {
        if (listener != null)
            listener.writeBytes(_commandType, dataSize, chunkSize, dataChunk);		
    }	

    /**
     * Raised when an inbound message is received
     */
    @Override
    public void writeStrings(String _description, String _msgId)
    {
        if (listener != null)
            listener.writeStrings(_description, _msgId);		
    }	

    /**
     * Raised when data is received
     */
    @Override
    public void writeBytesAndStrings(byte[] data, String elementName, String criteria, String accountCode, boolean[] requestFields)
    {
        if (listener != null)
            listener.writeBytesAndStrings(data, elementName, criteria, accountCode, requestFields);
    }

    /**
     * Raised when a notice is received
     */
    @Override
    public void writeIntAndStrings(int _connRecoveryFlag, String _userPrompt, String _customButTitle)
    {
        if (listener != null)
            listener.writeIntAndStrings(_connRecoveryFlag, _userPrompt, _customButTitle);		
    }

    /**
     * Received status event
     */
    @Override
    public void writeFlag(int _statusCode)
    {
        if (listener != null)
            listener.writeFlag(_statusCode);
    }	

    /**
     * Received command status event
     */
    @Override
    public void writeIntsAndFlags(int _modeFlag, int _childCmdCode, boolean[] _statusCodes)
    {
        if (listener != null)
            listener.writeIntsAndFlags(_modeFlag, _childCmdCode, _statusCodes);
    }
}
