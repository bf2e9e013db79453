package CalnoFen;

/**
 * ASN.1 reader in the style of the CAsn classes: next() looks at the next element (its tag is
 * then given by getTag()) and the read methods consume it; readTag(int) steps into an
 * explicitly tagged element and endTagged() leaves it.
 */
class AsnReader extends Encoder
{
	private int tag = -1;

	public AsnReader(byte[] data)
	{
		super(data);
	}

	/** Looks at the next element; returns false at the end of the current container. */
	public boolean next()
	{
		tag = peekTag();
		return tag != -1;
	}

	/** The tag found by the last call of next(). */
	public int getTag()
	{
		return tag;
	}

	/** Steps into the next element, which must have the given tag. */
	public void readTag(int tag)
	{
		beginSequence(tag);
	}

	public void endTagged()
	{
		endSequence();
	}

	/** The contents of the next element (an INTEGER) as two's complement bytes. */
	public byte[] readIntegerBytes()
	{
		return readBytes();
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

	/** The whole encoding of the next element. */
	public byte[] readRaw()
	{
		return readEncoded();
	}

	/** Skips the next element. */
	public void skip()
	{
		readBytes();
	}

	public String readUtf8String()
	{
		return readUtf8();
	}

	public String readBmpString()
	{
		return readBmp();
	}

	public String readIa5String()
	{
		return readIa5();
	}

	public String readT61String()
	{
		return readT61();
	}
}
