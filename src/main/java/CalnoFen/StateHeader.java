package CalnoFen;

/**
 * The first element of a StatePayload, before its AlgorithmIdentifier.
 * Its inner layout is not read by any caller, so the element is kept as it was encoded.
 */
class StateHeader
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	public void read(Encoder encoder)
	{
		encoded = encoder.readEncoded();
	}
}
