package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The contents of a BER/DER element. Written: bytes are appended and wrap(tag) turns what was
 * written into one element (tag, length, contents). Read: made from an encoded element, its
 * tag and contents are known at once and decode() splits the contents into child elements.
 */
class BerBuffer
{
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int tag = -1;
	private byte[] encoded = null;
	private Vector<BerBuffer> children = null;

	public BerBuffer()
	{
	}

	/** An element read from its encoding (tag, length, contents). */
	public BerBuffer(byte[] element)
	{
		int[] h = header(element, 0, element.length);
		tag = h[0];
		encoded = slice(element, 0, h[2]);
		out.write(element, h[1], h[2] - h[1]);
	}

	/** Returns {tag, content start, content end} of the element at pos. */
	static int[] header(byte[] b, int pos, int limit)
	{
		if (pos + 2 > limit)
			throw new AsnException(446, "BER decoding failed: truncated element.");
		int tag = b[pos++] & 0xff;
		int len = b[pos++] & 0xff;
		if (len == 0x80)
			throw new AsnException(446, "BER decoding failed: indefinite lengths are not supported.");
		if (len > 0x80)
		{
			int n = len & 0x7f;
			if (n > 4 || pos + n > limit)
				throw new AsnException(446, "BER decoding failed: invalid length.");
			len = 0;
			for (int i = 0; i < n; i++)
				len = (len << 8) | (b[pos++] & 0xff);
		}
		if (len < 0 || pos + len > limit)
			throw new AsnException(446, "BER decoding failed: element exceeds the data.");
		return new int[] { tag, pos, pos + len };
	}

	private static byte[] slice(byte[] b, int from, int to)
	{
		byte[] r = new byte[to - from];
		System.arraycopy(b, from, r, 0, r.length);
		return r;
	}

	/** True when data is exactly one well-formed element. */
	public static boolean isValid(byte[] data)
	{
		if (data == null || data.length < 2)
			return false;
		try
		{
			return header(data, 0, data.length)[2] == data.length;
		}
		catch (AsnException e)
		{
			return false;
		}
	}

	/** The encoding of one element. */
	static byte[] element(int tag, byte[] contents)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(tag);
		int len = contents.length;
		if (len < 0x80)
			b.write(len);
		else
		{
			int n = 0;
			for (int l = len; l > 0; l >>>= 8)
				n++;
			b.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				b.write(len >>> (8 * i));
		}
		b.write(contents, 0, len);
		return b.toByteArray();
	}

	// ---- writing ----

	public void write(byte[] data)
	{
		out.write(data, 0, data.length);
	}

	public void write(byte[] data, int offset, int length)
	{
		out.write(data, offset, length);
	}

	/** Writes one element with the given contents and tag. */
	public void write(byte[] contents, int tag)
	{
		write(element(tag, contents));
	}

	/** Writes an INTEGER-valued element with the given tag. */
	public void writeValue(int tag, int value)
	{
		write(element(tag, BigInteger.valueOf(value).toByteArray()));
	}

	/** Turns what was written into one element with the tag. */
	public void wrap(int tag)
	{
		byte[] e = element(tag, out.toByteArray());
		out.reset();
		out.write(e, 0, e.length);
		this.tag = tag;
	}

	/** The bytes written, or the contents of an element read. */
	public byte[] toByteArray()
	{
		return out.toByteArray();
	}

	// ---- reading ----

	public int getTag()
	{
		return tag;
	}

	/** The whole encoding of an element read (or of the contents written, as they are). */
	public byte[] getEncoded()
	{
		return encoded != null ? encoded.clone() : out.toByteArray();
	}

	/** Splits the contents into child elements. */
	public void decode()
	{
		children = new Vector<BerBuffer>();
		byte[] c = out.toByteArray();
		int pos = 0;
		while (pos < c.length)
		{
			int end = header(c, pos, c.length)[2];
			children.add(new BerBuffer(slice(c, pos, end)));
			pos = end;
		}
	}

	private Vector<BerBuffer> children()
	{
		if (children == null)
			decode();
		return children;
	}

	public int size()
	{
		return children().size();
	}

	public BerBuffer getElement(int index)
	{
		return children().get(index);
	}

	/** The contents as an integer. */
	public int getInt()
	{
		byte[] c = out.toByteArray();
		return c.length == 0 ? 0 : new BigInteger(c).intValue();
	}

	/** The bits of a BIT STRING: the contents after the leading count of unused bits. */
	public byte[] getBitString()
	{
		byte[] c = out.toByteArray();
		return c.length == 0 ? c : slice(c, 1, c.length);
	}

	/** The contents as text (UTF-8, or UTF-16 for a BMPString). */
	public String getString()
	{
		return new String(out.toByteArray(), tag == 0x1e ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_8);
	}
}
