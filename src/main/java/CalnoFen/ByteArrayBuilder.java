package CalnoFen;

/**
 * Growable byte buffer: bytes are appended at the end and can be taken or
 * removed from the front.
 */
class ByteArrayBuilder
{
	private byte[] bytes;
	private int count;

	public ByteArrayBuilder()
	{
		this(256);
	}

	public ByteArrayBuilder(int capacity)
	{
		bytes = new byte[capacity < 16 ? 16 : capacity];
	}

	private void ensureCapacity(int extra)
	{
		int needed = count + extra;
		if (needed > bytes.length)
		{
			int size = bytes.length * 2;
			if (size < needed)
			{
				size = needed;
			}
			byte[] grown = new byte[size];
			System.arraycopy(bytes, 0, grown, 0, count);
			bytes = grown;
		}
	}

	public ByteArrayBuilder append(byte[] data)
	{
		return data == null ? this : append(data, 0, data.length);
	}

	public ByteArrayBuilder append(byte[] data, int offset, int length)
	{
		if (data != null && length > 0)
		{
			ensureCapacity(length);
			System.arraycopy(data, offset, bytes, count, length);
			count += length;
		}
		return this;
	}

	public ByteArrayBuilder append(byte b)
	{
		return appendByte(b);
	}

	public ByteArrayBuilder appendByte(byte b)
	{
		ensureCapacity(1);
		bytes[count++] = b;
		return this;
	}

	public int size()
	{
		return count;
	}

	public byte[] toByteArray()
	{
		return getBytes(0, count);
	}

	public byte[] toBytes()
	{
		return toByteArray();
	}

	/** The bytes from offset to the end. */
	public byte[] toBytes(int offset)
	{
		return getBytes(offset, count - offset);
	}

	public byte[] getBytes()
	{
		return toByteArray();
	}

	public byte[] getBytes(int offset, int length)
	{
		if (offset < 0 || length < 0 || offset + length > count)
		{
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + count);
		}
		byte[] out = new byte[length];
		System.arraycopy(bytes, offset, out, 0, length);
		return out;
	}

	public void reset()
	{
		count = 0;
	}

	public void clear()
	{
		count = 0;
	}

	/** Removes length bytes starting at offset. */
	public void remove(int offset, int length)
	{
		if (offset < 0 || length < 0 || offset + length > count)
		{
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + count);
		}
		System.arraycopy(bytes, offset + length, bytes, offset, count - offset - length);
		count -= length;
	}

	/**
	 * Drops what was buffered before the last chunk: only the bytes of the
	 * latest chunk (the last data.length bytes) are kept.
	 */
	public void discard(byte[] data)
	{
		int keep = data == null ? 0 : Math.min(data.length, count);
		remove(0, count - keep);
	}

	public int indexOf(byte[] pattern, int from)
	{
		return indexOf(bytes, pattern, from, count);
	}

	public int indexOf(byte[] pattern, int from, int end)
	{
		return indexOf(bytes, pattern, from, Math.min(end, count));
	}

	/**
	 * Position of pattern in data[from, end), or -1. A match must lie
	 * entirely before end.
	 */
	public static int indexOf(byte[] data, byte[] pattern, int from, int end)
	{
		if (from < 0)
		{
			from = 0;
		}
		if (end > data.length)
		{
			end = data.length;
		}
		int last = end - pattern.length;
		for (int i = from; i <= last; i++)
		{
			if (regionEquals(data, i, pattern, 0, pattern.length))
			{
				return i;
			}
		}
		return -1;
	}

	public static boolean endsWith(byte[] data, byte[] suffix)
	{
		return data != null && suffix != null && data.length >= suffix.length
			&& regionEquals(data, data.length - suffix.length, suffix, 0, suffix.length);
	}

	public static boolean regionEquals(byte[] a, int aOffset, byte[] b, int bOffset, int length)
	{
		if (a == null || b == null || aOffset < 0 || bOffset < 0
			|| aOffset + length > a.length || bOffset + length > b.length)
		{
			return false;
		}
		for (int i = 0; i < length; i++)
		{
			if (a[aOffset + i] != b[bOffset + i])
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString()
	{
		return new String(bytes, 0, count, java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
