package CalnoFen;

/** Events of XmlParser (XmlParserWrapper forwards them to its own StatusSink). */
public interface StatusSink
{
	void logMessage(int event, String message);

	void writeBytes(byte[] content);

	void logDetailedEvent(int event, String message, int eventCode, String extra, String queryType, String database, int httpCode);
}
