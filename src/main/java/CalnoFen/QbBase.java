package CalnoFen;

import java.net.URI;
import java.util.Base64;

/**
 * Common base of the QBXML components (objects, searches, custom fields): the connection settings
 * (parsed from the connection string and from "Name=value" config entries), the qbXML version, the
 * request header and footer, the status handling of answers and the exchange with QuickBooks through
 * the Gateway ({@link SyncConnection}, one HTTP POST per request).
 */
abstract class QbBase extends ConnectorComponent
{
	/** Interaction types of the Gateway (X-AcctSyncInteractionType). */
	static final int INTERACTION_REQUEST = 0;
	static final int INTERACTION_OPEN = 101;
	static final int INTERACTION_CLOSE = 102;
	static final int INTERACTION_AUTHORIZE = 105;
	static final int INTERACTION_FILE_STATUS = 106;

	static final String DEFAULT_URL = "http://localhost:8166";

	/** The authenticated session of the caller (QbSearch takes it over from its creator), may be null. */
	Session session;
	/** Ticket of a signed-on session; empty for QuickBooks Desktop. */
	String sessionTicket = "";
	/** Country of the QuickBooks edition (US, CA, UK, AU, OZ). */
	String countryCode = "US";
	/** The open connection (a SyncConnection) shared with the components created from this one; null when closed. */
	Object connectionHandle;
	/** Company file session of the open connection; empty when none. */
	String sessionHandle = "";
	/** The component that created this one (passed on to DataExt and other helpers). */
	Object parentObject;
	/** Status 530 (object not found) is accepted on signed-on searches. */
	boolean tolerateNotFound = false;
	/** Index of the current record of a multi-record answer. */
	int recordIndex = 0;

	private String connectionString = "";
	private String url = DEFAULT_URL;
	private String user = "";
	private String password = "";
	private String applicationName = "CalnoFen QuickBooks Driver";
	private String applicationId = "";
	private String companyFile = "";
	private String qbxmlVersion = "13.0";
	private String userAgent = "";
	private String recordToFile = "";
	private int connectionMode = 0;
	private int authFlags = 0;
	private int delayAfterOpen = 0;
	private boolean enforceMaxLength = true;
	private boolean pendingFlag = false;
	private int processMode = 0;
	/** Status codes taken as warnings besides 500-599: a comma-separated list, or "*" for all. */
	private String warningCodes = "";

	QbBase(Object parent)
	{
		this.parentObject = parent;
	}

	// ------------------------------------------------------------------ version

	String getRequestVersion()
	{
		return qbxmlVersion;
	}

	void setRequestVersion(String version)
	{
		if (version != null && version.trim().length() > 0 && !version.equalsIgnoreCase("QBDEFAULT"))
			qbxmlVersion = version.trim();
	}

	/** True when the qbXML version in use is at least the given one ("" is always true). */
	boolean isVersionAtLeast(String version)
	{
		return compareVersions(qbxmlVersion, version) >= 0;
	}

	/** Field filter: the field exists from this version on ("" = always). */
	boolean allowsVersion(String version)
	{
		return isVersionAtLeast(version);
	}

	/** Field filter: the field exists until (below) this version ("" = always). */
	boolean hasVersion(String version)
	{
		return version == null || version.length() == 0 || compareVersions(qbxmlVersion, version) < 0;
	}

