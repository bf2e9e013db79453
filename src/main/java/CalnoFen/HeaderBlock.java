package CalnoFen;

/**
 * The element after the sequence number of a Section.
 * Its inner layout is not read by any caller, so the element is kept as it was encoded.
 */
class HeaderBlock
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	public void read(Encoder encoder)
	{
		encoded = encoder.readEncoded();
	}
}
