package CalnoFen;

import java.io.ByteArrayOutputStream;

/**
 * Decodes quoted-printable (RFC 2045) data that arrives in chunks; an escape
 * or soft line break cut at the end of a chunk is kept for the next one.
 */
class QuotedPrintableDecoder
{
	private final byte[] pending = new byte[3];
	private int pendingLength = 0;

	public byte[] decode(byte[] data, int offset, int length)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(length);
		byte[] in = new byte[pendingLength + length];
		System.arraycopy(pending, 0, in, 0, pendingLength);
		System.arraycopy(data, offset, in, pendingLength, length);
		pendingLength = 0;
		int i = 0;
		while (i < in.length)
		{
			byte b = in[i];
			if (b != '=')
			{
				out.write(b);
				i++;
				continue;
			}
			if (in.length - i < 3)
			{
				// "=" or "=X" or "=\r" at the end: wait for more data.
				pendingLength = in.length - i;
				System.arraycopy(in, i, pending, 0, pendingLength);
				break;
			}
			if (in[i + 1] == '\r' && in[i + 2] == '\n')
			{
				i += 3;
			}
			else if (in[i + 1] == '\n')
			{
				i += 2;
			}
			else
			{
				int hi = Character.digit(in[i + 1], 16);
				int lo = Character.digit(in[i + 2], 16);
				if (hi < 0 || lo < 0)
				{
					out.write(b);
					i++;
				}
				else
				{
					out.write((hi << 4) | lo);
					i += 3;
				}
			}
		}
		return out.toByteArray();
	}
}
