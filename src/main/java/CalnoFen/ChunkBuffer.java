package CalnoFen;

import java.io.ByteArrayOutputStream;

/**
 * Output that collects written bytes until they are taken.
 */
class ChunkBuffer extends ByteArrayOutputStream
{
	/** Returns the bytes written since the last call and empties the buffer. */
	public synchronized byte[] takeBytes()
	{
		byte[] out = toByteArray();
		reset();
		return out;
	}
}
