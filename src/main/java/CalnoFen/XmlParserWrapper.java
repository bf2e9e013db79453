/*
 * Wraps an XmlParser that reports back to this object, which forwards each status event to an
 * optional callback and drops it when there is none. The parser is configured once in the
 * constructor, and parse turns its parse error into an EngineRuntimeException.
 */
package CalnoFen;

public class XmlParserWrapper implements StatusSink {
	private XmlParser parser;
	private StatusSink callback;
	public XmlParserWrapper() {
		this(null);
	}
	public XmlParserWrapper(StatusSink callback) {
		this(callback, null);
	}
	public XmlParserWrapper(StatusSink callback, Object connId) {
		this.parser = null;
		this.callback = null;
		this.callback = callback;
		try {
			// Without a connId the wrapper itself is passed as the identifier.
			this.parser = new XmlParser(this, (connId == null) ? this : connId);
			// initializing stays true only while the settings below are applied.
			this.parser.initializing = true;
			this.parser.setStrict(false);
			this.parser.setLevel(0);
			this.parser.setPrefix("");
		}
		catch (EdiParseException ex) {}
		this.parser.initializing = false;
	}
	public String parse(String sql) {
		try {
			return this.parser.parse(sql);
		}
		catch (EdiParseException e) {
			throw new EngineRuntimeException(e);
		}
	}
	@Override
	public void logMessage(int event, String message) {
		if (this.callback != null) {
			this.callback.logMessage(event, message);
		}
	}
	@Override
	public void writeBytes(byte[] content) {
		if (this.callback != null) {
			this.callback.writeBytes(content);
		}
	}
	@Override
	public void logDetailedEvent(int event, String message, int eventCode, String extra, String queryType, String database, int httpCode) {
		if (this.callback != null) {
			this.callback.logDetailedEvent(event, message, eventCode, extra, queryType, database, httpCode);
		}
	}
}
