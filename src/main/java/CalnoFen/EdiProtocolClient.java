package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Vector;

/**
 * HTTP client side of the ebMS/AS4 messaging components: posts a user message
 * (RequestEnvelope) to the partner's URL, reads the answer (headers, then the
 * signal in the body) and reports the receipt or the error through the report* events.
 */
class EdiProtocolClient extends ExpectSession
{
	protected SearchCriteria lastResponse = null;
	protected InputStream responseStream = null;

	private final String componentName;
	private String url = "";
	private int authScheme = 0;
	private String user = "";
	private String password = "";
	private String fromParty = "";
	private String toParty = "";
	private String service = "";
	private String conversationId = "1";
	private int timeout = 60;
	private final Vector responseHeaders = new Vector();
	private RequestEnvelope request = null;
	private ResponseEnvelope response = null;
	private int responseState = 0;
	private int transactions = 0;

	// States of the last answer.
	static final int STATE_NONE = 0;
	static final int STATE_RECEIPT = 1;
	static final int STATE_ERROR = 2;

	EdiProtocolClient(String componentName, Object handler, Object owner)
	{
		super(owner);
		this.componentName = componentName;
	}

	// 0 = Basic authentication when a user is set, 1 = none.
	public int getAuthScheme() { return authScheme; }
	public void setAuthScheme(int value) { authScheme = value; }
	public String getUser() { return user; }
	public void setUser(String value) { user = (value == null) ? "" : value; }
	public String getPassword() { return password; }
	public void setPassword(String value) { password = (value == null) ? "" : value; }
	protected int getResponseState() { return responseState; }
	protected void setResponseState(int value) { responseState = value; }

	@Override
	protected final String getOrSetProperty(PropertyRequest r) throws EdiParseException
	{
		return handleProperty(r);
	}

	protected String handleProperty(PropertyRequest r) throws EdiParseException
	{
		if (r.is("URL")) { if (r.isGet()) return url; url = r.getValue(); }
		else if (r.is("From")) { if (r.isGet()) return fromParty; fromParty = r.getValue(); }
		else if (r.is("To")) { if (r.isGet()) return toParty; toParty = r.getValue(); }
		else if (r.is("Service")) { if (r.isGet()) return service; service = r.getValue(); }
		else if (r.is("ConversationId")) { if (r.isGet()) return conversationId; conversationId = r.getValue(); }
		else if (r.is("Timeout")) { if (r.isGet()) return "" + timeout; timeout = r.getInt(); }
		else if (r.is("ReceiptRefId") && r.isGet()) { return (response == null) ? "" : response.refToMessageId; }
		else if (r.is("ErrorCode") && r.isGet()) { return (response == null) ? "" : response.errorCode; }
		else
		{
			return super.getOrSetProperty(r);
		}
		return "";
	}

	// Records one header of the answer.
	public void addHeader(String name, String value)
	{
		responseHeaders.add(new HeaderField(name, value));
	}

	// Sends the file as the payload of one user message; the raw answer is saved to fileOut when given.
	public void sendMessage(String id, String action, String fileIn, String fileOut)
	{
		byte[] data;
		try
		{
			data = Files.readAllBytes(Paths.get(fileIn));
		}
		catch (IOException ex)
		{
			throw new EdiParseException(1301, "Cannot read \"" + fileIn + "\": " + ex.getMessage());
		}
		post(id, action, Paths.get(fileIn).getFileName().toString(), data, fileOut);
	}

	// Sends the bytes as the payload named fileIn.
	public void sendBinaryMessage(String id, String action, String fileIn, byte[] b)
	{
		post(id, action, fileIn, b, null);
	}

