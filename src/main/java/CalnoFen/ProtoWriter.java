package CalnoFen;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Writer of DER encoded ASN.1 data. Begin/open methods start a constructed element (SEQUENCE
 * by default, or the given tag such as 0x31 or 0xA0) whose length is written when the
 * matching end/close method is called. Tags are the identifier octet.
 */
class ProtoWriter
{
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ArrayDeque<ByteArrayOutputStream> outer = new ArrayDeque<ByteArrayOutputStream>();
	private final ArrayDeque<Integer> tags = new ArrayDeque<Integer>();

	/** Writes one element with the given tag and contents. */
	public void writeElement(int tag, byte[] contents)
	{
		if (tag > 0xff)
		{
			out.write(tag >>> 8);
			int n = tag & 0xff;
			out.write(n);
		}
		else
			out.write(tag);
		int len = contents.length;
		if (len < 0x80)
			out.write(len);
		else
		{
			int count = 0;
			for (int l = len; l > 0; l >>>= 8)
				count++;
			out.write(0x80 | count);
			for (int i = count - 1; i >= 0; i--)
				out.write(len >>> (8 * i));
		}
		out.write(contents, 0, len);
	}

	// ---- constructed elements ----

	public void beginSequence()
	{
		beginSequence(0x30);
	}

	public void beginSequence(int tag)
	{
		tags.push(tag);
		outer.push(out);
		out = new ByteArrayOutputStream();
	}

	public void endSequence()
	{
		if (tags.isEmpty())
			throw new AsnException(445, "ASN.1 encoding failed: no open element.");
		byte[] contents = out.toByteArray();
		out = outer.pop();
		writeElement(tags.pop(), contents);
	}

	public void openTag(int tag)
	{
		beginSequence(tag);
	}

	public void closeTag()
	{
		endSequence();
	}

	public void beginTag(int tag)
	{
		beginSequence(tag);
	}

	public void endTag()
	{
		endSequence();
	}

	// ---- values ----

	public void writeInteger(int value)
	{
		writeElement(0x02, BigInteger.valueOf(value).toByteArray());
	}

	public void writeInteger(BigInteger value)
	{
		writeElement(0x02, value.toByteArray());
	}

	public void writeInt(int value)
	{
		writeInteger(value);
	}

	public void writeBoolean(boolean value)
	{
		writeElement(0x01, new byte[] { (byte)(value ? 0xff : 0) });
	}

	public void writeNull()
	{
		writeElement(0x05, new byte[0]);
	}

	/** Writes an OBJECT IDENTIFIER given in dotted form. */
	public void writeOid(String oid)
	{
		writeElement(0x06, encodeOid(oid));
	}

	/** The contents octets of an OBJECT IDENTIFIER given in dotted form. */
	public static byte[] encodeOid(String oid)
	{
		String[] arcs = oid.trim().split("\\.");
		if (arcs.length < 2)
			throw new AsnException(445, "Invalid object identifier: \"" + oid + "\".");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try
		{
			BigInteger first = BigInteger.valueOf(Integer.parseInt(arcs[0]) * 40L).add(new BigInteger(arcs[1]));
			writeArc(b, first);
			for (int i = 2; i < arcs.length; i++)
				writeArc(b, new BigInteger(arcs[i]));
		}
		catch (NumberFormatException e)
		{
			throw new AsnException(445, "Invalid object identifier: \"" + oid + "\".");
		}
		return b.toByteArray();
	}

	private static void writeArc(ByteArrayOutputStream b, BigInteger v)
	{
		int bits = Math.max(1, v.bitLength());
		for (int shift = ((bits - 1) / 7) * 7; shift >= 0; shift -= 7)
		{
			int septet = v.shiftRight(shift).intValue() & 0x7f;
			b.write(shift > 0 ? septet | 0x80 : septet);
		}
	}

	/** Writes an already encoded element as it is. */
	public void writeEncoded(byte[] encoded)
	{
		out.write(encoded, 0, encoded.length);
	}

	/** Writes an OCTET STRING. */
	public void writeBytes(byte[] value)
	{
		writeElement(0x04, value);
	}

	public void writeOctetString(byte[] value)
	{
		writeElement(0x04, value);
	}

	/** Writes the bytes as the contents of an element with the given tag. */
	public void writeOctets(int tag, byte[] value)
	{
		writeElement(tag, value);
	}

	/** Writes a UTF8String. */
	public void writeString(String value)
	{
		writeUtf8(value);
	}

	public void writeUtf8(String value)
	{
		writeElement(0x0c, value.getBytes(StandardCharsets.UTF_8));
	}

	public void writePrintable(String value)
	{
		writeElement(0x13, value.getBytes(StandardCharsets.US_ASCII));
	}

	/** Writes the string's single-byte characters as an OCTET STRING. */
	public void writeOctet(String value)
	{
		writeElement(0x04, value.getBytes(StandardCharsets.ISO_8859_1));
	}

	public void writeIa5(String value)
	{
		writeElement(0x16, value.getBytes(StandardCharsets.US_ASCII));
	}

	public void writeT61(String value)
	{
		writeElement(0x14, value.getBytes(StandardCharsets.ISO_8859_1));
	}

	public void writeBmp(String value)
	{
		writeElement(0x1e, value.getBytes(StandardCharsets.UTF_16BE));
	}

	/** True when every character of value is allowed in a PrintableString. */
	public static boolean isPrintable(String value)
	{
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || " '()+,-./:=?".indexOf(c) >= 0))
				return false;
		}
		return true;
	}

	/** The number of bytes written at the outer level so far. */
	public int length()
	{
		return tags.isEmpty() ? out.size() : outer.peekLast().size();
	}

	/** The encoding written so far (all elements must be closed). */
	public byte[] toByteArray()
	{
		if (!tags.isEmpty())
			throw new AsnException(445, "ASN.1 encoding failed: " + tags.size() + " element(s) not closed.");
		return out.toByteArray();
	}
}
