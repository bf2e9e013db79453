/*
 * Adapts the base protocol client, registered under the name "AS4Client", so that its events go to
 * a listener given as the handler, and adds string-keyed property access. Each property get
 * returns the current value as a string, and each set returns an empty string. Setting
 * ResponseFile opens the file and reads a header block from its start when needed. It then applies
 * the headers, points the inherited response stream at the file, runs response processing, and
 * closes the file.
 */
package CalnoFen;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class As4ClientProcessor extends EdiProtocolClient {
	/**
	 * Set only when the constructor's handler implements As4ClientListener; while it is null,
	 * every report method does nothing.
	 */
	private As4ClientListener delegate = null;
	private String postToFile = null;
	private boolean includeHeaders = true;
	private String messageHeaders = null;
	private String responseFile = null;
	private String responseHeaders = null;
	/**
	 * True when responseHeaders came from the start of a response file rather than from a
	 * ResponseHeaders set; a later ResponseFile set then reads headers again from its own file.
	 */
	private boolean headersFromFile = false;

	public As4ClientProcessor(Object h, Object le) {
		super("AS4Client", h, le);
		if (h instanceof As4ClientListener) {
			this.delegate = (As4ClientListener) h;
		}
	}

	@Override
	protected SearchCriteria buildResponse(ResponseEnvelope response, RequestEnvelope request,
			int tid, int inreplyto) {
		// Kept in the inherited lastResponse field as well as returned.
		lastResponse = super.buildResponse(response, request, tid, inreplyto);
		return lastResponse;
	}

	/**
	 * Needs responseStream to be set first; handleResponse works on what readResponse produced,
	 * and the state is then set again from its own current value.
	 */
	private void processResponseFile() {
		readResponse();
		handleResponse();
		setResponseState(getResponseState());
	}

	@Override
	protected String handleProperty(PropertyRequest r)
			throws EdiParseException {
		// AuthScheme is an int, so appending "" turns it into text, e.g. 2 becomes "2".
		if (r.is("AuthScheme")) {
			if (r.isGet()) {
				return getAuthScheme() + "";
			}
			setAuthScheme(r.getInt());
		} else if (r.is("User")) {
			if (r.isGet()) {
				return getUser() + "";
			}
			setUser(r.getValue());
		} else if (r.is("Password")) {
			if (r.isGet()) {
				return getPassword() + "";
			}
			setPassword(r.getValue());
		} else if (r.is("PostToFile")) {
			if (r.isGet()) {
				return postToFile;
			}
			this.postToFile = r.getValue();
		} else if (r.is("IncludeHeaders")) {
			if (r.isGet()) {
				return includeHeaders ? "True" : "False";
			}
			this.includeHeaders = r.getBoolean();
		} else if (r.is("MessageHeaders") && r.isGet()) {
			// MessageHeaders can only be read; a set falls through to the
			// remaining properties.
			return messageHeaders;
		} else if (r.is("ResponseHeaders")) {
			if (r.isGet()) {
				return responseHeaders;
			}
			this.responseHeaders = r.getValue();
			// An explicit set takes priority: clearing the flag stops the next ResponseFile from
			// replacing these headers with lines from its file.
			this.headersFromFile = false;
		} else if (r.is("ResponseFile")) {
			if (r.isGet())
				return responseFile;

			InputStream is = null;
			this.responseFile = r.getValue();
			try {
				is = new FileInputStream(responseFile);
				// Read the headers from the start of the file when none were given
				// or they were read from an earlier file.
				if (headersFromFile || StringUtils.isEmpty(responseHeaders)) {
					// Lines are read until the first empty one or until no more bytes are
					// available, each followed by CRLF; lines "A: 1", "B: 2", "" give "A: 1\r\nB:
					// 2\r\n", and the stream is left just past the empty line.
					headersFromFile = true;
					responseHeaders = "";
					do {
						String l = readLine(is);
						if (l.length() <= 0) {
							break;
						}
						responseHeaders += l;
						responseHeaders += "\r\n";
					} while (is.available() > 0);
				}
				applyResponseHeaders(responseHeaders);
				// The stream is closed in the finally block, so it is usable only while
				// processResponseFile runs.
				responseStream = is;
				// PROCESS RESPONSE FILE
				processResponseFile();
			} catch (Exception ex) {
				// Any failure, including a file that cannot be opened, reaches the caller as
				// EdiParseException; the finally block still closes the stream.
				throw new EdiParseException(ex);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {
					}
				}
			}
		} else {
			return super.handleProperty(r);
		}
		return "";
	}

	@Override
	protected void resetState() {
		super.resetState();
	}

	@Override
	protected void resetConnection() {
		super.resetConnection();
	}

	@Override
	public void addHeader(String name, String value) {
		// The base class records the header before the listener is told of it.
		super.addHeader(name, value);
		if (delegate != null) {
			delegate.onHeader(name, value);
		}
	}

	@Override
	public void sendMessage(String id, String action, String fileIn,
			String fileOut) {
		// The listener sees the arguments before the base class starts sending.
		if (delegate != null) {
			delegate.onSendMessage(id, action, fileIn, fileOut);
		}
		super.sendMessage(id, action, fileIn, fileOut);
	}

	@Override
	public void sendBinaryMessage(String id, String action, String fileIn,
			byte[] b) {
		if (delegate != null) {
			delegate.onSendBinaryMessage(id, action, fileIn, b);
		}
		super.sendBinaryMessage(id, action, fileIn, b);
	}

	@Override
	public void reportWarning(int code, String message) {
		// No report method calls super, so without a listener these events are dropped.
		if (delegate != null) {
			delegate.onWarning(code, message);
		}
	}

	@Override
	public void reportInfo(int percentDone, String status) {
		if (delegate != null) {
			delegate.onInfo(percentDone, status);
		}
	}

	@Override
	public void reportProgress(int percentDone) {
		if (delegate != null) {
			delegate.onProgress(percentDone);
		}
	}

	@Override
	public void reportError(int errorCode, String description) {
		if (delegate != null) {
			delegate.onError(errorCode, description);
		}
	}

	@Override
	public void reportStatus(String status, String description) {
		if (delegate != null) {
			delegate.onStatus(status, description);
		}
	}

	@Override
	public void reportDetail(String type, String details, String id,
			String replyTo, String timestamp, boolean success) {
		if (delegate != null) {
			delegate.onDetail(type, details, id, replyTo, timestamp, success);
		}
	}

	@Override
	public void reportCount(int bytesReceived) {
		if (delegate != null) {
			delegate.onCount(bytesReceived);
		}
	}

	@Override
	public void reportBlock(int received, long size, int totalBlocks,
			byte[] tail) {
		if (delegate != null) {
			delegate.onBlock(received, size, totalBlocks, tail);
		}
	}

	@Override
	public void reportFlags(String status, String[] flags, String directoryName,
			boolean[] rawData) {
		if (delegate != null) {
			delegate.onFlags(status, flags, directoryName, rawData);
		}
	}
}
