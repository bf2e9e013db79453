package CalnoFen;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Reader of DER/BER encoded ASN.1 data. Elements are read one after the other inside the
 * current container; begin/enter methods step into a constructed element (SEQUENCE, SET or
 * a context tag) and the matching end/exit methods leave it, skipping what was not read.
 * The read methods return the contents of the next element whatever its tag (so implicitly
 * tagged values read like universal ones). Tags are the identifier octet (0x30, 0xA0, ...).
 */
class Encoder
{
	private final byte[] data;
	private int pos;
	private int end;
	private final ArrayDeque<Integer> ends = new ArrayDeque<Integer>();
	private int lastStart = 0;
	private int lastEnd = 0;
	private int captureStart = -1;

	public Encoder(byte[] data)
	{
		this.data = data == null ? new byte[0] : data;
		this.pos = 0;
		this.end = this.data.length;
	}

	// ---- element headers ----

	/** Returns {tag, content offset, content end} of the element at p. */
	private int[] header(int p)
	{
		if (p >= end)
			throw new AsnException(446, "ASN.1 decoding failed: no more elements.");
		int tag = data[p++] & 0xff;
		if ((tag & 0x1f) == 0x1f)
		{
			// high tag number: fold the number into the tag value
			int n = 0;
			int b;
			do
			{
				if (p >= end)
					throw new AsnException(446, "ASN.1 decoding failed: truncated tag.");
				b = data[p++] & 0xff;
				n = (n << 7) | (b & 0x7f);
			}
			while ((b & 0x80) != 0);
			tag = (tag << 8) | n;
		}
		if (p >= end)
			throw new AsnException(446, "ASN.1 decoding failed: truncated length.");
		int len = data[p++] & 0xff;
		if (len == 0x80)
			throw new AsnException(446, "ASN.1 decoding failed: indefinite lengths are not supported.");
		if (len > 0x80)
		{
			int count = len & 0x7f;
			if (count > 4)
				throw new AsnException(446, "ASN.1 decoding failed: length too large.");
			len = 0;
			for (int i = 0; i < count; i++)
			{
				if (p >= end)
					throw new AsnException(446, "ASN.1 decoding failed: truncated length.");
				len = (len << 8) | (data[p++] & 0xff);
			}
		}
		if (len < 0 || p + len > end)
			throw new AsnException(446, "ASN.1 decoding failed: element exceeds its container.");
		return new int[] { tag, p, p + len };
	}

	/** Reads the next element and returns its contents. */
	private byte[] next(int expectedTag)
	{
		int[] h = header(pos);
		if (expectedTag >= 0 && h[0] != expectedTag)
			throw new AsnException(446, "ASN.1 decoding failed: expected tag " + expectedTag + " but found " + h[0] + ".");
		lastStart = pos;
		lastEnd = h[2];
		pos = h[2];
		byte[] r = new byte[h[2] - h[1]];
		System.arraycopy(data, h[1], r, 0, r.length);
		return r;
	}

	private void enter(int expectedTag)
	{
		int[] h = header(pos);
		if (expectedTag >= 0 && h[0] != expectedTag)
			throw new AsnException(446, "ASN.1 decoding failed: expected tag " + expectedTag + " but found " + h[0] + ".");
		ends.push(end);
		pos = h[1];
		end = h[2];
	}

	private void exit()
	{
		if (ends.isEmpty())
			throw new AsnException(446, "ASN.1 decoding failed: not inside a constructed element.");
		pos = end;
		end = ends.pop();
	}

	// ---- navigation ----

	/** The tag of the next element, or -1 at the end of the current container. */
	public int peekTag()
	{
		return pos < end ? header(pos)[0] : -1;
	}

	/** True while the current container has more elements. */
	public boolean hasMore()
	{
		return pos < end;
	}

	/** True when the next element has the given tag. */
	public boolean hasNext(int tag)
	{
		return pos < end && peekTag() == tag;
	}

