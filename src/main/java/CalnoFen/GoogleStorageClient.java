/*
 * A ServiceClient that gets credentials through an OAuthSupport helper, set up with Google's OAuth
 * authorization and token endpoints and the cloud-platform scope. The access token is kept in
 * tokenHolder and also handed to the base client. Before each request, when OAuth is enabled and
 * no local token is set, the helper's token is given to the base class. Configuration goes to
 * access-key and secret-key handling, rejects a fixed set of names, is then offered to the OAuth
 * helper, and otherwise passes to the base class.
 */
package CalnoFen;

import java.util.Vector;

public class GoogleStorageClient extends ServiceClient<ServiceRequest, Object, ServiceResponse> {

    private Vector headers = new Vector();
    private Vector sessions = new Vector();
    private Vector listeners = new Vector();
    private OAuthSupport oauth;
    private TextBuffer tokenHolder = new TextBuffer();
    private ExtendedMarker progressListener = null;

    public GoogleStorageClient(Object parentLogger, Object p) {
        super(parentLogger, p, 2);
        oauth = new OAuthSupport(null, p, this);
        oauth.setEndpoints("https://accounts.google.com/o/oauth2/auth", "https://accounts.google.com/o/oauth2/token", "https://www.googleapis.com/auth/cloud-platform");
        oauth.getSettings().setMode(1);
        if (parentLogger instanceof ExtendedMarker) {
            this.progressListener = (ExtendedMarker) parentLogger;
        }
    }

    @Override
    protected ServiceResponse createResponse() {
        return new ServiceResponse();
    }

    @Override
    protected Vector getHeaders() {
        // Recreated on demand if the field was cleared, so callers always receive a Vector.
        if (this.headers == null) {
            this.headers = new Vector();
        }
        return this.headers;
    }

    @Override
    protected Vector getSessions() {
        if (this.sessions == null) {
            this.sessions = new Vector();
        }
        return this.sessions;
    }

    @Override
    protected Vector getListeners() {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        return this.listeners;
    }

    @Override
    public void setAccessToken(String accessToken) {
        // getAccessToken reads only this local copy, not the value stored in the base class.
        this.tokenHolder.set(accessToken);
        super.setAccessToken(accessToken);
    }

    @Override
    public String getAccessToken() {
        return this.tokenHolder.get();
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the local token makes the next request fall back to the OAuth helper's token.
        // The endpoints and mode are then applied again, as in the constructor.
        this.tokenHolder.clear();
        if (oauthEnabled) {
            oauth.setEndpoints("https://accounts.google.com/o/oauth2/auth", "https://accounts.google.com/o/oauth2/token", "https://www.googleapis.com/auth/cloud-platform");
            oauth.getSettings().setMode(1);
        }
    }

    @Override
    protected String configure(PropertyRequest args) throws EdiParseException {
        if (args.is("AccessKey")) {
            if (args.isGet()) {
                return this.getAccessKey();
            } else {
                setAccessKey(args.getValue());
            }
        } else if (args.is("SecretKey")) {
            if (args.isGet()) {
                return this.getSecretKey();
            } else {
                setSecretKey(args.getValue());
            }
        } else {
            // These names are refused with error 202 as unknown, before the OAuth helper or the
            // base class sees them.
            if (args.is("CopyPartRange") || args.is("EnableTransferAcceleration") || args.is("ProductToken") || args.is("ResponseCacheControl") || args.is("ResponseContentDisposition") || args.is("ResponseContentEncoding") || args.is("ResponseContentLanguage") || args.is("ResponseContentType") || args.is("ResponseExpires") || args.is("SessionToken") || args.is("UserToken") || args.is("UseServerSideEncryption") || args.is("UseTransferAcceleration")) {
                throw new EdiParseException(202, "Unknown config property name \"" + args.getName() + "\".");
            }
            // Any property the OAuth helper claims is answered by it alone and never reaches the
            // base class.
            if (this.oauth != null && this.oauth.handlesProperty(args)) {
                return this.oauth.configure(args);
            }
            if (args.is("LogLevel")) {
                if (args.isGet()) {
                    return super.configure(args);
                } else {
                    // When LogLevel is set, the OAuth helper receives the same request before the
                    // base class applies it.
                    this.oauth.configure((PropertyRequest) args);
                    return super.configure(args);
                }
            }
            return super.configure(args);
        }
        // Reached only after AccessKey or SecretKey is set, so setting either returns an empty
        // string.
        return "";
    }

    @Override
    protected void handleRequest(String httpMethod, int errorCode, byte[] errorPayload, int payloadLength, boolean hasException) {
        if (this.oauth.isEnabled()) {
            // A token set directly takes precedence. The OAuth token is used only when none was
            // set, and any pending refresh flag is cleared first.
            if (this.tokenHolder.length() == 0) {
                if (this.oauth.isRefreshPending()) {
                    this.oauth.setRefreshPending(false);
                }
                super.setAccessToken(this.oauth.getAccessToken());
            }
        }
        super.handleRequest(httpMethod, errorCode, errorPayload, payloadLength, hasException);
    }

    public void reportProgress(int countA, int countB, boolean[] t) {
        // Does nothing when the logger given to the constructor was not an ExtendedMarker.
        if (this.progressListener != null) {
            this.progressListener.setFlags(countA, countB, t);
        }
    }
}
