package CalnoFen;

/**
 * Byte buffer of the binary protocols: big-endian writes at the end and
 * reads from the current position.
 */
class BinaryWriter
{
	private byte[] buf;
	/** Number of bytes in the buffer. */
	public int length;
	/** Read position. */
	public int position;

	public BinaryWriter()
	{
		buf = new byte[64];
	}

	/** A buffer holding data, to be read from the start. */
	public BinaryWriter(byte[] data)
	{
		buf = data == null ? new byte[0] : data.clone();
		length = buf.length;
	}

	private void ensure(int extra)
	{
		if (length + extra > buf.length)
		{
			byte[] grown = new byte[Math.max(buf.length * 2, length + extra)];
			System.arraycopy(buf, 0, grown, 0, length);
			buf = grown;
		}
	}

	private void need(int count)
	{
		if (count < 0 || position + count > length)
		{
			throw new EdiParseException(1, "Unexpected end of data: " + count + " bytes needed at offset " + position
				+ ", " + (length - position) + " available.");
		}
	}

	public int getLength()
	{
		return length;
	}

	public int position()
	{
		return position;
	}

	public int available()
	{
		return length - position;
	}

	public byte[] toByteArray()
	{
		byte[] out = new byte[length];
		System.arraycopy(buf, 0, out, 0, length);
		return out;
	}

	public void write(int b)
	{
		writeByte(b);
	}

	public void append(byte b)
	{
		writeByte(b);
	}

	public void writeByte(int b)
	{
		ensure(1);
		buf[length++] = (byte) b;
	}

	public void writeBytes(byte[] data)
	{
		if (data != null)
		{
			writeBytes(data, 0, data.length);
		}
	}

	public void writeBytes(byte[] data, int offset, int count)
	{
		if (data != null && count > 0)
		{
			ensure(count);
			System.arraycopy(data, offset, buf, length, count);
			length += count;
		}
	}

	public void writeShort(int value)
	{
		writeByte(value >>> 8);
		writeByte(value);
	}

	/** Writes a 16-bit word. */
	public void writeWord(int value)
	{
		writeShort(value);
	}

	public void writeInt(int value)
	{
		writeByte(value >>> 24);
		writeByte(value >>> 16);
		writeByte(value >>> 8);
		writeByte(value);
	}

	/** Overwrites the 4 bytes at offset with value. */
	public void setIntAt(int offset, int value)
	{
		if (offset < 0 || offset + 4 > length)
		{
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + length);
		}
		buf[offset] = (byte) (value >>> 24);
		buf[offset + 1] = (byte) (value >>> 16);
		buf[offset + 2] = (byte) (value >>> 8);
		buf[offset + 3] = (byte) value;
	}

	public void putUInt32(int offset, long value)
	{
		setIntAt(offset, (int) value);
	}

	public byte peekByte(int offset)
	{
		if (offset < 0 || offset >= length)
		{
			throw new EdiParseException(1, "Unexpected end of data at offset " + offset + ".");
		}
		return buf[offset];
	}

	public byte readByte()
	{
		need(1);
		return buf[position++];
	}

	public int readUnsignedByte()
	{
		return readByte() & 0xff;
	}

	public short readShort()
	{
		need(2);
		int v = ((buf[position] & 0xff) << 8) | (buf[position + 1] & 0xff);
		position += 2;
		return (short) v;
	}

	/** Reads an unsigned 16-bit word. */
	public int readWord()
	{
		return readShort() & 0xffff;
	}

	public int readInt()
	{
		need(4);
		int v = ((buf[position] & 0xff) << 24) | ((buf[position + 1] & 0xff) << 16)
			| ((buf[position + 2] & 0xff) << 8) | (buf[position + 3] & 0xff);
		position += 4;
		return v;
	}

	public byte[] readBytes(int count)
	{
		need(count);
		byte[] out = new byte[count];
		System.arraycopy(buf, position, out, 0, count);
		position += count;
		return out;
	}

	/** Reads the rest of the buffer. */
	public byte[] readBytes()
	{
		return readBytes(length - position);
	}

	public byte[] readRemaining()
	{
		return readBytes();
	}
}
