package CalnoFen;

/**
 * The second element of a SerializedBlock, before its payload.
 * Its inner layout is not read by any caller, so the element is kept as it was encoded.
 */
class TrailerSegment
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	public void decode(Encoder encoder)
	{
		encoded = encoder.readEncoded();
	}
}
