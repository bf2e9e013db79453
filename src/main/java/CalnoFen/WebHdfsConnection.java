/*
 * Adapts an HTTP request component to the WebHDFS REST interface. setUrl normalises the base
 * address, and appendOperation builds a path URL and adds the op parameter. performRequest turns
 * that into the final URL through buildUrl, sends it, and always runs the cleanup in
 * finishRequest. Authentication settings are kept in local buffers and pushed to the base
 * component by applyAuthMechanism whenever one of them changes. Error bodies are parsed as JSON
 * RemoteException objects and always end in an ExceptionUtils.
 */
package CalnoFen;

import java.util.Vector;

public class WebHdfsConnection extends HttpRequestComponent implements HdfsConnectionSettings
{
    private ResponseBuffer responseBuffer;
    /**
     * Parameters kept across requests; buildUrl adds each of them to every request it builds.
     */
    private Vector extraParams;
    private Vector pendingParams;
    private TextBuffer createPermission;
    private TextBuffer principal;
    /**
     * Ranges from 0 to 5, checked by setAuthMechanism; resetState returns it to 0 together with
     * base scheme 3.
     */
    private int authMechanism;
    private TextBuffer authPassword;
    private TextBuffer basePath;
    private TextBuffer userName;
    private long lastTimestamp;
    private boolean recursiveDelete;
    private RequestState requestState;
    private HdfsConnectionSettings delegate;
    /**
     * When true, buildUrl uses the given URL as it is and adds no parameters; finishRequest sets
     * it back to false after each request.
     */
    private boolean inProgress;

    public WebHdfsConnection(Object owner, Object context)
    { super(owner, context);

        responseBuffer = new ResponseBuffer();
        extraParams = new Vector();
        pendingParams = new Vector();
        createPermission = new TextBuffer();
        principal = new TextBuffer();
        authPassword = new TextBuffer();
        basePath = new TextBuffer();
        userName = new TextBuffer();
        requestState = new RequestState();
        delegate = null;

        // delegate is set only when the owner implements the same settings interface.
        if (owner instanceof HdfsConnectionSettings)
            delegate = (HdfsConnectionSettings) owner;

        // The constructor and reset share resetState, so a new component and a reset one start
        // from the same defaults.
        resetState();
    }

    private void resetState()
    { inProgress = false;

        authMechanism = 0;
        lastTimestamp = -1L;
        recursiveDelete = true;
        // Matches the scheme applyAuthMechanism chooses for mechanism 0, so the defaults agree
        // without calling it.
        super.setAuthScheme(3);

        createPermission.clear();
        responseBuffer.reset();
        principal.clear();
        authPassword.clear();
        basePath.clear();
        userName.clear();
        requestState.clear();
        extraParams.clear();
        pendingParams.clear();
    }

    @Override
    public String getPrincipal()
    {
        return principal.get();
    }

    @Override
    public void setPrincipal(String s)
    {
        // Each auth setter reapplies the mechanism only when the value actually changes.
        if (!principal.equalsText(s))
        { principal.set(s);
            applyAuthMechanism();
        }
    }

    @Override
    public int getAuthMechanism()
    {
        return authMechanism;
    }

    @Override
    public void setAuthMechanism(int i)
    {
        // Values outside 0 to 5 are rejected with error 202 before anything is stored.
        if (i < 0 || i > 5)
            throw new ExceptionUtils(202, "AuthMechanism must be set to 0, 1, 2, 3, 4, or 5.");

        if (authMechanism != i)
        { authMechanism = i;
            applyAuthMechanism();
        }
    }

    @Override
    public String getPassword()
    {
        return authPassword.get();
    }

    @Override
    public void setPassword(String s)
    {
        if (!authPassword.equalsText(s))
        { authPassword.set(s);
            applyAuthMechanism();
        }
    }

    @Override
    public String getUrl()
    {
        return basePath.get();
    }

