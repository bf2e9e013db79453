/*
 * Posts XML requests over HTTP on a worker thread while the calling thread pumps session events
 * until the worker signals completion. sendRequest and sendQuery copy their inputs into fields,
 * start a fresh worker, set pendingOp to an operation code, then wait in waitForWorker. run
 * dispatches code 2 to postRequest and code 5 to postTicketedRequest, stores the reply in response
 * and resets pendingOp to 0. Failures come back as Error strings with details left in
 * errorMessage. When the session is a ConnectorComponent, it supplies proxy, firewall, timeout and
 * tracing settings, receives status events and takes part in certificate decisions.
 */
package CalnoFen;

class SyncConnection implements HttpClientListener, Runnable {
    String errorMessage;
    private String requestXml;
    private String appId;
    private String appName;
    private String companyFile;
    private String response;
    private String qbxmlVersion;
    private String recordFile;
    private String sessionTicket;
    private String soapAction;
    private String host;
    private String path;
    private String userAgent;
    private boolean cancelled;
    private int timeout;
    private int interactionType;
    private int connectionMode;
    private int deliveryMode;
    /**
     * Written by the caller and cleared by the worker; 0 means idle. It is volatile because
     * waitForWorker polls it without holding the lock.
     */
    private volatile int pendingOp;
    private int authFlags;
    private boolean debug;
    /**
     * Stored as 1 (required) or 2 (optional) and exposed as a string by the getter below.
     */
    private int umpMode;
    /**
     * Stored as 1 (required), 2 (optional) or 3 (not needed).
     */
    private int pdpMode;
    private boolean qbPos;
    private String posVersion;
    private String posPracticeName;
    private boolean posPractice;
    private boolean verifyPeer;
    private boolean autoAcceptCert;
    private int delayAfterOpen;
    private boolean allowForceClose;
    private ComponentBase session;
    /**
     * Compared byte for byte with the server certificate's encoded form in checkCertificate.
     */
    private byte[] expectedHash;
    /**
     * The worker holds this monitor for its whole loop and releases it only while waiting. It may
     * be shared with other objects when passed to the second constructor.
     */
    private Object lock;
    private boolean running;
    private Thread worker;

    /**
     * Creates a private lock and leaves the session null, so status events, tracing and proxy or
     * firewall settings from a component are not used.
     */
    public SyncConnection() {
        this.errorMessage = "";
        this.qbxmlVersion = "";
        this.recordFile = "";
        this.sessionTicket = "";
        this.userAgent = "Example Accounting Connector - www.connector.example";

        this.pendingOp = 0;
        this.authFlags = 0;
        this.debug = false;
        this.umpMode = 2;
        this.pdpMode = 2;
        this.qbPos = false;
        this.posVersion = "11";
        this.posPracticeName = "";
        this.posPractice = false;
        this.verifyPeer = false;
        this.autoAcceptCert = false;
        this.delayAfterOpen = 0;
        this.allowForceClose = false;
        this.running = false;
        this.lock = new Object();
    }

    public void setAuthFlags(int authFlags) {
        this.authFlags = authFlags;
    }

