package CalnoFen;

/**
 * The optional [0] part of a CompositeRecord.
 * Its inner layout is not read by any caller, so the contents are kept as they were encoded.
 */
class PrimaryPart
{
	/** The contents of the tagged element. */
	public byte[] contents = EmptyBytes.EMPTY_BYTES;

	public void decode(Encoder encoder, int tag)
	{
		encoder.beginSequence(tag);
		contents = encoder.readRemaining();
		encoder.endSequence();
	}
}
