package CalnoFen;

/**
 * Client session that sends requests to the engine and forwards the
 * engine's events to a listener.
 */
public class QbSession implements SessionEventSink
{
    //////////////////////////////////////////////////////////////////////////
    // State values
    //////////////////////////////////////////////////////////////////////////
    
    // the underlying connection object
    private EngineConnection session = null;

    // instance delegate (i.e. application) to notify of events
    private SessionListener listener = null;

    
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
    public QbSession(SessionListener listener)
    {
        this(listener, null);
    }

    public QbSession(SessionListener listener, Object state)
    {

        this.listener = listener;
        try 
        {
            session = new EngineConnection(this, state == null?this:state);

            // Set some sensible defaults
            session.configuring = true;
            session.setVerbose(false);
            session.setHost("");
            session.setPort(0);
            session.setLocalHost("");
         		
            session.setKeepAlive(false);
            session.setRetryCount(0);
           session.setTimeout(60); 
        }
        catch (EdiParseException e) 
        {
            // do nothing
        }
        session.configuring = false;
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
            session.send(new EngineRequest(xml));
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
            session.send(new EngineRequest(commandCodeType, objectName, operationName, criteria));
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
            return session.getAttribute(attributeName);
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
    public void onText(String _text)
    {
        if (listener != null)
            listener.onText(_text);		
    }
    

    /**
     * Received result code event
     */
    @Override
    public void onResult(int _statusCode)
    {
        if (listener != null)
            listener.onResult(_statusCode);      
    }
    
    /** 
     * Received status code event
     */
    @Override
    public void onStatusCode(int _statusCode, String objName)
    {
        if (listener != null)
            listener.onStatusCode(_statusCode, objName);		
    }	

    /**
     * Raised when progress is reported
     */
    @Override
    public void onProgress(int _code, long _position, long _total, int _flags)
    {
        if (listener != null)
            listener.onProgress(_code, _position, _total, _flags);		
    }	

    /**
     * Raised when we receive a data chunk
     */
    @Override
    public void onChunk(int _commandType, long dataSize, int chunkSize, byte[] dataChunk)
    {
        if (listener != null)
            listener.onChunk(_commandType, dataSize, chunkSize, dataChunk);		
    }	

    /**
     * Raised when an inbound message is received
     */
    @Override
    public void onMessage(String _description, String _msgId)
    {
        if (listener != null)
            listener.onMessage(_description, _msgId);		
    }	

    /**
     * Raised when data is received
     */
    @Override
    public void onData(byte[] data, String elementName, String criteria, String accountCode, boolean[] requestFields)
    {
        if (listener != null)
            listener.onData(data, elementName, criteria, accountCode, requestFields);
    }

    /**
     * Raised when a notice is received
     */
    @Override
    public void onNotice(int _connRecoveryFlag, String _userPrompt, String _customButTitle)
    {
        if (listener != null)
            listener.onNotice(_connRecoveryFlag, _userPrompt, _customButTitle);		
    }

    /**
     * Received status event
     */
    @Override
    public void onStatus(int _statusCode)
    {
        if (listener != null)
            listener.onStatus(_statusCode);
    }	

    /**
     * Received command status event
     */
    @Override
    public void onCommandStatus(int _modeFlag, int _childCmdCode, boolean[] _statusCodes)
    {
        if (listener != null)
            listener.onCommandStatus(_modeFlag, _childCmdCode, _statusCodes);
    }
}
