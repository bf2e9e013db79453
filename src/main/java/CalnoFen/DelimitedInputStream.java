package CalnoFen;

import java.io.IOException;
import java.io.InputStream;

/**
 * Allows reading an InputStream up to a certain byte token.
 */
class DelimitedInputStream extends InputStream {
	/**
	 * The stream being read.
	 */
	private InputStream source;

	/**
	 * False if the stream has ended.
	 */
	private boolean streamOpen = true;

	/**
	 * The delimiter that is detected.
	 */
	private byte[] delimiter;

	/**
	 * The default size of the buffer. And the current buffer size.
	 */
	private int bufferSize = 20000;

	/**
	 * The total bytes that have actually been read.
	 */
	private int totalRead = 0;

	/**
	 * The current position in the buffer.
	 */
	private int position = 0;

	/**
	 * The next known delimiter position in the buffer.
	 */
	private int nextDelimiter = bufferSize + 1;

	/**
	 * The safe upper limit for reading. Don't call {@link fillBuffer} before passing this threshold.
	 */
	private int safeLimit = 0;

	/**
	 * The end of the buffer.
	 */
	private int bufferEnd = 0;

	/**
	 * Buffered bytes.
	 */
	private byte[] buffer = new byte[bufferSize];

	/**
	 * An IOException, if encountered.
	 */
	IOException ioError = null;


	/**
	 * True to signal when a delimiter has been reached.
	 */
	private boolean delimiterFound = false;

	/**
	 * If the encapsulated file is delimited correctly then there is only one
	 * way a delimiter will ever be in the file itself, and that will be as the
	 * actual delimiter. However, if this is not necessarily the case then
	 * additional filtering is needed. A common example is an unquoted
	 * separated values file that contains its own quoted newlines.
	 */
	private boolean strictBoundary = false;

	/**
	 * Main constructor.
	 */
	DelimitedInputStream(InputStream is, byte[] delim) {
		source = is;
		delimiter = delim;
	}

	/**
	 * Finds the next delimiter and sets the index to nextDelimiter.
	 */
	private void findNextDelimiter() {
		safeLimit = bufferEnd - delimiter.length + 1;

		int newDelim = position;
		while (true) {
			newDelim = ByteArrayBuilder.indexOf(buffer, delimiter, newDelim, bufferEnd);

			// If strict boundary detection is not enabled then we are done.
			// Also, if the position would go beyond the limit of the current
			// buffer then we can't continue to find for this anyways.
			if (!strictBoundary || newDelim == -1 || bufferEnd <= newDelim+delimiter.length) break;

			// By this point we know the delimiter is followed by more data
			// in the buffer after the delimiter. So, look at this next byte to
			// see if it is probably allowed for the outside world to deem this
			// a legitimate value. If not, keep looking for the next value.
			byte nextByte = buffer[newDelim+delimiter.length];
			if(nextByte == '-' || nextByte == '\r' || nextByte == '\n' || nextByte == ' ' || nextByte == '\t') break;
			newDelim += delimiter.length;
		}

		// Set the final value. Note that if no delimiter was the be found
		// then we always expect more data than what is currently in the
		// buffer. We use (bufferEnd + 1) to guarantee a fill buffer when
		// the end is reached as opposed to a premature return.
		nextDelimiter = (newDelim != -1) ? newDelim : bufferEnd + 1;
	}

	/**
	 * For some file formats finding a delimiter in the middle of the source data
	 * may not guarantee that it really is a delimiter and not just the string
	 * be duplicated outside the context of where we would want to actually
	 * break up the stack. This enables the configuration to test for this.
	 */
	public void setStrictBoundary(boolean value) {
		strictBoundary = value;
	}

	/**
	 * Sets the delimiter.
	 */
	public void setDelimiter(byte[] delim) {
		delimiterFound = false;
		delimiter = delim;

		// May need to read to refill the buffer...but this is not always the case
		// because the previous file reader may have only taken from the buffer
		// as much as was needed to complete the read, which may have been much
		// more than that needed to get to this delimiter.
		if (position+delimiter.length > bufferEnd) {
			fillBuffer();
		}

		// Now remember to search for the delimiter again.
		findNextDelimiter();
	}

	/**
	 * Fills the buffer.
	 */
	private void fillBuffer() {
		int spaceLeft = bufferEnd - position;

		// Shift everything
		System.arraycopy(buffer, position, buffer, 0, spaceLeft);
		safeLimit = safeLimit - position;
		position = 0;

		// Read
		try {
			int read = source.read(buffer, spaceLeft, bufferSize - spaceLeft);
			if (streamOpen = (read != -1)) {
				bufferEnd = spaceLeft + read;
			} else {
				read = 0;
				bufferEnd = spaceLeft;
			}
			// Keep track of counters
			totalRead += read;
		} catch (IOException ioe) {
			ioError = ioe;
		}
	}

