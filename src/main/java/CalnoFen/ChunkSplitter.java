/*
 * Collects appended bytes and hands them back in pieces through nextChunk. Pieces are split at the
 * delimiter and capped at chunkSize bytes. offset marks how much of the buffer has already been
 * handed out, and found[0] tells the caller whether the piece returned ended at a delimiter.
 */
package CalnoFen;

class ChunkSplitter
{

	public byte[] delimiter = EmptyBytes.EMPTY_BYTES;
	public int chunkSize = 2048;
	private ByteArrayBuilder buffer = new ByteArrayBuilder();
	private int offset = 0;

	public boolean hasDelimiter()
	{
		return delimiter.length > 0;
	}

	public void append(byte[] bytes)
	{
		buffer.append(bytes);
	}

	public byte[] nextChunk(boolean[] found)
	{
		found[0] = false;
		if (buffer.size() - offset == 0)
		{
			if (offset > 0)
			{
				buffer.reset();
				offset = 0;
			}
			return null;
		}
		// With no delimiter set, everything still pending comes back as one piece regardless of
		// chunkSize.
		if (delimiter.length == 0)
		{
			byte[] tempResult = buffer.toBytes(offset);
			buffer.reset();
			offset = 0;
			return tempResult;
		}
		int tempEnd = offset + chunkSize;
		// Fewer than chunkSize bytes remain, so a piece is returned only once a delimiter is
		// present. Until then, bytes already handed out are dropped from the buffer.
		if (tempEnd > buffer.size())
		{
			int tempFound = buffer.indexOf(delimiter, offset);
			if (tempFound < 0)
			{
				if (offset > 0)
				{
					buffer.remove(0, offset);
					offset = 0;
				}
				return null;
			}
			found[0] = true;
			byte[] tempResult = ByteStrings.copy(buffer.toBytes(), offset, tempFound - offset);
			offset = tempFound + delimiter.length;
			return tempResult;
		}
		int tempFound2 = buffer.indexOf(delimiter, offset, tempEnd);
		// With no delimiter inside the window, exactly chunkSize bytes are returned. For example,
		// at offset 0 with 5000 bytes buffered, bytes 0 to 2047 come back and offset becomes 2048.
		if (tempFound2 < 0)
		{
			byte[] tempResult = ByteStrings.copy(buffer.toBytes(), offset, chunkSize);
			offset = offset + chunkSize;
			return tempResult;
		}
		found[0] = true;
		byte[] tempResult = ByteStrings.copy(buffer.toBytes(), offset, tempFound2 - offset);
		offset = tempFound2 + delimiter.length;
		return tempResult;
	}

}
