/*
 * Declares two abstract byte-range operations: a write at a given offset, and an update that
 * returns a long.
 */
package CalnoFen;

abstract class AbstractStreamBuffer {
	
	public abstract void writeAt(long offset, byte[] statement, int ofs, int count);
	
	public abstract long update(byte[] statement, int ofs, int count);
	
}
