package CalnoFen;

/**
 * An element read whole whose tag is known in advance (a BIT STRING, or a SEQUENCE kept raw).
 */
class BitString
{
	public int tag;
	public byte[] contents = EmptyBytes.EMPTY_BYTES;

	public BitString(int tag)
	{
		this.tag = tag;
	}

	public void decode(Encoder reader)
	{
		if (reader.peekTag() != tag)
			throw new AsnException(446, "Expected tag " + tag + " but found " + reader.peekTag() + ".");
		contents = reader.readBytes();
	}
}