    @Override
    public void setUrl(String s)
    { basePath.set(s);

        if (basePath.length() > 0)
        {
            if (basePath.endsWith("/"))
                basePath.retain(0, basePath.length() - 1);

            if (!basePath.contains("/webhdfs/v1"))
                basePath.append("/webhdfs/v1");
        }
    }

    @Override
    public String getUser()
    {
        return userName.get();
    }

    @Override
    public void setUser(String s)
    {
        if (!userName.equalsText(s))
        { userName.set(s);
            applyAuthMechanism();
        }
    }

    @Override
    public void reset()
    { super.reset();
        resetState();
    }

    @Override
    protected String processProperty(PropertyRequest request)
            throws ExceptionUtils
    { if (request.is("CreatePermission"))
    {
        if (request.isGet())
            return createPermission.get();

        createPermission.set(request.getValue());
    }
    else
    if (request.is("HomeDir") && request.isGet())
    { readHomeDirectory(propertyValue);
        return propertyValue.get();
    }
    else
    { if (!request.is("RecursiveDelete"))
        return super.processProperty(request);

        if (request.isGet())
            return recursiveDelete ? "True" : "False";

        recursiveDelete = request.getBoolean();
    }

        return "";
    }

    private void appendOperation(String s, String path, TextBuffer url)
    { TextBuffer encodedPath = new TextBuffer();

        encodedPath.set(path);
        url.set(basePath.get());

        // A slash is inserted only when comparePrefix does not find path starting with one, and
        // encoded slashes are turned back so the path keeps its segments; for example, "dir/file"
        // becomes the base plus "/dir/file".
        if (comparePrefix("/", path, 1) != 0)
            url.append('/');

        url.appendEncoded(encodedPath.get());
        url.replace("%2F", "/");

        // The operation goes in as the op query parameter, not into the path.
        addParam("op", s);
    }

    private void readHomeDirectory(TextBuffer target)
    {
        TextBuffer url = new TextBuffer();

        // An empty path addresses the base itself with a slash added; the Path value of the JSON
        // response is then read into target.
        appendOperation("GETHOMEDIRECTORY", "", url);

        submitRequest(url.get(), 1, "");
        selectXPath("/json/Path");
        target.set(getXPathValue());
    }

    private void applyAuthMechanism()
    {
        // Mechanisms 0 and 1 use scheme 3, and 5 uses scheme 6 with the principal. Mechanisms 2, 3
        // and 4 map to schemes 0, 4 and 5, with user and password copied to the base component.
        if (authMechanism == 0 || authMechanism == 1)
            super.setAuthScheme(3);
        else if (authMechanism == 5)
        {
            super.setAuthScheme(6);
            super.setPrincipal(principal.get());
        }
        else
        {
            if (authMechanism == 2)
                super.setAuthScheme(0);
            else if (authMechanism == 3)
                super.setAuthScheme(4);
            else if (authMechanism == 4)
                super.setAuthScheme(5);
            else
                throw new ExceptionUtils(202, "Unknown AuthMechanism.");

            super.setUser(userName.get());
            super.setPassword(authPassword.get());
        }
    }

    private void addStoredParams(boolean flag)
    {
        for (int i = 0; i < extraParams.size(); i++)
        {
            NameValuePair XMLrecord = (NameValuePair) extraParams.get(i);
            // When flag is true, a stored parameter is skipped if the request already has one with
            // that name; buildUrl passes false, so every stored parameter is added.
            if (flag && hasParam(queryParams, XMLrecord.getName()))
                continue;

            addParam(XMLrecord.getName(), XMLrecord.getValue());
        }
    }

