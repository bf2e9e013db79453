package CalnoFen;

/**
 * Bit writer of a deflate stream: bits are packed least significant bit
 * first (RFC 1951 3.1.1); finished bytes wait in a queue until read.
 */
class BitOutputBuffer
{
	private byte[] bytes = new byte[1024];
	private int start = 0;
	private int end = 0;
	private int bitBuffer = 0;
	/** Number of bits waiting in the partial byte (0..7). */
	int bitCount = 0;

	public void reset()
	{
		start = 0;
		end = 0;
		bitBuffer = 0;
		bitCount = 0;
	}

	/** Whether no byte and no bit is waiting. */
	public boolean isEmpty()
	{
		return start == end && bitCount == 0;
	}

	/** Appends the count low bits of value (count at most 16). */
	public void writeBits(int value, int count)
	{
		bitBuffer |= (value & ((1 << count) - 1)) << bitCount;
		bitCount += count;
		while (bitCount >= 8)
		{
			putByte(bitBuffer & 0xff);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
	}

	/** Pads the partial byte with zero bits so the next bits start a new byte. */
	public void flushBits()
	{
		if (bitCount > 0)
		{
			putByte(bitBuffer & 0xff);
			bitBuffer = 0;
			bitCount = 0;
		}
	}

	private void putByte(int b)
	{
		if (end == bytes.length)
		{
			if (start > 0)
			{
				System.arraycopy(bytes, start, bytes, 0, end - start);
				end -= start;
				start = 0;
			}
			else
			{
				byte[] grown = new byte[bytes.length * 2];
				System.arraycopy(bytes, 0, grown, 0, end);
				bytes = grown;
			}
		}
		bytes[end++] = (byte) b;
	}

	/** Moves up to length finished bytes into buffer; returns how many. */
	public int readInto(byte[] buffer, int offset, int length)
	{
		int n = Math.min(length, end - start);
		System.arraycopy(bytes, start, buffer, offset, n);
		start += n;
		if (start == end)
		{
			start = 0;
			end = 0;
		}
		return n;
	}
}