	static int compareVersions(String a, String b)
	{
		if (b == null || b.trim().length() == 0)
			return 0;
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int xi = i < x.length ? parseInt(x[i]) : 0;
			int yi = i < y.length ? parseInt(y[i]) : 0;
			if (xi != yi)
				return xi < yi ? -1 : 1;
		}
		return 0;
	}

	private static int parseInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	// ------------------------------------------------------------------ message framing

	boolean isQbOnline()
	{
		// this component talks to QuickBooks Desktop through the Gateway
		return false;
	}

	boolean isSignonRequired()
	{
		return sessionTicket.length() > 0;
	}

	/** Iterators for every query type (QuickBooks Online); Desktop has them from qbXML 5.0 on for most types. */
	boolean isIteratorSupported()
	{
		return isQbOnline();
	}

	/** Whether field values are checked against their maximum length (EnforceMaxLength). */
	boolean isFieldEnabled()
	{
		return enforceMaxLength;
	}

	String getRootName()
	{
		return "QBXML";
	}

	String getMessagePrefix()
	{
		return getRootName();
	}

	/** Opening of a request message for the given operation (0 add, 1 mod, 3 get, 5 query). */
	String getRequestOpen(int operation)
	{
		return buildRequestHeader(operation);
	}

	String getSignonOpen()
	{
		return getRequestOpen(0);
	}

	String getSignonClose()
	{
		return buildRequestFooter();
	}

	String buildRequestHeader(int operation)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\"?><?qbxml version=\"").append(qbxmlVersion).append("\"?>");
		sb.append('<').append(getRootName()).append('>');
		if (isSignonRequired())
		{
			sb.append("<SignonMsgsRq><SignonTicketRq><ClientDateTime>")
					.append(java.time.LocalDateTime.now().withNano(0)).append("</ClientDateTime><SessionTicket>")
					.append(XmlValueReader.escapeXml(sessionTicket)).append("</SessionTicket><Language>English</Language><AppID>")
					.append(XmlValueReader.escapeXml(applicationId)).append("</AppID><AppVer>1</AppVer></SignonTicketRq></SignonMsgsRq>");
		}
		sb.append('<').append(getMessagePrefix()).append("MsgsRq onError=\"stopOnError\">");
		return sb.toString();
	}

	String buildRequestFooter()
	{
		return "</" + getMessagePrefix() + "MsgsRq></" + getRootName() + ">";
	}

	/** Compares two element names, ignoring case (0 when equal). */
	int compare(String a, String b)
	{
		return a.trim().compareToIgnoreCase(b.trim());
	}

	/** Number of entries of a comma-separated list. */
	int countElements(String list)
	{
		if (list == null || list.trim().length() == 0)
			return 0;
		return list.split(",").length;
	}

	// ------------------------------------------------------------------ status handling

	/** The exception for a status code of an answer (code 0 gives an exception with code 0: no error). */
	QbException createStatusException(int statusCode, String statusMessage, int mode)
	{
		if (statusCode == 0)
			return new QbException(0, "");
		if (statusCode == 1 && mode == 3)
			return new QbException(1, "The object was not found in QuickBooks: " + statusMessage);
		return new QbException(statusCode, statusMessage == null ? "" : statusMessage);
	}

	/** 500-599 are warnings (the request was done, with a remark), and the codes of WarningCodes. */
	boolean isWarningStatus(int statusCode)
	{
		if (statusCode >= 500 && statusCode <= 599 || warningCodes.equals("*") && statusCode != 0)
			return true;
		for (String code : warningCodes.split(","))
			if (code.trim().equals(String.valueOf(statusCode)))
				return true;
		return false;
	}

	/** Reads the signon answer at xpath; returns the error or null. */
	QbException checkSignonResponse(XmlValueReader parser, int mode, String xpath)
	{
		if (!parser.hasXPath(xpath))
			return null;
		parser.setXPath(xpath);
		String code = parser.getAttributeValue("statusCode");
		int statusCode = code.length() == 0 ? 0 : Integer.parseInt(code);
		if (statusCode == 0 || tolerateNotFound && statusCode == 530)
			return null;
		return createStatusException(statusCode, XmlValueReader.unescapeXml(parser.getAttributeValue("statusMessage")), mode);
	}

	void fireWarning(int code, String message)
	{
		addWarning(code, message);
	}

	/** A status of QuickBooks taken as a warning: the request was done; reported as status. */
	void addWarning(int code, String message)
	{
		fireStatus("Warning " + code + ": " + message);
	}

	void logInfo(String message)
	{
		fireStatus(message);
	}

	void writeDebug(String message)
	{
		System.err.println(message);
	}

	void setPendingFlag(boolean pending)
	{
		pendingFlag = pending;
	}

	/** Clears what a previous request left behind. */
	void resetState()
	{
		pendingFlag = false;
	}

	// ------------------------------------------------------------------ exchange

	/** Sends a complete QBXML request and returns the QBXML answer. */
	String sendRequest(String request) throws QbException
	{
		return sendToQuickBooks(request);
	}

	String sendToQuickBooks(String request) throws QbException
	{
		return post(request, INTERACTION_REQUEST);
	}

	/** Sends a body with the given interaction type (0 request, 105 authorize, 106 company file status). */
	String sendRawRequest(String body, int interactionType) throws QbException
	{
		return post(body, interactionType);
	}

	/** Opens the connection to the company file; later requests reuse it until {@link #closeConnection()}. */
	void openConnection() throws QbException
	{
		if (connectionHandle != null)
			return;
		int previousMode = connectionMode;
		connectionMode = 1;
		connectionHandle = newConnection();
		try
		{
			sessionHandle = post(".", INTERACTION_OPEN);
		}
		catch (RuntimeException e)
		{
			connectionHandle = null;
			sessionHandle = "";
			connectionMode = previousMode;
			throw e;
		}
	}

	void closeConnection() throws QbException
	{
		if (connectionHandle == null)
			return;
		try
		{
			post(".", INTERACTION_CLOSE);
		}
		finally
		{
			connectionHandle = null;
			sessionHandle = "";
			connectionMode = 0;
		}
	}

	/** 0 when a connection is open, 1 when closed. */
	int getConnectionState()
	{
		return connectionHandle != null ? 0 : 1;
	}

	private SyncConnection newConnection()
	{
		SyncConnection conn = new SyncConnection(this, this);
		if (userAgent.length() > 0)
			conn.setUserAgent(userAgent);
		conn.setAuthFlags(authFlags);
		conn.setDelayAfterOpen(delayAfterOpen);
		conn.setRecordFile(recordToFile);
		return conn;
	}

	private String post(String body, int interactionType) throws QbException
	{
		SyncConnection conn = connectionHandle instanceof SyncConnection ? (SyncConnection) connectionHandle : newConnection();
		String target = url.length() == 0 ? DEFAULT_URL : url;
		String host;
		String path;
		String soapAction = target;
		try
		{
			URI uri = new URI(target);
			host = uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
			path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
			if (user.length() > 0)
				soapAction = new URI(uri.getScheme(), user + ":" + password, uri.getHost(), uri.getPort(), path,
						uri.getQuery(), null).toString();
		}
		catch (Exception e)
		{
			throw new QbException(601, "Invalid URL: " + target);
		}
		byte[] expectedCert = null;
		boolean acceptAny = sslAcceptServerCert.equals("*");
		if (!acceptAny && sslAcceptServerCert.length() > 0)
		{
			try
			{
				expectedCert = Base64.getDecoder().decode(sslAcceptServerCert
						.replaceAll("-----(BEGIN|END) CERTIFICATE-----", "").replaceAll("\\s", ""));
			}
			catch (IllegalArgumentException thumbprint)
			{
				expectedCert = null;
			}
		}
		String answer = conn.sendRequest(body, interactionType, soapAction, host, path, timeout, applicationId,
				applicationName, companyFile, connectionMode, 0, qbxmlVersion, expectedCert, acceptAny);
		if (answer == null)
			return "";
		if (answer.equals("Error: -4"))
			throw new QbException(602, conn.errorMessage);
		if (answer.equals("Error: -5"))
			throw new QbException(603, "The operation is not supported by the connector.");
		if (answer.equals("Error: 12345"))
			throw new QbException(604, "The request was cancelled.");
		return answer;
	}

	// ------------------------------------------------------------------ configuration

	String getConnectionString()
	{
		return connectionString;
	}

	String getApplicationName()
	{
		return applicationName;
	}

	void setApplicationName(String name)
	{
		applicationName = name == null ? "" : name;
	}

	public int getProcessMode()
	{
		return processMode;
	}

	public void setProcessMode(int mode)
	{
		processMode = mode;
	}

	/**
	 * Applies a connection string: space-separated Name="value" pairs (URL, User, Password, ApplicationName,
	 * CompanyFile, Timeout, Firewall*, Proxy*, ...).
	 */
	public void setConnectionString(String value) throws QbException
	{
		connectionString = value == null ? "" : value;
		int i = 0;
		String s = connectionString;
		while (i < s.length())
		{
			while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ';'))
				i++;
			int eq = s.indexOf('=', i);
			if (eq < 0)
				break;
			String name = s.substring(i, eq).trim();
			int start = eq + 1;
			String v;
			if (start < s.length() && s.charAt(start) == '"')
			{
				int end = s.indexOf('"', start + 1);
				if (end < 0)
					end = s.length();
				v = s.substring(start + 1, end);
				i = end + 1;
			}
			else
			{
				int end = start;
				while (end < s.length() && !Character.isWhitespace(s.charAt(end)) && s.charAt(end) != ';')
					end++;
				v = s.substring(start, end);
				i = end;
			}
			if (name.length() > 0)
				getConfig(new AccessContext(name, v));
		}
	}

	/** Reads ("Name") or sets ("Name=value") a configuration setting. */
	public String config(String setting) throws QbException
	{
		int eq = setting.indexOf('=');
		if (eq < 0)
			return getConfig(new AccessContext(setting.trim()));
		String value = setting.substring(eq + 1).trim();
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
			value = value.substring(1, value.length() - 1);
		return getConfig(new AccessContext(setting.substring(0, eq).trim(), value));
	}

	/** Reads or writes one setting; subclasses handle their own names first and pass the rest here. */
	protected String getConfig(AccessContext ctxt) throws QbException
	{
		String name = ctxt.getName();
		if (ctxt.nameIs("URL"))
		{
			if (ctxt.isGet())
				return url;
			url = ctxt.getValue().trim();
		}
		else if (ctxt.nameIs("User"))
		{
			if (ctxt.isGet())
				return user;
			user = ctxt.getValue();
		}
		else if (ctxt.nameIs("Password"))
		{
			if (ctxt.isGet())
				return password;
			password = ctxt.getValue();
		}
		else if (ctxt.nameIs("UseLocalConnection"))
		{
			// no local QuickBooks here: the Gateway at the default URL is used
			if (ctxt.isGet())
				return String.valueOf(url.equals(DEFAULT_URL));
			if (ctxt.getBooleanValue())
				url = DEFAULT_URL;
		}
		else if (ctxt.nameIs("ConnectionString"))
		{
			if (ctxt.isGet())
				return connectionString;
			setConnectionString(ctxt.getValue());
		}
		else if (ctxt.nameIs("ApplicationName"))
		{
			if (ctxt.isGet())
				return applicationName;
			applicationName = ctxt.getValue();
		}
		else if (ctxt.nameIs("ApplicationId"))
		{
			if (ctxt.isGet())
				return applicationId;
			applicationId = ctxt.getValue();
		}
		else if (ctxt.nameIs("CompanyFile"))
		{
			if (ctxt.isGet())
				return companyFile;
			companyFile = ctxt.getValue();
		}
		else if (ctxt.nameIs("QBXMLVersion"))
		{
			if (ctxt.isGet())
				return qbxmlVersion;
			setRequestVersion(ctxt.getValue());
		}
		else if (ctxt.nameIs("Timeout"))
		{
			if (ctxt.isGet())
				return String.valueOf(timeout);
			timeout = ctxt.getIntValue();
		}
		else if (ctxt.nameIs("UserAgent"))
		{
			if (ctxt.isGet())
				return userAgent;
			userAgent = ctxt.getValue();
		}
		else if (ctxt.nameIs("AuthFlags"))
		{
			if (ctxt.isGet())
				return String.valueOf(authFlags);
			authFlags = ctxt.getIntValue();
		}
		else if (ctxt.nameIs("DelayAfterOpen"))
		{
			if (ctxt.isGet())
				return String.valueOf(delayAfterOpen);
			delayAfterOpen = ctxt.getIntValue();
		}
		else if (ctxt.nameIs("RecordToFile"))
		{
			if (ctxt.isGet())
				return recordToFile;
			recordToFile = ctxt.getValue();
		}
		else if (ctxt.nameIs("SSLAcceptServerCert"))
		{
			if (ctxt.isGet())
				return sslAcceptServerCert;
			sslAcceptServerCert = ctxt.getValue().trim();
		}
		else if (ctxt.nameIs("WarningCodes"))
		{
			if (ctxt.isGet())
				return warningCodes;
			warningCodes = ctxt.getValue().trim();
		}
		else if (ctxt.nameIs("EnforceMaxLength"))
		{
			if (ctxt.isGet())
				return String.valueOf(enforceMaxLength);
			enforceMaxLength = ctxt.getBooleanValue();
		}
		else if (ctxt.nameIs("CountryCode"))
		{
			if (ctxt.isGet())
				return countryCode;
			countryCode = ctxt.getValue().toUpperCase();
		}
		else if (ctxt.nameIs("SessionTicket"))
		{
			if (ctxt.isGet())
				return sessionTicket;
			sessionTicket = ctxt.getValue();
		}
		else if (ctxt.nameIs("ConnectionMode"))
		{
			if (ctxt.isGet())
				return String.valueOf(connectionMode);
			connectionMode = ctxt.getIntValue();
		}
		else if (ctxt.nameIs("Tracing"))
		{
			if (ctxt.isGet())
				return String.valueOf(tracing);
			tracing = ctxt.getBooleanValue();
		}
		else if (ctxt.nameIs("ProxyServer") || ctxt.nameIs("ProxyPort"))
		{
			String host = proxyServer;
			String port = "";
			int colon = host.lastIndexOf(':');
			if (colon > 0)
			{
				port = host.substring(colon + 1);
				host = host.substring(0, colon);
			}
			if (ctxt.isGet())
				return ctxt.nameIs("ProxyServer") ? host : port;
			if (ctxt.nameIs("ProxyServer"))
				host = ctxt.getValue().trim();
			else
				port = ctxt.getValue().trim();
			proxyServer = port.length() > 0 ? host + ":" + port : host;
		}
		else if (ctxt.nameIs("ProxyUser"))
		{
			if (ctxt.isGet())
				return proxyUser;
			proxyUser = ctxt.getValue();
		}
		else if (ctxt.nameIs("ProxyPassword"))
		{
			if (ctxt.isGet())
				return proxyPassword;
			proxyPassword = ctxt.getValue();
		}
		else if (ctxt.nameIs("ProxyAuthorization"))
		{
			if (ctxt.isGet())
				return String.valueOf(proxyAuthScheme);
			proxyAuthScheme = ctxt.getIntValue();
		}
		else if (ctxt.nameIs("ProxyAutoDetect"))
		{
			if (ctxt.isGet())
				return String.valueOf(proxyAutoDetect);
			proxyAutoDetect = ctxt.getBooleanValue();
		}
		else if (ctxt.nameIs("ProxySSL"))
		{
			// the JDK chooses tunnelling for https by itself
			if (ctxt.isGet())
				return "0";
		}
		else if (ctxt.nameIs("FirewallHost"))
		{
			if (ctxt.isGet())
				return firewallHost;
			firewallHost = ctxt.getValue().trim();
		}
		else if (ctxt.nameIs("FirewallPort"))
		{
			if (ctxt.isGet())
				return String.valueOf(firewallPort);
			firewallPort = ctxt.getIntValue();
		}
		else if (ctxt.nameIs("FirewallType"))
		{
			if (ctxt.isGet())
				return String.valueOf(firewallType);
			firewallType = ctxt.getIntValue();
		}
		else if (ctxt.nameIs("FirewallUser"))
		{
			if (ctxt.isGet())
				return firewallUser;
			firewallUser = ctxt.getValue();
		}
		else if (ctxt.nameIs("FirewallPassword"))
		{
			if (ctxt.isGet())
				return firewallPassword;
			firewallPassword = ctxt.getValue();
		}
		else if (ctxt.nameIs("FirewallAutoDetect"))
		{
			if (ctxt.isGet())
				return String.valueOf(firewallAutoDetect);
			firewallAutoDetect = ctxt.getBooleanValue();
		}
		else if (ctxt.nameIs("LocalHost"))
		{
			if (ctxt.isGet())
				return localHost;
			localHost = ctxt.getValue().trim();
		}
		else if (ctxt.nameIs("LocalPort"))
		{
			if (ctxt.isGet())
				return String.valueOf(localPort);
			localPort = ctxt.getIntValue();
		}
		else if (ctxt.nameIs("IgnoreQBOEWarnings") || ctxt.nameIs("UseRDS") || ctxt.nameIs("DelayAfterClose"))
		{
			// settings of QuickBooks Online and of the local RDS connection; the Gateway has no use for them
			return "";
		}
		else
		{
			throw new QbException(401, "Unknown configuration setting: " + name + ".");
		}
		return "";
	}
}