    private void buildUrl(String url, TextBuffer urlBuffer)
    {
        urlBuffer.set(url);
        urlBuffer.trim();

        if (inProgress)
            return;

        // Mechanism 1 sends the user name as a user.name query parameter.
        if (authMechanism == 1 && userName.length() > 0)
            addParam("user.name", userName.get());

        addStoredParams(false);

        // Move any query string parameters into the request parameter list.
        int i = urlBuffer.indexOf('?');
        // Parameters end up in this order: op and any others added earlier, then user.name, then
        // stored parameters, then those taken from the URL's own query string.
        if (i > -1)
        {
            StringList queryParts = new StringList();

            split(urlBuffer.substring(i + 1), "&", queryParts);
            urlBuffer.retain(0, i);

            TextBuffer paramNameBuffer = new TextBuffer();
            TextBuffer paramValueBuffer = new TextBuffer();

            for (int i1 = 0; i1 < queryParts.size(); i1++)
            {
                paramNameBuffer.set(queryParts.getItem(i1));

                int j = paramNameBuffer.indexOf('=');
                // A part with no '=' or ending in '=' gets an empty value, and a part starting
                // with '=' is dropped; for "a=1&b&=x" this adds a with 1 and b with an empty
                // value, and skips =x.
                if (j < 0 || j >= paramNameBuffer.length() - 1)
                    paramValueBuffer.clear();
                else
                {
                    if (j <= 0)
                        continue;
                    paramValueBuffer.set(paramNameBuffer.substring(j + 1));
                    paramNameBuffer.retain(0, j);
                }

                addParam(paramNameBuffer.get(), paramValueBuffer.get());
            }
        }

        for (int j = 0; j < queryParams.size(); j++)
        {
            NameValuePair XMLrecord1 = (NameValuePair) queryParams.get(j);

            // The first parameter opens with '?' and the rest with '&', with names and values
            // URL-encoded.
            urlBuffer.append(j <= 0 ? '?' : '&');
            urlBuffer.appendEncoded(XMLrecord1.getName());
            urlBuffer.append('=');
            urlBuffer.appendEncoded(XMLrecord1.getValue());
        }
    }

    @Override
    protected void performRequest(String s, int i, byte data[], int j, boolean flag)
    {
        // A negative length means the whole data array is posted.
        if (j < 0)
            j = data.length;

        TextBuffer urlBuffer = new TextBuffer();

        try
        {
            buildUrl(s, urlBuffer);

            // Tells the base component not to encode a URL that already looks encoded, so it is
            // not encoded twice.
            config(StringUtils.isUrlEncoded(urlBuffer.get()) ? "EncodeURL=FALSE" : "EncodeURL=TRUE");
            super.setUrl(urlBuffer.get());

            setPostData(data, 0, j);
            transmit(i, flag);
        }
        finally
        {
            // Runs even when transmit throws: the connection is closed unless keepAlive is set,
            // request data is cleared, and finishRequest resets inProgress and the status.
            if (!keepAlive)
                disconnect();

            clearRequestData();
            finishRequest();
        }
    }

    @Override
    protected void finishRequest()
    { inProgress = false;
        super.setStatus(0);
        super.finishRequest();
    }

    @Override
    protected void handleErrorResponse(TextBuffer response)
    {
        TextBuffer message = new TextBuffer();

        // The parser is reset so that no state from the previous response is used.
        resetParser();

        try
        {
            jsonParser.load(response.get());
            jsonParser.parse();
            jsonParser.setXPath("/json/RemoteException/exception");

            // The message takes the form "Server Error [exception]", followed by ": message" when
            // a message field exists.
            message.format("Server Error [%s]", new Object[] { getXPathValue() });

            if (hasXPath("/json/RemoteException/message"))
            {
                message.append(": ");
                message.append(getXPathValue());
            }
        }
        catch (Exception ex)
        {
            message.set("Unable to parse the response error from the received data.");
        }

        // Security and access-control exceptions become error 603 and everything else becomes 600;
        // the method never returns normally.
        if (message.contains("SecurityException") || message.contains("AccessControlException"))
            throw new ExceptionUtils(603, message.get());

        throw new ExceptionUtils(600, message.get());
    }
}
