/*
 * Sink that takes a slice of a byte array, given by offset and length.
 */
package CalnoFen;

public interface ByteWriter
{
	void write(byte[] b, int offset, int length);
}
