package CalnoFen;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements buffered output stream with an enforced
 * upper limit on consumed memory.
 * 
 */
public class CircularOutputBuffer {

	byte buffer[];
	int capacity = 0;
	int flushPos;
	OutputStream out;
	int writePos;
	
	/**
	 * Initializes the internal buffer with specified size.
	 * 
	 * @param size
	 *            buffer capacity
	 */
	public void allocate(int size) {
		if (buffer == null || capacity != size)
			buffer = new byte[size];
		capacity = size;
		writePos = 0;
		flushPos = 0;
	}

	/**
	 * Starts buffering for the output stream, after flushing the buffer
	 * to the previously set stream and detaching it.
	 * 
	 * @param out
	 *            An output stream
	 * @throws IOException
	 */
	public void open(OutputStream out) throws IOException {
		close();
		this.out = out;
	}

	/**
	 * Flushes the buffer and detaches the current stream.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		flush();
		out = null;		
	}

	/**
	 * Resets both positions unless the flag is set.
	 */
	public void discard(boolean flag) {
		if (!flag) {
			flushPos = 0;
			writePos = 0;
		}
	}

	/**
	 * Flushes the buffer contents to the output stream.
	 * Multiple subsequent calls of this method have to be supported.
	 * 
	 * @throws IOException
	 */
	public void flush() throws IOException {
		int length = writePos - flushPos;
		if (length == 0)
			return;

		out.write(buffer, flushPos, length);

		if (writePos >= capacity)
			writePos = 0;
		flushPos = writePos;
	}

	/**
	 * Pulls data from circular internal buffer back to current position the
	 * internal buffer.
	 * <p/>
	 * Data effectively is copied
	 * byte by byte in rising direction, so if the region being pulled back
	 * intersects with the output range, the copying can overwrite already
	 * written data. That intersection is allowed.
	 * <p/>
	 * Buffer wrapping support is essential here.
	 * 
	 * @param offset
	 *            distance back from the current position; 0 means the last
	 *            written byte.
	 * @param count
	 *            number of bytes to copy
	 */
	public void copyBack(int offset, int count) throws IOException {
		int pos = writePos - offset - 1;

		if (pos < 0)
			pos += capacity;

		for (; count != 0; count--) {
			if (pos >= capacity)
				pos = 0;

			buffer[writePos++] = buffer[pos++];

			if (writePos >= capacity)
				flush();
		}
	}

	/**
	 * Appends a single byte to the buffer. When buffer overflows, flushes it
	 * to the underlying stream.
	 * <p/>
	 * Buffer wrapping support is essential here.
	 * 
	 * @param value
	 *            byte to write
	 * @throws IOException
	 */
	public void writeByte(byte value) throws IOException {
		buffer[writePos++] = value;

		if (writePos >= capacity)
			flush();
	}

	/**
	 * Retrieves a single byte stored at specified relative
	 * postion in circular buffer.
	 * <p/>
	 * Buffer wrapping support is essential here.
	 * 
	 * @param offset
	 *            distance back from the current position; 0 means the last
	 *            written byte.
	 * @return retrieved byte
	 */
	public byte peekBack(int offset) {
		int pos = writePos - offset - 1;

		if (pos < 0)
			pos += capacity;

		return buffer[pos];
	}
}
