/*
 * Declares a byte sink that writes single bytes, byte ranges and booleans, and can flush and
 * close.
 */
package CalnoFen;

import java.io.IOException;

interface ByteOutput {
	void writeBoolean(boolean value);
	void writeBytes(byte[] bytes, int offset, int len) throws IOException;
	void writeByte(int b) throws IOException;
	void flush() throws IOException;
	void close() throws IOException;
}