	private void post(String id, String action, String payloadName, byte[] data, String fileOut)
	{
		if (url.length() == 0)
		{
			throw new EdiParseException(1302, componentName + ": no URL to send the message to.");
		}
		resetState();
		String messageId = StringUtils.isEmpty(id) ? Long.toHexString(System.nanoTime()) + "@" + fromParty : id;
		request = new RequestEnvelope(messageId, action, service, fromParty, toParty, conversationId,
			StringUtils.isEmpty(payloadName) ? "payload" : payloadName, data);
		byte[] body = request.toBytes();
		try
		{
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setConnectTimeout(timeout * 1000);
			http.setReadTimeout(timeout * 1000);
			http.setRequestProperty("Content-Type", request.getContentType());
			http.setRequestProperty("MIME-Version", "1.0");
			if (authScheme == 0 && user.length() > 0)
			{
				http.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
			}
			reportStatus("Sending", messageId);
			try (OutputStream out = http.getOutputStream())
			{
				out.write(body);
			}
			reportProgress(100);
			int status = http.getResponseCode();
			StringBuilder head = new StringBuilder();
			for (int i = 1; http.getHeaderFieldKey(i) != null; i++)
			{
				head.append(http.getHeaderFieldKey(i)).append(": ").append(http.getHeaderField(i)).append("\r\n");
			}
			applyResponseHeaders(head.toString());
			responseStream = (status >= 400) ? http.getErrorStream() : http.getInputStream();
			if (responseStream == null)
			{
				throw new EdiParseException(1305, "The AS4 partner answered HTTP " + status + " without a body.");
			}
			byte[] answer = readResponse();
			if (!StringUtils.isEmpty(fileOut))
			{
				try (OutputStream out = new FileOutputStream(fileOut))
				{
					out.write(answer);
				}
			}
			handleResponse();
		}
		catch (IOException ex)
		{
			throw new EdiParseException(ex);
		}
		finally
		{
			resetConnection();
		}
	}

	// Takes the answer's header block ("Name: value" lines).
	protected void applyResponseHeaders(String text)
	{
		Vector parsed = new Vector();
		MimeHeaders.parse(parsed, text);
		responseHeaders.clear();
		for (int i = 0; i < parsed.size(); i++)
		{
			HeaderField field = (HeaderField) parsed.elementAt(i);
			addHeader(field.getName(), field.getValue());
		}
	}

	// Reads the whole answer body from responseStream and parses its signal.
	protected byte[] readResponse()
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = responseStream.read(chunk)) > 0)
			{
				out.write(chunk, 0, n);
				reportCount(out.size());
			}
			byte[] body = out.toByteArray();
			response = ResponseEnvelope.parse(HeaderLookup.get(responseHeaders, "Content-Type"), body);
			return body;
		}
		catch (IOException ex)
		{
			throw new EdiParseException(ex);
		}
	}

	// Reports the receipt or the error of the last answer.
	protected void handleResponse()
	{
		if (response == null)
		{
			return;
		}
		transactions++;
		lastResponse = buildResponse(response, request, transactions, 0);
		if (response.errorCode.length() > 0)
		{
			setResponseState(STATE_ERROR);
			reportError(1310, response.errorCode + " (" + response.severity + ") " + response.errorDescription);
			reportDetail("Error", response.errorDescription, response.messageId, response.refToMessageId, response.timestamp, false);
			if (!"warning".equalsIgnoreCase(response.severity))
			{
				throw new EdiParseException(1310, "The AS4 partner refused the message: " + response.errorCode + " "
					+ response.errorDescription);
			}
		}
		else
		{
			setResponseState(response.receipt ? STATE_RECEIPT : STATE_NONE);
			reportDetail("Receipt", "", response.messageId, response.refToMessageId, response.timestamp, response.receipt);
		}
	}

	// The receipt reference of an answer: which sent message (key) the signal (value) answers.
	protected SearchCriteria buildResponse(ResponseEnvelope response, RequestEnvelope request, int tid, int inreplyto)
	{
		if (request != null && response.refToMessageId.length() > 0 && !response.refToMessageId.equals(request.messageId))
		{
			reportWarning(1311, "The answer refers to message " + response.refToMessageId + ", not " + request.messageId + ".");
		}
		SearchCriteria result = new SearchCriteria();
		result.setKey(response.refToMessageId);
		result.setValue(response.messageId);
		return result;
	}

	protected void resetState()
	{
		request = null;
		response = null;
		lastResponse = null;
		responseState = STATE_NONE;
		responseHeaders.clear();
	}

	protected void resetConnection()
	{
		responseStream = null;
	}

	// One header line (CR LF or LF ended, end of line removed).
	protected String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n')
		{
			line.write(b);
		}
		String text = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}

	// Events: the base component has no listener; subclasses forward them.
	public void reportWarning(int code, String message) { }
	public void reportInfo(int percentDone, String status) { }
	public void reportProgress(int percentDone) { }
	public void reportError(int errorCode, String description) { }
	public void reportStatus(String status, String description) { }
	public void reportDetail(String type, String details, String id, String replyTo, String timestamp, boolean success) { }
	public void reportCount(int bytesReceived) { }
	public void reportBlock(int received, long size, int totalBlocks, byte[] tail) { }
	public void reportFlags(String status, String[] flags, String directoryName, boolean[] rawData) { }
}
