package CalnoFen;

/**
 * Receives the bytes a transport layer produces.
 */
interface OutputSink
{
	void write(byte[] bytes, int offset, int length);
}
