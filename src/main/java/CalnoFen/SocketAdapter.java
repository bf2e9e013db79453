package CalnoFen;

/**
 * The transport under an HTTP/2 connection: writes to the socket, traces,
 * and receives what the streams decode (as an Http2FrameSink).
 */
interface SocketAdapter extends Http2FrameSink
{
	/** Number of streams open on the connection. */
	int getStreamCount();

	void writeString(String text);

	/** Writes length bytes; flush != 0 sends them at once. */
	void write(byte[] bytes, int offset, int length, int flush);

	void flush();

	void setOption(int option, Object value);

	void traceHeader(String key, String value);

	void traceTrailer(String key, String value);
}
