package CalnoFen;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer that can also insert bytes in the middle.
 */
class ByteStream
{
	private byte[] buf = new byte[64];
	private int count = 0;

	public static boolean bytesEqual(byte[] a, byte[] b)
	{
		return Arrays.equals(a, b);
	}

	private void ensure(int extra)
	{
		if (count + extra > buf.length)
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + extra));
	}

	public void writeByte(byte b)
	{
		ensure(1);
		buf[count++] = b;
	}

	public void writeBytes(byte[] b)
	{
		ensure(b.length);
		System.arraycopy(b, 0, buf, count, b.length);
		count += b.length;
	}

	/** Appends the text as UTF-8. */
	public void append(String text)
	{
		writeBytes(text.getBytes(StandardCharsets.UTF_8));
	}

	public void append(byte[] b)
	{
		writeBytes(b);
	}

	/** Inserts b at offset, moving the bytes after it. */
	public void insert(byte[] b, long offset)
	{
		int at = (int)offset;
		ensure(b.length);
		System.arraycopy(buf, at, buf, at + b.length, count - at);
		System.arraycopy(b, 0, buf, at, b.length);
		count += b.length;
	}

	/** The number of bytes written. */
	public int position()
	{
		return count;
	}

	public byte[] toByteArray()
	{
		return Arrays.copyOf(buf, count);
	}

	/** The bytes as UTF-8 text. */
	@Override
	public String toString()
	{
		return new String(buf, 0, count, StandardCharsets.UTF_8);
	}
}