	/**
	 * Resizes the buffer. Will never be called when the stream has ended.
	 */
	private void resizeBuffer(int size) {
		int spaceLeft = bufferEnd - position;

		// Create buffer
		byte[] temp = buffer;
		bufferSize = size;
		buffer = new byte[bufferSize];

		// Shift everything
		System.arraycopy(temp, position, buffer, 0, spaceLeft);
		position = 0;

		// Read
		try {
			int read = source.read(buffer, spaceLeft, size - spaceLeft);
			if (streamOpen = (read != -1)) {
				bufferEnd = spaceLeft + read;
			} else {
				read = 0;
				bufferEnd = spaceLeft;
			}
			// Keep track of counters
			totalRead += read;
		} catch (IOException ioe) {
			ioError = ioe;
		}
	}


	/**
	 * Reads a single byte. Returns -2 when a delimiter is reached.
	 */
	@Override
	public int read() throws IOException {
		int returnValue;

		if (ioError != null) throw ioError;
		else if (!streamOpen) {
			return (position < bufferEnd) ? (buffer[position++] & 0xff) : (-1);
		} else if (position == nextDelimiter) {
			position += delimiter.length;
			findNextDelimiter();
			delimiterFound = true;
			return -2;
		} else if (position >= safeLimit) {
			fillBuffer();
			findNextDelimiter();
			return read();
		}

		// Retrieve return value
		returnValue = buffer[position];
		if (returnValue < 0) {
			returnValue += 256;
		}
		++position;

		return returnValue;
	}

	/**
	 * Reads multiple bytes. Returns -2 when a delimiter is reached.
	 */
	@Override
	public int read(byte[] buf, int offset, int len) throws IOException {
		if (ioError != null) throw ioError;
		else if (!streamOpen) {
			len = (len < bufferEnd-position) ? len : (bufferEnd-position);
			if (len == 0) return -1;
			System.arraycopy(buffer, position, buf, offset, len);
			position += len;
			return len;
		} else if(position == nextDelimiter) {
			position += delimiter.length;
			findNextDelimiter();
			delimiterFound = true;
			return -2;
		} else if (position+len >= nextDelimiter && nextDelimiter < bufferEnd) {
			len = nextDelimiter-position;
			System.arraycopy(buffer, position, buf, offset, len);
			position = nextDelimiter;
			return len;
		} else if (position+len+delimiter.length > bufferEnd) {
			resizeBuffer(len+delimiter.length);
			findNextDelimiter();
			return read(buf, offset, len);
		} else if (position+len > safeLimit) {
			fillBuffer();
			findNextDelimiter();
			return read(buf, offset, len);
		}

		// At this point we know we can have len later copied with enough data
		// in the buffer to get to the end of the stream and not more than to
		// the nextDelimiter position.
		System.arraycopy(buffer, position, buf, offset, len);
		position += len;

		return len;
	}

	/**
	 * Reads the stream as a string until it reaches its delimiter or end of file, whichever comes
	 * first. The result is an String rather than as a byte array.
	 */
	public String readString(ByteDecoder decoder) throws EdiParseException {
		byte[] buffer = new byte[20000];
		ByteArrayBuilder b = new ByteArrayBuilder();
		int n;

		// Append
		try {
			while ((n =read(buffer)) >= 0) {
				b.append(buffer, 0, n);
			}
			return decoder.decode(b.toByteArray());
		} catch (IOException ioex) {
			throw new EdiParseException(ioex);
		}
	}

	/**
	 * Reads the stream until it reaches its delimiter or end of file, whichever comes first.
	 * The result is a byte array.
	 */
	public byte[] readBytes() throws EdiParseException {
		byte[] buffer = new byte[20000];
		ByteArrayBuilder b = new ByteArrayBuilder();
		int n;

		// Append
		try {
			while ((n =read(buffer)) >= 0) {
				b.append(buffer, 0, n);
			}
			return b.toByteArray();
		} catch (IOException ioex) {
			throw new EdiParseException(ioex);
		}
	}

	/**
	 * Returns the position in the stream. The next data read will come from this
	 * position.
	 */
	long getPosition() {
		return totalRead - (bufferEnd - position);
	}

	/**
	 * Returns the total number of bytes read thus far.
	 */
	long getBytesRead() {
		return totalRead;
	}

	/**
	 * Reads the stream until a complete delimiter is reached or the stream ends.
	 */
	boolean readToDelimiter() throws EdiParseException {
		int returnCode;
		byte[] buffer = new byte[20000];

		// Append
		try {
			while ((returnCode = read(buffer)) >= 0);
		} catch (IOException ioex) {
			throw new EdiParseException(305, "Could not read file.");
		}

		return (returnCode == -2);
	}

	/**
	 * Closes the stream.
	 */
	@Override
	public void close() throws IOException{
		source.close();
	}
}
