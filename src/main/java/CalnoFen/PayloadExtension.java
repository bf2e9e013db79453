package CalnoFen;

/**
 * The optional extension element that follows the payload of an OptionalPayload.
 * Its inner layout is not read by any caller, so the element is kept as it was encoded.
 */
class PayloadExtension
{
	/** The whole encoding (tag, length, contents) of the element. */
	public byte[] encoded = EmptyBytes.EMPTY_BYTES;

	public void readFrom(Encoder encoder)
	{
		encoded = encoder.readEncoded();
	}
}
