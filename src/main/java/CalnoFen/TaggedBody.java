package CalnoFen;

/**
 * The element after the name of a TaggedValue2. Its inner layout is not read by any caller, so
 * the element is kept as it was encoded.
 */
class TaggedBody
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	public void readFrom(Encoder reader)
	{
		encoded = reader.readEncoded();
	}
}
