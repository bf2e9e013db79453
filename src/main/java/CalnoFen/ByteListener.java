/*
 * Callback that receives one slice of a byte array, given by its offset and count.
 */
package CalnoFen;

interface ByteListener {
	void write(byte[] arrBuffer, int nOffset, int nCount);
}
