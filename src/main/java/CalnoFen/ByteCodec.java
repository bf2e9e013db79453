package CalnoFen;

/**
 * A BER/DER element codec. decode(data, pos) reads the element at pos: its header (the tag
 * must match tag unless tag is 0), then the contents through decodeContent, which subclasses
 * override to decode their fields and which ends with finishDecode. encode writes the
 * element to a BerBuffer. An optional element that is absent is skipped (isPresent() false).
 */
class ByteCodec
{
	/** The identifier octet (0: any tag, set from the data when decoded). */
	public int tag = 0;
	/** The contents octets. */
	public byte[] contents = EmptyBytes.EMPTY_BYTES;
	/** True once the element has been decoded completely. */
	public boolean decoded = false;
	/** End of the contents in the data being decoded. */
	protected int end = 0;
	private boolean present = true;
	private boolean optional = false;

	public void setTag(int tag)
	{
		this.tag = tag;
	}

	public boolean isPresent()
	{
		return present;
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	/** An optional element is marked absent when the data holds another tag (or ends). */
	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	/** The tag at pos, or -1 at the end of the data. */
	public int readTag(byte[] data, int pos)
	{
		return pos < data.length ? data[pos] & 0xff : -1;
	}

	protected int peekTag(byte[] data, int pos)
	{
		return readTag(data, pos);
	}

	/** Decodes the whole of data. */
	public void decode(byte[] data)
	{
		decode(data, 0);
	}

	/** Decodes the element at pos and returns the position after it. */
	public int decode(byte[] data, int pos)
	{
		if (!present)
			return pos;
		if (optional && (pos >= data.length || (tag != 0 && readTag(data, pos) != tag)))
		{
			present = false;
			return pos;
		}
		return decodeContent(data, readHeader(data, pos));
	}

	/** Reads the header at pos (checking the tag), keeps the contents and returns their start. */
	protected int readHeader(byte[] data, int pos)
	{
		int[] h = BerBuffer.header(data, pos, data.length);
		if (tag != 0 && h[0] != tag)
			throw new AsnException(446, "ASN.1 decoding failed: expected tag " + tag + " but found " + h[0] + ".");
		tag = h[0];
		end = h[2];
		contents = new byte[h[2] - h[1]];
		System.arraycopy(data, h[1], contents, 0, contents.length);
		return h[1];
	}

	/** Decodes the contents starting at pos; by default they are kept as they are. */
	protected int decodeContent(byte[] data, int pos)
	{
		return finishDecode(data, end);
	}

	/** Ends the decoding of the contents at pos, which must be their end. */
	protected int finishDecode(byte[] data, int pos)
	{
		if (pos != end)
			throw new AsnException(446, "ASN.1 decoding failed: unexpected data at the end of element " + tag + ".");
		decoded = true;
		return end;
	}

	/** Writes the element. */
	public void encode(BerBuffer out) throws AsnException
	{
		out.write(contents, tag);
	}

	/** The encoding of the element. */
	public byte[] getEncoded()
	{
		BerBuffer b = new BerBuffer();
		encode(b);
		return b.toByteArray();
	}
}