	/** Steps into the next constructed element, whatever its tag. */
	public void beginSequence()
	{
		enter(-1);
	}

	/** Steps into the next element, which must have the given tag. */
	public void beginSequence(int tag)
	{
		enter(tag);
	}

	/** Leaves the current constructed element (the unread rest of it is skipped). */
	public void endSequence()
	{
		exit();
	}

	// ---- values ----

	/** The contents of the next element. */
	public byte[] readBytes()
	{
		return next(-1);
	}

	/** The bits of the next element (a BIT STRING) without the unused-bits octet. */
	public byte[] readBitStringBytes()
	{
		byte[] v = readBytes();
		if (v.length == 0)
			return v;
		byte[] r = new byte[v.length - 1];
		System.arraycopy(v, 1, r, 0, r.length);
		return r;
	}

	/** The contents of the next element, which must be an OCTET STRING. */
	public byte[] readOctetString()
	{
		return next(0x04);
	}

	/** The whole encoding (tag, length and contents) of the next element. */
	public byte[] readEncoded()
	{
		int start = pos;
		next(-1);
		byte[] r = new byte[pos - start];
		System.arraycopy(data, start, r, 0, r.length);
		return r;
	}

	/** The whole encoding of the element read last. */
	public byte[] getRawValue()
	{
		byte[] r = new byte[lastEnd - lastStart];
		System.arraycopy(data, lastStart, r, 0, r.length);
		return r;
	}

	/** Starts recording what is read from here on. */
	public void beginCapture()
	{
		captureStart = pos;
	}

	/** The encoding of all that was read since beginCapture(). */
	public byte[] endCapture()
	{
		byte[] r = new byte[pos - captureStart];
		System.arraycopy(data, captureStart, r, 0, r.length);
		captureStart = -1;
		return r;
	}

	/** The unread rest of the current container. */
	public byte[] readRemaining()
	{
		byte[] r = new byte[end - pos];
		System.arraycopy(data, pos, r, 0, r.length);
		pos = end;
		return r;
	}

	/** The next element as an integer (it must fit in 32 bits). */
	public int readInteger()
	{
		return readBigInteger().intValueExact();
	}

	public BigInteger readBigInteger()
	{
		byte[] v = next(-1);
		return v.length == 0 ? BigInteger.ZERO : new BigInteger(v);
	}

	public boolean readBoolean()
	{
		byte[] v = next(-1);
		return v.length > 0 && v[0] != 0;
	}

	public void readNull()
	{
		next(0x05);
	}

	/** The next element as an OBJECT IDENTIFIER in dotted form. */
	public String readOid()
	{
		return decodeOid(next(0x06));
	}

	/** Decodes the contents of an OBJECT IDENTIFIER to dotted form. */
	public static String decodeOid(byte[] v)
	{
		StringBuilder sb = new StringBuilder();
		BigInteger n = BigInteger.ZERO;
		boolean first = true;
		for (byte b : v)
		{
			n = n.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
			if ((b & 0x80) == 0)
			{
				if (first)
				{
					int arc1 = n.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : n.intValue() / 40;
					sb.append(arc1).append('.').append(n.subtract(BigInteger.valueOf(40L * arc1)));
					first = false;
				}
				else
					sb.append('.').append(n);
				n = BigInteger.ZERO;
			}
		}
		return sb.toString();
	}

	/** The next element as a string of single-byte characters (PrintableString, OCTET STRING, ...). */
	public String readString()
	{
		return new String(next(-1), StandardCharsets.ISO_8859_1);
	}

	public String readUtf8()
	{
		return new String(next(-1), StandardCharsets.UTF_8);
	}

	public String readBmp()
	{
		return new String(next(-1), StandardCharsets.UTF_16BE);
	}

	public String readIa5()
	{
		return new String(next(-1), StandardCharsets.US_ASCII);
	}

	public String readT61()
	{
		return new String(next(-1), StandardCharsets.ISO_8859_1);
	}
}