    public int getAuthFlags() {
        return authFlags;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Matching is case-insensitive: for example, UMPREQUIRED sets 1. A null or unrecognised value
     * leaves the current mode unchanged.
     */
    public void setUmpMode(String umpMode) {
        String tmp = umpMode == null ? "" : umpMode.toLowerCase();
        if (tmp.equals("umpoptional")) {
            this.umpMode = 2;
        } else if (tmp.equals("umprequired")) {
            this.umpMode = 1;
        }
    }

    public String getUmpMode() {
        // Any code other than 1 reads back as umpOptional.
        switch (umpMode) {
            case 1:
                return "umpRequired";
            case 2:
                return "umpOptional";
        }
        return "umpOptional";
    }

    /**
     * Case-insensitive, like setUmpMode. A null or unknown value keeps the current mode.
     */
    public void setPdpMode(String pdpMode) {
        String tmp = pdpMode == null ? "" : pdpMode.toLowerCase();
        if (tmp.equals("pdpnotneeded")) {
            this.pdpMode = 3;
        } else if (tmp.equals("pdpoptional")) {
            this.pdpMode = 2;
        } else if (tmp.equals("pdprequired")) {
            this.pdpMode = 1;
        }
    }

    public String getPdpMode() {
        switch (pdpMode) {
            case 3:
                return "pdpNotNeeded";
            case 1:
                return "pdpRequired";
            case 2:
                return "pdpOptional";
        }
        return "pdpOptional";
    }

    public void setQbPos(boolean qbPos) {
        this.qbPos = qbPos;
    }

    public boolean isQbPos() {
        return qbPos;
    }

    public void setPosVersion(String posVersion) {
        this.posVersion = posVersion;
    }

    public String getPosVersion() {
        return posVersion;
    }

    public void setPosPractice(boolean posPractice) {
        this.posPractice = posPractice;
    }

    public boolean isPosPractice() {
        return posPractice;
    }

    public int getDelayAfterOpen() {
        return delayAfterOpen;
    }

    public void setDelayAfterOpen(int delayAfterOpen) {
        this.delayAfterOpen = delayAfterOpen;
    }

    public void setRecordFile(String recordFile) {
        this.recordFile = recordFile;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public void setAllowForceClose(boolean allowForceClose) {
        this.allowForceClose = allowForceClose;
    }

    public boolean isAllowForceClose() {
        return allowForceClose;
    }

    /**
     * Uses the caller's lock object. A session that is not a ComponentBase is stored as null.
     */
    public SyncConnection(Object lock, Object session) {
        this.errorMessage = "";
        this.qbxmlVersion = "";
        this.recordFile = "";
        this.sessionTicket = "";
        this.userAgent = "Example Accounting Connector - www.connector.example";

        this.pendingOp = 0;
        this.authFlags = 0;
        this.debug = false;
        this.umpMode = 2;
        this.pdpMode = 2;
        this.qbPos = false;
        this.posVersion = "11";
        this.posPracticeName = "";
        this.posPractice = false;
        this.verifyPeer = false;
        this.autoAcceptCert = false;
        this.delayAfterOpen = 0;
        this.allowForceClose = false;
        this.running = false;

        this.lock = lock;

        setSession(session);
    }

    /**
     * pendingOp is cleared before the thread starts so the new worker does not act on an old code.
     * The caller sets the real code only after this returns.
     */
    private void startWorker() throws AsnException {
        this.pendingOp = 0;
        this.running = true;
        this.worker = new Thread(this);

        this.worker.start();
    }

    /**
     * notifyAll wakes the worker from its timed wait so it sees the new code sooner. The caller
     * then pumps session events in 100 ms slices until the worker resets pendingOp. A cancelled
     * call returns a fixed error string instead of response.
     */
    private String waitForWorker() throws AsnException {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }

        while (this.pendingOp != 0) {
            this.session.processEvents(100);
        }
        if (this.cancelled)
            return "Error: 12345";
        return this.response;
    }

    private void setSession(Object session) {

        if ((session instanceof ComponentBase)) {
            this.session = ((ComponentBase) session);
        } else
            this.session = null;
    }

    private void reportStatus(String message) {

        if ((this.session != null) && ((this.session instanceof ConnectorComponent))) {
            ((ConnectorComponent) this.session).fireStatus(message);
        }
    }

    private boolean isTraceEnabled() {

        if ((this.session != null) && ((this.session instanceof ConnectorComponent))) {
            return ((ConnectorComponent) this.session).isTracing();
        }

        return false;
    }

    /**
     * The session ticket is used as the post argument in postTicketedRequest (code 5).
     */
    public String sendQuery(String request, String sessionTicket) throws AsnException {
        this.cancelled = false;
        this.requestXml = request;
        this.sessionTicket = sessionTicket;

        startWorker();

        this.pendingOp = 5;

        String result = waitForWorker();

        // Clearing running lets the worker leave its loop on its next wake. The join then waits at
        // most one second.
        this.running = false;
        joinWorker();

        return result;
    }

    /**
     * Every argument is copied into a field that postRequest reads on the worker thread, so all of
     * them must be set before startWorker.
     */
    public String sendRequest(String request, int interactionType, String soapAction, String host, String path, int timeout, String appId, String appName, String companyFile, int connectionMode, int deliveryMode, String qbxmlVersion, byte[] expectedHash, boolean autoAcceptCert) throws AsnException {
        this.cancelled = false;
        this.requestXml = request;
        this.interactionType = interactionType;
        this.soapAction = soapAction;
        this.host = host;
        this.path = path;
        this.timeout = timeout;
        this.appId = appId;
        this.appName = appName;
        this.companyFile = companyFile;
        this.connectionMode = connectionMode;
        this.deliveryMode = deliveryMode;
        this.qbxmlVersion = qbxmlVersion;
        this.expectedHash = expectedHash;
        this.autoAcceptCert = autoAcceptCert;

        startWorker();

        this.pendingOp = 2;

        String result = waitForWorker();

        this.running = false;
        joinWorker();

        return result;
    }

    /**
     * Sets the flag that waitForWorker checks and interrupts the worker. An interrupt during the
     * worker's wait is caught and printed, and its loop continues.
     */
    public void cancel() {
        this.cancelled = true;
        this.worker.interrupt();
    }

    @Override
    public void run() {
        // Codes 1 and 3 yield Error: -5, code 4 does nothing, and unknown codes leave response
        // untouched.
        synchronized (this.lock) {
            while (this.running) {
                if (this.pendingOp != 0) {
                    switch (this.pendingOp) {
                        case 1:
                            this.response = unsupportedCommand();
                            break;
                        case 2:
                            this.response = postRequest();
                            break;
                        case 3:
                            this.response = unsupportedOperation();
                            break;
                        case 4:
                            noAction();
                            break;
                        case 5:
                            this.response = postTicketedRequest();
                    }


                    // Resetting to 0 signals completion. Because response is written before this
                    // volatile write, waitForWorker sees the new response once it reads 0.
                    this.pendingOp = 0;
                }

                // The timed wait makes the loop re-check running and pendingOp at least every 100
                // ms, even without a notify.
                this.lock.notifyAll();
                try {
                    this.lock.wait(100L);
                } catch (Exception eInterrupted) {
                    eInterrupted.printStackTrace();
                }
            }
        }
    }

    /**
     * The join is bounded at one second, and interruption while joining is ignored.
     */
    private void joinWorker() {

        if (this.worker != null)
            try {
                this.worker.join(1000L);
            } catch (Exception localException) {
            }
    }

    public String unsupportedOperation() {
        String retVal = "Error: -5";

        return retVal;
    }

    public void noAction() {
    }

    private String unsupportedCommand() {
        String retVal = "Error: -5";

        return retVal;
    }

    private String postRequest() {
        try {
            HttpTransport httpClient = new HttpTransport(this, new Object());
            try {
                // A failure to set the any-certificate acceptance is ignored, and the post
                // continues.
                if (this.autoAcceptCert) {
                    httpClient.setSslAcceptServerCert("*");
                }
            } catch (AsnException eInvalidCertSubject) {
            }
            httpClient.setHost(this.host);
            httpClient.setPath(this.path);
            // A timeout of 0 means 30.
            httpClient.setTimeout(this.timeout != 0 ? this.timeout : 30);
            if ((this.userAgent != null) && (this.userAgent.length() > 0)) {
                httpClient.setUserAgent(this.userAgent);
            }

            // Headers are joined with CRLF. The MIC header is written without a trailing CRLF, so
            // each header after it adds its own leading CRLF.
            String sHeaders = "";

            sHeaders = sHeaders + "X-AcctSyncVersion: 1.0.2\r\n";
            sHeaders = sHeaders + "X-AcctSyncInteractionType: " + this.interactionType + "\r\n";

            if ((this.appId != null) && (!this.appId.equals("")))
                sHeaders = sHeaders + "X-AcctSyncApplicationId: " + this.appId + "\r\n";
            sHeaders = sHeaders + "X-AcctSyncApplicationName: " + this.appName + "\r\n";

            if ((this.companyFile != null) && (!this.companyFile.equals("")))
                sHeaders = sHeaders + "X-AcctSyncCompanyFile: " + this.companyFile + "\r\n";
            sHeaders = sHeaders + "X-AcctSyncConnectionMode: " + this.connectionMode + "\r\n";

            sHeaders = sHeaders + "X-QBXMLVersion: " + this.qbxmlVersion + "\r\n";

            sHeaders = sHeaders + "X-QBPOS: " + (isQbPos() ? "True" : "False") + "\r\n";
            if (isQbPos()) {
                sHeaders = sHeaders + "X-QBPOSPractice: " + (isPosPractice() ? "True" : "False") + "\r\n";
                sHeaders = sHeaders + "X-QBPOSVersion: " + getPosVersion() + "\r\n";
            }

            if (getDelayAfterOpen() > 0) {
                sHeaders = sHeaders + "X-DelayAfterOpen: " + getDelayAfterOpen() + "\r\n";
            }

            // The MIC is computed from the same requestXml that is posted below.
            sHeaders = sHeaders + "X-AcctSyncMIC: " + MicCalculator.computeMic(this.requestXml);

            if (authFlags != 0) {
                sHeaders = sHeaders + "\r\n" + "X-AcctSyncAuthFlags: " + authFlags;
            }

            sHeaders = sHeaders + "\r\n" + "X-AllowForceClose: " + (isAllowForceClose() ? "True" : "False");
            httpClient.setOtherHeaders(sHeaders);

            if ((this.recordFile != null) && (!this.recordFile.equals("")))
                httpClient.config("RecordToFile=\"" + this.recordFile + "\"");
            // Proxy, firewall and local address settings are copied only when the session is a
            // ConnectorComponent.
            if ((this.session != null) && ((this.session instanceof ConnectorComponent))) {
                httpClient.getProxy().setAuthScheme(((ConnectorComponent) this.session).proxyAuthScheme);
                httpClient.getProxy().setAutoDetect(((ConnectorComponent) this.session).proxyAutoDetect);
                httpClient.getProxy().setPassword(((ConnectorComponent) this.session).proxyPassword);
                httpClient.getProxy().setServer(((ConnectorComponent) this.session).proxyServer);
                httpClient.getProxy().setUser(((ConnectorComponent) this.session).proxyUser);

                httpClient.getFirewall().setAutoDetect(((ConnectorComponent) this.session).firewallAutoDetect);
                httpClient.getFirewall().setFirewallType(((ConnectorComponent) this.session).firewallType);
                httpClient.getFirewall().setHost(((ConnectorComponent) this.session).firewallHost);
                httpClient.getFirewall().setPassword(((ConnectorComponent) this.session).firewallPassword);
                httpClient.getFirewall().setPort(((ConnectorComponent) this.session).firewallPort);
                httpClient.getFirewall().setUser(((ConnectorComponent) this.session).firewallUser);

                httpClient.setLocalHost(((ConnectorComponent) this.session).localHost);
                httpClient.setLocalPort(((ConnectorComponent) this.session).localPort);
            }

            httpClient.setPostData(ByteStrings.stringToBytes(this.requestXml));

            httpClient.setTransferredDataLimit(0L);

            reportStatus("Posting data to Remote Connector.");
            if (isTraceEnabled()) {
                reportStatus(this.requestXml);
            }
            httpClient.post(this.soapAction);

            reportStatus("Response received from Remote Connector.");
            byte[] responseBytes = httpClient.getTransferredData();
            if (isTraceEnabled()) {
                reportStatus(ByteStrings.bytesToString(responseBytes));
            }

            // One trailing CRLF is stripped. For example, a 10-byte reply ending in CR LF is
            // decoded from its first 8 bytes. POS replies are decoded as UTF-8 and others through
            // bytesToString.
            if ((responseBytes.length > 1) && (responseBytes[(responseBytes.length - 1)] == 10) && (responseBytes[(responseBytes.length - 2)] == 13)) {
                if (!isQbPos()) {
                    return ByteStrings.bytesToString(responseBytes, 0, responseBytes.length - 2);
                }
                return ByteStrings.bytesToUtf8(responseBytes, 0, responseBytes.length - 2);
            }

            if (!isQbPos()) {
                return ByteStrings.bytesToString(responseBytes);
            }
            return ByteStrings.bytesToUtf8(responseBytes);
        } catch (Exception e) {
            // The first occurrence of the 517 prefix is cut out of the message. For example, "HTTP
            // 517 Server Error: bad" becomes "HTTP bad". The caller receives Error: -4 and reads
            // the text from errorMessage.
            String le = AsnException.getMessage2(e);

            String soe = "517 Server Error: ";
            int prefixIndex = le.indexOf(soe);

            if (prefixIndex != -1) {
                le = ByteStrings.substring(le, 0, prefixIndex) + ByteStrings.substring(le, prefixIndex + soe.length());
            }

            this.errorMessage = le;
        }

        return "Error: -4";
    }

    /**
     * Uses the session's timeout (0 means 30), posts with the session ticket, and returns the body
     * without trimming.
     */
    private String postTicketedRequest() {
        HttpTransport httpClient = null;
        try {
            if (isTraceEnabled()) {
                reportStatus("Posting Data.");
                reportStatus(this.requestXml);
            }
            httpClient = new HttpTransport(this, new Object());
            httpClient.setPostData(ByteStrings.stringToBytes(this.requestXml));
            httpClient.setTransferredDataLimit(0L);
            int timeout = ((ConnectorComponent) this.session).timeout;
            httpClient.setTimeout(timeout != 0 ? timeout : 30);
            httpClient.setContentType("application/x-qbxml");

            if ((this.recordFile != null) && (!this.recordFile.equals(""))) {
                httpClient.config("RecordToFile=\"" + this.recordFile + "\"");
            }
            if ((this.session != null) && ((this.session instanceof ConnectorComponent))) {
                httpClient.getProxy().setAuthScheme(((ConnectorComponent) this.session).proxyAuthScheme);
                httpClient.getProxy().setAutoDetect(((ConnectorComponent) this.session).proxyAutoDetect);
                httpClient.getProxy().setPassword(((ConnectorComponent) this.session).proxyPassword);
                httpClient.getProxy().setServer(((ConnectorComponent) this.session).proxyServer);
                httpClient.getProxy().setUser(((ConnectorComponent) this.session).proxyUser);

                httpClient.getFirewall().setAutoDetect(((ConnectorComponent) this.session).firewallAutoDetect);
                httpClient.getFirewall().setFirewallType(((ConnectorComponent) this.session).firewallType);
                httpClient.getFirewall().setHost(((ConnectorComponent) this.session).firewallHost);
                httpClient.getFirewall().setPassword(((ConnectorComponent) this.session).firewallPassword);
                httpClient.getFirewall().setPort(((ConnectorComponent) this.session).firewallPort);
                httpClient.getFirewall().setUser(((ConnectorComponent) this.session).firewallUser);
            }
            httpClient.post(this.sessionTicket);
            if (isTraceEnabled()) {
                reportStatus("Received Response.");
                reportStatus(ByteStrings.bytesToString(httpClient.getTransferredData()));
            }

            return ByteStrings.bytesToString(httpClient.getTransferredData());
        } catch (AsnException e) {
            // The reply text stored in errorMessage is cut to its first 500 characters.
            String responseString = ByteStrings.bytesToString(httpClient.getTransferredData());
            if (responseString.length() > 500) {
                responseString = ByteStrings.substring(responseString, 0, 500);
            }

            this.errorMessage = (e.getMessage() + ": " + responseString);
        }
        return "Error: -4";
    }

    @Override
    public void reportMessage(String message) {

        if ((this.session != null) && ((this.session instanceof ConnectorComponent)))
            ((ConnectorComponent) this.session).fireMessage(message);
    }

    @Override
    public void checkCertificate(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
        if ((this.expectedHash != null) && (ByteStrings.bytesEqual(certEncoded, this.expectedHash)))
            accept[0] = true;
        if (this.autoAcceptCert) {
            accept[0] = true;
        }

        if ((this.session != null) && ((this.session instanceof ConnectorComponent)))
            ((ConnectorComponent) this.session).fireSslServerAuthentication(certEncoded, certSubject, certIssuer, status, accept);
    }
}
