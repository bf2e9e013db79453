/*
 * Receives a slice of a byte array, given by start offset and length.
 */
package CalnoFen;

public interface ByteSink3 {
	void writeBytes(byte[] buf, int start, int len);
}
