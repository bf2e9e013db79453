/*
 * Declares a sink that accepts nCount bytes of arrBuffer, starting at index nOffset.
 */
package CalnoFen;

interface ByteSink2 {
	void write(byte[] arrBuffer, int nOffset, int nCount);
}
